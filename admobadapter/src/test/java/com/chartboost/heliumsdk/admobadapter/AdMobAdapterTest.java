/*
 * Tests the AdMob adapter through AdMobProxy under Robolectric. Each test starts HeliumSdk, builds
 * a proxy on an activity context with a RecordingListener, drives setUp, load, show and
 * invalidate, then compares the listener's ordered event strings. Loads and shows go through the
 * listener's loadAndShow helper, and idle runs pending main-looper work so callbacks arrive before
 * the assertions. The last test checks AdMobAdapter directly, building an ad request after each
 * change of the privacy flags.
 */
package com.chartboost.heliumsdk.admobadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.AdMobProxy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private AdMobProxy proxy;

    @Before
    public void setUp() {
        // HeliumSdk.start runs before every proxy is built; a null endpoint leaves server error
        // reports off.
        HeliumSdk.start(activity, null);
        proxy = new AdMobProxy(new PartnerContext(activity), listener);
    }

    private void loadAndShow(int adType, String placement) {
        // Every bid here is a mediation bid with the LEADERBOARD size, which only the banner (ad
        // type 2) makes use of.
        listener.loadAndShow(proxy, adType, new Bid("main", placement, HeliumBannerAd.Size.LEADERBOARD, true, null, null));
    }

    @Test
    public void setUpStartsTheSdk() {
        proxy.setUp(new HashMap<>());
        idle();
        assertEquals(Arrays.asList("init"), listener.events);
        assertEquals("22.6.0", proxy.getVersion());
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        loadAndShow(0, "ca-app-pub-1/1");
        loadAndShow(1, "ca-app-pub-1/2");
        assertEquals(Arrays.asList("loaded 0", "showed 0", "impression 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded coins : 10 1", "closed 1"), listener.events);
    }

    @Test
    public void loadsAndShowsABannerWhoseClickReachesTheListenerAndInvalidateReleasesIt() {
        loadAndShow(2, "ca-app-pub-1/3");
        // "loaded 2" is expected twice because the test calls loadAd again on the returned AdView
        // and that second load is reported as well.
        AdView banner = (AdView) listener.loadedAd;
        banner.loadAd(new AdRequest.Builder().build());
        idle();
        banner.performClick();
        assertEquals(Arrays.asList("loaded 2", "showed 2", "impression 2", "loaded 2", "clicked 2"), listener.events);
        // 728 is the LEADERBOARD width (728x90) taken from the bid's size.
        assertEquals(728, banner.getAdSize().getWidth());
        proxy.invalidate(banner);
        // View.performClick returns false when no click listener runs, so after invalidate the
        // banner no longer forwards clicks.
        assertFalse(banner.performClick());
    }

    @Test
    public void anEmptyAdUnitFailsAndAFullScreenShowNeedsAnActivity() {
        // An empty ad unit fails the load, and the failure arrives as a "loaded" event carrying
        // the error.
        proxy.load(0, new Bid("main", "", null, true, null, null));
        idle();
        // A proxy on the application context still loads, but its show fails because a full-screen
        // show needs an Activity.
        AdMobProxy appProxy = new AdMobProxy(new PartnerContext(activity.getApplication()), listener);
        appProxy.load(0, new Bid("main", "ca-app-pub-1/1", null, true, null, null));
        idle();
        appProxy.show(0, "ca-app-pub-1/1", listener.loadedAd);
        idle();
        assertEquals(Arrays.asList("loaded 0 error: Failed to load interstitial ad: {code: 1, message: Invalid ad unit id}",
                "loaded 0", "showed 0 error: Failed to show ad: Context is not an Activity"), listener.events);
        // readyToShow is false for an object that is not an ad this proxy loaded.
        assertFalse(proxy.readyToShow(0, "not an ad"));
    }

    @Test
    public void privacyFlagsReachTheAdRequestAndTheSdk() {
        AdMobAdapter adapter = new AdMobAdapter();
        // With no privacy flag set, the request carries no AdMob extras bundle at all.
        assertNull(adapter.buildAdRequest().getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class));
        adapter.setUserConsent(false);
        adapter.setCCPA(true);
        Bundle extras = adapter.buildAdRequest().getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class);
        // Consent false while GDPR is off adds no "npa" entry; CCPA true gives "1YN-".
        assertNull(extras.getString("npa"));
        assertEquals("1YN-", extras.getString("IABUSPrivacy_String"));
        // GDPR goes on before consent is set again; with GDPR on, consent false yields "npa" =
        // "1", and CCPA false turns the string into "1YY-".
        adapter.setGDPR(true);
        adapter.setUserConsent(false);
        adapter.setCCPA(false);
        extras = adapter.buildAdRequest().getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
        assertEquals("1YY-", extras.getString("IABUSPrivacy_String"));
        adapter.setCOPPA(true);
        // COPPA is not part of the ad request; it reaches the global MobileAds request
        // configuration.
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }
}
