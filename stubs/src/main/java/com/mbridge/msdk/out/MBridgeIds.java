// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk.out;

public class MBridgeIds {
    public final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        // Placement id is dropped.
        this.unitId = unitId;
    }
}
