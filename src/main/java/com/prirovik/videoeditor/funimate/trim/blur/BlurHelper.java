/*
 * Produces a Gaussian-blurred ARGB_8888 copy of a bitmap with RenderScript's intrinsic blur. The
 * input and a same-size output bitmap are wrapped as allocations, the script writes into the
 * output allocation, and that result is copied into the output bitmap before the RenderScript
 * context is destroyed.
 */
package com.prirovik.videoeditor.funimate.trim.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BlurHelper {
	
	public static Bitmap blur(Context context , Bitmap image , float radius) {
        Bitmap outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        final RenderScript renderScript = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setInput(tmpIn);
        // setRadius accepts values above 0 up to 25 and throws for anything else.
        theIntrinsic.setRadius(radius);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        renderScript.destroy();
        return outputBitmap;
	}

}
