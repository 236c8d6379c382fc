/*
 * Manages the game's TopOn interstitial, rewarded-video and banner ads as static state shared with
 * AppActivity and with the JavaScript side of the Cocos game. init stores the activity and starts
 * loading the rewarded and interstitial ads. Each of those two loaders creates its ad object and
 * listener only once, requests a new load on every call, and preloads the next ad when playback
 * starts. showChaPin and showVideoAd enter scenario "1" and show an ad only if it is already
 * ready. Results reach the game as JavaScript evaluated on the game thread, using function strings
 * held on AppActivity, or through app.call_ad_price for rewards.
 */
package com.cocos.game;

import android.graphics.Point;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.HashMap;
import java.util.Map;

public class TopOn_Utils {
    /**
     * init sets this field. Every method here uses it as context, host layout and source of JS
     * callback strings, so init must run before any other call.
     */
    public static AppActivity app;

    public static String TAG = "TopOn_Utils";
    public static ATInterstitial mInterstitialAd;
    public static ATRewardVideoAd mRewardVideoAd;

    public static String chaPing_ad_id = "b64a770698137b";
    public static String jiLi_ad_id = "b64a7704a0cab4";
    public static String banner_ad_id = "b64a7705a3e494";

    /**
     * The activity is stored first because both loaders pass app to the ad constructors.
     */
    public static void init(AppActivity appActivity) {
        TopOn_Utils.app = appActivity;

        // 聚合激励
        loadVideoAd();

        // 插屏
        loadChaPin();
    }

    /**
     * Creates a new banner view on every call. The view is added to app.frameLayout only after it
     * loads, so a failed load leaves nothing on screen.
     */
    public static void loadBanner() {
        ATBannerView banner = new ATBannerView(app);

        banner.setPlacementId(banner_ad_id);
        Point point = new Point();
        app.getWindowManager().getDefaultDisplay().getSize(point);
        // 宽度为屏幕宽度，高度为宽度的 1/6.4
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(point.x, Math.round(1.0f * point.x / 6.4f));
        // Worked example: on a display 1080 pixels wide the height is round(1080 / 6.4) =
        // round(168.75) = 169 pixels.
        banner.setLayoutParams(layoutParams);

        //添加监听
        banner.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                app.frameLayout.addView(banner);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.e(TAG, "onBannerFailed:" + adError.getFullErrorInfo());
                // removeAllViews clears every child of app.frameLayout, not just this banner;
                // closing the banner does the same.
                app.frameLayout.removeAllViews();
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                // 下发广告价格
                double price = entity.getEcpm() * 100.0;
                // The ECPM is turned into whole cents by multiplying by 100 and flooring. For
                // example, 12.345 becomes 1234.5 and then 1234.
                int cent = (int) Math.floor(price);
                System.out.println("onBannerShow banner ECPM---------" + cent);

                // evalString is posted to the game thread because this callback comes from the ad
                // SDK. The lambda captures cent, which is effectively final.
                CocosHelper.runOnGameThread(() -> {
                    String js_code = "on_banner_ecpm(" + cent + ")";
                    CocosJavascriptJavaBridge.evalString(js_code);
                });

            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                app.frameLayout.removeAllViews();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.e(TAG, "onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
            }
        });
        //开始加载
        banner.loadAd();
    }

    public static void loadChaPin() {
        // The listener is attached only when the interstitial is first created. Later calls reuse
        // it and just issue another load.
        if (mInterstitialAd == null) {
            mInterstitialAd = new ATInterstitial(app, chaPing_ad_id);
            mInterstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    // chapin_show_flag on AppActivity marks an interstitial as on screen. It is
                    // cleared on close and on video error.
                    app.chapin_show_flag = true;
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    // The price in cents is only logged here. The game is told about the close,
                    // but not about the price.
                    double price = entity.getEcpm() * 100.0;
                    int cent = (int) Math.floor(price);
                    System.out.println("TopOn_Utils \u63d2\u5c4f ECPM: " + cent);

                    app.chapin_show_flag = false;

                    CocosHelper.runOnGameThread(() -> {
                        // The string in chapinCloseFunName is evaluated exactly as it is, so it
                        // has to be a full JavaScript statement such as a call.
                        CocosJavascriptJavaBridge.evalString(app.chapinCloseFunName);
                    });
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {
                    // 开始播放时预加载下一个插屏
                    mInterstitialAd.load();
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
                    app.chapin_show_flag = false;
                }
            });
        }
        // This runs on every call, including the first, so each loadChaPin call requests a fresh
        // interstitial.
        mInterstitialAd.load();
    }

    public static void loadVideoAd() {
        // As with the interstitial, the listener is bound once and reused by every later load.
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new ATRewardVideoAd(app, jiLi_ad_id);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    Log.e(TAG, "onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
                    CocosHelper.runOnGameThread(() -> {
                        // Load failures and play failures evaluate the same loadFailFunName
                        // string, so the game cannot tell them apart.
                        CocosJavascriptJavaBridge.evalString(app.loadFailFunName); //广告加载失败
                    });
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    // 开始播放时预加载下一个激励视频
                    mRewardVideoAd.load();
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                    Log.e(TAG, "onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
                    CocosHelper.runOnGameThread(() -> {
                        CocosJavascriptJavaBridge.evalString(app.loadFailFunName); //广告播放失败
                    });
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    CocosHelper.runOnGameThread(() -> {
                        // A click is reported to the game through the app.clickVideo string, and
                        // no price is sent.
                        CocosJavascriptJavaBridge.evalString(app.clickVideo);
                    });
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    // 给玩家发奖
                    // 下发广告价格
                    double price = entity.getEcpm() * 100.0;
                    int cent = (int) Math.floor(price);

                    System.out.println("TopOn_Utils \u6fc0\u52b1 ECPM: " + cent);
                    // The reward price in floored cents goes to AppActivity.call_ad_price rather
                    // than straight to JavaScript. For example, an ECPM of 3.999 gives 399.
                    app.call_ad_price(cent);
                }
            });
        }
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("user_id", "test_userid_001");
        localExtra.put("user_custom_data", "test_userdata_001");
        // The extras, with fixed user values, are set again before each load request.
        mRewardVideoAd.setLocalExtra(localExtra);

        mRewardVideoAd.load();
    }

    public static void showChaPin() {
        // The scenario is entered whether or not an ad is ready. If none is ready, nothing is
        // shown and no callback reaches the game.
        ATInterstitial.entryAdScenario(chaPing_ad_id, "1");
        if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(app);
        }
    }

    public static void showVideoAd() {
        ATRewardVideoAd.entryAdScenario(jiLi_ad_id, "1");
        // mRewardVideoAd is used without a null check, so init or loadVideoAd must have run first.
        if (mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(app);
        }
    }

}
