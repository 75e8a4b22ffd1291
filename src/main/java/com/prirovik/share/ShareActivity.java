/*
 * Shows a full-screen grid of apps a video can be shared to, for one video path handed in through
 * the intent extra that start() sets. onCreate runs setupViews before loadData, because loadData
 * fills the adapter that setupViews creates and binds to the grid. Tapping a cell looks up its
 * ShareTarget in the adapter and passes it, with the stored path, to ShareManager.
 */
package com.prirovik.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prirovik.share.adapter.ShareGridAdapter;
import com.prirovik.share.target.ShareTarget;
import com.prirovik.share.manager.ShareManager;

import java.util.List;

public class ShareActivity extends AppCompatActivity {
    private GridView gridView;
    private ShareGridAdapter adapter;

    private String videoPath;

    private ShareManager shareManager;

    /**
     * Relies on loadData having set shareManager and videoPath; the position indexes the same list
     * the adapter shows.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShareTarget target = (ShareTarget) adapter.getItem(position);
            shareManager.shareTo(target, videoPath);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
    }

    private void initialize() {
        setupViews();
        loadData();
    }

    private void setupViews() {
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_share);

        this.gridView = (GridView) findViewById(R.id.share_grid);
        this.gridView.setOnItemClickListener(itemClickListener);

        this.adapter = new ShareGridAdapter(this);

        this.gridView.setAdapter(adapter);
    }

    private void loadData() {
        Intent intent = getIntent();

        // Without an intent, or without a non-empty path, there is nothing to share, so creation
        // stops with an exception instead of showing the grid.
        if(intent == null) {
            throw new IllegalStateException();
        }

        this.videoPath = intent.getStringExtra(KEY_VIDEO_PATH);
        if(TextUtils.isEmpty(videoPath)){
            throw new IllegalStateException();
        }

        this.shareManager = new ShareManager();

        List<ShareTarget> targets = shareManager.getAvailableTargets(this);
        adapter.setTargets(targets);
        // The adapter only keeps the list reference it was given, so the grid must be told to
        // redraw.
        adapter.notifyDataSetChanged();
    }

    public void close(View view) {
        finish();
    }

    private static final String KEY_VIDEO_PATH = "VIDEO_PATH";
    /**
     * Opens the screen for videoPath without checking it; loadData rejects an empty or missing
     * path.
     */
    public static void start(Context from, String videoPath) {
        Intent intent = new Intent(from, ShareActivity.class);
        intent.putExtra(KEY_VIDEO_PATH, videoPath);
        from.startActivity(intent);
    }
}
