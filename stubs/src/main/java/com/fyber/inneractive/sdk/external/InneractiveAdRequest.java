// Stand-in for the Fyber Marketplace SDK: only the members the Fyber adapter calls. No network.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
