// Stand-in for the AppLovin SDK: only the members the AppLovin adapter calls. No network.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
