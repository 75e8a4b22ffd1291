/*
 * Inflates its layout into itself, wires the back and image buttons to optional listeners, and
 * forwards the title text and per-character colours to the ColorsTextView found there.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prirovik.music.R;
import com.prirovik.widgets.ColorsTextView;

import java.util.List;

/**
 * Title bar with a back button, a title that may be coloured per character, and an image button
 * (search) on the right.
 */
public class MusicBackColorTitleBar extends LinearLayout {
    private ColorsTextView titleText;
    private View image;
    private BackClickListener backClickListener;
    private ImageClickListener imageClickListener;

    public MusicBackColorTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.music_title_bar_color);
        inflate(context, R.layout.music_widget_back_color_title_bar, this);
        titleText = findViewById(R.id.text);
        // Clicks that arrive before a listener is set are ignored by the null check, so the
        // listener can be set at any time after inflation.
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backClickListener != null) {
                    backClickListener.onBackClick(view);
                }
            }
        });
        // Kept in a field because getImage returns it; its clicks go to imageClickListener under
        // the same null check.
        image = findViewById(R.id.image);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(view);
                }
            }
        });
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public View getImage() {
        return image;
    }

    /**
     * Sets plain text on the same view that setTitleColors colours.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void enableTitleColors() {
        titleText.enableColors();
    }

    /**
     * Colours the title's characters in turn; see ColorsTextView.
     */
    public void setTitleColors(String title, List<Integer> colors) {
        titleText.colorsText(title, colors);
    }

    /**
     * There is one single-method interface per button, so a caller can set either listener without
     * the other.
     */
    public interface BackClickListener {
        void onBackClick(View view);
    }

    public interface ImageClickListener {
        void onImageClick(View view);
    }
}
