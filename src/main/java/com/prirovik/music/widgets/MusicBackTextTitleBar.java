/*
 * Inflates the back-and-title layout into itself, routes back-button clicks to an optional
 * listener, and sets the title text.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.music.R;

/**
 * Title bar with a back button and a plain title.
 */
public class MusicBackTextTitleBar extends LinearLayout {
    private TextView text;
    private BackClickListener backClickListener;

    public MusicBackTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.music_title_bar_color);
        inflate(context, R.layout.music_widget_back_text_title_bar, this);
        text = findViewById(R.id.text);
        // Without a listener a back tap does nothing; the bar itself never finishes its activity.
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backClickListener != null) {
                    backClickListener.onClick(view);
                }
            }
        });
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * Replaces the whole title text; the bar keeps no copy of it.
     */
    public void setText(String title) {
        text.setText(title);
    }

    /**
     * Receives the back button view itself as the clicked view.
     */
    public interface BackClickListener {
        void onClick(View backButton);
    }
}
