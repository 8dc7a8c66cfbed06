// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
package com.facebook.ads;

public class AdSettings {
    /** The values the SDK was last given. */
    public static String[] dataProcessingOptions;
    public static int dataProcessingState;
    public static boolean mixedAudience;

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    /**
     * The country argument is ignored here; Audience Network stores both values.
     */
    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingState = state;
    }

    public static void setMixedAudience(boolean value) {
        mixedAudience = value;
    }
}
