/*
 * Blurs a uniformly scaled copy of the whole frame.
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
public class ScaleBlurEffect extends RenderScriptBlurEffect {
    float scale;


    public ScaleBlurEffect(Context context, float radius, int fps, float scale, boolean skipSimilar) {
        super(context, radius, fps, skipSimilar);
        this.scale = scale;
    }

    @Override
    protected void drawSource(Bitmap src, Canvas canvas, Paint paint, RectF targetRect, Rect tempRect) {
        // Stretches the whole source over the work bitmap, whose size keeps the source's aspect
        // ratio.
        canvas.drawBitmap(src, null, targetRect, paint);
    }

    @Override
    protected Bitmap createTargetBitmap(int width, int height, int sourceWidth, int sourceHeight) {
        return Bitmap.createBitmap((int) (sourceWidth * scale), (int) (sourceHeight * scale), Bitmap.Config.ARGB_8888);
    }
}
