// Stand-in for the Fyber Marketplace SDK: only the members the Fyber adapter calls. No network.
// An ad spot: a request for a spot id answers on the main thread; the first unit controller
// added is the one that shows the ad.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private InneractiveUnitController selectedUnitController;
    private RequestListener requestListener;
    private boolean ready;

    public void addUnitController(InneractiveUnitController controller) {
        if (selectedUnitController == null) {
            selectedUnitController = controller;
            controller.spot = this;
        }
    }

    public InneractiveUnitController getSelectedUnitController() {
        return selectedUnitController;
    }

    /**
     * The mediation name and version are discarded by these empty bodies, unlike the Fyber SDK,
     * which records them.
     */
    public void setMediationName(String name) {
    }

    public void setMediationVersion(String version) {
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.spotId == null || request.spotId.isEmpty()) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else {
                ready = true;
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Ends the ad: it can no longer be shown, and a bound banner stops taking clicks. */
    public void destroy() {
        ready = false;
        selectedUnitController.destroy();
    }
}
