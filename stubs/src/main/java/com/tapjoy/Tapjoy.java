// Stand-in for the Tapjoy SDK: only the members the Tapjoy adapter calls. No network.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    private static final TJPrivacyPolicy PRIVACY_POLICY = new TJPrivacyPolicy();
    private static String sdkKey;

    /** Connects with an SDK key; the result reaches the listener on the main thread. */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sdkKey == null || sdkKey.isEmpty()) {
                listener.onConnectFailure();
            } else {
                Tapjoy.sdkKey = sdkKey;
                listener.onConnectSuccess();
            }
        });
    }

    public static String getVersion() {
        return "12.11.1";
    }

    /**
     * Ignored here; the real SDK keeps this activity for showing content.
     */
    public static void setActivity(Activity activity) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return PRIVACY_POLICY;
    }

    /** The token that the auction sends to the bidder: it names the connected SDK key. */
    public static String getUserToken() {
        // Gives "tapjoy-token:null" until a connect succeeds; real tokens are opaque.
        return "tapjoy-token:" + sdkKey;
    }
}
