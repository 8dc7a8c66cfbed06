// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;
        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;
        private String mediationService;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public InitSettingsBuilder withMediationService(String mediationService) {
            this.mediationService = mediationService;
            return this;
        }

        /** Starts the SDK; the result reaches the listener on the main thread. */
        public void initialize() {
            // Always reports success here, while Audience Network can report a failed result.
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(
                    new InitResult(true, "Initialized for " + mediationService)));
        }
    }
}
