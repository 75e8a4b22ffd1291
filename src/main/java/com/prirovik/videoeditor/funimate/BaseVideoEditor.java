/*
 * Holds an enabled flag and exposes the app-wide editor instance.
 */
package com.prirovik.videoeditor.funimate;

import com.brilano.videoeditor.MainApplication;

/**
 * Core class for video editor
 */
public class BaseVideoEditor {
    private boolean enabled = false;

    //Static methods
    public static BaseVideoEditor getInstance() {
        // Returns the single VideoEditor, which is created from the application context on the
        // first call.
        return VideoEditor.obtain(MainApplication.getInstance());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
