/*
 * Blurs each incoming frame with the RenderScript blur intrinsic and draws the result stretched
 * over a width-by-height area of a caller's canvas. The first draw creates the work bitmap through
 * the subclass's createTargetBitmap, a same-size output bitmap and the RenderScript objects; these
 * and the destination rectangle keep that first call's sizes. Each new blur has the subclass's
 * drawSource paint the frame into the work bitmap, which is copied to the input allocation,
 * blurred into the output allocation and copied back. With skipSimilar set, frames close in time
 * redraw the last blur instead.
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
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public abstract class RenderScriptBlurEffect {
    Context context;
    RenderScript renderScript;
    ScriptIntrinsicBlur blurScript;
    private Allocation inputAllocation;
    Allocation outputAllocation;
    float radius;

    Canvas canvas;
    Paint paint;
    Bitmap scaledBitmap, blurredBitmap;
    RectF srcRect;
    RectF dstRect;

    int fps;
    boolean skipSimilar;
    /**
     * -1 means no blur has been made yet, so the first draw always blurs.
     */
    int lastTime = -1;
    Rect tmpRect;

    public RenderScriptBlurEffect(Context context, float radius, int fps, boolean skipSimilar) {
        this.context = context;
        this.radius = radius;
        dstRect = new RectF();
        
        this.fps = fps;
        this.skipSimilar = skipSimilar;
        srcRect = new RectF();
        canvas = new Canvas();
        paint = new Paint();

        tmpRect = new Rect();
    }

    public void draw(Canvas canvas, int width, int height, Bitmap bitmap, int time, int fps) {
        drawBlurred(canvas, width, height, bitmap, time, fps);
    }

    private void drawBlurred(Canvas canvas, int width, int height, Bitmap bitmap, int time, int fps) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        // Runs only while renderScript is null, so later calls keep the first call's bitmap sizes
        // and dstRect.
        if (renderScript == null) {
            scaledBitmap = createTargetBitmap(width, height, sourceWidth, sourceHeight);
            blurredBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            renderScript = RenderScript.create(context.getApplicationContext());
            // U8_4 matches ARGB_8888's four bytes per pixel; setRadius accepts values above 0 up
            // to 25.
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blurScript.setRadius(radius);
            outputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);

            dstRect.set(0, 0, width, height);
        }

        // frames closer than one frame interval reuse the previous blur when skipSimilar is set
        int spacing = 1000 / this.fps;
        // With fps 25 the spacing is 40: after a blur at 0, time 30 reuses it and time 50 blurs
        // again. lastTime moves only on a new blur, so for calls at 0, 30 and 60, time 60 is
        // compared with 0.
        if (!skipSimilar || lastTime == -1 || Math.abs(time - lastTime) > spacing) {

            srcRect.set(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            this.canvas.setBitmap(scaledBitmap);
            drawSource(bitmap, this.canvas, paint, srcRect, tmpRect);
            this.canvas.setBitmap(null);

            // The allocation is created on the first blur and refilled afterward, which works
            // because scaledBitmap keeps its size.
            if (inputAllocation == null) {
                inputAllocation = Allocation.createFromBitmap(renderScript, scaledBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            } else {
                inputAllocation.copyFrom(scaledBitmap);
            }

            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);

            outputAllocation.copyTo(blurredBitmap);

            lastTime = time;
        }

        // A null source rectangle stretches the whole blurred bitmap over dstRect.
        canvas.drawBitmap(blurredBitmap, null, dstRect, paint);
    }

    public void release() {
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    /**
     * Subclasses paint the source frame into rect on the work canvas; tempRect is scratch space
     * they may reuse.
     */
    protected abstract void drawSource(Bitmap bitmap, Canvas canvas, Paint paint, RectF rect, Rect tempRect);
    protected abstract Bitmap createTargetBitmap(int targetWidth, int targetHeight, int sourceWidth, int sourceHeight);
}
