/*
 * Draws the effect timeline overlay: a coloured bar for each effect segment the presenter reports,
 * plus the in-progress selection, each mapped from time to x position by dividing by the clip
 * duration. It draws nothing until setPresenter has been called, because both draw steps check the
 * presenter for null. Segment colours come from EffectFactory.getColorResource, and the selection
 * colour comes from the presenter.
 */
package com.prirovik.videoeditor.funimate.effect.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.videoeditor.videomaker.R;
import com.prirovik.videoeditor.funimate.effect.core.EffectFactory;
import com.prirovik.videoeditor.funimate.effect.presenter.EffectPresenter;
import com.prirovik.videorecorder.bitmaprecorder.effects.BaseEffect;

import java.util.List;

public class EffectProgressView extends View {

    /**
     * Held as a float so that start / maxDuration divides in floating point rather than truncating
     * to zero.
     */
    private float maxDuration;
    private Paint paint;
    private int margin;
    private Resources resources;
    private EffectPresenter presenter;

    public EffectProgressView(Context context) {
        super(context);
        init();
    }

    public EffectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The vertical inset kept clear above and below every bar.
        margin = getResources().getDimensionPixelSize(R.dimen.effect_seek_bar_margin);
        resources = getResources();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSegments(canvas);
        drawSelection(canvas);

    }

    private void drawSegments(Canvas canvas) {
        if (presenter != null) {
            List<BaseEffect> segments = presenter.getSegments();
            if (segments != null && segments.size() > 0) {
                int width = getWidth();
                int height = getHeight();

                for (BaseEffect segment : segments) {
                    // skip the presenter's active effect
                    if (segment.equals(presenter.getActiveEffect())) continue;

                    // Times share units with getDuration; for example, start 3 with duration 12 on
                    // a 600 px view gives x = 3 / 12 * 600 = 150.
                    int startSec = segment.getStartTime();
                    int endSec = segment.getEndTime();
                    int colorRes = EffectFactory.getColorResource(segment);
                    paint.setColor(resources.getColor(colorRes));
                    Rect rect = new Rect((int) (startSec / maxDuration * width), margin,
                            (int) (endSec / maxDuration * width), height - margin);
                    canvas.drawRect(rect, paint);
                }
            }
        }
    }

    private void drawSelection(Canvas canvas) {
        if (presenter != null) {
            int start = presenter.getStartPosition();
            int end = presenter.getEndPosition();
            int colorRes = presenter.getEffectColor();
            // The selection is drawn only when both ends are non-negative and it has positive
            // length; otherwise nothing is drawn.
            if (start >= 0 && end >= 0 && end > start) {
                int width = getWidth();
                int height = getHeight();
                // The selection is drawn after the segments, so it covers any segment it overlaps.
                paint.setColor(resources.getColor(colorRes));
                Rect rect = new Rect((int) (start / maxDuration * width), margin,
                        (int) (end / maxDuration * width), height - margin);
                canvas.drawRect(rect, paint);
            }
        }

    }


    public void setPresenter(EffectPresenter presenter) {
        this.presenter = presenter;
        // The duration is read only here, so a later change in the presenter's duration is not
        // picked up until setPresenter is called again.
        maxDuration = presenter.getDuration();
    }
}
