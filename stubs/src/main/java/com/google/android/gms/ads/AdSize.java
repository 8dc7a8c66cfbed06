// Stand-in for the Google Mobile Ads SDK: only the members the AdMob adapter calls. No network.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;

    /**
     * The height argument is dropped in this stub, unlike the Google Mobile Ads SDK, where
     * getHeight returns it.
     */
    public AdSize(int width, int height) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
