// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
// A full-screen ad: show displays it once, with its impression, then dismisses it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAdBase<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected void play() {
        config.listener.onInterstitialDisplayed(this);
        config.listener.onLoggingImpression(this);
        config.listener.onInterstitialDismissed(this);
    }
}
