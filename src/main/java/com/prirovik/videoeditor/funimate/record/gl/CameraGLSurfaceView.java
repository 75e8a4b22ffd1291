/*
 * A GLSurfaceView using OpenGL ES 2 that keeps the camera preview's aspect ratio and reports
 * surface creation and destruction to an optional callback. Once setPreviewSize gives a positive
 * width, onMeasure shrinks one side of the space it was offered so the view matches the preview
 * proportions. Before that, it measures like a plain GLSurfaceView.
 */
package com.prirovik.videoeditor.funimate.record.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.prirovik.zenutilis.SLogger;

public class CameraGLSurfaceView extends GLSurfaceView {

    private SurfaceCallback callback;

    /**
     * -1 means no preview size has been set yet, and onMeasure falls back to default measuring.
     */
    private int previewWidth = -1;
    private int previewHeight = -1;

    public CameraGLSurfaceView(Context context) {
        super(context);
        // The ES version has to be set before a renderer is attached, which is why both
        // constructors set it.
        setEGLContextClientVersion(2);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    public void setCallback(SurfaceCallback callback) {
        this.callback = callback;
    }


    public void setPreviewSize(int previewWidth, int previewHeight) {
        SLogger.logVerboseFormat("CameraGLSurfaceView setPreviewSize %d %d", previewWidth, previewHeight);
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        // Asks for a new layout pass so onMeasure runs again with the new aspect ratio.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (previewWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Uses the spec sizes as the available space whatever the spec mode is.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            float widthScale = (float) width / (float) previewWidth;
            float heightScale = (float) height / (float) previewHeight;


            // Keeps the smaller scale so the preview fits inside the space. For example, 1080x1920
            // offered with a 480x640 preview gives scales 2.25 and 3.0, so the height becomes
            // 640*2.25 = 1440 and the view measures 1080x1440.
            if (widthScale < heightScale) {
                height = (int) (previewHeight * widthScale);
            } else {
                width = (int) (previewWidth * heightScale);
            }

            SLogger.logInfoFormat("CameraGLSurfaceView onMeasure %d %d", width, height);
            setMeasuredDimension(width, height);
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The callback runs before the GL thread is told about the surface.
        if (callback != null) {
            callback.onSurfaceCreated(holder);
        }
        super.surfaceCreated(holder);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            callback.onSurfaceDestroyed(holder);
        }
        super.surfaceDestroyed(holder);
    }

    /**
     * Lets an owner react to the surface's lifecycle, for example to attach or release the camera.
     */
    public static interface SurfaceCallback {
        public void onSurfaceCreated(SurfaceHolder surfaceHolder);
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder);
    }

}
