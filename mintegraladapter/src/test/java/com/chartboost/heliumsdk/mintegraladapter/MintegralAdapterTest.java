/*
 * Robolectric tests for the Mintegral adapter, driven through MintegralProxy with a shared
 * RecordingListener whose event strings are compared to expected lists. Setup needs both
 * mintegral_app_id and app_key, and loads depend on a successful init. The tests cover full-screen
 * and bidding-banner flows and refused loads. They also check that privacy flags reach the MBridge
 * SDK object only once init has run.
 */
package com.chartboost.heliumsdk.mintegraladapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.MintegralProxy;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private MintegralProxy proxy;

    @Before
    public void setUp() {
        HeliumSdk.start(activity, null);
        proxy = new MintegralProxy(new PartnerContext(activity), listener);
    }

    /**
     * Sets up with both credentials and then calls idle(); the expected lists assume the init
     * result is recorded by the time this returns.
     */
    private void setUpWith(MintegralProxy proxy, String appId, String appKey) {
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("mintegral_app_id", appId);
        credentials.put("app_key", appKey);
        proxy.setUp(credentials);
        idle();
    }

    /**
     * A mediation bid (fourth argument true) of MEDIUM size, whose unit id travels in the last
     * JSON argument under mintegral_unit_id.
     */
    private static Bid mediationBid(String unitId) throws Exception {
        return new Bid("main", "placement-1", HeliumBannerAd.Size.MEDIUM, true, null,
                new JSONObject().put("mintegral_unit_id", unitId));
    }

    @Test
    public void setUpNeedsTheAppIdAndKeyAndLoadsWaitForIt() throws Exception {
        proxy.setUp(new HashMap<>());
        // This load comes after a failed setup and is refused with an initialize error rather than
        // held back.
        proxy.load(0, mediationBid("unit-1"));
        // An empty app id passes the missing-credential check and is rejected later by the SDK's
        // init failure callback.
        setUpWith(proxy, "", "key");
        setUpWith(proxy, "app", "key");
        assertEquals(Arrays.asList("init error: Missing Mintegral App ID or App Key", "loaded 0 error: Mintegral failed to Initialize",
                "init error: Mintegral onInitFail: Invalid app id or app key", "init"), listener.events);
        // The buyer uid is the fixed prefix "mintegral-buyer:" followed by the app's package name.
        assertEquals("mintegral-buyer:" + activity.getPackageName(), proxy.getBidderConstants().get("buyeruid"));
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() throws Exception {
        setUpWith(proxy, "app", "key");
        listener.loadAndShow(proxy, 0, mediationBid("unit-i"));
        assertFalse(proxy.readyToShow(0, listener.loadedAd));
        listener.loadAndShow(proxy, 1, mediationBid("unit-r"));
        assertEquals(Arrays.asList("init", "loaded 0", "showed 0", "impression 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded 10 1", "closed 1"), listener.events);
    }

    @Test
    public void loadsABiddingBannerWhoseClickReachesTheListenerAndInvalidateReleasesIt() throws Exception {
        setUpWith(proxy, "app", "key");
        Bid bid = new Bid("main", "placement-1", HeliumBannerAd.Size.MEDIUM, false, new JSONObject("{\"adm\":\"markup\"}"),
                new JSONObject().put("mintegral_unit_id", "unit-b"));
        bid.partnerUnitID = "unit-b";
        listener.loadAndShow(proxy, 2, bid);
        MBBannerView banner = (MBBannerView) listener.loadedAd;
        // Loading the same banner view again records a second "loaded 2" and "impression 2". For
        // banners the impression comes before "showed", unlike full-screen ads.
        banner.loadFromBid("markup");
        idle();
        banner.performClick();
        assertEquals(Arrays.asList("init", "loaded 2", "impression 2", "showed 2", "loaded 2", "impression 2", "clicked 2"), listener.events);
        // MEDIUM size gives a banner 300 wide.
        assertEquals(300, banner.getSize().width);
        proxy.invalidate(banner);
        // performClick returns false when the view has no click listener, so this shows that
        // invalidate removed it.
        assertFalse(banner.performClick());
    }

    @Test
    public void refusesABidWithoutAdmAMediationBidWithoutUnitIdAndANonActivityContext() throws Exception {
        setUpWith(proxy, "app", "key");
        // A bidding bid whose JSON has no adm is refused, and so is a mediation bid with an empty
        // unit id.
        proxy.load(1, new Bid("main", "placement-1", null, false, new JSONObject("{}"), null));
        proxy.load(1, mediationBid(""));
        MintegralProxy appProxy = new MintegralProxy(new PartnerContext(activity.getApplication()), listener);
        setUpWith(appProxy, "app", "key");
        // Init works with an application context, but a full-screen load needs an Activity.
        appProxy.load(0, mediationBid("unit-1"));
        assertEquals(Arrays.asList("init", "loaded 1 error: Mintegral failed to retrieve adm",
                "loaded 1 error: Mintegral missing placement or unit id", "init",
                "loaded 0 error: Context not Activity instance"), listener.events);
    }

    @Test
    public void privacyFlagsReachTheSdkOnlyAfterInit() {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.doNotTrackStatus = null;
        proxy.setCOPPA(true);
        // COPPA set before init never reaches the SDK.
        assertNull(sdk.doNotTrackStatus);
        setUpWith(proxy, "app", "key");
        proxy.setGDPR(true);
        proxy.setUserConsent(true);
        assertEquals(Integer.valueOf(1), sdk.consentStatus);
        proxy.setCCPA(true);
        // setCCPA(true) writes doNotTrackStatus false, and the following setCOPPA(true) overwrites
        // it with true, since both flags land in the same field.
        assertFalse(sdk.doNotTrackStatus);
        proxy.setCOPPA(true);
        assertTrue(sdk.doNotTrackStatus);
    }
}
