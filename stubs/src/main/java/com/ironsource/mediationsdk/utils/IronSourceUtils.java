// Stand-in for the IronSource SDK (demand-only mode): only the members the IronSource adapters call. No network.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        // Fixed string here.
        return "7.2.1";
    }
}
