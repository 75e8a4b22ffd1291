package com.prirovik.videorecorder.bitmaprecorder.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Splits the range into quarters. The live frame moves through the quadrants clockwise from the
 * top left, and the others hold grayscale half-size boundary frames.
 */
public class QuadrantEffect extends BaseEffect {

    private Bitmap startBitmap;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private RectF dstRect = new RectF();
    private Paint grayPaint = new Paint();
    private int segmentStart;
    private int firstBoundary;
    private int secondBoundary;
    private int thirdBoundary;
    /**
     * Cleared by the time setters so the boundaries and bitmaps are rebuilt lazily on the next
     * render after a range change.
     */
    private boolean layoutReady;

    public QuadrantEffect() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    @Override
    public boolean render(Bitmap output, int time, int fps) {
        if (!super.render(output, time, fps)) {
            return false;
        }

        Bitmap bitmap = frameDecoder.decodeFrame(time * 1000L, true);
        if (bitmap == null) {
            return false;
        }

        // Boundaries must be computed before loading, since the load decodes at those times.
        if (!layoutReady) {
            computeBoundaries(startTime, endTime);
            loadBoundaryBitmaps();
        }
        // Without any boundary frame there is nothing to fill the other quadrants with.
        if (firstBitmap == null) {
            return false;
        }

        int width = output.getWidth();
        int height = output.getHeight();

        canvas.setBitmap(output);

        // Before the first quarter, the live frame is top left and the other cells preview later
        // boundaries.
        if (time < firstBoundary) {

            // Draw the current frame in the top left quadrant
            dstRect.set(0, 0, width / 2f, height / 2f);
            canvas.drawBitmap(bitmap, null, dstRect, paint);

            // Draw the first boundary frame in the top right quadrant
            dstRect.set(width / 2f, 0, width, height / 2f);
            canvas.drawBitmap(firstBitmap, null, dstRect, paint);

            // Draw the second boundary frame in the bottom left quadrant
            dstRect.set(0, height / 2f, width / 2f, height);
            canvas.drawBitmap(secondBitmap, null, dstRect, paint);

            // Draw the third boundary frame in the bottom right quadrant
            dstRect.set(width / 2f, height / 2f, width, height);
            canvas.drawBitmap(thirdBitmap, null, dstRect, paint);

        } else if (time < secondBoundary) {

            // Draw the first boundary frame in the top left quadrant
            dstRect.set(0, 0, width / 2f, height / 2f);
            canvas.drawBitmap(firstBitmap, null, dstRect, paint);

            // Draw the current frame in the top right quadrant
            dstRect.set(width / 2f, 0, width, height / 2f);
            canvas.drawBitmap(bitmap, null, dstRect, paint);

            // Draw the second boundary frame in the bottom left quadrant
            dstRect.set(0, height / 2f, width / 2f, height);
            canvas.drawBitmap(secondBitmap, null, dstRect, paint);

            // Draw the third boundary frame in the bottom right quadrant
            dstRect.set(width / 2f, height / 2f, width, height);
            canvas.drawBitmap(thirdBitmap, null, dstRect, paint);

        } else if (time < thirdBoundary) {

            // Draw the first boundary frame in the top left quadrant
            dstRect.set(0, 0, width / 2f, height / 2f);
            canvas.drawBitmap(firstBitmap, null, dstRect, paint);

            // Draw the second boundary frame in the top right quadrant
            dstRect.set(width / 2f, 0, width, height / 2f);
            canvas.drawBitmap(secondBitmap, null, dstRect, paint);

            // Draw the current frame in the bottom left quadrant
            dstRect.set(0, height / 2f, width / 2f, height);
            canvas.drawBitmap(bitmap, null, dstRect, paint);

            // Draw the third boundary frame in the bottom right quadrant
            dstRect.set(width / 2f, height / 2f, width, height);
            canvas.drawBitmap(thirdBitmap, null, dstRect, paint);

        } else {

            // Draw the first boundary frame in the top left quadrant
            dstRect.set(0, 0, width / 2f, height / 2f);
            canvas.drawBitmap(firstBitmap, null, dstRect, paint);

            // Draw the second boundary frame in the top right quadrant
            dstRect.set(width / 2f, 0, width, height / 2f);
            canvas.drawBitmap(secondBitmap, null, dstRect, paint);

            // Draw the third boundary frame in the bottom left quadrant
            dstRect.set(0, height / 2f, width / 2f, height);
            canvas.drawBitmap(thirdBitmap, null, dstRect, paint);

            // Draw the current frame in the bottom right quadrant
            dstRect.set(width / 2f, height / 2f, width, height);
            canvas.drawBitmap(bitmap, null, dstRect, paint);

        }

        canvas.setBitmap(null);
        return true;
    }

    private void loadBoundaryBitmaps() {
        // Boundary bitmaps are decoded with false, unlike the live frame, and are copied into new
        // half-size grayscale bitmaps; a missing one takes the previous one, if any.
        Bitmap startBitmap = frameDecoder.decodeFrame(segmentStart * 1000L, false);
        this.startBitmap = startBitmap != null ? scaleDown(startBitmap, canvas, grayPaint) : null;
        Bitmap firstBitmap = frameDecoder.decodeFrame(firstBoundary * 1000L, false);
        // Compares the raw decoder results; if the decoder hands back the same object or null, the
        // previous scaled bitmap is reused instead of scaling again.
        if (startBitmap != firstBitmap && firstBitmap != null) {
            this.firstBitmap = scaleDown(firstBitmap, canvas, grayPaint);
        } else {
            this.firstBitmap = this.startBitmap;
        }
        Bitmap secondBitmap = frameDecoder.decodeFrame(secondBoundary * 1000L, false);
        if (secondBitmap != firstBitmap && secondBitmap != null) {
            this.secondBitmap = scaleDown(secondBitmap, canvas, grayPaint);
        } else {
            this.secondBitmap = this.firstBitmap;
        }
        Bitmap thirdBitmap = frameDecoder.decodeFrame(thirdBoundary * 1000L, false);
        // Here secondBitmap is the local raw result, not the field, so the comparison is between
        // decoder outputs.
        if (secondBitmap != thirdBitmap && thirdBitmap != null) {
            this.thirdBitmap = scaleDown(thirdBitmap, canvas, grayPaint);
        } else {
            this.thirdBitmap = this.secondBitmap;
        }
    }

    @Override
    public void setStartTime(int startTime) {
        // Rebuild only on a real change, so setting the same value keeps the cached bitmaps.
        if (startTime != this.startTime) {
            layoutReady = false;
        }
        super.setStartTime(startTime);
    }

    @Override
    public void setEndTime(int endTime) {
        if (endTime != this.endTime) {
            layoutReady = false;
        }
        super.setEndTime(endTime);
    }

    private Bitmap scaleDown(Bitmap original, Canvas canvas, Paint paint) {
        // Half size in each dimension with RGB_565, which drops alpha; drawing through the gray
        // paint desaturates the copy.
        Bitmap scaledBitmap = Bitmap.createBitmap(original.getWidth() / 2,
                original.getHeight() / 2, Bitmap.Config.RGB_565);

        // Reuses the shared canvas, so callers must re-target it afterwards; render sets the
        // output bitmap only after loading.
        canvas.setBitmap(scaledBitmap);
        canvas.drawBitmap(original, null,
                new RectF(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), paint);

        canvas.setBitmap(null);
        return scaledBitmap;
    }

    private void computeBoundaries(int startTime, int endTime) {
        layoutReady = true;
        segmentStart = startTime;
        // For a range of 0 to 4000 the boundaries are 1000, 2000 and 3000. Float casts truncate,
        // and the third is measured back from the end.
        float quarter = (endTime - startTime) / 4f;
        firstBoundary = (int)(segmentStart + quarter);
        secondBoundary = (int)(segmentStart + 2f * quarter);
        thirdBoundary = (int)(endTime - quarter);
    }

}
