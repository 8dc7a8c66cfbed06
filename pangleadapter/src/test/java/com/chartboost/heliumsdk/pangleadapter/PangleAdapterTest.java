/*
 * Robolectric tests for the Pangle adapter, driven through PangleProxy and a shared
 * RecordingListener whose event strings are compared to expected lists. They check setup
 * validation, the bidder token, and the full-screen and bidding-banner flows. They also cover the
 * refusals for a bid without markup and for a full-screen show without an Activity, and how the
 * privacy setters land in TTAdSdk's static fields.
 */
package com.chartboost.heliumsdk.pangleadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.PangleProxy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PangleAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private PangleProxy proxy;

    @Before
    public void setUp() {
        HeliumSdk.start(activity, null);
        proxy = new PangleProxy(new PartnerContext(activity), listener);
    }

    private void setUpWith(PangleProxy proxy, String appId) {
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("application_id", appId);
        proxy.setUp(credentials);
        idle();
    }

    @Test
    public void setUpNeedsAValidApplicationId() {
        proxy.setUp(new HashMap<>());
        // An empty id passes the adapter's missing-id check and fails in SDK init, reported with
        // code 4000.
        setUpWith(proxy, "");
        setUpWith(proxy, "app-1");
        assertEquals(Arrays.asList("init error: Pangle setUp failed. Missing application_id",
                "init error: Pangle init failed: 4000 Invalid app id", "init"), listener.events);
        // Only the token prefix is fixed, so the check stops at startsWith.
        assertTrue(proxy.getBidderConstants().get("buyeruid").startsWith("pangle-token:"));
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        setUpWith(proxy, "app-1");
        listener.loadAndShow(proxy, 0, new Bid("main", "code-i", null, true, null, null));
        assertFalse(proxy.readyToShow(0, listener.loadedAd));
        listener.loadAndShow(proxy, 1, new Bid("main", "code-r", null, true, null, null));
        assertEquals(Arrays.asList("init", "loaded 0", "showed 0", "impression 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded 10 coins 1", "closed 1"), listener.events);
    }

    @Test
    public void loadsABiddingBannerWhoseClickReachesTheListenerAndInvalidateReleasesIt() throws Exception {
        setUpWith(proxy, "app-1");
        listener.loadAndShow(proxy, 2, new Bid("main", "code-b", HeliumBannerAd.Size.STANDARD, false, new JSONObject("{\"adm\":\"markup\"}"), null));
        View banner = (View) listener.loadedAd;
        banner.performClick();
        // Banner events come from show itself: showed, then impression, then the click.
        assertEquals(Arrays.asList("init", "loaded 2", "showed 2", "impression 2", "clicked 2"), listener.events);
        proxy.invalidate(banner);
        // invalidate destroyed the banner, so the click reaches no listener and performClick
        // returns false.
        assertFalse(banner.performClick());
        // invalidate also clears the banner readiness flag.
        assertFalse(proxy.readyToShow(2, banner));
    }

    @Test
    public void aBidWithoutAdmFailsAndAFullScreenShowNeedsAnActivity() throws Exception {
        setUpWith(proxy, "app-1");
        // The empty markup is still sent, and the failure comes back from the load as a request
        // error for the code id.
        proxy.load(0, new Bid("main", "code-i", null, false, new JSONObject("{}"), null));
        PangleProxy appProxy = new PangleProxy(new PartnerContext(activity.getApplication()), listener);
        // appProxy is never set up, yet it loads, because TTAdSdk.isInitSuccess is static and the
        // first proxy's setup already satisfied it.
        appProxy.load(0, new Bid("main", "code-i", null, true, null, null));
        idle();
        // Loading needed no Activity, but showing a full-screen ad does, so this show fails.
        appProxy.show(0, "code-i", listener.loadedAd);
        assertEquals(Arrays.asList("init", "loaded 0 error: Pangle request failed: No ad for code-i", "loaded 0",
                "showed 0 error: Pangle requires an Activity context"), listener.events);
    }

    @Test
    public void privacyFlagsReachTheSdk() {
        TTAdSdk.gdprConsent = null;
        proxy.setUserConsent(true);
        // Consent is dropped until GDPR is set to apply.
        assertNull(TTAdSdk.gdprConsent);
        proxy.setGDPR(true);
        proxy.setUserConsent(true);
        proxy.setCCPA(false);
        proxy.setCOPPA(true);
        // setCCPA(false) becomes doNotSell 1, so all three fields read 1.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(TTAdSdk.gdprConsent, TTAdSdk.doNotSell, TTAdSdk.coppa));
    }
}
