// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
