// Stand-in for the Verizon Ads SDK: only the members the Yahoo adapter calls. No network.
package com.verizon.ads.interstitialplacement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.verizon.ads.ErrorInfo;
import com.verizon.ads.VASAds;

/**
 * Each load posts to the main looper and fails if VASAds is uninitialized or the placement empty,
 * else yields an InterstitialAd.
 */
public class InterstitialAdFactory {
    public interface InterstitialAdFactoryListener {
        void onLoaded(InterstitialAdFactory factory, InterstitialAd ad);

        void onError(InterstitialAdFactory factory, ErrorInfo errorInfo);
    }

    private final String placementId;
    private final InterstitialAdFactoryListener listener;

    public InterstitialAdFactory(Context context, String placementId, InterstitialAdFactoryListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load(InterstitialAd.InterstitialAdListener adListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!VASAds.isInitialized() || placementId.isEmpty()) {
                listener.onError(this, new ErrorInfo("No interstitial ad for placement " + placementId));
            } else {
                listener.onLoaded(this, new InterstitialAd(adListener));
            }
        });
    }
}
