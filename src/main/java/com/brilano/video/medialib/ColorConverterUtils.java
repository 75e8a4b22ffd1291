package com.brilano.video.medialib;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ColorConverterUtils {
    public final static int OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m = 2141391876;

    static {
        System.loadLibrary("zenutils");
    }

    /**
     * Color formats the native converter accepts; isSupported must be checked before calling
     * convert.
     */
    public final static int[] supportColors = new int[] {
            19,
            21,
            27,
            2130706688,
            2141391872,
            OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m
    };

    public static boolean isSupported(int color) {
        boolean support = false;
        for (int i = 0; i < supportColors.length; i++) {
            if (color == supportColors[i]) {
                support = true;
                break;
            }
        }
        return support;
    }

    /**
     * Output size is taken from the bitmap, so the bitmap must already be allocated at the target
     * size.
     */
    public static int convert(ByteBuffer input, int mediaCodecWidth, int mediaCodecHeight, int colorFormat, Bitmap output) {
        return convert(input, mediaCodecWidth, mediaCodecHeight, colorFormat, output, output.getWidth(), output.getHeight());
    }

    private native static int convert(ByteBuffer input, int mediaCodecWidth,  int mediaCodecHeight, int colorFormat, Bitmap output, int width, int height);

}
