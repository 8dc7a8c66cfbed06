// Stand-in for the Verizon Ads SDK: only the members the Yahoo adapter calls. No network.
package com.verizon.ads.inlineplacement;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
