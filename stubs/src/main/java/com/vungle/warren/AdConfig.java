// Stand-in for the Vungle SDK: only the members the Vungle adapter calls. No network.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize { BANNER, BANNER_LEADERBOARD, VUNGLE_MREC }
}
