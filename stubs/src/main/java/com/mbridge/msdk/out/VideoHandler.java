// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
// What the four full-screen handlers share: a load for a placement and unit (or from a bid's ad
// markup) answers on the main thread; a loaded video plays once and closes with its reward, if any.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

public abstract class VideoHandler {
    private final MBridgeIds ids;
    private final RewardInfo reward;
    protected VideoListener listener;
    private boolean ready;

    protected VideoHandler(String placementId, String unitId, RewardInfo reward) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.reward = reward;
    }

    /** Loads for the ids, or from the ad markup when one is given. */
    protected void request(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ids.unitId == null || ids.unitId.isEmpty() || (adMarkup != null && adMarkup.isEmpty())) {
                listener.onVideoLoadFail(ids, "No ad for unit " + ids.unitId);
            } else {
                ready = true;
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    protected boolean ready() {
        return ready;
    }

    protected void play() {
        if (!ready) {
            listener.onShowFail(ids, "The video is not ready");
            return;
        }
        ready = false;
        listener.onAdShow(ids);
        // Completion is always reported, so every shown video counts as watched to the end.
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, reward);
    }
}
