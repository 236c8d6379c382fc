/*
 * Shows a TopOn splash ad at launch and then hands off to AppActivity. onCreate inflates the
 * layout, stores the splash container and calls load_kaipin. load_kaipin builds an ATSplashAd with
 * a listener, shows it at once if an ad is already cached, and otherwise starts a load so that
 * onAdLoaded can show it. Dismissal, load timeout, a no-fill error and an exception during setup
 * all lead to jumpToMainActivity, which starts AppActivity, empties the container and finishes
 * this activity.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.fykj.carGame.R;

public class TopOnSplashActivity extends Activity {

    private static final String TAG = "TopOnSplashActivity";
    /**
     * Per instance, so the container and ad go with this activity when it finishes; onCreate sets
     * the container on each launch.
     */
    private FrameLayout mSplashContainer;
    private ATSplashAd splashAd;
    private static ATSplashExListener listener;

    /**
     * This is the one exit path: it starts AppActivity, removes the ad views from the container,
     * then finishes this activity so back navigation does not return to the splash.
     */
    private void jumpToMainActivity() {
        Intent intent = new Intent(TopOnSplashActivity.this, AppActivity.class);
        startActivity(intent);

        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    /**
     * Builds the splash ad and then either shows it or starts a load. onCreate must already have
     * set mSplashContainer, because both show calls render into it.
     */
    public void load_kaipin() {

        try {
            ATSplashExListener splashListener = new ATSplashExListener() {
                @Override
                public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
                    System.out.println("\u5f00\u5c4f onAdDismiss---------");
                    // 开屏广告关闭后，跳转到app的主界面。
                    jumpToMainActivity();
                }

                @Override
                public void onAdLoaded(boolean isTimeout) {
                    System.out.println("\u5f00\u5c4f onAdLoaded---------" + isTimeout);

                    // 未超时加载成功时展示开屏广告
                    if (!isTimeout) {
                        // When isTimeout is true this callback does nothing, so leaving the splash
                        // relies on the timeout and error callbacks.
                        splashAd.show(TopOnSplashActivity.this, mSplashContainer);
                    }
                }

                @Override
                public void onAdShow(ATAdInfo entity) {

                    // The ECPM is only logged here, while the banner and reward flows in
                    // TopOn_Utils pass it on to the game.
                    double price = entity.getEcpm();
                    System.out.println("\u5f00\u5c4fECPM---------" + price);
                }

                @Override
                public void onAdLoadTimeout() {
                    System.out.println("\u5f00\u5c4f onAdLoadTimeout---------");
                    // 开屏广告加载超时后，跳转到app的主界面。
                    jumpToMainActivity();
                }

                @Override
                public void onNoAdError(AdError adError) {
                    System.out.println("\u5f00\u5c4f\u5e7f\u544a onNoAdError ---------" + adError.getDesc());
                    //广告加载失败，请在该接口里面跳转到app的主界面。
                    jumpToMainActivity();
                }

                @Override
                public void onAdClick(ATAdInfo entity) {
                }

                @Override
                public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkInfo) {
                }
            };
            // The arguments are the placement id, the listener, a 5000 ms fetch timeout and a JSON
            // string of default ad-source settings for the SDK.
            splashAd = new ATSplashAd(this, "b64a77075e74ed", splashListener, 5000, "{\"unit_id\":3246630,\"ad_type\":4,\"nw_firm_id\":28,\"adapter_class\":\"com.anythink.network.ks.KSATSplashAdapter\",\"content\":\"{\\\"position_id\\\":\\\"12348000309\\\",\\\"zoomoutad_sw\\\":\\\"1\\\",\\\"allows_skip\\\":\\\"1\\\",\\\"countdown_show\\\":\\\"1\\\",\\\"account_id\\\":\\\"12348\\\",\\\"app_id\\\":\\\"1234800007\\\",\\\"app_name\\\":\\\"\\\\u6307\\\\u5c16\\\\u5c0f\\\\u8f66\\\"}\"}");

            // 进入广告场景（场景ID为 "1"）
            ATSplashAd.entryAdScenario("b64a77075e74ed", "1");


            //判断开屏广告是否准备就绪
            if (splashAd.isAdReady()) {
                // A ready ad is shown straight into the container. Otherwise loadAd runs
                // asynchronously, and its result arrives through onAdLoaded, onAdLoadTimeout or
                // onNoAdError.
                splashAd.show(this, mSplashContainer);
            } else {
                splashAd.loadAd();
            }

        } catch (Exception e) {
            //异常时需要开发者自己跳转到主App
            jumpToMainActivity();
        }
    }


    /**
     * The layout must be set and the container looked up before load_kaipin runs, because a cached
     * ad is shown into mSplashContainer during that same call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        load_kaipin();

    }
}
