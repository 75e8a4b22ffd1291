/*
 * Handles extracted frames by rotating and resizing each one and saving it as a JPEG named after
 * its index in dir. createRotateBitmap also works alone.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class NormalFrameExtractingCallback implements MediaApi.ExtractFrameCallback {
    private File dir;
    private int maxWidth;
    private int maxHeight;
    private Paint paint;

    /**
     * The arguments come in the order maxHeight, then maxWidth.
     */
    public NormalFrameExtractingCallback(File dir, int maxHeight, int maxWidth) {
        this.dir = dir;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        paint = new Paint();
    }

    @Override
    public void onExtractedFrame(Bitmap bmp, int index, int timeMs, int rotation) {
        Log.i("NormalFrameExtractingCb", "onExtractedFrame " + index + " " + timeMs + " " + rotation);
        Bitmap resizeBmp = createRotateBitmap(bmp, rotation, maxWidth, maxHeight, paint);
        save(resizeBmp, index, timeMs);
    }

    /**
     * Unlike MediaUtils.measureSize, this also upscales. When both bounds are set it stretches to
     * exactly maxWidth x maxHeight with separate scales, so the aspect ratio can change. With one
     * bound the other side follows the aspect ratio, e.g. 1280x720 rotated 90 with maxWidth 360
     * gives 360x640. With no bound the rotated size is kept.
     */
    public static Bitmap createRotateBitmap(Bitmap origin, int rotate, int maxWidth, int maxHeight,
                                            Paint paint) {
        int oriWidth = origin.getWidth();
        int oriHeight = origin.getHeight();
        int rotatedWidth;
        int rotatedHeight;
        if (rotate % 180 != 0) {
            rotatedHeight = origin.getWidth();
            rotatedWidth = oriHeight;
        } else {
            rotatedHeight = oriHeight;
            rotatedWidth = oriWidth;
        }
        float scaleX = 1.f;
        float scaleY = 1.f;
        if (maxWidth > 0 && maxHeight > 0) {
            scaleX = maxWidth * 1.f / rotatedWidth;
            scaleY = maxHeight * 1.f / rotatedHeight;
            rotatedWidth = maxWidth;
            rotatedHeight = maxHeight;
        } else if (maxWidth > 0) {
            scaleX = maxWidth * 1.f / rotatedWidth;
            scaleY = scaleX;
            rotatedHeight = rotatedHeight * maxWidth / rotatedWidth;
            rotatedWidth = maxWidth;
        } else if (maxHeight > 0) {
            scaleY = maxHeight * 1.f / rotatedHeight;
            scaleX = scaleY;
            rotatedWidth = rotatedWidth * maxHeight / rotatedHeight;
            rotatedHeight = maxHeight;
        }
        Bitmap bitmap = Bitmap.createBitmap(rotatedWidth, rotatedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with opaque white so transparent source pixels come out white rather than black in
        // the JPEG.
        canvas.drawARGB(0xff, 0xff, 0xff, 0xff);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        if (rotate == 90) {
            matrix.postTranslate(oriHeight, 0.f);
        } else if (rotate == 180) {
            matrix.postTranslate(oriWidth, oriHeight);
        } else if (rotate == 270) {
            matrix.postTranslate(0.f, oriWidth);
        }
        matrix.postScale(scaleX, scaleY);
        canvas.drawBitmap(origin, matrix, paint);
        return bitmap;
    }

    /**
     * Writes dir/<index>.jpeg at quality 80, overwriting any earlier file with the same index.
     * Errors are printed and swallowed, and the stream is always closed.
     */
    private void save(Bitmap result, int index, int timeMs) {
        BufferedOutputStream bos = null;
        try {
            dir.mkdirs();
            File resultFile = new File(dir, String.valueOf(index) + ".jpeg");
            bos = new BufferedOutputStream(new FileOutputStream(resultFile), 10240);
            result.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MediaApi.closeSilently(bos);
        }
    }
}
