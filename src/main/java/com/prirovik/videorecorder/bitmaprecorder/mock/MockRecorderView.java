package com.prirovik.videorecorder.bitmaprecorder.mock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a MockRecorder's bitmap, fitted and centred, redrawing each frame while it is started.
 */
public class MockRecorderView extends View {
    private MockRecorder recorder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dstRect = new RectF();

    public MockRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecorder(MockRecorder recorder) {
        this.recorder = recorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recorder == null) {
            return;
        }
        Bitmap bitmap = recorder.getBitmap();
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        dstRect.set(dx, dy, getWidth() - dx, getHeight() - dy);
        canvas.drawBitmap(bitmap, null, dstRect, paint);
        if (recorder.isStarted()) {
            postInvalidateOnAnimation();
        }
    }
}
