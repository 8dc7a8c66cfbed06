// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250
}
