/*
 * Supplies a text label for a given GL surface view.
 */
package com.brilano.common.ui.label;

import android.opengl.GLSurfaceView;

public interface LabelProvider {
    String getLabel(GLSurfaceView view);
}
