/*
 * Abstract base for camera views. It holds the two listener references and the previewing and
 * recording flags that subclasses update. Subclasses set up the camera in initCamera, reached
 * through init. They also handle recording, facing, orientation and visibility, and call
 * notifyState after each change to the flags.
 */
package com.prirovik.videoeditor.funimate.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prirovik.videorecorder.gl.GlRecorderCallback;
import com.prirovik.zenutilis.errors.ErrorReporter;

public abstract class CameraView extends FrameLayout {
    /**
     * Listener for recording events, which subclasses pass on from their recorder.
     */
    protected GlRecorderCallback videoRecorderCallback;
    /**
     * Receives each previewing and recording change through notifyState.
     */
    protected CameraEventListener cameraViewCallback;

    /**
     * Subclasses set these flags themselves; notifyState only reads them.
     */
    protected boolean previewing;
    protected boolean recording;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setCameraViewCallback(CameraEventListener cameraViewCallback) {
        this.cameraViewCallback = cameraViewCallback;
    }

    public void setVideoRecorderCallback(GlRecorderCallback videoRecorderCallback) {
        this.videoRecorderCallback = videoRecorderCallback;
    }

    public abstract void initCamera(FilterItem config);

    /**
     * Public entry point that passes straight to the subclass's setup.
     */
    public void init(FilterItem config) {
        initCamera(config);
    }

    public abstract void startRecording(boolean mirrored);

    public abstract void setFaceFront(boolean faceFront);

    public abstract void setPortrait(boolean portrait);

    public abstract void pauseRecording(boolean pause);

    public abstract void hide();

    public abstract void show();

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isRecording() {
        return recording;
    }

    protected void notifyState() {
        // An exception thrown by the listener is sent to ErrorReporter rather than to the caller,
        // so a change in state always completes.
        try {
            if (cameraViewCallback != null)
                cameraViewCallback.onStateChanged(previewing, recording);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
