package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Stand-in for the TopOn ad network's rewarded video. load fills at once (see ATAdInfo.fill); show
 * uses the ad up and plays it through to the reward and its close.
 */
public class ATRewardVideoAd {

    public ATRewardVideoListener listener;
    private final String placementId;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /** The stand-in sends no requests, so the extras go nowhere. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        if (!ATAdInfo.fill) {
            listener.onRewardedVideoAdFailed(new AdError(placementId));
            return;
        }
        ready = true;
        listener.onRewardedVideoAdLoaded();
    }

    public void show(Activity activity) {
        ready = false;
        ATAdInfo info = new ATAdInfo();
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
