package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad network's banner: a solid blue placeholder view. loadAd fills at once
 * (see ATAdInfo.fill), then shows.
 */
public class ATBannerView extends FrameLayout {

    public ATBannerListener listener;
    private String placementId;

    public ATBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 90, 200));
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!ATAdInfo.fill) {
            listener.onBannerFailed(new AdError(placementId));
            return;
        }
        listener.onBannerLoaded();
        listener.onBannerShow(new ATAdInfo());
    }
}
