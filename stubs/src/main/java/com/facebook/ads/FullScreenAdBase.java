// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
// What the interstitial and the rewarded video share: load for a placement or a bid, one show.
package com.facebook.ads;

import android.content.Context;

abstract class FullScreenAdBase<L extends AdListener> implements FullScreenAd {
    private final String placementId;
    protected LoadAdConfig<L> config;
    private boolean loaded;
    private boolean invalidated;

    FullScreenAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig.Builder<L> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        this.config = config;
        config.load(this, placementId, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }

    @Override
    public void destroy() {
        invalidated = true;
    }

    @Override
    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        play();
        return true;
    }

    /** Fires the display callbacks of one show. */
    protected abstract void play();
}
