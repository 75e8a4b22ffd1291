package com.prirovik.videorecorder.gl.encoder;

import java.io.File;

/**
 * What a recording writes: the MP4 file, the frame size and the H.264 bit rate in bits per second.
 */
public class EncoderConfig {
    public final File outputFile;
    public final int width;
    public final int height;
    public final int bitRate;

    public EncoderConfig(File outputFile, int width, int height, int bitRate) {
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
    }
}
