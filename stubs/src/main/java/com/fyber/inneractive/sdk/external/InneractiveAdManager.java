// Stand-in for the Fyber Marketplace SDK: only the members the Fyber adapter calls. No network.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus;

public class InneractiveAdManager {
    public enum GdprConsentSource { External }

    /** The privacy values the SDK was last given; null consent once cleared. */
    public static Boolean gdprConsent;
    public static String usPrivacyString;

    /** Starts the SDK for an app id; the status reaches the listener on the main thread. */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFyberMarketplaceInitialized(
                appId.isEmpty() ? FyberInitStatus.INVALID_APP_ID : FyberInitStatus.SUCCESSFULLY));
    }

    public static String getVersion() {
        return "8.2.1";
    }

    public static void setGdprConsent(boolean consent, GdprConsentSource source) {
        gdprConsent = consent;
    }

    public static void clearGdprConsentData() {
        gdprConsent = null;
    }

    public static void setUSPrivacyString(String value) {
        usPrivacyString = value;
    }
}
