/*
 * Blurs a square crop of the middle of each frame into a square work bitmap.
 */
package com.prirovik.videorecorder.bitmaprecorder.processing;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class CenterCropBlurEffect extends RenderScriptBlurEffect {
    float scale;
    public CenterCropBlurEffect(Context context, float radius, int fps, float scale, boolean skipSimilar) {
        super(context, radius, fps, skipSimilar);
        this.scale = scale;
    }

    @Override
    protected void drawSource(Bitmap src, Canvas canvas, Paint paint, RectF targetRect, Rect tempRect) {
        int width = src.getWidth();
        int height = src.getHeight();

        if (width > height) {
            tempRect.set((width - height) / 2, 0, width - (width - height) / 2, height);
        } else {
            tempRect.set(0, (height - width) / 2, width, height - (height - width) / 2);
        }

        canvas.drawBitmap(src, tempRect, targetRect, paint);
    }

    @Override
    protected Bitmap createTargetBitmap(int width, int height, int sourceWidth, int sourceHeight) {
        return Bitmap.createBitmap((int) (width * scale), (int) (width * scale), Bitmap.Config.ARGB_8888);
    }
}
