// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
// What a load is given: the listener (the bid's ad markup is taken, and a fill does not depend on it).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdConfig<L extends AdListener> {
    final L listener;

    private LoadAdConfig(L listener) {
        this.listener = listener;
    }

    /** Answers on the main thread: a fill for a placement, no fill (1001) otherwise. */
    void load(Ad ad, String placementId, Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(ad, new AdError(1001));
            } else {
                onFill.run();
                listener.onAdLoaded(ad);
            }
        });
    }

    public static class Builder<L extends AdListener> {
        private L listener;

        public Builder<L> withBid(String bid) {
            return this;
        }

        public Builder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig<L> build() {
            return new LoadAdConfig<>(listener);
        }
    }
}
