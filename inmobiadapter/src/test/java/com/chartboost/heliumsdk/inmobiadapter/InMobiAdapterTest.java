/*
 * Runs this module's adapter end to end through InMobiProxy and RecordingListener. It covers
 * set-up with and without credentials, loading and showing each ad type, refusals, and how consent
 * flags reach InMobiSdk. Each test begins with a proxy already set up and its init event cleared,
 * so events hold only what the test itself causes.
 */
package com.chartboost.heliumsdk.inmobiadapter;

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
import com.chartboost.heliumsdk.proxies.InMobiProxy;
import com.inmobi.sdk.InMobiSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private InMobiProxy proxy;

    @Before
    public void setUp() {
        HeliumSdk.start(activity, null);
        proxy = new InMobiProxy(new PartnerContext(activity), listener);
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("account_id", "acc-1");
        proxy.setUp(credentials);
        // Idling lets the set-up answer posted to the main looper arrive before the clear; without
        // it, the init event could land in a test's list.
        idle();
        listener.events.clear();
    }

    private static Bid bid(String placement) {
        return new Bid("helium-placement", placement, HeliumBannerAd.Size.MEDIUM, true, null, null);
    }

    private void loadAndShow(int adType) {
        listener.loadAndShow(proxy, adType, bid("1234"));
    }

    @Test
    public void setUpBindsTheAdapterByNameAndReportsAMissingCredential() {
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("account_id", "acc-2");
        proxy.setUp(credentials);
        idle();
        proxy.setUp(new HashMap<>());
        // The first set-up reports success after idling, while the one without account_id fails
        // with no idling at all.
        assertEquals(Arrays.asList("init", "init error: InMobi setUp failed. Missing appID"), listener.events);
        assertEquals("10.1.2", proxy.getVersion());
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        loadAndShow(0);
        // A shown interstitial is expected to be no longer ready for the same ad.
        assertFalse(proxy.readyToShow(0, listener.loadedAd));
        loadAndShow(1);
        // Both the interstitial and the rewarded ad are expected to report a reward of "10"
        // between the impression and the close.
        assertEquals(Arrays.asList("loaded 0", "showed 0", "impression 0", "rewarded 10 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded 10 1", "closed 1"), listener.events);
    }

    @Test
    public void aBannerIsShownAndItsClickReachesTheListener() {
        loadAndShow(2);
        ((View) listener.loadedAd).performClick();
        assertEquals(Arrays.asList("loaded 2", "showed 2", "impression 2", "clicked 2"), listener.events);
        proxy.invalidate(listener.loadedAd);
        // performClick returns false when no click listener is attached, so invalidating the
        // banner is expected to detach its listener.
        assertFalse(((View) listener.loadedAd).performClick());
    }

    @Test
    public void refusesAnUnsupportedAdTypeAndAnInvalidPlacement() {
        proxy.load(3, bid("1234"));
        proxy.load(0, bid("abc"));
        // Type 3 is refused by BasePartnerProxy before the adapter is reached, while the placement
        // "abc" is refused by the adapter itself.
        assertEquals(Arrays.asList("loaded 3 error: Ad type 3 is not supported by this partner",
                "loaded 0 error: InMobi invalid placement name"), listener.events);
    }

    @Test
    public void userConsentReachesTheSdkWhileGdprAppliesAndAtSetUp() throws Exception {
        // Clears the consent that InMobiSdk holds, so the first assertion sees only this test's
        // calls.
        InMobiSdk.setPartnerGDPRConsent(null);
        proxy.setUserConsent(true);
        // Consent given while GDPR is not flagged is expected not to reach InMobiSdk.
        assertEquals(null, InMobiSdk.partnerGDPRConsent);
        proxy.setGDPR(true);
        proxy.setUserConsent(false);
        assertEquals("{\"gdpr_consent_available\":false,\"gdpr\":\"1\"}", InMobiSdk.partnerGDPRConsent.toString());
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("account_id", "acc-1");
        proxy.setUp(credentials);
        // A later set-up is expected to leave the stored GDPR consent object unchanged.
        assertEquals("{\"gdpr_consent_available\":false,\"gdpr\":\"1\"}", InMobiSdk.partnerGDPRConsent.toString());
    }
}
