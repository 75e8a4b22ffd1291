/*
 * Shows one Facebook native ad as a music-style card. The view first inflates its layout with the
 * ad container hidden. Later, bindAd fills the title, call-to-action, icon and media views from a
 * NativeAd, reveals the container and registers the whole view for clicks. An optional listener is
 * told when binding starts, and getAd returns the last bound ad, or null before any bind.
 */
package com.prirovik.zenad.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.prirovik.zenad.R;

public class FacebookMusicAdView extends LinearLayout implements AdListener {

    private RelativeLayout adContainer;
    private OnAdLoadedListener adLoadedListener;
    private Context appContext;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;

    public FacebookMusicAdView(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
        this.initView();
    }

    public FacebookMusicAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context.getApplicationContext();
        this.initView();
    }

    private void initView() {
        inflate(this.getContext(), R.layout.facebook_music_ad, this);
        this.adContainer = this.findViewById(R.id.ad_container);
        this.adContainer.setVisibility(GONE);
    }

    /**
     * The ad must be a NativeAd, since the cast below throws ClassCastException for any other Ad
     * type. The listener fires before the cast and any view work, so it is notified even if
     * binding then fails.
     */
    public void bindAd(Ad ad) {
        if(this.adLoadedListener != null) {
            this.adLoadedListener.onAdLoaded();
        }

        this.nativeAd = (NativeAd) ad;
        this.adContainer.setVisibility(VISIBLE);
        LinearLayout nativeAdUnit = this.findViewById(R.id.native_ad_unit);
        TextView nativeAdTitle = this.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = this.findViewById(R.id.native_ad_media);
        ImageView nativeAdIcon = this.findViewById(R.id.native_ad_icon);
        Button nativeAdCallToAction = this.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdTitle.setText(nativeAd.getAdTitle());
        // The media view only gets the ad when an icon is present; with no icon, both the icon and
        // media views are left as they were.
        if(nativeAd.getAdIcon() != null) {
            Glide.with(this.appContext).load(nativeAd.getAdIcon().getUrl()).into(nativeAdIcon);
            nativeAdMedia.setNativeAd(nativeAd);
        }

        // Inserted at index 0 so it sits first in the ad unit; each call to bindAd inserts another
        // one.
        this.adChoicesView = new AdChoicesView(this.getContext(), nativeAd, true);
        nativeAdUnit.addView(this.adChoicesView, 0);
        // Registers this whole view, not just the button, so a tap anywhere on the card counts as
        // an ad interaction.
        nativeAd.registerViewForInteraction(this);
    }

    public void setOnAdLoadedListener(OnAdLoadedListener adLoadedListener) {
        this.adLoadedListener = adLoadedListener;
    }

    public Ad getAd() {
        return this.nativeAd;
    }

    /**
     * Called with no arguments at the very start of bindAd.
     */
    public interface OnAdLoadedListener {
        void onAdLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }
}
