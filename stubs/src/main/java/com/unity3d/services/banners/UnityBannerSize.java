// Stand-in for the Unity Ads SDK: only the members the UnityAds adapter calls. No network.
package com.unity3d.services.banners;

public class UnityBannerSize {
    /**
     * Drops width and height; the real class keeps them.
     */
    public UnityBannerSize(int width, int height) {
    }
}
