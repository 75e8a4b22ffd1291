package com.prirovik.zenad.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirovik.zenad.R;

public class FacebookAdView extends LinearLayout {

    private RelativeLayout adContainer;
    private OnAdLoadedListener adLoadedListener;
    private Context appContext;

    public FacebookAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context.getApplicationContext();
        this.initView();
    }

    /**
     * Inflates the layout into this view and starts with the ad container hidden,
     * so nothing shows until an ad is bound.
     */
    private void initView() {
        inflate(this.getContext(), R.layout.facebook_ad, this);
        this.adContainer = this.findViewById(R.id.ad_container);
        this.adContainer.setVisibility(GONE);
    }

    public void setOnAdLoadedListener(OnAdLoadedListener adLoadedListener) {
        this.adLoadedListener = adLoadedListener;
    }


    /**
     * Declares no methods, so a listener set here is stored but gives no callback.
     */
    public interface OnAdLoadedListener {

    }
}
