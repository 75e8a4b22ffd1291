package com.brilano.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.record.RecordActivity;
import com.prirovik.videoeditor.funimate.tracking.MainFuncAnalytics;
import com.prirovik.videoeditor.funimate.videos.FunimateVideosActivity;
import com.videoeditor.videomaker.R;

/**
 * The home screen: one button for each way into the app.
 */
public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_MUSIC = 1;
    private static final int REQUEST_RECORD = 2;
    private static final int REQUEST_VIDEO = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.home_music_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFuncAnalytics.trackMusicVideoClick();
                MusicActivity.start(MainActivity.this, REQUEST_MUSIC);
            }
        });
        findViewById(R.id.home_effects).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFuncAnalytics.trackEffectsClick();
                RecordActivity.start(MainActivity.this, null, REQUEST_RECORD);
            }
        });
        findViewById(R.id.home_edit_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunimateVideosActivity.launchForResult(MainActivity.this, REQUEST_VIDEO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK) {
            RecordActivity.start(this, (Audio) data.getSerializableExtra("MUSIC"), REQUEST_RECORD);
        } else if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EditorActivity.class);
            intent.putExtra("videoPath", data.getStringExtra("videoPath"));
            startActivity(intent);
        }
    }
}
