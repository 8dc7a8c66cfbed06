// Stand-in for the InMobi SDK: only the members the InMobi adapter calls. No network.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {
    private static boolean initialized;
    /** The consent object that the SDK was last given, at init or through setPartnerGDPRConsent. */
    public static JSONObject partnerGDPRConsent;

    /** Starts the SDK for an account; the result reaches the listener on the main thread. */
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        partnerGDPRConsent = consent;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accountId.isEmpty()) {
                listener.onInitializationComplete(new Error("Invalid account id"));
            } else {
                initialized = true;
                listener.onInitializationComplete(null);
            }
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static void setPartnerGDPRConsent(JSONObject consent) {
        partnerGDPRConsent = consent;
    }

    public static String getVersion() {
        // A fixed string here, not the installed SDK's version.
        return "10.1.2";
    }
}
