// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk.out;

public class BannerSize {
    public final int width;

    public BannerSize(int type, int width, int height) {
        // Type and height are dropped.
        this.width = width;
    }
}
