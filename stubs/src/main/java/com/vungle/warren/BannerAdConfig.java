// Stand-in for the Vungle SDK: only the members the Vungle adapter calls. No network.
package com.vungle.warren;

public class BannerAdConfig {
    private AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;

    public AdConfig.AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdConfig.AdSize adSize) {
        this.adSize = adSize;
    }
}
