/*
 * Exercises the Tapjoy adapter proxy under Robolectric and checks the events it reports to a
 * RecordingListener. Each test starts the Helium SDK, builds a proxy on an Activity-backed
 * PartnerContext, and drives it through setUp, load and show. The outcome is read back from
 * listener.events, listener.loadedAd and the Tapjoy SDK's static privacy policy. Most loads must
 * follow a successful setUp, so tests that load or show call setUpWith first.
 */
package com.chartboost.heliumsdk.tapjoyadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.TapjoyProxy;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TapjoyAdapterTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own started Activity
     * and an empty listener.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private TapjoyProxy proxy;

    @Before
    public void setUp() {
        // The SDK is started before the proxy is built, so the proxy is constructed against a
        // running HeliumSdk.
        HeliumSdk.start(activity, null);
        proxy = new TapjoyProxy(new PartnerContext(activity), listener);
    }

    /**
     * Passes a credentials map holding only sdk_key, then calls idle() so the init result is
     * already in listener.events when the test continues.
     */
    private void setUpWith(TapjoyProxy proxy, String sdkKey) {
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("sdk_key", sdkKey);
        proxy.setUp(credentials);
        idle();
    }

    private void loadAndShow(int adType, Bid bid) {
        listener.loadAndShow(proxy, adType, bid);
        // After a full load-and-show cycle, the same ad must no longer report ready, because a
        // shown ad is spent.
        assertFalse(proxy.readyToShow(adType, listener.loadedAd));
    }

    @Test
    public void setUpNeedsAnSdkKeyThatConnectsAndLoadsNeedTheConnection() {
        // An empty map has no sdk_key, which gives the first "missing sdk_key" init error.
        proxy.setUp(new HashMap<>());
        // An empty key passes the credentials check but fails to connect, which gives the
        // "Connection Failure" init error.
        setUpWith(proxy, "");
        // A load made while no connection exists reports "Tapjoy failed to initialize" and does
        // not reach the SDK.
        proxy.load(0, new Bid("main", "placement", null, true, null, null));
        idle();
        setUpWith(proxy, "key-1");
        assertEquals(Arrays.asList("init error: TapjoyAdapter is missing sdk_key credentials.", "init error: Connection Failure",
                "loaded 0 error: Tapjoy failed to initialize", "init"), listener.events);
        // The bidder token is the SDK key behind a fixed prefix, so "key-1" becomes
        // "tapjoy-token:key-1".
        assertEquals("tapjoy-token:key-1", proxy.getBidderConstants().get("token"));
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        setUpWith(proxy, "key-1");
        loadAndShow(0, new Bid("main", "placement-i", null, true, null, null));
        loadAndShow(1, new Bid("main", "placement-r", null, true, null, null));
        assertEquals(Arrays.asList("init", "loaded 0", "showed 0", "impression 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded  1", "closed 1"), listener.events);
    }

    @Test
    public void aBiddingLoadHandsTheTjDataToThePlacement() throws Exception {
        setUpWith(proxy, "key-1");
        // tj_data sits under ext.bidder.tapjoy as a JSON string, not as a nested object, and the
        // placement must receive its fields.
        JSONObject response = new JSONObject().put("ext", new JSONObject().put("bidder", new JSONObject().put("tapjoy",
                new JSONObject().put("tj_data", "{\"id\":\"a1\",\"ext_data\":\"x\"}"))));
        proxy.load(1, new Bid("main", "placement-r", null, false, response, null));
        // A bidding bid whose response is empty or null fails with onPartnerLoadedAdError.
        proxy.load(1, new Bid("main", "placement-r", null, false, new JSONObject("{}"), null));
        proxy.load(1, new Bid("main", "placement-r", null, false, null, null));
        idle();
        // The two failures are recorded before the success even though the valid load was issued
        // first.
        assertEquals(Arrays.asList("init", "loaded 1 error: onPartnerLoadedAdError", "loaded 1 error: onPartnerLoadedAdError",
                "loaded 1"), listener.events);
        // The loaded ad is the TJPlacement itself, and its auction data holds the parsed id and
        // ext_data fields.
        HashMap<String, String> auctionData = ((TJPlacement) listener.loadedAd).getAuctionData();
        assertEquals("a1", auctionData.get("id"));
        assertEquals("x", auctionData.get("ext_data"));
    }

    @Test
    public void refusesANonActivityContextAndTheBannerType() {
        // A proxy built on the Application context shares the listener, so its events land in the
        // same list.
        TapjoyProxy appProxy = new TapjoyProxy(new PartnerContext(activity.getApplication()), listener);
        setUpWith(appProxy, "key-1");
        appProxy.load(0, new Bid("main", "placement", null, true, null, null));
        appProxy.load(2, new Bid("main", "placement", null, true, null, null));
        idle();
        // The unsupported type 2 is rejected before the context check, and its error is recorded
        // ahead of the type 0 failure that was issued earlier.
        assertEquals(Arrays.asList("init", "loaded 2 error: Ad type 2 is not supported by this partner",
                "loaded 0 error: Tapjoy requires an Activity context to work"), listener.events);
        // After these failures loadedAd holds "main", the Bid's first argument, and not a
        // placement object.
        assertEquals("main", listener.loadedAd);
    }

    @Test
    public void privacyFlagsReachTheSdk() {
        // setUserConsent(false) is stored as the string "0", and setCCPA(true) is stored as the US
        // privacy string "1YN-".
        proxy.setGDPR(true);
        proxy.setUserConsent(false);
        proxy.setCCPA(true);
        proxy.setCOPPA(true);
        TJPrivacyPolicy policy = Tapjoy.getPrivacyPolicy();
        assertTrue(policy.subjectToGDPR);
        assertEquals("0", policy.userConsent);
        assertEquals("1YN-", policy.usPrivacy);
        assertTrue(policy.belowConsentAge);
    }
}
