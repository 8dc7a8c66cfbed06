// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
// What a load is given: the bid's ad markup (none for a waterfall load) and the listener.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdConfig<L extends AdListener> {
    final String bid;
    final L listener;

    private LoadAdConfig(String bid, L listener) {
        this.bid = bid;
        this.listener = listener;
    }

    /** Answers on the main thread: a fill for a placement or a bid, no fill (1001) otherwise. */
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
        private String bid;
        private L listener;

        public Builder<L> withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public Builder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig<L> build() {
            return new LoadAdConfig<>(bid, listener);
        }
    }
}
