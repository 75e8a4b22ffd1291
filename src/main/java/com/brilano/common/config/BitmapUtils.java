package com.brilano.common.config;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the editor's backgrounds and stickers. Each returns a new bitmap, except
 * fastBlur when it may reuse its input.
 */
public class BitmapUtils {
    private static final BitmapUtils instance = new BitmapUtils();

    public static BitmapUtils getInstance() {
        return instance;
    }

    public Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Box blur over radius pixels on each side, first along the rows, then along the columns;
     * edge pixels repeat outward. With canReuseInBitmap a mutable input is blurred in place.
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, h, w, w, 1, radius);
        blurLines(pixels, w, h, 1, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel of lines lines of length pixels (lineStep apart, step between pixels)
     * with its radius neighbours on both sides, keeping a running sum per channel.
     */
    private static void blurLines(int[] pixels, int lines, int length, int lineStep, int step, int radius) {
        int[] line = new int[length];
        int[] sums = new int[4];
        int count = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[base + i * step];
            }
            sums[0] = sums[1] = sums[2] = sums[3] = 0;
            for (int i = -radius; i <= radius; i++) {
                add(sums, line[Math.min(Math.max(i, 0), length - 1)], 1);
            }
            for (int i = 0; i < length; i++) {
                pixels[base + i * step] = sums[0] / count << 24 | sums[1] / count << 16
                        | sums[2] / count << 8 | sums[3] / count;
                add(sums, line[Math.max(i - radius, 0)], -1);
                add(sums, line[Math.min(i + radius + 1, length - 1)], 1);
            }
        }
    }

    private static void add(int[] sums, int color, int sign) {
        sums[0] += sign * (color >>> 24);
        sums[1] += sign * (color >> 16 & 0xff);
        sums[2] += sign * (color >> 8 & 0xff);
        sums[3] += sign * (color & 0xff);
    }

    /**
     * Crops the centre square and scales it to size x size.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, float size) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(size / side, size / side);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
                side, side, matrix, true);
    }

    /**
     * Turns the bitmap clockwise by degrees, as View.setRotation turns the preview.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mirrors the bitmap left to right, as rotationY 180 mirrors the preview.
     */
    public static Bitmap flip(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales to the given width, keeping the aspect ratio.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
    }
}
