package com.prirovik.encoder;

import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Fast encoder: frames are drawn on the input Surface of a MediaCodec H.264 encoder and its output
 * is muxed into an MP4 file by MediaMuxer. Needs API 18.
 */
public class Mp4Encoder implements FrameEncoder {
    private static final String MIME_TYPE = "video/avc";
    private static final long TIMEOUT_US = 10000;
    /** Empty waits for the end of stream before giving up: 3 s. */
    private static final int MAX_END_WAITS = 300;

    private MediaCodec codec;
    private Surface surface;
    private MediaMuxer muxer;
    private int track = -1;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Times given by setTimestamp, handed to the output buffers in order: a Surface frame carries
     * the time it was posted, not the recording time.
     */
    private final LinkedList<Long> timestamps = new LinkedList<>();

    public Mp4Encoder(String path, int width, int height, int bitRate, int frameRate) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        surface = codec.createInputSurface();
        codec.start();
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * The codec's input: a camera recording draws on it with EGL in place of lockCanvas.
     */
    public Surface getSurface() {
        return surface;
    }

    @Override
    public Canvas lockCanvas() {
        return surface.lockCanvas(null);
    }

    @Override
    public void unlockCanvas(Canvas canvas) {
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public void setTimestamp(long ptsUs, int duration) {
        timestamps.add(ptsUs);
        drain(false);
    }

    @Override
    public void finish() {
        codec.signalEndOfInputStream();
        drain(true);
    }

    /**
     * Moves encoded buffers to the muxer; at the end of stream it waits for the last one.
     */
    private void drain(boolean endOfStream) {
        int endWaits = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
                // A codec that was given no frame may never end the stream.
                if (++endWaits > MAX_END_WAITS) {
                    throw new IllegalStateException("The encoder did not end the stream");
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    Long pts = timestamps.poll();
                    if (pts != null) {
                        info.presentationTimeUs = pts;
                    }
                    muxer.writeSampleData(track, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    @Override
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (muxer != null) {
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
    }
}
