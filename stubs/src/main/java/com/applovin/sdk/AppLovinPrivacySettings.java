// Stand-in for the AppLovin SDK: only the members the AppLovin adapter calls. No network.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /** The values the SDK was last given. */
    public static Boolean hasUserConsent;
    public static Boolean doNotSell;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }
}
