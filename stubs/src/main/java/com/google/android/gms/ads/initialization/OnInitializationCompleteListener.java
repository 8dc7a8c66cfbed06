// Stand-in for the Google Mobile Ads SDK: only the members the AdMob adapter calls. No network.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
