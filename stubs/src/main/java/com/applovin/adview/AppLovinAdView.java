// Stand-in for the AppLovin SDK: only the members the AppLovin adapter calls. No network.
// A banner view: it shows the ad rendered into it and reports a click on the view.
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        setOnClickListener(v -> clickListener.adClicked(ad));
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * Ignores the listener, so no fullscreen or leave-app events fire, unlike the real view, which
     * reports them.
     */
    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void renderAd(AppLovinAd ad) {
        this.ad = ad;
        displayListener.adDisplayed(ad);
    }

    public void destroy() {
        ad = null;
        setOnClickListener(null);
    }
}
