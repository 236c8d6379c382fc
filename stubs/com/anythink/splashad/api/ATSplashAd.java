package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad network's splash ad. A load fills at once with a placeholder (see
 * ATAdInfo.fill); show puts a solid orange view in the container and dismisses it after
 * COUNTDOWN_MS on the main looper.
 */
public class ATSplashAd {

    public static final long COUNTDOWN_MS = 3000;

    public final ATSplashExListener listener;
    private final String placementId;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout,
                      String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        if (!ATAdInfo.fill) {
            listener.onNoAdError(new AdError(placementId));
            return;
        }
        ready = true;
        listener.onAdLoaded(false);
    }

    public void show(Activity activity, ViewGroup container) {
        ready = false;
        ATAdInfo info = new ATAdInfo();
        listener.onAdShow(info);
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.rgb(255, 140, 0));
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> listener.onAdDismiss(info, new ATSplashAdExtraInfo()), COUNTDOWN_MS);
    }
}
