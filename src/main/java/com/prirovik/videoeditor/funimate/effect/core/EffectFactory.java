/*
 * Converts between effect name string resources, effect instances and the colour resources that
 * mark them on the timeline, and builds a timestamped .mp4 output path for export. createEffect
 * makes a new effect on each call, except that every blur-mirror effect is handed the one
 * ScaleBlurEffect kept in a static field. That shared blur is created on the first blur-mirror
 * request and lives until release() frees it and clears the field, so the next blur-mirror request
 * builds a new one.
 */
package com.prirovik.videoeditor.funimate.effect.core;

import com.facebook.FacebookSdk;
import com.videoeditor.videomaker.R;
import com.prirovik.videoeditor.funimate.MediaFiles;
import com.prirovik.videoeditor.funimate.error.AppException;
import com.prirovik.videorecorder.bitmaprecorder.processing.ScaleBlurEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.BaseEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.CrossFadeEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.CrossFadeFilter;
import com.prirovik.videorecorder.bitmaprecorder.effects.DesaturateFadeEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.EdgeSqueezeEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.HalfMirrorEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.InvertStripEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.MirrorEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.OverlayEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.OverlayFadeEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.QuadMirrorEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.QuadrantEffect;
import com.prirovik.videorecorder.bitmaprecorder.effects.TileMirrorEffect;
import com.prirovik.videorecorder.bitmaprecorder.render.effects.XRayEffect;
import com.prirovik.zenutilis.errors.ErrorReporter;

import java.io.File;

/**
 * Maps effects to their timeline colours and builds effects from their name strings; all state is
 * static.
 */
public class EffectFactory {
    /**
     * Created lazily by createEffect and passed to every MirrorEffect it builds; null until the
     * first blur-mirror request and again after release().
     */
    private static ScaleBlurEffect sharedBlur;

    /**
     * The instanceof checks run top to bottom and the first match decides the colour, so if one of
     * these classes extends another listed below it, it gets whichever colour comes first.
     */
    public static int getColorResource(BaseEffect effect) {
        if (effect instanceof XRayEffect) {
            return R.color.effect_x_ray_color;

        } else if (effect instanceof CrossFadeFilter) {
            return R.color.effect_soulstuff_color;

        } else if (effect instanceof MirrorEffect) {
            return R.color.effect_blur_mirror_color;

        } else if (effect instanceof QuadrantEffect) {
            return R.color.effect_carousel_color;

        } else if (effect instanceof HalfMirrorEffect) {
            return R.color.effect_2_mirror_color;

        } else if (effect instanceof DesaturateFadeEffect) {
            return R.color.effect_reveal_all_color;

        } else if (effect instanceof QuadMirrorEffect) {
            return R.color.effect_4_mirror_color;

        } else if (effect instanceof OverlayFadeEffect) {
            return R.color.effect_ghost_trail_color;

        } else if (effect instanceof EdgeSqueezeEffect) {
            return R.color.effect_dizzy_color;

        } else if (effect instanceof OverlayEffect) {
            return R.color.effect_ghost_color;

        } else if (effect instanceof TileMirrorEffect) {
            return R.color.effect_9_mirror_color;

        } else if (effect instanceof CrossFadeEffect) {
            return R.color.effect_blend_color;

        } else if (effect instanceof InvertStripEffect) {
            return R.color.effect_flashback_color;
        }
        // -1 means the effect type has no colour mapping; EffectProgressView passes this result
        // straight to Resources.getColor.
        return -1;
    }

    /**
     * Builds a fresh effect for the given name string resource; returns null when it matches none
     * of the branches.
     */
    public static BaseEffect createEffect(int effect) {
        // Stays null when the id matches none of the branches, and that null is what the caller
        // gets back.
        BaseEffect baseEffect = null;

        if (effect == R.string.effect_2_mirror) {
            baseEffect = new HalfMirrorEffect();


        } else if (effect == R.string.effect_4_mirror) {
            baseEffect = new QuadMirrorEffect();

        } else if (effect == R.string.effect_9_mirror) {
            baseEffect = new TileMirrorEffect();

        } else if (effect == R.string.effect_blend) {
            baseEffect = new CrossFadeEffect();

        } else if (effect == R.string.effect_blur_mirror) {

            // Built once, from the application context obtained through FacebookSdk, with fixed
            // settings, so this method needs no Context parameter.
            if (sharedBlur == null) {
                sharedBlur = new ScaleBlurEffect(FacebookSdk.getApplicationContext(), 10f, 30, 0.25f, false);
            }
            // Each call makes a new MirrorEffect, but all of them share the same blur instance, so
            // releasing it affects every one of them.
            baseEffect = new MirrorEffect(sharedBlur);

        } else if (effect == R.string.effect_carousel) {
            baseEffect = new QuadrantEffect();

        } else if (effect == R.string.effect_dizzy) {
            baseEffect = new EdgeSqueezeEffect();

        } else if (effect == R.string.effect_flashback) {
            baseEffect = new InvertStripEffect();

        } else if (effect == R.string.effect_ghost) {
            baseEffect = new OverlayEffect();

        } else if (effect == R.string.effect_ghost_trail) {
            baseEffect = new OverlayFadeEffect();

        } else if (effect == R.string.effect_reveal_all) {
            baseEffect = new DesaturateFadeEffect();

        } else if (effect == R.string.effect_soulstuff) {
            baseEffect = new CrossFadeFilter();

        } else if (effect == R.string.effect_x_ray) {
            baseEffect = new XRayEffect();
        }
        return baseEffect;
    }


    /**
     * Frees the shared blur and clears the field. Mirror effects created earlier still refer to
     * the released instance, so call this only once they are no longer rendered.
     */
    public static void release() {
        if (sharedBlur != null) {
            sharedBlur.release();
            sharedBlur = null;
        }
    }

    /**
     * Builds the path as <app dir for timestamp>/<timestamp>.mp4 and creates any missing parent
     * folders. For example, timestamp T gives <app dir for T>/T.mp4. On AppException it reports
     * the error and returns an empty string.
     */
    public static String getOutputPath() {
        String outputPath = "";
        try {
            // The same timestamp names both the folder lookup and the file, so the two always
            // match.
            String timestamp = MediaFiles.getTimestamp();
            outputPath = new File(MediaFiles.getAppDir(timestamp), timestamp + ".mp4").getAbsolutePath();
        } catch (AppException e) {
            ErrorReporter.report(e);
            // Returns the empty string without creating any folder; callers must treat "" as
            // failure.
            return outputPath;
        }
        File outputFolder = new File(outputPath).getParentFile();
        // Creates the app folder and any missing parents so the encoder can write the file
        // straight away.
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }
        return outputPath;
    }
}
