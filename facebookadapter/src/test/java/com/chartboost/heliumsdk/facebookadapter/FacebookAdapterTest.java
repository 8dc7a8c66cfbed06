/*
 * Tests the Facebook adapter through FacebookProxy. It covers setUp and the bidder token,
 * interstitial and rewarded loads by placement, and a bidding banner whose placement comes from
 * the bid's JSON "adm". It also checks the errors for a bidding bid with missing or bad markup.
 * Events are compared through a RecordingListener, and the privacy test reads static AdSettings
 * fields.
 */
package com.chartboost.heliumsdk.facebookadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.FacebookProxy;
import com.facebook.ads.AdSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private FacebookProxy proxy;

    @Before
    public void setUp() {
        HeliumSdk.start(activity, null);
        proxy = new FacebookProxy(new PartnerContext(activity), listener);
    }

    /**
     * Builds a bidding bid (mediation false) whose response is parsed from the given text, or left
     * null. The placement that actually loads is the adm's placement_id, as the error test shows.
     */
    private static Bid biddingBid(String response) throws Exception {
        return new Bid("main", "fb-placement", HeliumBannerAd.Size.STANDARD, false,
                response == null ? null : new JSONObject(response), null);
    }

    @Test
    public void setUpStartsTheSdkAndTheBidderTokenIsABidderConstant() {
        proxy.setUp(new HashMap<>());
        idle();
        assertEquals(Arrays.asList("init"), listener.events);
        // The token is exposed under "buyeruid"; the expected value joins a prefix with the app's
        // package name.
        assertEquals("bidder-token:" + activity.getPackageName(), proxy.getBidderConstants().get("buyeruid"));
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        listener.loadAndShow(proxy, 0, new Bid("main", "fb-i", null, true, null, null));
        // After loadAndShow, the shown interstitial no longer counts as ready.
        assertFalse(proxy.readyToShow(0, listener.loadedAd));
        listener.loadAndShow(proxy, 1, new Bid("main", "fb-r", null, true, null, null));
        // Facebook's reward text is empty, so the event reads "rewarded  1" with two spaces.
        assertEquals(Arrays.asList("loaded 0", "showed 0", "impression 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded  1", "closed 1"), listener.events);
    }

    @Test
    public void loadsABiddingBannerWhoseClickReachesTheListenerAndInvalidateReleasesIt() throws Exception {
        // The response nests JSON in a string: "adm" holds the text {"placement_id":"fb-b"}, which
        // the proxy parses a second time to find the placement.
        proxy.load(2, biddingBid("{\"adm\":\"{\\\"placement_id\\\":\\\"fb-b\\\"}\"}"));
        idle();
        View banner = (View) listener.loadedAd;
        // The banner is attached at 320x50, the STANDARD size, before show, as an app would do.
        activity.addContentView(banner, new ViewGroup.LayoutParams(320, 50));
        proxy.show(2, "fb-placement", banner);
        banner.performClick();
        // Facebook reports the impression before "showed", unlike the AdMob, AppLovin and Fyber
        // tests, so no single order holds across partners.
        assertEquals(Arrays.asList("loaded 2", "impression 2", "showed 2", "clicked 2"), listener.events);
        proxy.invalidate(listener.loadedAd);
        // After invalidate, readyToShow is false for the banner.
        assertFalse(proxy.readyToShow(2, listener.loadedAd));
    }

    @Test
    public void aBiddingBidNeedsAnAdmThatNamesThePlacement() throws Exception {
        // Four failing bids, each giving a "loaded" error: no response, no "adm" key, an adm
        // without placement_id, and an adm that is not JSON. The events are asserted without idle,
        // so these failures are reported synchronously.
        proxy.load(0, biddingBid(null));
        proxy.load(0, biddingBid("{}"));
        proxy.load(0, biddingBid("{\"adm\":\"{}\"}"));
        proxy.load(0, biddingBid("{\"adm\":\"not json\"}"));
        assertEquals(Arrays.asList("loaded 0 error: Facebook Adapter load error: null jsonResponse",
                "loaded 0 error: Facebook Adapter load error: Missing adm",
                "loaded 0 error: Facebook Adapter load error: Missing placement id",
                "loaded 0 error: Facebook Adapter load error: Json Exception"), listener.events);
        // For these failures the listener's loadedAd ends up as the bid's adIdentifier, "main".
        assertEquals("main", listener.loadedAd);
    }

    @Test
    public void privacyFlagsReachTheSdk() {
        proxy.setCCPA(false);
        // setCCPA(false) sets the "LDU" option with state 1000; setCCPA(true) clears the options.
        assertArrayEquals(new String[]{"LDU"}, AdSettings.dataProcessingOptions);
        assertEquals(1000, AdSettings.dataProcessingState);
        proxy.setCCPA(true);
        assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);
        proxy.setCOPPA(true);
        // COPPA true sets AdSettings.mixedAudience.
        assertTrue(AdSettings.mixedAudience);
    }
}
