/*
 * Custom banner-ad view that inflates its own layout, keeps the ad container hidden, and receives
 * Facebook Audience Network ad callbacks through AdListener. The constructor calls initView at
 * once, so the container reference is set before any other method can run. The listener setter
 * only stores a reference, and the three callbacks have empty bodies.
 */
package com.prirovik.zenad.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.prirovik.zenad.R;

public class FacebookBannerAdView extends LinearLayout implements AdListener {

    private RelativeLayout adContainer;
    private Context appContext;
    private FacebookBannerAdView.OnAdLoadedListener adLoadedListener;

    public FacebookBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context.getApplicationContext();
        this.initView();
    }

    private void initView() {
        inflate(this.getContext(), R.layout.facebook_banner_ad, this);
        this.adContainer = this.findViewById(R.id.ad_container);
        // GONE rather than INVISIBLE, so the empty container takes no layout space until it is
        // made visible.
        this.adContainer.setVisibility(GONE);
    }

    public void setOnAdLoadedListener(FacebookBannerAdView.OnAdLoadedListener adLoadedListener) {
        this.adLoadedListener = adLoadedListener;
    }

    public interface OnAdLoadedListener {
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
