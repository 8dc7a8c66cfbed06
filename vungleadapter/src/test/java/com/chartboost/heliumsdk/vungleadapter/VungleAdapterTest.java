/*
 * Exercises the Vungle adapter proxy under Robolectric: setUp with vungle_app_id, plain and
 * bidding loads, shows, banners, and the privacy calls. Results are read from a
 * RecordingListener's events and loadedAd, and from Vungle's static canPlayAd, consentStatus and
 * ccpaStatus. Bidding bids carry an adm JSON string that the proxy keeps per placement and
 * validates for an event_id. That adm is released once the ad's show finishes.
 */
package com.chartboost.heliumsdk.vungleadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.VungleProxy;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private VungleProxy proxy;

    @Before
    public void setUp() {
        // Each test starts the SDK before building a proxy bound to a fresh Activity and listener.
        HeliumSdk.start(activity, null);
        proxy = new VungleProxy(new PartnerContext(activity), listener);
    }

    /**
     * Sets only the vungle_app_id credential on the shared proxy, then calls idle() so the init
     * outcome is recorded before the test goes on.
     */
    private void setUpWith(String appId) {
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("vungle_app_id", appId);
        proxy.setUp(credentials);
        idle();
    }

    /**
     * Builds a bidding bid (fourth argument false) whose response holds the given adm. The
     * placement name follows the ad type, so type 1 becomes "placement-1".
     */
    private static Bid biddingBid(int adType, String adm) throws Exception {
        return new Bid("main", "placement-" + adType, null, false, new JSONObject().put("adm", adm), null);
    }

    @Test
    public void setUpNeedsAValidAppId() {
        // A missing key gives "Missing Vungle App ID". An empty id is passed on and is rejected by
        // the SDK as an invalid app id.
        proxy.setUp(new HashMap<>());
        setUpWith("");
        setUpWith("app-1");
        assertEquals(Arrays.asList("init error: Missing Vungle App ID",
                "init error: com.vungle.warren.error.VungleException: Invalid app id", "init"), listener.events);
        // The bid token is the host app's package name behind a fixed prefix.
        assertEquals("vungle-token:" + activity.getPackageName(), proxy.getBidderMutables().get("bid_token"));
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        setUpWith("app-1");
        listener.loadAndShow(proxy, 0, new Bid("main", "placement-i", null, true, null, null));
        assertFalse(proxy.readyToShow(0, "placement-i"));
        listener.loadAndShow(proxy, 1, new Bid("main", "placement-r", null, true, null, null));
        // Here the interstitial also reports a "rewarded" event before it closes.
        assertEquals(Arrays.asList("init", "loaded 0", "showed 0", "impression 0", "rewarded  0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded  1", "closed 1"), listener.events);
    }

    @Test
    public void aBiddingLoadKeepsTheAdmPerPlacementUntilItsAdEnds() throws Exception {
        setUpWith("app-1");
        // A plain load of another placement runs alongside the bidding load, and both are settled
        // by one idle().
        proxy.load(1, biddingBid(1, "{\"event_id\":\"e1\"}"));
        proxy.load(0, new Bid("main", "placement-m", null, true, null, null));
        idle();
        // The stored adm is what makes the bidding placement playable; without it the same
        // placement is not.
        assertTrue(Vungle.canPlayAd("placement-1", "{\"event_id\":\"e1\"}"));
        assertFalse(Vungle.canPlayAd("placement-1", null));
        proxy.show(1, "placement-1", listener.loadedAd);
        // Once the show completes and "closed 1" is recorded, the adm for placement-1 is dropped
        // and the ad can no longer play.
        assertFalse(Vungle.canPlayAd("placement-1", "{\"event_id\":\"e1\"}"));
        assertEquals("closed 1", listener.events.get(listener.events.size() - 1));
    }

    @Test
    public void aBiddingLoadReportsAMissingAdmOrEventId() throws Exception {
        setUpWith("app-1");
        // A response with no adm key fails first. An adm of "{}" parses but lacks event_id. A
        // non-JSON adm fails to parse.
        proxy.load(0, new Bid("main", "placement-0", null, false, new JSONObject(), null));
        proxy.load(0, biddingBid(0, "{}"));
        proxy.load(0, biddingBid(0, "not json"));
        idle();
        assertEquals(Arrays.asList("init", "loaded 0 error: Vungle Adapter load error: Missing adm",
                "loaded 0 error: Vungle Adapter load error: Missing event id",
                "loaded 0 error: Vungle Adapter load error: Json Exception"), listener.events);
    }

    @Test
    public void loadsAndShowsABannerWhoseClickReachesTheListenerAndInvalidateReleasesIt() {
        setUpWith("app-1");
        // A MEDIUM banner is loaded and shown, and the loaded ad is expected to be a View.
        listener.loadAndShow(proxy, 2, new Bid("main", "placement-b", HeliumBannerAd.Size.MEDIUM, true, null, null));
        View banner = (View) listener.loadedAd;
        banner.performClick();
        assertEquals(Arrays.asList("init", "loaded 2", "showed 2", "impression 2", "clicked 2"), listener.events);
        // invalidate detaches the click handling, so a later performClick returns false.
        proxy.invalidate(banner);
        assertFalse(banner.performClick());
    }

    @Test
    public void aBannerLoadedWhileAnotherSizeIsRequestedReportsThatNoViewWasBuilt() {
        setUpWith("app-1");
        // Two banner loads of different sizes are started before idle(). The first reports that no
        // banner view was built, and only the second, LEADERBOARD load succeeds.
        proxy.load(2, new Bid("main", "placement-b", HeliumBannerAd.Size.MEDIUM, true, null, null));
        proxy.load(2, new Bid("main", "placement-c", HeliumBannerAd.Size.LEADERBOARD, true, null, null));
        idle();
        assertEquals(Arrays.asList("init", "loaded 2 error: Vungle failed to load Banner Ad: no banner view", "loaded 2"),
                listener.events);
    }

    @Test
    public void privacyFlagsReachTheSdk() {
        // consentStatus is cleared so the null check below reflects only the calls made here.
        Vungle.consentStatus = null;
        proxy.setGDPR(true);
        proxy.setCCPA(true);
        // setGDPR alone does not set a GDPR consent status; it is set only once setUserConsent is
        // called.
        assertNull(Vungle.consentStatus);
        proxy.setUserConsent(false);
        // Consent false maps to OPTED_OUT. setCCPA(true) maps to CCPA OPTED_IN.
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.consentStatus);
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.ccpaStatus);
    }
}
