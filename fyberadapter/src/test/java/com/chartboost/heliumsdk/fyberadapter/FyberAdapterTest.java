/*
 * Tests the Fyber adapter through FyberProxy. setUp needs a non-empty, valid "fyber_app_id", and
 * loads fail until it succeeds. Interstitial, rewarded and banner ads are then loaded, shown and
 * clicked while a RecordingListener keeps the event order. Further tests cover a show from a
 * non-activity context, an empty spot, and the static consent and US privacy fields of
 * InneractiveAdManager.
 */
package com.chartboost.heliumsdk.fyberadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.FyberProxy;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FyberAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private FyberProxy proxy;

    @Before
    public void setUp() {
        HeliumSdk.start(activity, null);
        proxy = new FyberProxy(new PartnerContext(activity), listener);
    }

    /**
     * Takes the proxy as an argument so the application-context proxy in the show test can use it
     * too.
     */
    private void setUpWithAppId(FyberProxy proxy, String appId) {
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("fyber_app_id", appId);
        proxy.setUp(credentials);
        idle();
    }

    private void loadAndShow(int adType, String spot) {
        listener.loadAndShow(proxy, adType, new Bid("main", spot, null, true, null, null));
    }

    @Test
    public void setUpNeedsAValidAppIdAndLoadsWaitForIt() {
        proxy.setUp(new HashMap<>());
        proxy.load(0, new Bid("main", "spot", null, true, null, null));
        setUpWithAppId(proxy, "");
        setUpWithAppId(proxy, "app-1");
        // Expected order: a missing app id fails at once, the load then fails because Fyber is not
        // initialized, an empty app id is rejected as invalid, and only "app-1" reports "init".
        assertEquals(Arrays.asList("init error: Fyber setUp failed. Missing AppId", "loaded 0 error: Fyber failed to Initialize",
                "init error: Fyber initialization failed, invalid app id", "init"), listener.events);
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        setUpWithAppId(proxy, "app-1");
        loadAndShow(0, "spot-i");
        // After loadAndShow, the shown interstitial no longer counts as ready.
        assertFalse(proxy.readyToShow(0, listener.loadedAd));
        loadAndShow(1, "spot-r");
        // Fyber sends a rewarded event for the interstitial too, with empty reward text, before
        // "closed".
        assertEquals(Arrays.asList("init", "loaded 0", "showed 0", "impression 0", "rewarded  0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded  1", "closed 1"), listener.events);
    }

    @Test
    public void loadsAndShowsABannerWhoseClickReachesTheListenerAndInvalidateReleasesIt() {
        setUpWithAppId(proxy, "app-1");
        loadAndShow(2, "spot-b");
        View banner = (View) listener.loadedAd;
        banner.performClick();
        assertEquals(Arrays.asList("init", "loaded 2", "showed 2", "impression 2", "clicked 2"), listener.events);
        proxy.invalidate(banner);
        // After invalidate, performClick returns false because no click listener remains.
        assertFalse(banner.performClick());
    }

    @Test
    public void aShowNeedsAnActivityAndAnEmptySpotGetsNoFill() {
        FyberProxy appProxy = new FyberProxy(new PartnerContext(activity.getApplication()), listener);
        setUpWithAppId(appProxy, "app-1");
        // The empty spot fails to fill; the show that follows is refused because the proxy's
        // context is not an activity, and it is reported without idle.
        appProxy.load(0, new Bid("main", "", null, true, null, null));
        idle();
        appProxy.show(0, "spot", listener.loadedAd);
        assertEquals(Arrays.asList("init", "loaded 0 error: Fyber request failed",
                "showed 0 error: Context is not an activity"), listener.events);
    }

    @Test
    public void privacyFlagsReachTheSdk() {
        proxy.setUserConsent(true);
        // Consent set while GDPR is off is not stored: gdprConsent stays null until GDPR is on.
        assertNull(InneractiveAdManager.gdprConsent);
        proxy.setGDPR(true);
        proxy.setUserConsent(true);
        assertTrue(InneractiveAdManager.gdprConsent);
        proxy.setCCPA(false);
        // CCPA false gives "1YY-", the same string the AdMob test expects.
        assertEquals("1YY-", InneractiveAdManager.usPrivacyString);
        // Fyber supplies no bidder fields.
        assertTrue(proxy.getBidderConstants().isEmpty() && proxy.getBidderMutables().isEmpty());
    }
}
