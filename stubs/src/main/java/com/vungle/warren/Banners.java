// Stand-in for the Vungle SDK: only the members the Vungle adapter calls. No network.
package com.vungle.warren;

import java.util.HashSet;
import java.util.Set;

public class Banners {
    private static final Set<String> loaded = new HashSet<>();

    private static String key(String placementId, String adMarkup, AdConfig.AdSize size) {
        return Vungle.key(placementId, adMarkup) + "|" + size;
    }

    public static void loadBanner(String placementId, String adMarkup, BannerAdConfig config, LoadAdCallback callback) {
        Vungle.load(loaded, key(placementId, adMarkup, config.getAdSize()), placementId, callback);
    }

    public static boolean canPlayAd(String placementId, String adMarkup, AdConfig.AdSize size) {
        return loaded.contains(key(placementId, adMarkup, size));
    }

    /** The view of a loaded banner, or null when none is loaded for these values. */
    public static VungleBanner getBanner(String placementId, String adMarkup, BannerAdConfig config, PlayAdCallback callback) {
        return canPlayAd(placementId, adMarkup, config.getAdSize())
                ? new VungleBanner(Vungle.context, placementId, callback) : null;
    }
}
