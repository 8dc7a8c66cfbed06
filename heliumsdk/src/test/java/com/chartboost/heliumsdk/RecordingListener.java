/*
 * Test listener that turns each proxy callback into one line of text in events, so a test can
 * compare a whole callback sequence with one list equality. loadAndShow drives a load, a readiness
 * check and a show, idling the main looper after each step so that answers posted there are
 * recorded before the next step.
 */
package com.chartboost.heliumsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.proxies.PartnerProxyListener;

import java.util.ArrayList;
import java.util.List;

/** Records each proxy callback as "event adType[ reward][ error: message]"; keeps the last loaded ad. */
public class RecordingListener implements PartnerProxyListener {
    public final List<String> events = new ArrayList<>();
    /**
     * Overwritten by every load callback, failures included; it is null after the base class
     * refuses an ad type.
     */
    public Object loadedAd;

    /** Runs what is posted to the main looper, where the partner SDKs answer. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads an ad of the type for the bid through the proxy, checks that it is ready and shows it. */
    public void loadAndShow(BasePartnerProxy proxy, int adType, Bid bid) {
        proxy.load(adType, bid);
        idle();
        // Fails the test if the adapter does not consider the ad it has just loaded showable.
        assertTrue(proxy.readyToShow(adType, loadedAd));
        // The bid's partnerPlacementName is what the proxy receives as the ad unit ID.
        proxy.show(adType, bid.partnerPlacementName, loadedAd);
        idle();
    }

    private void add(String event, int adType, HeliumAdError error) {
        // For example, ("loaded", 0, null) gives "loaded 0", and an error whose message is "x"
        // gives "loaded 0 error: x".
        events.add(event + " " + adType + (error == null ? "" : " error: " + error.message));
    }

    @Override
    public void onPartnerInitialized(BasePartnerProxy proxy, Error error) {
        events.add(error == null ? "init" : "init error: " + error.getMessage());
    }

    @Override
    public void onPartnerLoadedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        loadedAd = ad;
        add("loaded", adType, error);
    }

    @Override
    public void onPartnerShowedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        add("showed", adType, error);
    }

    @Override
    public void onPartnerClickedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        add("clicked", adType, error);
    }

    @Override
    public void onPartnerClosedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        add("closed", adType, error);
    }

    @Override
    public void onPartnerRecordedImpression(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        add("impression", adType, error);
    }

    @Override
    public void onPartnerRewardedAd(BasePartnerProxy proxy, int adType, Object ad, String reward, HeliumAdError error) {
        // The reward text comes before the ad type, so a reward of "10" on type 1 reads "rewarded
        // 10 1".
        add("rewarded " + reward, adType, error);
    }
}
