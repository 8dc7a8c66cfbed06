// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
// A banner view: it loads for a placement or a bid, logs its impression once a loaded view is
// attached to a window, and reports a click on the view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends View in this stub, while the Audience Network AdView is a RelativeLayout.
 */
public class AdView extends View implements Ad {
    private final String placementId;
    private boolean invalidated;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    public LoadAdConfig.Builder<AdListener> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<>();
    }

    public void loadAd(LoadAdConfig<AdListener> config) {
        config.load(this, placementId, () -> {
            listener = config.listener;
            setOnClickListener(v -> listener.onAdClicked(this));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && !invalidated) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }

    @Override
    public void destroy() {
        invalidated = true;
        setOnClickListener(null);
    }
}
