package com.prirovik.videoeditor.funimate.effect.presenter;

import com.videoeditor.videomaker.R;
import com.prirovik.videoeditor.funimate.effect.EffectActivity;
import com.prirovik.videoeditor.funimate.effect.model.Effect;
import com.prirovik.videoeditor.funimate.effect.view.EffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the effects in the order they appear in the picker.
 */
public class EffectCatalog {

    private EffectItem host;

    public EffectCatalog(EffectActivity host) {
        this.host = host;
    }

    /**
     * Each entry holds an image, a name resource and a colour; the name resource also selects the
     * effect in EffectFactory and marks the locked one in the list adapter, so changing it changes
     * behaviour, not only the label.
     */
    public static List<Effect> createEffects() {

        List<Effect> items = new ArrayList<Effect>();
        items.add(new Effect(R.mipmap.effect_x_ray, com.facebook.ads.R.id.textSpacerNoButtons, R.color.effect_x_ray_color));
        items.add(new Effect(R.mipmap.effect_soulstuff, com.facebook.ads.R.id.submenuarrow, R.color.effect_soulstuff_color));
        items.add(new Effect(R.mipmap.effect_blur_mirror, com.facebook.ads.R.id.showCustom, R.color.effect_blur_mirror_color));

        items.add(new Effect(R.mipmap.effect_carousel, com.facebook.ads.R.id.showHome, R.color.effect_carousel_color));
        items.add(new Effect(R.mipmap.effect_2_mirror, com.facebook.ads.R.id.search_src_text, R.color.effect_2_mirror_color));
        items.add(new Effect(R.mipmap.effect_reveal_all, com.facebook.ads.R.id.status_bar_latest_event_content, R.color.effect_reveal_all_color));

        items.add(new Effect(R.mipmap.effect_4_mirror, com.facebook.ads.R.id.search_voice_btn, R.color.effect_4_mirror_color));
        items.add(new Effect(R.mipmap.effect_ghost_trail, com.facebook.ads.R.id.src_in, R.color.effect_ghost_trail_color));
        items.add(new Effect(R.mipmap.effect_dizzy, com.facebook.ads.R.id.shutter, R.color.effect_dizzy_color));

        items.add(new Effect(R.mipmap.effect_ghost, com.facebook.ads.R.id.src_atop, R.color.effect_ghost_color));
        items.add(new Effect(R.mipmap.effect_9_mirror, com.facebook.ads.R.id.select_dialog_listview, R.color.effect_9_mirror_color));
        items.add(new Effect(R.mipmap.effect_blend, com.facebook.ads.R.id.shortcut, R.color.effect_blend_color));

        items.add(new Effect(R.mipmap.effect_flashback, com.facebook.ads.R.id.split_action_bar, R.color.effect_flashback_color));

        return items;
    }

}
