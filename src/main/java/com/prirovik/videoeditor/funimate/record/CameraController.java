/*
 * Opens a front or back Android camera and shares the opened Camera, its info and its Parameters
 * with subclasses. Opening sets the display orientation from the screen rotation and the sensor
 * orientation, and lets the subclass adjust parameters through applyDisplayRotation. It then turns
 * on continuous-video focus when the device supports it, and commits the parameters. Preview and
 * picture sizes are stored with width and height swapped while flipped, and the unswapped requests
 * are kept so setFlipped can derive them again. A null camera field means closed; release clears
 * it.
 */
package com.prirovik.videoeditor.funimate.record;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.prirovik.videoeditor.funimate.record.gl.CameraHelperV18;
import com.prirovik.zenutilis.SLogger;

import java.util.List;

public abstract class CameraController {
    /**
     * Plain width and height pair that can be built from a Camera.Size; equals and hashCode
     * compare both fields.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(Camera.Size size) {
            this.width = size.width;
            this.height = size.height;
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Size))
                return false;
            Size o1 = (Size) o;
            return width == o1.width && height == o1.height;
        }

        @Override
        public int hashCode() {
            // Equal sizes give equal hashes; for 1280x720 this is 1280 * 32713 + 720 = 41873360.
            return width * 32713 + height;
        }
    }

    protected boolean mirrored;
    /**
     * When true, the stored preview and picture sizes have width and height swapped.
     */
    protected boolean flipped;
    protected Camera camera;
    protected final Context context;
    private Size previewSize;
    /**
     * The preview size as last requested, kept unswapped so setFlipped can derive previewSize
     * again.
     */
    private Size previewSizeRequest;
    private Size pictureSize;
    /**
     * The picture size as last requested, kept unswapped for the same reason.
     */
    private Size pictureSizeRequest;
    /**
     * Info for the camera chosen by the last open call; setFlipped reuses it.
     */
    private Camera.CameraInfo cameraInfo;
    protected int cameraId;
    /**
     * Fetched during open; subclasses may change it in applyDisplayRotation before it is
     * committed.
     */
    protected Camera.Parameters parameters;

    public CameraController(Context context, boolean flipped) {
        this.context = context;
        this.flipped = flipped;
    }

    /**
     * Creates the camera controller used for recording.
     */
    public static CameraController create(Context context, boolean flipped) {
        // Always builds a CameraHelperV18.
        return new CameraHelperV18(context, flipped);
    }

    /**
     * With a camera open, re-applies the display orientation and re-derives both sizes from the
     * last requests. With no camera, only the flag changes, and sizes set later use it.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        if (camera != null) {
            setCameraDisplayOrientation(camera, cameraInfo);
            setPreviewSize(previewSizeRequest);
            setPictureSize(pictureSizeRequest);
        }
    }

    /**
     * Normalize the offset to 0-359 degrees
     *
     * @param orientation Scalar in degrees
     * @return Positive scalar that indicates the amount the orientation is offset,
     * in degrees
     */
    protected static int normalizeAngle(int orientation) {
        // The loop returns on its first pass, so negative values are handled by recursion, adding
        // 360 each time: -450 becomes -90, then 270. Values of 360 or more are reduced by the
        // modulo, so 450 gives 90.
        while (orientation < 0) {
            return normalizeAngle(orientation + 360);
        }
        return orientation % 360;
    }

    /**
     * Opens the first front camera that opens, trying the next front camera when one throws.
     */
    protected void openFrontCamera() {
        cameraInfo = new Camera.CameraInfo();
        boolean isFaceCamera = false;
        CameraException exception = null;
        final int numCam = Camera.getNumberOfCameras();
        for (int camId = 0; camId < numCam; camId++) {
            Camera.getCameraInfo(camId, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Set as soon as any front camera is seen, even if opening it fails. The not-found
                // error below therefore means there is no front camera at all.
                isFaceCamera = true;
                try {
                    // cameraInfo still holds this camera's info when the loop breaks, so later
                    // steps describe the opened camera.
                    camera = Camera.open(camId);
                    cameraId = camId;
                    if (camera != null) {
                        exception = null;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Remembered but not thrown yet; a later successful open clears it.
                    exception = new CameraException(e);
                }
            }
        }
        // A failed open is reported before the not-found and null checks.
        if (exception != null) {
            throw exception;
        }
        if (!isFaceCamera) {
            throw new CameraNotFoundException("Non facing front camera.");
        }
        if (camera == null) {
            throw new CameraException("Open camera facing front failed.");
        }
        try {
            SLogger.logInfoFormat("camera orientation is %d", cameraInfo.orientation);
            // Honor camera rotation offset
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // note is only logged; the orientation actually set comes from
            // setCameraDisplayOrientation. For a sensor at 270 with rotation 0, note is 90.
            int degrees = (360 - cameraInfo.orientation);
            int note = 0;
            if (display.getRotation() == Surface.ROTATION_0) {
                note = normalizeAngle(degrees);
            } else if (display.getRotation() == Surface.ROTATION_90) {
                note = normalizeAngle(degrees - 90);
            } else if (display.getRotation() == Surface.ROTATION_180) {
                note = normalizeAngle(degrees - 180);
            } else if (display.getRotation() == Surface.ROTATION_270) {
                note = normalizeAngle(degrees - 270);
            }
            SLogger.logVerboseFormat("setDisplayOrientation %d, %d", display.getRotation(), note);
            setCameraDisplayOrientation(camera, cameraInfo);
            // parameters
            parameters = camera.getParameters();
            // Runs after parameters is fetched and before setParameters below, so any changes it
            // makes to parameters are committed together with the focus mode.
            applyDisplayRotation(display);
            // Focus Mode
            String focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            // Continuous-video focus is set only when the device lists it; otherwise the default
            // mode stays.
            if (isSupported(parameters.getSupportedFocusModes(), focusMode)) {
                parameters.setFocusMode(focusMode);
                SLogger.logInfoFormat("camera focus mode %s", focusMode);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            // On any setup failure the camera is released and cleared so isOpened reports false,
            // then the error propagates to the caller.
            camera.release();
            camera = null;
            throw e;
        }
    }

    /**
     * Same steps as openFrontCamera, for the first back camera that opens. Only the logged note
     * differs: it uses the sensor orientation directly.
     */
    protected void openBackCamera() {
        cameraInfo = new Camera.CameraInfo();
        boolean isFaceCamera = false;
        CameraException exception = null;
        final int numCam = Camera.getNumberOfCameras();
        for (int camId = 0; camId < numCam; camId++) {
            Camera.getCameraInfo(camId, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                isFaceCamera = true;
                try {
                    camera = Camera.open(camId);
                    cameraId = camId;
                    if (camera != null) {
                        exception = null;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = new CameraException(e);
                }
            }
        }
        if (exception != null) {
            throw exception;
        }
        if (!isFaceCamera) {
            throw new CameraNotFoundException("Non facing back camera.");
        }
        if (camera == null) {
            throw new CameraException("Open camera facing back failed.");
        }
        try {
            SLogger.logInfoFormat("camera orientation is %d", cameraInfo.orientation);
            // Honor camera rotation offset
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int degrees = cameraInfo.orientation;
            int note = 0;
            int rotation = display.getRotation();
            if (rotation == Surface.ROTATION_0) {
                note = normalizeAngle(degrees);
            } else if (rotation == Surface.ROTATION_90) {
                note = normalizeAngle(degrees - 90);
            } else if (rotation == Surface.ROTATION_180) {
                note = normalizeAngle(degrees - 180);
            } else if (rotation == Surface.ROTATION_270) {
                note = normalizeAngle(degrees - 270);
            }
            SLogger.logVerboseFormat("setDisplayOrientation %d, %d", display.getRotation(), note);
            setCameraDisplayOrientation(camera, cameraInfo);
            // parameters
            parameters = camera.getParameters();
            applyDisplayRotation(display);
            // Focus Mode
            String focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            if (isSupported(parameters.getSupportedFocusModes(), focusMode)) {
                parameters.setFocusMode(focusMode);
                SLogger.logInfoFormat("camera focus mode %s", focusMode);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            camera.release();
            camera = null;
            throw e;
        }
    }

    public static boolean isSupported(List<String> supported, String value) {
        // A null list counts as unsupported.
        return supported != null && supported.contains(value);
    }

    /**
     * Maps the display rotation to degrees, with unknown values staying 0, and combines it with
     * the sensor orientation.
     */
    private void setCameraDisplayOrientation(Camera camera, Camera.CameraInfo cameraInfo) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0: {
                degrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;
            }
        }
        int rotation;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (cameraInfo.orientation + degrees) % 360;
            // A front sensor at 270 with the display at 0 gives 270, then 360 - 270 = 90. With the
            // display at 90 it gives 0, which stays 0.
            rotation = (360 - rotation) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 keeps the value positive: a sensor at 90 with the display at 270 gives
            // (90 - 270 + 360) % 360 = 180.
            rotation = (cameraInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(rotation);
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isOpened() {
        return camera != null;
    }

    public Camera getCamera() {
        return camera;
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(Size previewSize) {
        // The unswapped request is kept for setFlipped; a null request clears previewSize.
        previewSizeRequest = previewSize;
        this.previewSize = previewSize;
        if (previewSize == null)
            return;
        if (flipped) {
            // When flipped, a 1280x720 request is stored as 720x1280.
            this.previewSize = new Size(previewSize.height, previewSize.width);
        }
    }

    public void setPictureSize(Size size) {
        this.pictureSizeRequest = size;
        this.pictureSize = size;
        // Same rule as setPreviewSize: 1280x720 becomes 720x1280 when flipped, and null clears it.
        if (size != null && flipped) {
            this.pictureSize = new Size(size.height, size.width);
        }
    }

    public abstract void startPreview();

    public void release() {
        // Clearing the field makes isOpened false and makes a second release do nothing.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Called during open with the default display, after parameters is fetched and before it is
     * committed.
     */
    protected abstract void applyDisplayRotation(Display display);

    public Context getContext() {
        return context;
    }
}
