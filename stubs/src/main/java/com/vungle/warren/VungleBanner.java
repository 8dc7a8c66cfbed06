// Stand-in for the Vungle SDK: only the members the Vungle adapter calls. No network.
// A banner view: made visible, it starts playing (its impression); it reports a click on the view.
package com.vungle.warren;

import android.content.Context;
import android.view.View;

public class VungleBanner extends View {
    private final String placementId;
    private final PlayAdCallback callback;
    private boolean started;

    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        setOnClickListener(v -> callback.onAdClick(placementId));
    }

    public void setAdVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible && !started) {
            started = true;
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }
    }

    /**
     * Only drops the click listener here; the real banner also ends and frees its ad.
     */
    public void destroyAd() {
        setOnClickListener(null);
    }
}
