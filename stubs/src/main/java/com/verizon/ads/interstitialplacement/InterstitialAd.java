// Stand-in for the Verizon Ads SDK: only the members the Yahoo adapter calls. No network.
// A full-screen ad: show plays it once (its impression and video completion), then closes it.
package com.verizon.ads.interstitialplacement;

import android.content.Context;

import com.verizon.ads.ErrorInfo;

import java.util.Map;

public class InterstitialAd {
    public interface InterstitialAdListener {
        void onError(InterstitialAd ad, ErrorInfo errorInfo);

        void onShown(InterstitialAd ad);

        void onClosed(InterstitialAd ad);

        void onClicked(InterstitialAd ad);

        void onAdLeftApplication(InterstitialAd ad);

        void onEvent(InterstitialAd ad, String source, String eventId, Map<String, Object> arguments);
    }

    private final InterstitialAdListener listener;
    private boolean done;

    InterstitialAd(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show(Context context) {
        if (done) {
            listener.onError(this, new ErrorInfo("The ad has already been shown or destroyed"));
            return;
        }
        done = true;
        // The whole ad runs at once on the caller's thread, with nothing shown; the real ad opens
        // its own activity.
        listener.onShown(this);
        listener.onEvent(this, "stand-in", "adImpression", null);
        listener.onEvent(this, "stand-in", "onVideoComplete", null);
        listener.onClosed(this);
    }

    public void destroy() {
        done = true;
    }
}
