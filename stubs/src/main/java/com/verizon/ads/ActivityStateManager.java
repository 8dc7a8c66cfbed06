// Stand-in for the Verizon Ads SDK: only the members the Yahoo adapter calls. No network.
package com.verizon.ads;

import android.app.Activity;

public class ActivityStateManager {
    public enum ActivityState { RESUMED }

    /**
     * Does nothing here; the real manager records the activity's state.
     */
    public void setState(Activity activity, ActivityState state) {
    }
}
