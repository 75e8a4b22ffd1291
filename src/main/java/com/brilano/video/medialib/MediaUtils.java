/*
 * Static helpers that size and transform video frames as bitmaps and write them out. measureSize
 * works out an output size and scale for a frame after rotation. adjustImage uses that result to
 * rotate, flip and scale the frame with a Matrix onto a Canvas, reusing any drawing objects the
 * caller passes in. createThumbnail and splitVideo both drive a FrameExtractor whose callback
 * passes frames through adjustImage: the first saves one JPEG with saveBitmap, and the second
 * feeds each frame to a FrameEncoder writing a temporary MP4, then muxes in the source audio or
 * renames the file. drawBitmapCenter letterboxes a bitmap into a target area.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.prirovik.encoder.FrameEncoder;
import com.prirovik.encoder.Mp4Encoder;
import com.prirovik.encoder.Mp4FrameEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MediaUtils {
    public final static int AVErrorOperationNotPermitted = -1;

    /**
     * Only static members are shown, so the class is never instantiated.
     */
    private MediaUtils() {

    }

    /**
     * Output of measureSize: the target size and the scale factors from the rotated source size to
     * it. The fields are package-private, so only code in this package reads them.
     */
    public static class AdjustImageResult {
        int width;
        int height;
        float scaleX;
        float scaleY;
    }

    /**
     * Uses fitHeightFirst = true, which keeps the whole frame inside both bounds.
     */
    public static AdjustImageResult measureSize(int srcWidth, int srcHeight, int rotation, int maxWidth, int maxHeight) {
        return measureSize(srcWidth, srcHeight, rotation, maxWidth, maxHeight, true);
    }

    /**
     * A bound of zero or less leaves that side unbounded. When both bounds are set, fitHeightFirst
     * = true picks the smaller scale, so the frame fits inside both bounds. False picks the larger
     * scale, so one side overshoots its bound. Scale is always uniform here (scaleX == scaleY).
     */
    public static AdjustImageResult measureSize(int srcWidth, int srcHeight, int rotation, int maxWidth, int maxHeight, boolean fitHeightFirst) {
        AdjustImageResult result = new AdjustImageResult();
        int w = 0;
        int h = 0;
        float scaleX = 1.f;
        float scaleY = 1.f;
        // A 90 or 270 degree rotation swaps width and height before the size is compared with the
        // bounds.
        if (rotation % 180 != 0) {
            w = srcHeight;
            h = srcWidth;
        } else {
            w = srcWidth;
            h = srcHeight;
        }
        // Images already within bounds keep their size, so this never upscales; a bound of zero or
        // less holds any size on its side.
        if ((maxWidth <= 0 || w <= maxWidth) && (maxHeight <= 0 || h <= maxHeight)) { // bmp not resize
            result.width = w;
            result.height = h;
            result.scaleX = 1.f;
            result.scaleY = 1.f;
        } else { // bmp resize
            if (maxWidth > 0 && maxHeight > 0) {
                float sx = (maxWidth * 1.0f) / w;
                float sy = (maxHeight * 1.0f) / h;
                // Example: a 1920x1080 frame with a 640x640 bound gives sx 0.333 and sy 0.593.
                // With fitHeightFirst that picks sx, giving 640x360. With fitHeightFirst false it
                // picks sy, giving 1137x640.
                if ((sx < sy && fitHeightFirst) || (sx >= sy && !fitHeightFirst)) {
                    scaleX = scaleY = sx;
                    maxHeight = (int) (h * sx);
                } else {
                    maxWidth = (int) (w * sy);
                    scaleX = scaleY = sy;
                }
            } else if (maxWidth > 0) {
                // Only the width is bounded. The height uses integer division and is truncated,
                // e.g. 1000x333 with maxWidth 500 gives 500x166.
                float sx = maxWidth * 1.f / w;
                scaleX = scaleY = sx;
                maxHeight = h * maxWidth / w;
            } else if (maxHeight > 0) {
                float sy = maxHeight * 1.f / h;
                scaleX = scaleY = sy;
                maxWidth = w * maxHeight / h;
            } else {
                maxWidth = w;
                maxHeight = h;
            }

            w = maxWidth;
            h = maxHeight;
            result.width = w;
            result.height = h;
            result.scaleX = scaleX;
            result.scaleY = scaleY;
        }
        return result;
    }

    public static Bitmap adjustImage(Bitmap src, int rotation, int maxWidth, int maxHeight) {
        return adjustImage(src, rotation, maxWidth, maxHeight, false);
    }

    public static Bitmap adjustImage(Bitmap src, int rotation, int maxWidth, int maxHeight,
                                     boolean evenSize) {
        return adjustImage(src, rotation, maxWidth, maxHeight, evenSize, null, null, null, null);
    }

    /**
     * Uses no flips, copySrc true and fitHeight true, so the result is never src itself.
     */
    public static Bitmap adjustImage(Bitmap src, int rotation, int maxWidth, int maxHeight,
                                     boolean evenSize, Paint paint, Canvas canvas, Matrix matrix, Bitmap tmpBmp) {
        return adjustImage(src, rotation, false, false, maxWidth, maxHeight, evenSize, paint, canvas, matrix, tmpBmp, true, true);
    }

    /**
     * Rotates, flips and scales src into tmpBmp (reused only when its size matches) or a new
     * ARGB_8888 bitmap; paint, canvas, matrix and tmpBmp can be passed in to avoid allocation per
     * frame. Returns src itself only when nothing changes and neither copySrc nor evenSize is set.
     */
    public static Bitmap adjustImage(Bitmap src, int rotation, boolean flipH, boolean flipV, int maxWidth, int maxHeight,
                                     boolean evenSize, Paint paint, Canvas canvas, Matrix matrix, Bitmap tmpBmp, boolean copySrc,
                                     boolean fitHeight) {
        Bitmap bmp = src;

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        boolean resize = true;
        // Leaves the size alone when both bounds are -1 or the unrotated source already fits. Any
        // other non-positive bound, such as 0, forces the drawing path, though measureSize then
        // keeps scale 1.
        if ((maxWidth == -1 && maxHeight == -1) || (srcWidth <= maxWidth && srcHeight <= maxHeight)) {
            resize = false;
        }
        // flipH and flipV are applied only on this drawing path, so with rotation 0 and a frame
        // that fits they have no effect.
        if (rotation != 0) {
            resize = true;
        }

        if (resize) {
            int newWidth = srcWidth;
            int newHeight = srcHeight;
            AdjustImageResult result = measureSize(srcWidth, srcHeight, rotation, maxWidth, maxHeight, fitHeight);
            // Trims an odd dimension by one pixel without changing the scale, so the last row or
            // column is cut off rather than squeezed.
            if (evenSize) {
                if ((result.height % 2) != 0) {
                    result.height--;
                }
                if ((result.width % 2) != 0) {
                    result.width--;
                }
            }
            newWidth = result.width;
            newHeight = result.height;
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
            }

            // A tmpBmp of the wrong size is dropped and a new one is allocated. Because the result
            // can be tmpBmp itself, the next call with the same tmpBmp overwrites the previous
            // result.
            if (tmpBmp != null && (tmpBmp.getWidth() != newWidth || tmpBmp.getHeight() != newHeight)) {
                tmpBmp = null;
            }
            if (tmpBmp == null) {
                tmpBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            }
            if (canvas == null) {
                canvas = new Canvas(tmpBmp);
            } else {
                canvas.setBitmap(tmpBmp);
            }

            if (matrix == null) {
                matrix = new Matrix();
            } else {
                matrix.reset();
            }
            // src -> rotation -> back last postTranslate -> flip
            matrix.postRotate(rotation);
            // postRotate turns about the origin, pushing the image into negative coordinates. Each
            // translate shifts it back by the rotated extent: for 90 degrees, x moves from
            // [-srcHeight, 0] to [0, srcHeight].
            if (rotation == 90) {
                matrix.postTranslate(srcHeight, 0.f);
            } else if (rotation == 180) {
                matrix.postTranslate(srcWidth, srcHeight);
            } else if (rotation == 270) {
                matrix.postTranslate(0.f, srcWidth);
            }
            if (flipH) {
                // Mirroring about the y axis makes x negative, so the image is shifted back by the
                // rotated width, which is srcHeight after a 90 or 270 degree turn.
                matrix.postScale(-1.f, 1.f);
                if (rotation % 180 == 0) {
                    matrix.postTranslate(srcWidth, 0.f);
                } else {
                    matrix.postTranslate(srcHeight, 0.f);
                }
            }
            if (flipV) {
                matrix.postScale(1.f, -1.f);
                if (rotation % 180 == 0) {
                    matrix.postTranslate(0, srcHeight);
                } else {
                    matrix.postTranslate(0, srcWidth);
                }
            }
            // Scaling comes last, so every translate above is in unscaled, rotated source pixels.
            matrix.postScale(result.scaleX, result.scaleY);
            canvas.drawBitmap(src, matrix, paint);
            // Detaches the output bitmap so a reused canvas does not keep drawing into it.
            canvas.setBitmap(null);
            bmp = tmpBmp;
        } else {
            if (copySrc || evenSize) {
                int w = src.getWidth();
                int h = src.getHeight();
                // Only evenSize can reach this branch with odd sizes. The frame is drawn unscaled
                // at 0,0 into an even-sized bitmap, e.g. 641x361 becomes 640x360.
                if (evenSize && (w % 2 != 0 || h % 2 != 0)) {
                    int nw = (w / 2) * 2;
                    int nh = (h / 2) * 2;
                    if (tmpBmp == null || nw != tmpBmp.getWidth() || nh != tmpBmp.getHeight()) {
                        tmpBmp = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
                    }
                    if (canvas == null) {
                        canvas = new Canvas(tmpBmp);
                    } else {
                        canvas.setBitmap(tmpBmp);
                    }
                    if (paint == null) {
                        paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                    }
                    // clear the target bitmap before drawing
                    canvas.drawColor(0x00000000);
                    canvas.drawBitmap(src, 0, 0, paint);
                    canvas.setBitmap(null);
                    bmp = tmpBmp;
                } else if (tmpBmp != null && w == tmpBmp.getWidth() && h == tmpBmp.getHeight()) {
                    if (canvas == null) {
                        canvas = new Canvas(tmpBmp);
                    } else {
                        canvas.setBitmap(tmpBmp);
                    }
                    if (paint == null) {
                        paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                    }
                    canvas.drawColor(0x00000000);
                    canvas.drawBitmap(src, 0, 0, paint);
                    canvas.setBitmap(null);
                    bmp = tmpBmp;
                } else {
                    // A fresh mutable ARGB_8888 copy, separate from src.
                    bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                }
            }
        }

        return bmp;
    }

    /**
     * Saves only the first frame the extractor delivers, scaled to the bounds, as a JPEG at
     * quality 80. Completion and extraction errors are ignored, so a failure leaves no thumbnail
     * and throws nothing.
     */
    public static void createThumbnail(String srcFile, final String thumb, final int maxWidth, final int maxHeight) {
        // A one-element array lets the anonymous callback change the flag, since captured locals
        // must be effectively final.
        final boolean[] done = {false};
        FrameExtractor frameExtractor = new FrameExtractor(srcFile);
        frameExtractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
            @Override
            public void onFrameExtracting(long frameIndex, Bitmap frame, long t, long frameDuration, int rotation, long duration) {
                if (!done[0]) {
                    Bitmap bitmap = MediaUtils.adjustImage(frame, rotation, maxWidth, maxHeight);
                    try {
                        // A failed open is only printed, and done is still set, so later frames
                        // are not tried.
                        saveBitmap(bitmap, thumb, Bitmap.CompressFormat.JPEG, 80);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    done[0] = true;
                }
            }

            @Override
            public void onFrameExtractingCompleted() {

            }

            @Override
            public void onFrameExtractingError(Exception e) {

            }
        });
        frameExtractor.extract(-1, 0.01);
    }

    /**
     * FileNotFoundException from opening the file reaches the caller. The compress result is not
     * checked, and an error on close is only printed.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName, Bitmap.CompressFormat format, int quality) throws FileNotFoundException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            bitmap.compress(format, quality, fos);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * tmpRect must be non-null whenever scaling is needed. The bitmap keeps its aspect ratio and
     * is centred using the smaller of the two scales.
     */
    public static void drawBitmapCenter(Canvas canvas, Paint paint, Bitmap bmp, int width, int height, RectF tmpRect) {
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        // Up to one pixel of difference on each side is drawn unscaled at 0,0 and not stretched.
        if (Math.abs(bw - width) <= 1 && Math.abs(bh - height) <= 1) {
            canvas.drawBitmap(bmp, 0, 0, paint);
        } else {
            float sx = width * 1.f / bw;
            float sy = height * 1.f / bh;
            // Example: a 100x50 bitmap into 200x200 gives sx 2 and sy 4. The else branch uses sx,
            // so dy = (200 - 100) / 2 = 50 and the rect is (0, 50, 200, 150).
            if (sx > sy) {
                float dx = (width - bw * sy) / 2.f;
                tmpRect.set(dx, 0, width - dx, height);
            } else {
                float dy = (height - bh * sx) / 2.f;
                tmpRect.set(0, dy, width, height - dy);
            }
            canvas.drawBitmap(bmp, null, tmpRect, paint);
        }
    }

    @Deprecated
    public static void splitVideo(String srcVideoFile, String destVideoFile, double startTime, double duration, int imageSize) {
        splitVideo(srcVideoFile, destVideoFile, startTime, duration, imageSize, false, null);
    }

    /**
     * split video
     *
     * @param srcVideoFile    src video
     * @param destVideoFile   dest video
     * @param startTime       start time
     * @param duration        duration time
     * @param imageSize       video size
     * @param withoutBgAudio  mute or not
     * @param splitedCallback call back when split progress
     */
    @Deprecated
    public static void splitVideo(String srcVideoFile, final String destVideoFile, double startTime, double duration, final int imageSize, final boolean withoutBgAudio, final SplitProgressCallback splitedCallback) {
        // Frames are encoded into this side file first. It then becomes destVideoFile either
        // through the audio merge or through a rename.
        final String destTemp = destVideoFile + ".tmp.mp4";
        final Paint paint = new Paint();
        // State shared by the extractor callbacks and the code after extract. It holds the encoder
        // created from the first frame, the first error seen and the last progress value reported.
        class SplitContext {
            FrameEncoder encoder;
            Exception e;
            double lastProgress;

            /**
             * True only on API level 18 or later when the release string does not contain "4.4.2".
             * It selects which encoder class is used.
             */
            boolean supportFastMode() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !Build.VERSION.RELEASE.contains("4.4.2")) {
                    return true;
                }
                return false;
            }
        }
        final SplitContext context = new SplitContext();
        FrameExtractor frameExtractor = new FrameExtractor(srcVideoFile);
        frameExtractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
            @Override
            public void onFrameExtracting(long frameIndex, Bitmap frame, long t, long frameDuration, int rotation, long duration) {
                if (context.e == null) {
                    if (splitedCallback != null) {
                        // Reports only after a rise of more than 0.01 or when the frame is at the
                        // end. When withoutBgAudio is false the value tops out at 0.95, leaving
                        // the rest for the merge.
                        double progress = t * 1.0 / duration;
                        if (progress > 0.99999 || progress - context.lastProgress > 0.01) {
                            context.lastProgress = progress;
                            splitedCallback.onSplit(withoutBgAudio ? progress : progress * 0.95);
                        }
                    }
                    try {
                        // Each frame is rotated and fitted within imageSize on both sides, with
                        // even dimensions. The encoder size is taken from the first frame, so the
                        // frames are assumed to share one size.
                        Bitmap bmpFrame = adjustImage(frame, rotation, imageSize, imageSize, true);
                        if (context.encoder == null) {
                            int w = bmpFrame.getWidth();
                            int h = bmpFrame.getHeight();
                            if (context.supportFastMode()) {
                                context.encoder = new Mp4Encoder(destTemp, w, h, w * h * 4, 12);
                            } else {
                                context.encoder = new Mp4FrameEncoder(destTemp, w, h, 0, 30);
                            }
                        }
                        // A frame is drawn between lockCanvas and unlockCanvas, and setTimestamp
                        // follows for that frame. Any exception stops encoding, because later
                        // frames are skipped once context.e is set.
                        Canvas canvas = context.encoder.lockCanvas();
                        canvas.drawBitmap(bmpFrame, 0, 0, paint);
                        context.encoder.unlockCanvas(canvas);
                        context.encoder.setTimestamp(t, (int) frameDuration);
                    } catch (Exception e) {
                        context.e = e;
                    }
                }
            }

            @Override
            public void onFrameExtractingCompleted() {
                // With no frame there is no encoder, and splitVideo reports that below.
                if (context.encoder != null) {
                    context.encoder.finish();
                    context.encoder.release();
                }
            }

            @Override
            public void onFrameExtractingError(Exception e) {
                if (context.encoder != null)
                    context.encoder.release();
                context.e = e;
            }
        });
        //Extract frames
        frameExtractor.extract(startTime, duration);
        // A null encoder with no error means no frame came.
        if (context.encoder == null && context.e == null) {
            throw new RuntimeException("No frame be extracted.");
        } else if (context.e != null) {
            throw new RuntimeException(context.e);
        }
        //Mux videos
        MediaInfo mediaInfo = new MediaApi().getMediaInfo(srcVideoFile);
        // With audio kept, mergeVideoEx writes destVideoFile from the encoded video and the source
        // audio, offset by startTime. Otherwise the temp file is renamed.
        if (!withoutBgAudio && mediaInfo.hasAudio()) {
            int ret = new MediaApi().mergeVideoEx(destTemp, srcVideoFile, destVideoFile,
                    MediaApi.MERGE_STRATEGY_ADJUST, startTime);
            if (ret < 0) {
                throw new RuntimeException("mergeVideoEx error " + ret);
            }
        } else if (!new File(destTemp).renameTo(new File(destVideoFile))) {
            throw new RuntimeException("splitVideo renameTo error");
        }
    }
}
