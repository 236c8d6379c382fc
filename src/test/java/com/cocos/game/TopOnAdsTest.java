/*
 * Checks how TopOn_Utils connects the banner, interstitial and rewarded video ads to the game.
 * Each test builds AppActivity, whose onCreate preloads ads. It then calls a TopOn_Utils entry
 * point, or fires a listener callback directly. Finally it compares the JS scripts, read back from
 * the log in order, together with view and flag state on the activity.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TopOnAdsTest {

    @Before
    public void fillEveryAd() {
        ATAdInfo.fill = true;
        ATAdInfo.ecpm = 0;
        TopOn_Utils.mInterstitialAd = null;
        TopOn_Utils.mRewardVideoAd = null;
    }

    private static AppActivity gameScreen() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** What the JS bridge received, in order. */
    private static List<String> js() {
        return ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void bannerSpansTheScreenSendsItsPriceAndLeavesOnClose() {
        // The price reaches JS as whole cents with the fraction cut: 1.2389 × 100 = 123.89 is sent
        // as 123.
        ATAdInfo.ecpm = 1.2389;
        AppActivity app = gameScreen();
        TopOn_Utils.loadBanner();

        assertEquals(1, app.frameLayout.getChildCount());
        ATBannerView banner = (ATBannerView) app.frameLayout.getChildAt(0);
        assertEquals(1080, banner.getLayoutParams().width);
        assertEquals(169, banner.getLayoutParams().height);
        assertEquals(List.of("on_banner_ecpm(123)"), js());

        banner.listener.onBannerClose(new ATAdInfo());
        assertEquals(0, app.frameLayout.getChildCount());
    }

    @Test
    public void bannerThatFailsToLoadEmptiesTheScreen() {
        AppActivity app = gameScreen();
        // A leftover child shows that a failed banner load empties the whole frameLayout, not just
        // the banner.
        app.frameLayout.addView(new View(app));
        ATAdInfo.fill = false;
        TopOn_Utils.loadBanner();

        assertEquals(0, app.frameLayout.getChildCount());
        assertEquals(List.of(), js());
    }

    @Test
    public void interstitialShowsTellsJsOnCloseAndLoadsTheNext() {
        AppActivity app = gameScreen();
        TopOn_Utils.showChaPin();

        // With fill on, the ad plays straight through to its close inside showChaPin. So the close
        // script is the only one sent, and the flag is already down again.
        assertEquals(List.of(app.chapinCloseFunName), js());
        assertFalse(app.chapin_show_flag);
        assertTrue(TopOn_Utils.mInterstitialAd.isAdReady());

        // The flag is up while an interstitial shows, and a video error takes it down.
        TopOn_Utils.mInterstitialAd.listener.onInterstitialAdShow(new ATAdInfo());
        assertTrue(app.chapin_show_flag);
        TopOn_Utils.mInterstitialAd.listener.onInterstitialAdVideoError(new AdError(TopOn_Utils.chaPing_ad_id));
        assertFalse(app.chapin_show_flag);
    }

    @Test
    public void interstitialWithNothingReadyShowsNothing() {
        ATAdInfo.fill = false;
        AppActivity app = gameScreen();
        // With fill off, the rewarded preload in onCreate already logs its failure script;
        // clearing keeps only what showChaPin sends.
        ShadowLog.clear();
        TopOn_Utils.showChaPin();

        assertFalse(app.chapin_show_flag);
        assertEquals(List.of(), js());
    }

    @Test
    public void rewardedVideoSendsItsPriceAndClickAndLoadsTheNext() {
        // 2.567 × 100 = 256.7 reaches JS as 256.
        ATAdInfo.ecpm = 2.567;
        AppActivity app = gameScreen();
        TopOn_Utils.showVideoAd();

        assertEquals(List.of("on_video_ecpm(256)"), js());
        assertTrue(TopOn_Utils.mRewardVideoAd.isAdReady());

        TopOn_Utils.mRewardVideoAd.listener.onRewardedVideoAdPlayClicked(new ATAdInfo());
        assertEquals(List.of("on_video_ecpm(256)", app.clickVideo), js());
    }

    @Test
    public void rewardedVideoThatFailsToLoadOrPlayTellsJs() {
        ATAdInfo.fill = false;
        AppActivity app = gameScreen();
        // The failed rewarded preload in onCreate reports once; a show with nothing ready then
        // adds nothing.
        assertEquals(List.of(app.loadFailFunName), js());

        TopOn_Utils.showVideoAd();
        assertEquals(List.of(app.loadFailFunName), js());

        // A play failure is reported with the same script as a load failure.
        TopOn_Utils.mRewardVideoAd.listener.onRewardedVideoAdPlayFailed(new AdError(TopOn_Utils.jiLi_ad_id), new ATAdInfo());
        assertEquals(List.of(app.loadFailFunName, app.loadFailFunName), js());
    }
}
