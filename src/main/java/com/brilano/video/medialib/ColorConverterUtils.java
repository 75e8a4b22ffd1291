/*
 * Converts raw decoder frames into a Bitmap through native code loaded from the zenutils library
 * when the class loads.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

public class ColorConverterUtils {
    /**
     * A color format id not declared in CodecCapabilities, defined here so it can be listed with
     * the platform formats.
     */
    public final static int OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m = 2141391876;

    static {
        System.loadLibrary("zenutils");
    }

    /**
     * The formats checked by isSupported before a decoder frame is passed to convert.
     */
    public final static int[] supportColors = new int[] {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY,
            MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
            OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m
    };

    /**
     * Linear scan; returns true on the first equal entry and false for any format not listed.
     */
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

    public static int convert(ByteBuffer input, int mediaCodecWidth, int mediaCodecHeight, int colorFormat, Bitmap output) {
        // The target size is taken from the output bitmap itself, so the bitmap must already have
        // the size the frame should be drawn at.
        return convert(input, mediaCodecWidth, mediaCodecHeight, colorFormat, output, output.getWidth(), output.getHeight());
    }

    private native static int convert(ByteBuffer input, int mediaCodecWidth,  int mediaCodecHeight, int colorFormat, Bitmap output, int width, int height);

}
