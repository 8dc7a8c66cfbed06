/*
 * Exercises the Yahoo adapter proxy, backed by the VASAds SDK, under Robolectric and records its
 * callbacks with a RecordingListener. A proxy on an Activity context is set up with a site_id,
 * then loads and shows interstitial, rewarded and STANDARD-sized banner ads. The tests check the
 * event order, the banner view's size and click handling, and the CCPA and COPPA values in
 * VASAds.getDataPrivacy().
 */
package com.chartboost.heliumsdk.yahooadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.YahooProxy;
import com.verizon.ads.VASAds;
import com.verizon.ads.inlineplacement.InlineAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class YahooAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private YahooProxy proxy;

    @Before
    public void setUp() {
        HeliumSdk.start(activity, null);
        // The SDK is started before the proxy is built, and each test has its own Activity and
        // listener.
        proxy = new YahooProxy(new PartnerContext(activity), listener);
    }

    /**
     * Passes only site_id and calls idle() so the init outcome is in listener.events before the
     * next step.
     */
    private void setUpWith(String siteId) {
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("site_id", siteId);
        proxy.setUp(credentials);
        idle();
    }

    private void loadAndShow(int adType, String placement) {
        // All bids here use the STANDARD banner size, which matters only for type 2.
        listener.loadAndShow(proxy, adType, new Bid("main", placement, HeliumBannerAd.Size.STANDARD, true, null, null));
    }

    @Test
    public void setUpNeedsASiteIdThatStartsTheSdk() {
        // VASAds is first initialized with an empty site id before the proxy's own setUp runs.
        VASAds.initialize(activity.getApplication(), "");
        proxy.setUp(new HashMap<>());
        // A missing key gives "Missing site id", and an empty site id gives "not initialised.".
        setUpWith("");
        setUpWith("site-1");
        // Calling setUp again with the same valid id reports "init" a second time rather than an
        // error.
        setUpWith("site-1");
        assertEquals(Arrays.asList("init error: [YahooAdapter] Missing site id",
                "init error: [YahooAdapter] not initialised.", "init", "init"), listener.events);
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        setUpWith("site-1");
        loadAndShow(0, "placement-i");
        loadAndShow(1, "placement-r");
        assertEquals(Arrays.asList("init", "loaded 0", "showed 0", "impression 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded   1", "closed 1"), listener.events);
    }

    @Test
    public void loadsAndShowsABannerWhoseClickReachesTheListenerAndInvalidateReleasesIt() {
        setUpWith("site-1");
        loadAndShow(2, "placement-b");
        View banner = (View) listener.loadedAd;
        banner.performClick();
        assertEquals(Arrays.asList("init", "loaded 2", "showed 2", "impression 2", "clicked 2"), listener.events);
        // The STANDARD size is built as an InlineAdView that is 320 wide.
        assertEquals(320, ((InlineAdView) banner).getAdSize().width);
        proxy.invalidate(banner);
        // After invalidate, the banner no longer handles clicks.
        assertFalse(banner.performClick());
    }

    @Test
    public void anEmptyPlacementFailsToLoad() {
        setUpWith("site-1");
        proxy.load(0, new Bid("main", "", null, true, null, null));
        idle();
        // The error message ends with the placement name, so an empty placement leaves a trailing
        // space.
        assertEquals(Arrays.asList("init", "loaded 0 error: No interstitial ad for placement "), listener.events);
    }

    @Test
    public void privacyFlagsReachTheSdk() {
        // setCCPA(true) becomes the US privacy string "1YN-", and setCOPPA(true) sets
        // coppaApplies.
        proxy.setCCPA(true);
        proxy.setCOPPA(true);
        assertEquals("1YN-", VASAds.getDataPrivacy().ccpaPrivacy);
        assertTrue(VASAds.getDataPrivacy().coppaApplies);
    }
}
