/*
 * Runs this module's adapter through IronSourceProxy and RecordingListener. It covers set-up,
 * loading and showing interstitial and rewarded ads, refusal of a non-Activity context, the banner
 * type and an empty instance, and the privacy flags. The @Before set-up neither idles nor clears
 * events, so every expected list begins with "init".
 */
package com.chartboost.heliumsdk.ironsourceadapter;

import static com.chartboost.heliumsdk.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.IronSourceProxy;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private IronSourceProxy proxy;

    @Before
    public void setUp() {
        HeliumSdk.start(activity, null);
        proxy = new IronSourceProxy(new PartnerContext(activity), listener);
        HashMap<String, Object> credentials = new HashMap<>();
        credentials.put("app_key", "key-1");
        // The init callback arrives without idling, so events already hold "init" when each test
        // begins.
        proxy.setUp(credentials);
    }

    private void loadAndShow(int adType, String instance) {
        listener.loadAndShow(proxy, adType, new Bid("main", instance, null, true, null, null));
        // The instance name itself is passed as the ad here; once shown, it is expected not to be
        // ready.
        assertFalse(proxy.readyToShow(adType, instance));
    }

    @Test
    public void setUpNeedsTheAppKey() {
        proxy.setUp(new HashMap<>());
        // An empty credential map is reported as an init error synchronously, after the earlier
        // successful init.
        assertEquals(Arrays.asList("init", "init error: Missing init credentials."), listener.events);
        assertEquals("7.2.1", proxy.getVersion());
    }

    @Test
    public void loadsAndShowsAnInterstitialAndARewardedAdWithItsReward() {
        loadAndShow(0, "inst-i");
        loadAndShow(1, "inst-r");
        // Only the rewarded ad produces a reward event; the interstitial sequence goes straight
        // from impression to close.
        assertEquals(Arrays.asList("init", "loaded 0", "showed 0", "impression 0", "closed 0",
                "loaded 1", "showed 1", "impression 1", "rewarded   1", "closed 1"), listener.events);
    }

    @Test
    public void refusesANonActivityContextTheBannerTypeAndAnUnknownInstance() {
        // A proxy built on the Application rather than an Activity is refused by the adapter even
        // though setUp was never called on it.
        new IronSourceProxy(new PartnerContext(activity.getApplication()), listener).load(0, new Bid("main", "inst", null, true, null, null));
        // Type 2 is absent from this proxy's supported set, so BasePartnerProxy refuses it before
        // the adapter is reached.
        proxy.load(2, new Bid("main", "inst", null, true, null, null));
        proxy.load(0, new Bid("main", "", null, true, null, null));
        idle();
        assertEquals(Arrays.asList("init", "loaded 0 error: Ironsource requires an activity context reference.",
                "loaded 2 error: Ad type 2 is not supported by this partner", "loaded 0 error: No ads to show"), listener.events);
        assertFalse(proxy.readyToShow(0, new Object()));
    }

    @Test
    public void privacyFlagsReachTheSdk() {
        IronSource.consent = null;
        // Consent set while GDPR is not flagged is expected to leave IronSource.consent unset.
        proxy.setUserConsent(true);
        assertNull(IronSource.consent);
        proxy.setGDPR(true);
        proxy.setUserConsent(false);
        assertFalse(IronSource.consent);
        proxy.setCCPA(false);
        proxy.setCOPPA(true);
        // CCPA consent false is expected to appear as do_not_sell "true", and COPPA true as
        // is_child_directed "true", both stored as strings in IronSource.metaData.
        assertEquals("true", IronSource.metaData.get("do_not_sell"));
        assertEquals("true", IronSource.metaData.get("is_child_directed"));
    }
}
