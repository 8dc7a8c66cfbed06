// Stand-in for the Fyber Marketplace SDK: only the members the Fyber adapter calls. No network.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    InneractiveAdSpot spot;

    void destroy() {
    }
}
