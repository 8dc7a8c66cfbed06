// Stand-in for the Vungle SDK: only the members the Vungle adapter calls. No network.
// Loads answer on the main thread for a placement and, for a bid, its ad markup; a loaded ad
// plays once (every full-screen placement is treated as rewarded).
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    /** The privacy values the SDK was last given. */
    public static Consent consentStatus;
    public static Consent ccpaStatus;

    static Context context;
    private static final Set<String> loaded = new HashSet<>();

    public static void init(String appId, Context context, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId.isEmpty()) {
                callback.onError(new VungleException(2, "Invalid app id"));
            } else {
                Vungle.context = context;
                callback.onSuccess();
            }
        });
    }

    static String key(String placementId, String adMarkup) {
        return placementId + "|" + (adMarkup == null ? "" : adMarkup);
    }

    /** Loads a placement's ad and adds its key to the set of ready ads. */
    static void load(Set<String> ready, String key, String placementId, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                callback.onError(placementId, new VungleException(9, "Vungle is not initialized"));
            } else if (placementId.isEmpty()) {
                callback.onError(placementId, new VungleException(13, "Unknown placement"));
            } else {
                ready.add(key);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static void loadAd(String placementId, String adMarkup, AdConfig config, LoadAdCallback callback) {
        load(loaded, key(placementId, adMarkup), placementId, callback);
    }

    public static boolean canPlayAd(String placementId, String adMarkup) {
        return loaded.contains(key(placementId, adMarkup));
    }

    /**
     * Every event fires at once on the caller's thread with nothing shown; the real SDK plays the
     * ad in its own activity.
     */
    public static void playAd(String placementId, String adMarkup, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(key(placementId, adMarkup))) {
            callback.onError(placementId, new VungleException(10, "No ad to play"));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        callback.onAdRewarded(placementId);
        callback.onAdEnd(placementId, true, false);
        callback.onAdEnd(placementId);
    }

    /**
     * The message version is ignored here; the real SDK stores it with the consent.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consentStatus = status;
    }

    public static void updateCCPAStatus(Consent status) {
        ccpaStatus = status;
    }

    /** The token that the auction sends to the bidder: it names the app. */
    public static String getAvailableBidTokens(Context context) {
        // A readable name here; the real token is an opaque string.
        return "vungle-token:" + context.getPackageName();
    }
}
