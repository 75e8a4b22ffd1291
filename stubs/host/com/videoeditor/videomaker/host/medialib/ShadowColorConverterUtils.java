// Stand-in for the native of ColorConverterUtils (library zenutils): a Robolectric shadow that
// converts MediaCodec YUV pictures to bitmaps in Java.
package com.videoeditor.videomaker.host.medialib;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;

import com.brilano.video.medialib.ColorConverterUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(ColorConverterUtils.class)
public class ShadowColorConverterUtils {
    /**
     * Converts a YUV 4:2:0 picture (format 19 planar, the other supported formats semi-planar
     * NV12) into the bitmap, scaled to width x height by nearest pixel. 0 on success, -1 for an
     * unsupported format.
     */
    @Implementation
    protected static int convert(ByteBuffer input, int mediaCodecWidth, int mediaCodecHeight, int colorFormat,
                                 Bitmap output, int width, int height) {
        if (!ColorConverterUtils.isSupported(colorFormat)) {
            return -1;
        }
        int stride = mediaCodecWidth;
        int rows = mediaCodecHeight;
        int chromaStart = stride * rows;
        if (colorFormat == ColorConverterUtils.OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m) {
            // Rows padded to 128 bytes, planes to 32 rows, the chroma plane starting on 4096 bytes.
            stride = (stride + 127) / 128 * 128;
            rows = (rows + 31) / 32 * 32;
            chromaStart = (stride * rows + 4095) / 4096 * 4096;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sy = y * mediaCodecHeight / height;
            for (int x = 0; x < width; x++) {
                int sx = x * mediaCodecWidth / width;
                int u;
                int v;
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    int chroma = chromaStart + (sy / 2) * (stride / 2) + sx / 2;
                    u = input.get(chroma) & 0xff;
                    v = input.get(chroma + stride * rows / 4) & 0xff;
                } else {
                    int chroma = chromaStart + (sy / 2) * stride + (sx / 2) * 2;
                    u = input.get(chroma) & 0xff;
                    v = input.get(chroma + 1) & 0xff;
                }
                pixels[y * width + x] = argb(input.get(sy * stride + sx) & 0xff, u - 128, v - 128);
            }
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return 0;
    }

    /** BT.601 video range YUV to an opaque colour. */
    private static int argb(int luma, int u, int v) {
        int c = 298 * (luma - 16) + 128;
        int r = clamp((c + 409 * v) >> 8);
        int g = clamp((c - 100 * u - 208 * v) >> 8);
        int b = clamp((c + 516 * u) >> 8);
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
