/*
 * A SurfaceView that, once given a camera preview size, takes its parent's width and sets its
 * height from the preview's aspect ratio.
 */
package com.prirovik.videoeditor.funimate.record;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {
    private Camera.Size previewSize;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreviewSize(Camera.Size previewSize) {
        this.previewSize = previewSize;
        // The layout is requested again so onMeasure runs with the new size.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to normal measuring until a preview size with a non-zero width is set.
        if (previewSize == null || previewSize.width == 0)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Width and height of the preview are swapped here. For example, a 1280x720 preview in
            // a 1080 px wide view gives 1280*1080/720 = 1920 px of height.
            setMeasuredDimension(width, previewSize.width * width / previewSize.height);
        }
    }
}
