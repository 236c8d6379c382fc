/*
 * Drives the launch path in Robolectric. The package's launch intent must resolve to
 * TopOnSplashActivity. When its splash ad fills, the ad stays up for its countdown before handing
 * over to AppActivity; when it does not, the handover happens at once. A separate test builds
 * AppActivity on its own and checks its WeChat registration and ad preloading. The fill switch and
 * both ad slots are statics that outlive a test, so each test resets them first.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.fykj.carGame.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Before
    public void fillEveryAd() {
        ATAdInfo.fill = true;
        // Clearing the slots makes the readiness asserted later come from this test's AppActivity
        // rather than from one built earlier.
        TopOn_Utils.mInterstitialAd = null;
        TopOn_Utils.mRewardVideoAd = null;
    }

    private static TopOnSplashActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fykj.carGame");
        assertEquals(TopOnSplashActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before returning.
        return Robolectric.buildActivity(TopOnSplashActivity.class, intent).setup().get();
    }

    private static void assertOpensGameScreen(TopOnSplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsItsAdThenOpensTheGameScreen() {
        TopOnSplashActivity splash = launch();
        FrameLayout container = splash.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the main looper by the countdown runs the delayed dismiss posted by the splash
        // ad. That is what should start AppActivity and empty the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ATSplashAd.COUNTDOWN_MS));
        assertOpensGameScreen(splash);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void withNoFillTheSplashOpensTheGameScreenAtOnce() {
        ATAdInfo.fill = false;
        assertOpensGameScreen(launch());
    }

    @Test
    public void gameScreenRegistersWeChatAndPreloadsAds() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(app, VXUtils.app);
        assertNotNull(app.iwxapi);
        assertTrue(TopOn_Utils.mRewardVideoAd.isAdReady());
        assertTrue(TopOn_Utils.mInterstitialAd.isAdReady());
    }
}
