// Stand-in for RenderScript's intrinsic blur, which Robolectric does not run: forEach writes the
// input allocation's pixels, box-blurred by the radius with the app's own BitmapUtils.fastBlur,
// into the output allocation (see ShadowAllocation).
package com.videoeditor.videomaker.host.renderscript;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import com.brilano.common.config.BitmapUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    private Allocation input;
    // ScriptIntrinsicBlur's own default
    private float radius = 5;

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    /**
     * Accepts any radius, where the real one throws outside (0, 25].
     */
    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        ShadowAllocation in = Shadow.extract(input);
        ((ShadowAllocation) Shadow.extract(aout)).copyFrom(BitmapUtils.fastBlur(in.getPixels(), Math.round(radius), false));
    }
}
