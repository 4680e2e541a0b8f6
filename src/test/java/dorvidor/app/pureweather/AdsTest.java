/*
 * Tests when ads may be shown. Before each test, every switch that ad display depends on is turned
 * on and the splash strategy is set to 0. One test checks that the server's app config is written
 * into AdConfig, and another that a failing splash ad still moves on to MainActivity. The third
 * test walks canShowAd through each slot's strategies and recorded clicks. The static block makes
 * TestBackend's class initialisation run first.
 */
package dorvidor.app.pureweather;

import android.app.Activity;
import android.content.Intent;

import dorvidor.app.pureweather.module.SplashActivity;
import dorvidor.app.pureweather.module.main.MainActivity;
import dorvidor.app.pureweather.support.AdConfig;
import dorvidor.app.pureweather.support.AppSettings;
import dorvidor.app.pureweather.support.ad.AdSlot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static dorvidor.app.pureweather.support.AdConfig.canShowAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static { TestBackend.REQUESTS.size(); }

    /**
     * With all of these set, canShowAd(SPLASH) starts out true, which is the first assertion of
     * canShowAdFollowsSwitchesAndStrategies.
     */
    @Before
    public void allowAds() {
        AppSettings.setPrivacyAgreed(true);
        AppSettings.setAppFirstTips(true);
        AdConfig.setServerAdStatus(true);
        AdConfig.setClientAdStatus(true);
        AdConfig.setSplashAdStrategy(0);
    }

    @Test
    public void appConfigIsStoredIntoAdConfig() throws Exception {
        // Waits until adStatus false is stored. The four strategy values and shouldHideAds are
        // then expected to follow the same response.
        TestBackend.answer("/weather/config/app", 1, "ok", "{\"adStatus\":false,\"adSplash\":2,\"adFeed1\":1,\"adFeed2\":2,\"adCp\":1}");
        Robolectric.buildActivity(MainActivity.class).setup();
        BackgroundTest.await(() -> !AdConfig.isServerAdStatus());
        assertEquals(2, AdConfig.getSplashAdStrategy());
        assertEquals(1, AdConfig.getFeed1AdStrategy());
        assertEquals(2, AdConfig.getFeed2AdStrategy());
        assertEquals(1, AdConfig.getCpAdStrategy());
        assertTrue(AdConfig.shouldHideAds());
    }

    @Test
    public void failedSplashAdGoesOnToMain() throws Exception {
        // The log is cleared first so get(0) below is this test's first AdLog line, which must
        // record the ad failure.
        ShadowLog.clear();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BackgroundTest.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AdLog").get(0).msg.startsWith("onAdFailed"));
    }

    /**
     * Splash strategy 0 shows the ad, 1 hides it, and 2 shows it until a click is recorded. Feed
     * strategy 2 hides both feed slots after one feed click, while strategy 0 shows again. The CP
     * checks follow the same pattern and also hide when first tips, the client status or the
     * server status is off.
     */
    @Test
    public void canShowAdFollowsSwitchesAndStrategies() {
        assertTrue(canShowAd(AdSlot.SPLASH));
        AdConfig.setSplashAdStrategy(1);
        assertFalse(canShowAd(AdSlot.SPLASH));
        AdConfig.setSplashAdStrategy(2);
        assertTrue(canShowAd(AdSlot.SPLASH));
        AdConfig.recordSplashAdClick();
        assertFalse(canShowAd(AdSlot.SPLASH));
        AdConfig.setFeed1AdStrategy(2);
        AdConfig.setFeed2AdStrategy(2);
        assertTrue(canShowAd(AdSlot.FEED1) && canShowAd(AdSlot.FEED2));
        AdConfig.recordFeedAdClick();
        assertFalse(canShowAd(AdSlot.FEED1) || canShowAd(AdSlot.FEED2));
        AdConfig.setFeed1AdStrategy(0);
        assertTrue(canShowAd(AdSlot.FEED1));
        while (AppSettings.getAppLaunchTimes() < 2) AppSettings.increaseAppLaunchTimes();
        // The launch count has just been raised to at least 2, which the CP checks below are
        // written against.
        AdConfig.setCpAdStrategy(1);
        assertFalse(canShowAd(AdSlot.CP));
        AdConfig.setCpAdStrategy(2);
        assertTrue(canShowAd(AdSlot.CP));
        AdConfig.recordCpAdClick();
        assertFalse(canShowAd(AdSlot.CP));
        AdConfig.setCpAdStrategy(0);
        assertTrue(canShowAd(AdSlot.CP));
        AppSettings.setAppFirstTips(false);
        assertFalse(canShowAd(AdSlot.CP));
        AppSettings.setAppFirstTips(true);
        AdConfig.setClientAdStatus(false);
        assertTrue(!canShowAd(AdSlot.CP) && AdConfig.shouldHideAds());
        AdConfig.setClientAdStatus(true);
        AdConfig.setServerAdStatus(false);
        assertFalse(canShowAd(AdSlot.CP));
    }
}
