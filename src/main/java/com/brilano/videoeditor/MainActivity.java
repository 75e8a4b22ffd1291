package com.brilano.videoeditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.videoeditor.videomaker.R;

/**
 * The home screen: one button for each way into the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
