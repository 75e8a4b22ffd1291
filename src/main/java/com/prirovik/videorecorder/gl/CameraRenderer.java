package com.prirovik.videorecorder.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.prirovik.camerafilter.CameraFilter;
import com.prirovik.camerafilter.FilterRenderer;
import com.prirovik.videoeditor.funimate.record.gl.CameraGLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview. The camera writes into a SurfaceTexture on an external (OES) texture
 * made with the GL context; each frame is drawn through the chosen filter onto the surface view,
 * then handed to the VideoRecorder. The texture update takes glLock, so the recorder never draws
 * from a texture half updated.
 */
public class CameraRenderer implements GLSurfaceView.Renderer {
    private final Context context;
    private final Object glLock;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float[] texMatrix = new float[16];
    private volatile CameraFilter filter;
    private volatile SurfaceTexture surfaceTexture;
    private volatile boolean stopped;
    private volatile int previewWidth;
    private volatile int previewHeight;
    private Listener listener;
    private VideoRecorder videoRecorder;
    private CameraGLSurfaceView surfaceView;
    /** GL thread only. */
    private int texture;
    private CameraFilter rendererFilter;
    private FilterRenderer filterRenderer;

    public CameraRenderer(Context context, CameraFilter filter, Object glLock) {
        this.context = context;
        this.filter = filter;
        this.glLock = glLock;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setVideoRecorder(VideoRecorder videoRecorder) {
        this.videoRecorder = videoRecorder;
    }

    /**
     * Becomes the view's renderer, which starts its GL thread.
     */
    public void setSurfaceView(CameraGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceView.setRenderer(this);
    }

    /**
     * Takes effect from the next frame.
     */
    public void setFilter(CameraFilter filter) {
        this.filter = filter;
    }

    /**
     * The camera's preview size, passed on with each frame to Listener.onFrameData.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Null until Listener.onSurfaceTextureAvailable.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * No frame is drawn or handed on until the GL surface is created again.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Frees the texture, its SurfaceTexture and the filter's program on the GL thread.
     */
    public void release() {
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterRenderer != null) {
                    filterRenderer.release();
                    filterRenderer = null;
                }
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                if (texture != 0) {
                    GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                    texture = 0;
                }
            }
        });
    }

    /**
     * A new GL context holds none of the old objects, so the texture and the filter's program are
     * made anew; the listener hears of the new SurfaceTexture on the main thread.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        filterRenderer = null;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        final SurfaceTexture created = new SurfaceTexture(texture);
        surfaceTexture = created;
        stopped = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSurfaceTextureAvailable(created);
                }
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        SurfaceTexture current = surfaceTexture;
        if (stopped || current == null) {
            return;
        }
        long timestamp;
        synchronized (glLock) {
            current.updateTexImage();
            current.getTransformMatrix(texMatrix);
            timestamp = current.getTimestamp();
        }
        if (filterRenderer == null || rendererFilter != filter) {
            if (filterRenderer != null) {
                filterRenderer.release();
            }
            rendererFilter = filter;
            filterRenderer = rendererFilter.createRenderer(context);
        }
        filterRenderer.draw(texture, texMatrix);
        if (listener != null) {
            listener.onFrameData(texture, texMatrix, previewWidth, previewHeight, timestamp);
        }
        if (videoRecorder != null) {
            videoRecorder.onFrame(texture, texMatrix, timestamp);
        }
    }

    public interface Listener {
        /**
         * On the main thread: the camera can now be given this texture.
         */
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);

        /**
         * On the GL thread, after each frame is drawn: its texture, transform matrix, the preview
         * size and the frame's time in nanoseconds.
         */
        void onFrameData(int texture, float[] matrix, float previewWidth, float previewHeight, long time);
    }
}
