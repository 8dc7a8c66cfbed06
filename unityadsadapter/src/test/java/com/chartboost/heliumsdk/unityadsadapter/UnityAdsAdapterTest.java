/*
 * Exercises the Unity Ads adapter proxy under Robolectric and checks the callbacks recorded by a
 * RecordingListener. A proxy on an Activity-backed PartnerContext is set up with a game_id, then
 * loads and shows interstitial, rewarded and banner ads. The tests read back listener.events, the
 * loaded banner view, and the values written to the static MetaData.committed map. This includes
 * the mediation name, the adapter version and the privacy flags.
 */
package com.chartboost.heliumsdk.unityadsadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.UnityAdsProxy;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private UnityAdsProxy proxy;

    @Before
    public void setUp() {
        // The SDK is started before each proxy is built, and each JUnit instance gets a fresh
        // Activity and listener.
        HeliumSdk.start(activity, null);
        proxy = new UnityAdsProxy(new PartnerContext(activity), listener);
    }

    /**
     * Unlike the other adapters' helpers, this one calls no idle(), so the init event is recorded
     * during setUp itself.
     */
    private void setUpWith(UnityAdsProxy proxy, String gameId) {
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("game_id", gameId);
        proxy.setUp(credentials);
    }

    private void loadAndShow(int adType, String placement) {
        // Every load here uses a LEADERBOARD-sized bid; the size matters only for the banner type
        // 2.
        listener.loadAndShow(proxy, adType, new Bid("main", placement, HeliumBannerAd.Size.LEADERBOARD, true, null, null));
    }

    @Test
    public void setUpNeedsAGameIdThatStartsTheSdk() {
        // No game_id key gives "Missing init credentials."
        proxy.setUp(new HashMap<>());
        // An empty game_id still reports "init", yet the load that follows fails with "Unity Ads
        // failed to Initialize".
        setUpWith(proxy, "");
        proxy.load(0, new Bid("main", "video", null, true, null, null));
        setUpWith(proxy, "game-1");
        assertEquals(Arrays.asList("init error: Missing init credentials.", "init",
                "loaded 0 error: Unity Ads failed to Initialize", "init"), listener.events);
        // A successful setUp commits the mediation name and adapter version into the MetaData map.
        assertEquals("Helium", MetaData.committed.get("mediation.name"));
        assertEquals("2.8.0.0", MetaData.committed.get("helium_adapter_version"));
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        setUpWith(proxy, "game-1");
        loadAndShow(0, "video");
        // Once shown, the "video" placement no longer reports ready.
        assertFalse(proxy.readyToShow(0, "video"));
        loadAndShow(1, "rewardedVideo");
        assertEquals(Arrays.asList("init", "loaded 0", "showed 0", "impression 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded   1", "closed 1"), listener.events);
    }

    @Test
    public void loadsAndShowsABannerWhoseClickReachesTheListenerAndInvalidateReleasesIt() {
        setUpWith(proxy, "game-1");
        // Banner type 2 goes through the same loadAndShow path and yields a View as the loaded ad.
        loadAndShow(2, "banner");
        View banner = (View) listener.loadedAd;
        // A click on the banner view must reach the listener as "clicked 2".
        banner.performClick();
        assertEquals(Arrays.asList("init", "loaded 2", "showed 2", "impression 2", "clicked 2"), listener.events);
        proxy.invalidate(banner);
        // After invalidate, performClick returns false, which shows the click listener was
        // detached.
        assertFalse(banner.performClick());
    }

    @Test
    public void bannersAndShowsNeedAnActivityAndAnEmptyPlacementFails() {
        // An Application context lets setUp succeed, but banner loads and full-screen shows both
        // need an Activity.
        UnityAdsProxy appProxy = new UnityAdsProxy(new PartnerContext(activity.getApplication()), listener);
        setUpWith(appProxy, "game-1");
        appProxy.load(2, new Bid("main", "banner", null, true, null, null));
        appProxy.show(0, "video", "video");
        // An empty placement name reaches the SDK and comes back as a NO_FILL load error.
        appProxy.load(0, new Bid("main", "", null, true, null, null));
        idle();
        assertEquals(Arrays.asList("init", "loaded 2 error: Context not Activity instance",
                "showed 0 error: Context not Activity instance",
                "loaded 0 error: UnityAds Load Error NO_FILL. Message: No fill for placement"), listener.events);
    }

    @Test
    public void privacyFlagsReachTheSdkMetaData() {
        // The key is removed first so the check below is not affected by state left by an earlier
        // test in the same map.
        MetaData.committed.remove("gdpr.consent");
        // Consent set before setGDPR(true) is not written, so gdpr.consent stays absent.
        proxy.setUserConsent(true);
        assertFalse(MetaData.committed.containsKey("gdpr.consent"));
        proxy.setGDPR(true);
        proxy.setUserConsent(true);
        // setCCPA(false) maps to privacy.consent false, and setCOPPA(true) maps to
        // privacy.useroveragelimit false.
        proxy.setCCPA(false);
        proxy.setCOPPA(true);
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        assertEquals(false, MetaData.committed.get("privacy.consent"));
        assertEquals(false, MetaData.committed.get("privacy.useroveragelimit"));
    }
}
