// Stand-in for the Verizon Ads SDK: only the members the Yahoo adapter calls. No network.
package com.verizon.ads;

import android.app.Application;

public class VASAds {
    private static boolean initialized;
    private static DataPrivacy dataPrivacy;
    private static final ActivityStateManager ACTIVITY_STATE_MANAGER = new ActivityStateManager();

    /** Starts the SDK for a site id; false for an empty one. */
    public static boolean initialize(Application application, String siteId) {
        initialized = !siteId.isEmpty();
        return initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static DataPrivacy getDataPrivacy() {
        return dataPrivacy;
    }

    public static void setDataPrivacy(DataPrivacy value) {
        dataPrivacy = value;
    }

    public static ActivityStateManager getActivityStateManager() {
        return ACTIVITY_STATE_MANAGER;
    }
}
