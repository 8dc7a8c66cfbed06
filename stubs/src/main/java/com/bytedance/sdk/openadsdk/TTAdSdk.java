// Stand-in for the Pangle SDK: only the members the Pangle adapter and its listeners call. No network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    /** The privacy values the SDK was last given. */
    public static Integer gdprConsent;
    public static Integer doNotSell;
    public static Integer coppa;

    private static boolean initialized;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    /** Starts the SDK for an app id; the result reaches the callback on the main thread. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.appId.isEmpty()) {
                callback.fail(4000, "Invalid app id");
            } else {
                initialized = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static void setGdprConsent(int value) {
        gdprConsent = value;
    }

    public static void setDoNotSell(int value) {
        doNotSell = value;
    }

    public static void setCoppa(int value) {
        coppa = value;
    }
}
