package com.brilano.videoeditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prirovik.music.MusicActivity;
import com.videoeditor.videomaker.R;

/**
 * The home screen: one button for each way into the app.
 */
public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_MUSIC = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.home_music_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicActivity.start(MainActivity.this, REQUEST_MUSIC);
            }
        });
    }
}
