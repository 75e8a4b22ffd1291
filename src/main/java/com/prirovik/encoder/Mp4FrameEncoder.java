package com.prirovik.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brilano.video.medialib.MediaApi;

import java.io.ByteArrayOutputStream;

/**
 * Encoder for devices without the fast path: frames are drawn into a bitmap of this encoder and
 * handed, JPEG-compressed, to the raw frame writer of MediaApi (openOutputVideo, writeFrame,
 * releaseRecorder), which writes them into an H.264 MP4 file at WRITER_FRAME_RATE.
 */
public class Mp4FrameEncoder implements FrameEncoder {
    /**
     * Frames a second of the raw frame writer's output.
     */
    public static final int WRITER_FRAME_RATE = 30;

    private final MediaApi mediaApi = new MediaApi();
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    private long framesWritten;
    private boolean open;

    public Mp4FrameEncoder(String path, int width, int height, int bitRate, int frameRate) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        if (mediaApi.openOutputVideo(path) < 0) {
            throw new IllegalStateException("Cannot open " + path);
        }
        open = true;
    }

    @Override
    public Canvas lockCanvas() {
        return canvas;
    }

    @Override
    public void unlockCanvas(Canvas canvas) {
    }

    /**
     * The writer's rate is fixed, so the frame is written once for each writer frame that ends
     * within its time span; e.g. at 30 fps a 66 ms frame is written twice.
     */
    @Override
    public void setTimestamp(long ptsUs, int duration) {
        // Rounds the frame's end time in microseconds to the nearest writer frame. For example,
        // pts 0 with a 66000 µs duration gives (66000 * 30 + 500000) / 1000000 = 2 frames.
        long frameEnd = ((ptsUs + duration) * WRITER_FRAME_RATE + 500000) / 1000000;
        // A frame ending before the next writer frame is skipped and never compressed.
        if (frameEnd > framesWritten) {
            jpeg.reset();
            // Compressed once; the same bytes are written for every repeat.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            byte[] data = jpeg.toByteArray();
            for (; framesWritten < frameEnd; framesWritten++) {
                mediaApi.writeFrame(data, data.length);
            }
        }
    }

    @Override
    public void finish() {
        release();
    }

    @Override
    public void release() {
        // Runs the release only once, because both finish and release call this.
        if (open) {
            open = false;
            mediaApi.releaseRecorder();
        }
    }
}
