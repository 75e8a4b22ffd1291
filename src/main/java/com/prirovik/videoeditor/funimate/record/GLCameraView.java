/*
 * A camera view that renders the preview through OpenGL and records it to a file. initCamera must
 * run once, and it sets up a VideoRecorder, a CameraRenderer and a CameraGLSurfaceView that share
 * one lock object. Surface callbacks then drive the camera. Surface creation opens it through
 * CameraController and resumes GL, texture arrival attaches the renderer's SurfaceTexture and
 * starts the preview, and surface destruction tears it all down. Each camera frame requests one
 * render, because the GL view draws only when dirty. Recording builds an EncoderConfig from the
 * preview size and the configured output path, and recorder events are passed on to
 * videoRecorderCallback.
 */
package com.prirovik.videoeditor.funimate.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirovik.camerafilter.CameraFilter;
import com.prirovik.videoeditor.funimate.record.gl.CameraGLSurfaceView;
import com.prirovik.videorecorder.gl.CameraRenderer;
import com.prirovik.videorecorder.gl.GlRecorderCallback;
import com.prirovik.videorecorder.gl.VideoRecorder;
import com.prirovik.videorecorder.gl.encoder.EncoderConfig;
import com.prirovik.zenutilis.errors.ErrorReporter;

import java.io.File;
import java.io.IOException;

public class GLCameraView extends CameraView implements SurfaceTexture.OnFrameAvailableListener,
        CameraGLSurfaceView.SurfaceCallback, CameraRenderer.Listener, GlRecorderCallback {
    protected CameraGLSurfaceView glSurfaceView;
    private CameraController cameraController;
    private CameraRenderer renderer;
    private VideoRecorder videoRecorder;
    private boolean portrait;
    private boolean mirrored;
    private boolean surfaceReady;
    private boolean faceFrontCamera;
    /**
     * One object shared by the recorder and the renderer, created anew in initCamera.
     */
    private Object glLock;
    private FilterItem config;
    private CameraFilter cameraFilter;

    public GLCameraView(Context context) {
        super(context);
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GLCameraView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void setPortrait(boolean portrait) {
        // Only a real change does any work. While no camera is open the value is just stored, and
        // openCamera reads it later.
        if (portrait != this.portrait) {
            this.portrait = portrait;
            if (cameraController != null) {
                cameraController.setFlipped(portrait);
                CameraController.Size previewSize = cameraController.getPreviewSize();
                if (previewSize != null) {
                    if (renderer != null) {
                        // The renderer and the GL view both get the controller's new preview size,
                        // so they keep the same orientation.
                        renderer.setPreviewSize(previewSize.width, previewSize.height);
                    }
                    if (glSurfaceView != null) {
                        glSurfaceView.setPreviewSize(previewSize.width, previewSize.height);
                    }
                }
            }
        }
    }

    @Override
    public void setFaceFront(boolean faceFront) {
        // Read only in openCamera, so the change applies the next time the camera opens.
        this.faceFrontCamera = faceFront;
    }

    @Override
    public void initCamera(FilterItem config) {
        // setupViews sets glSurfaceView, so a second call fails here before anything is replaced.
        if (glSurfaceView != null)
            throw new RuntimeException("Could not init twice.");

        glLock = new Object();
        this.config = config;
        // config must be non-null, because its filter and later its output path are read from it.
        cameraFilter = config.filter;
        videoRecorder = new VideoRecorder(getContext(), cameraFilter, glLock);
        videoRecorder.setCallback(this);

        setupViews();
    }

    /**
     * Needs initCamera first, since the recorder and renderer are created there. Both get the same
     * filter so the preview looks like the recording.
     */
    public void setFilter(CameraFilter filter) {
        videoRecorder.setFilter(filter);
        renderer.setFilter(filter);
    }

    private void setupViews() {
        glSurfaceView = new CameraGLSurfaceView(getContext());
        FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // Index 0 puts the GL view under any other children. WRAP_CONTENT height lets the view
        // size itself from the preview.
        addView(glSurfaceView, 0, params);

        glSurfaceView.setCallback(GLCameraView.this);
        videoRecorder.setSurfaceView(glSurfaceView);
        renderer = new CameraRenderer(getContext()
                .getApplicationContext(), cameraFilter, glLock);
        renderer.setListener(GLCameraView.this);
        renderer.setVideoRecorder(videoRecorder);
        renderer.setSurfaceView(glSurfaceView);
        // In this mode the view draws only when requestRender is called, which onFrameAvailable
        // does for each camera frame.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        videoRecorder.setFilter(cameraFilter);
        renderer.setFilter(cameraFilter);
    }

    private void startCamera() {
        // Both surface callbacks call this, so the flags turn the second call into a no-op. After
        // one failure the camera is never opened again for this view.
        if (cameraStarted || cameraFailed)
            return;

        try {
            openCamera();
        } catch (Exception e) {
            cameraFailed = true;
            ErrorReporter.reportWarning(e);
            if (cameraViewCallback != null)
                cameraViewCallback.onError(e);
            return;
        }

        cameraStarted = true;
        // GL rendering resumes only once a camera is open.
        glSurfaceView.onResume();

        CameraController.Size previewSize = cameraController.getPreviewSize();
        renderer.setPreviewSize(previewSize.width, previewSize.height);
    }

    /**
     * Set when a camera opens and cleared by stopCamera. cameraFailed is only ever set, never
     * cleared.
     */
    private boolean cameraStarted;
    private boolean cameraFailed;

    private void stopCamera() {
        if (!cameraStarted)
            return;


        // Cleared first so the method cannot run twice. Each step below has its own try, so a
        // failed unpause or stop still lets the camera be released.
        cameraStarted = false;
        try {
            setRecordPaused(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        previewing = false;
        recording = false;
        notifyState();

        if (glSurfaceView != null) {
            // The renderer is stopped and released before the GL thread pauses.
            renderer.stop();
            renderer.release();
            glSurfaceView.onPause();
        }
    }

    @Override
    public void startRecording(boolean mirrored) {
        this.mirrored = mirrored;
        try {
            // On success the view is recording and not previewing; on failure both flags are
            // false. The listener hears about it either way.
            beginRecording();
            recording = true;
            previewing = false;
        } catch (Exception e) {
            ErrorReporter.report(e);
            previewing = false;
            recording = false;
        }
        notifyState();
    }

    @Override
    public void pauseRecording(boolean pause) {
        // Does nothing unless recording. On success the flags become previewing, not recording,
        // whatever the value of pause.
        if (!isRecording()) return;

        try {
            setRecordPaused(pause);
            recording = false;
            previewing = true;
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            previewing = false;
        }
        notifyState();
    }

    @Override
    public void hide() {
        // The inner GL view is hidden before the container and shown after it.
        if (glSurfaceView != null) {
            glSurfaceView.setVisibility(GONE);
        }
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        if (glSurfaceView != null) {
            glSurfaceView.setVisibility(VISIBLE);
        }
    }

    private void openCamera() {
        // The controller is created with the current orientation, and mirroring follows the
        // requested facing.
        cameraController = CameraController.create(getContext(), isPortrait());
        cameraController.setMirrored(faceFrontCamera);
        try {
            cameraController.startPreview();
        } catch (CameraNotFoundException exception) {
            // The requested camera is missing, so try the other one
            cameraController.setMirrored(!faceFrontCamera);
            cameraController.startPreview();
        }
    }

    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
    }

    /**
     * Binds the camera to the renderer's SurfaceTexture and gives the GL view the preview size
     * before the preview starts. An unopened camera throws, and the callers catch it.
     */
    private void startPreview() throws IOException {
        if (cameraController.isOpened()) {
            cameraController.getCamera()
                    .setPreviewTexture(renderer.getSurfaceTexture());
            CameraController.Size previewSize = cameraController.getPreviewSize();
            glSurfaceView.setPreviewSize(previewSize.width, previewSize.height);
            cameraController.getCamera()
                    .startPreview();
        } else {
            throw new RuntimeException("CameraView: Camera is not ready.");
        }
    }

    private void stopPreview() {
        cameraController.stopPreview();
    }

    private void setRecordPaused(boolean paused) {
        videoRecorder.setPaused(paused);
    }

    private void beginRecording() {
        CameraController.Size previewSize = cameraController.getPreviewSize();
        // Sizes are in pixels. For example, a 1280x720 preview gives a buffer of 1280*720*4 =
        // 3,686,400.
        int buffer = computeBufferSize(previewSize.width, previewSize.height);
        EncoderConfig encoder =
                new EncoderConfig(new File(config.outputPath),
                        previewSize.width,
                        previewSize.height,
                        buffer);
        videoRecorder.startRecording(encoder, mirrored);
    }

    private int computeBufferSize(int videoWidth, int videoHeight) {
        return videoWidth * videoHeight * 4;
    }

    private boolean isPortrait() {
        return portrait;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until a surface texture exists, only the default FrameLayout measuring applies.
        if (!surfaceReady)
            return;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (glSurfaceView != null) {
            // The GL view keeps the parent's width spec but gets an unspecified height, so it may
            // grow taller than this container, which keeps the sizes of the given specs.
            glSurfaceView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface) {
        // The camera may already have been opened by onSurfaceCreated, in which case this returns
        // at once.
        startCamera();

        surfaceReady = true;
        try {
            surface.setOnFrameAvailableListener(GLCameraView.this);
            startPreview();
            previewing = true;
            recording = false;
        } catch (Exception e) {
            // Any failure to hook the listener or start the preview is reported as a warning and
            // leaves both flags false.
            ErrorReporter.reportWarning(e);
            previewing = false;
            recording = false;
        }
        notifyState();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (glSurfaceView != null) {
            // One render request per camera frame.
            glSurfaceView.requestRender();
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        startCamera();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // Cleared before stopping, so onMeasure goes back to default measuring.
        surfaceReady = false;
        stopCamera();
    }

    @Override
    public void onFrameData(int texture, float[] matrix, float frameX, float frameY, long time) {
    }

    @Override
    public void onRecordingStarted() {
        // Recorder events go on to the outside callback only when one is set.
        if (videoRecorderCallback != null) {
            videoRecorderCallback.onRecordingStarted();
        }
    }

    @Override
    public void onRecordingFinished(boolean success) {
        if (videoRecorderCallback != null) {
            videoRecorderCallback.onRecordingFinished(success);
        }
    }

}
