/*
 * Checks how MintegralProxy extracts values from bid JSON, and its set-up when its adapter cannot
 * be bound in this module's tests.
 */
package com.chartboost.heliumsdk.proxies;

import static org.junit.Assert.assertEquals;

import com.chartboost.heliumsdk.RecordingListener;
import com.chartboost.heliumsdk.impl.PartnerContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MintegralProxyTest {
    private final MintegralProxy proxy =
            new MintegralProxy(new PartnerContext(RuntimeEnvironment.getApplication()), new RecordingListener());

    @Test
    public void extractsPlacementAndUnitIdFromBidJson() {
        // The values sit at bid[0].ext.bidder.helium: placement_id gives the placement name and
        // unit_id the ad unit ID.
        String bid = "{\"bid\":[{\"ext\":{\"bidder\":{\"helium\":{\"placement_id\":\"p1\",\"unit_id\":\"u1\"}}}}]}";
        assertEquals("p1", proxy.extractPartnerPlacementName(bid));
        assertEquals("u1", proxy.extractPartnerAdUnitId(bid));
    }

    @Test
    public void givesEmptyStringForInputThatIsNotSuchJson() {
        // Non-JSON text, an empty bid array and a bid without the bidder path all yield the empty
        // string, not null or an exception.
        assertEquals("", proxy.extractPartnerPlacementName("not json"));
        assertEquals("", proxy.extractPartnerAdUnitId("{\"bid\":[]}"));
        assertEquals("", proxy.extractPartnerPlacementName("{\"bid\":[{\"ext\":{}}]}"));
    }

    @Test
    public void setUpWithoutTheAdapterReportsAnError() {
        RecordingListener listener = new RecordingListener();
        new MintegralProxy(new PartnerContext(RuntimeEnvironment.getApplication()), listener).setUp(new java.util.HashMap<>());
        // This is the message BasePartnerProxy.setUp reports when its adapter is null. It arrives
        // without the looper being idled.
        assertEquals("init error: Partner adapter is not available", listener.events.get(0));
    }
}
