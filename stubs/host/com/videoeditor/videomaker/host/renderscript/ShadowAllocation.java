// Stand-in for RenderScript's allocations, which Robolectric gives no memory: a bitmap
// allocation holds a copy of the bitmap's pixels, which copyFrom refreshes and copyTo hands back.
// Registered in src/test/resources/robolectric.properties, with ShadowScriptIntrinsicBlur.
package com.videoeditor.videomaker.host.renderscript;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(Allocation.class)
public class ShadowAllocation {
    private Bitmap pixels;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, b, mips, usage);
        ((ShadowAllocation) Shadow.extract(allocation)).copyFrom(b);
        return allocation;
    }

    @Implementation
    protected void copyFrom(Bitmap b) {
        // No size or format check here. Android's Allocation throws RSIllegalArgumentException
        // when the bitmap does not match the allocation.
        pixels = pixelsOf(b);
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        // This is likewise unchecked, so a bitmap of another size does not raise Android's
        // RSIllegalArgumentException.
        int[] colors = new int[pixels.getWidth() * pixels.getHeight()];
        pixels.getPixels(colors, 0, pixels.getWidth(), 0, 0, pixels.getWidth(), pixels.getHeight());
        b.setPixels(colors, 0, pixels.getWidth(), 0, 0, pixels.getWidth(), pixels.getHeight());
    }

    /** The allocation's pixels. */
    Bitmap getPixels() {
        return pixels;
    }

    /**
     * A copy of the bitmap's pixels. Robolectric's legacy bitmaps that are made from another
     * through a scaling or turning matrix hold none, so each of their pixels is mapped back
     * through the matrix to the source's pixel, as a device draws them.
     */
    private static Bitmap pixelsOf(Bitmap b) {
        ShadowBitmap shadow = Shadow.extract(b);
        if (ReflectionHelpers.getField(shadow, "bufferedImage") != null || shadow.getCreatedFromMatrix() == null) {
            return b.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap source = pixelsOf(shadow.getCreatedFromBitmap());
        int[] sourceColors = new int[source.getWidth() * source.getHeight()];
        source.getPixels(sourceColors, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        Matrix matrix = shadow.getCreatedFromMatrix();
        RectF bounds = new RectF(0, 0, shadow.getCreatedFromWidth(), shadow.getCreatedFromHeight());
        matrix.mapRect(bounds);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        int[] colors = new int[b.getWidth() * b.getHeight()];
        float[] point = new float[2];
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                point[0] = bounds.left + x + 0.5f;
                point[1] = bounds.top + y + 0.5f;
                inverse.mapPoints(point);
                int sourceX = shadow.getCreatedFromX() + Math.min(Math.max((int) point[0], 0), shadow.getCreatedFromWidth() - 1);
                int sourceY = shadow.getCreatedFromY() + Math.min(Math.max((int) point[1], 0), shadow.getCreatedFromHeight() - 1);
                colors[y * b.getWidth() + x] = sourceColors[sourceY * source.getWidth() + sourceX];
            }
        }
        return Bitmap.createBitmap(colors, b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Static
        @Direct
        Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage);
    }
}
