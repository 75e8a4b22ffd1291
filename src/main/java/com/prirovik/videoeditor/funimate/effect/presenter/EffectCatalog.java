/*
 * Builds the fixed set of effects offered in the editor, each pairing an icon, a name string and a
 * color resource. createEffects is static and needs no instance. It returns a new list on every
 * call, so callers may change it freely.
 */
package com.prirovik.videoeditor.funimate.effect.presenter;

import com.videoeditor.videomaker.R;
import com.prirovik.videoeditor.funimate.effect.EffectActivity;
import com.prirovik.videoeditor.funimate.effect.model.Effect;
import com.prirovik.videoeditor.funimate.effect.view.EffectItem;

import java.util.ArrayList;
import java.util.List;

public class EffectCatalog {

    private EffectItem host;

    public EffectCatalog(EffectActivity host) {
        this.host = host;
    }

    /**
     * The list holds 13 effects in display order, and that order fixes the positions the effect
     * list reports on selection. The name resource of each is what the list adapter and
     * EffectFactory.createEffect key on.
     */
    public static List<Effect> createEffects() {

        List<Effect> items = new ArrayList<Effect>();
        items.add(new Effect(R.mipmap.effect_x_ray, R.string.effect_x_ray, R.color.effect_x_ray_color));
        items.add(new Effect(R.mipmap.effect_soulstuff, R.string.effect_soulstuff, R.color.effect_soulstuff_color));
        items.add(new Effect(R.mipmap.effect_blur_mirror, R.string.effect_blur_mirror, R.color.effect_blur_mirror_color));

        // Carousel is the effect whose icon the list adapter swaps for a lock icon until it is
        // unlocked.
        items.add(new Effect(R.mipmap.effect_carousel, R.string.effect_carousel, R.color.effect_carousel_color));
        items.add(new Effect(R.mipmap.effect_2_mirror, R.string.effect_2_mirror, R.color.effect_2_mirror_color));
        items.add(new Effect(R.mipmap.effect_reveal_all, R.string.effect_reveal_all, R.color.effect_reveal_all_color));

        items.add(new Effect(R.mipmap.effect_4_mirror, R.string.effect_4_mirror, R.color.effect_4_mirror_color));
        items.add(new Effect(R.mipmap.effect_ghost_trail, R.string.effect_ghost_trail, R.color.effect_ghost_trail_color));
        items.add(new Effect(R.mipmap.effect_dizzy, R.string.effect_dizzy, R.color.effect_dizzy_color));

        items.add(new Effect(R.mipmap.effect_ghost, R.string.effect_ghost, R.color.effect_ghost_color));
        items.add(new Effect(R.mipmap.effect_9_mirror, R.string.effect_9_mirror, R.color.effect_9_mirror_color));
        items.add(new Effect(R.mipmap.effect_blend, R.string.effect_blend, R.color.effect_blend_color));

        items.add(new Effect(R.mipmap.effect_flashback, R.string.effect_flashback, R.color.effect_flashback_color));

        return items;
    }

}
