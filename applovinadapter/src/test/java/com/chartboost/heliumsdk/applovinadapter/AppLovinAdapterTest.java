/*
 * Tests the AppLovin adapter through AppLovinProxy. setUp needs an "sdk_key" credential before any
 * load can work. Interstitial, rewarded and banner ads are then loaded, shown and clicked while a
 * RecordingListener keeps the event order. The privacy test reads the static fields of
 * AppLovinPrivacySettings to see what each proxy flag changes.
 */
package com.chartboost.heliumsdk.applovinadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.AppLovinProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private AppLovinProxy proxy;

    @Before
    public void setUp() {
        HeliumSdk.start(activity, null);
        proxy = new AppLovinProxy(new PartnerContext(activity), listener);
    }

    /**
     * Most tests call this first because loads fail while no SDK exists; idle lets the posted init
     * callback reach the listener.
     */
    private void setUpWithKey() {
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("sdk_key", "key-1");
        proxy.setUp(credentials);
        idle();
    }

    private void loadAndShow(int adType, String zone) {
        listener.loadAndShow(proxy, adType, new Bid("main", zone, HeliumBannerAd.Size.MEDIUM, true, null, null));
    }

    @Test
    public void setUpNeedsTheSdkKeyAndLoadsNeedTheSdk() {
        // Expected order: setUp without a key fails at once, a load before a successful setUp
        // fails because there is no SDK, and only the keyed setUp reports "init".
        proxy.setUp(new HashMap<>());
        proxy.load(0, new Bid("main", "zone", null, true, null, null));
        setUpWithKey();
        assertEquals(Arrays.asList("init error: Failed to create AppLovin SDK",
                "loaded 0 error: Failed to load AppLovin interstitial, AppLovin SDK is null", "init"), listener.events);
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        setUpWithKey();
        loadAndShow(0, "zone-i");
        loadAndShow(1, "zone-r");
        // Each partner forms its own reward text: AppLovin gives "10 coins", where AdMob gives
        // "coins : 10".
        assertEquals(Arrays.asList("init", "loaded 0", "showed 0", "impression 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded 10 coins 1", "closed 1"), listener.events);
    }

    @Test
    public void loadsAndShowsABannerWhoseClickReachesTheListenerAndInvalidateReleasesIt() {
        setUpWithKey();
        loadAndShow(2, "zone-b");
        View banner = (View) listener.loadedAd;
        banner.performClick();
        assertEquals(Arrays.asList("init", "loaded 2", "showed 2", "impression 2", "clicked 2"), listener.events);
        proxy.invalidate(banner);
        // After invalidate, performClick returns false because no click listener remains on the
        // banner view.
        assertFalse(banner.performClick());
    }

    @Test
    public void anEmptyZoneFailsAndAnObjectThatIsNoAdIsNotShown() {
        setUpWithKey();
        // An empty zone fails the load, with AppLovin's error code 204 carried in the message.
        proxy.load(0, new Bid("main", "", null, true, null, null));
        idle();
        // A show with an object that is no AppLovin ad reports a "showed" error.
        proxy.show(0, "zone", "not an ad");
        assertEquals(Arrays.asList("init", "loaded 0 error: Failed to load AppLovin Interstitial with error code 204",
                "showed 0 error: Applovin failed to show ad"), listener.events);
    }

    @Test
    public void privacyFlagsReachTheSdk() {
        // Clears the static consent first so that the null check below depends only on this test's
        // calls.
        AppLovinPrivacySettings.hasUserConsent = null;
        proxy.setGDPR(true);
        proxy.setCCPA(true);
        // GDPR and CCPA flags alone set no consent, and CCPA true leaves doNotSell false.
        assertNull(AppLovinPrivacySettings.hasUserConsent);
        assertFalse(AppLovinPrivacySettings.doNotSell);
        proxy.setUserConsent(true);
        assertTrue(AppLovinPrivacySettings.hasUserConsent);
        // AppLovin supplies no bidder fields, so both maps are empty.
        assertTrue(proxy.getBidderConstants().isEmpty() && proxy.getBidderMutables().isEmpty());
    }
}
