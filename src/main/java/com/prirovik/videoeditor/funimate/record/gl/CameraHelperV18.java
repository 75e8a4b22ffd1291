/*
 * A camera controller that opens the front or back camera and picks one preview size for the
 * current screen orientation. applyDisplayRotation takes the on-screen width and height and
 * chooses a supported size through findBestSize. It then sets that size, with NV21 format, on the
 * inherited camera parameters and uses it for both preview and picture size.
 */
package com.prirovik.videoeditor.funimate.record.gl;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.prirovik.videoeditor.funimate.record.CameraController;
import com.prirovik.zenutilis.SLogger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelperV18 extends CameraController {
    public CameraHelperV18(Context context, boolean rightSide) {
        super(context, rightSide);
    }

    @Override
    public void startPreview() {
        // The inherited mirrored flag picks the front camera, otherwise the back camera.
        if (mirrored) {
            openFrontCamera();
        } else {
            openBackCamera();
        }
    }

    @Override
    protected void applyDisplayRotation(Display display) {


        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;
        int displayRotation = display.getRotation();

        // Get width and height as we see
        if (displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270) {
            int t = screenW;
            screenW = screenH;
            screenH = t;
        }

        Size previewSize = findBestSize(screenW, screenH, parameters.getSupportedPreviewSizes());
        if (previewSize == null) {
            throw new RuntimeException("CameraHelperV18: VideoSize not supported.");
        }

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);

        SLogger.logInfoFormat("preview size %d, %d", previewSize.width, previewSize.height);

        setPreviewSize(previewSize);
        setPictureSize(previewSize);
    }


    /**
     * Picks the size in three steps. First, the size 640 wide whose aspect ratio matches the
     * screen. If there is none, the narrowest size at least 640 wide. Failing that, the widest
     * size. For example, a 1920x1080 screen matches a 640x360 size.
     */
    private Size findBestSize(int w, int h, List<Camera.Size> sizes) {

        // Makes w the longer side, because camera sizes are listed landscape.
        if (w < h) {
            int temp = h;
            h = w;
            w = temp;
        }

        SLogger.logVerboseFormat("screen width height %d, %d", w, h);



        // Sorts the supported-size list in place by ascending width, so both loops return the
        // narrowest match.
        Collections.sort(sizes, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
            }

            public int compareSizes(Camera.Size s1, Camera.Size s2) {
                return s1.width - s2.width;
            }
        });

        for (Camera.Size size : sizes) {
            float hrAccept = (float) w / (float) h;
            float hrSupported = (float) size.width / (float) size.height;

            // The tolerance is so small that the ratios have to be practically equal as floats.
            if (Math.abs(hrAccept - hrSupported) < 0.0000001) {
                if (size.width == 640) {
                    return new Size(size);
                }
            }
        }

        SLogger.logVerboseFormat("not found best");

        for (Camera.Size size : sizes) {
            if (size.width >= 640) {
                return new Size(size);
            }
        }

        // Throws when the camera lists no sizes, since the index becomes -1.
        return new Size(sizes.get(sizes.size() - 1));
    }


}
