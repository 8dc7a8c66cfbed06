// Stand-in for the Unity Ads SDK: only the members the UnityAds adapter calls. No network.
// Loads answer on the main thread for a placement; a ready placement shows once and completes.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class UnityAds {
    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    public enum PlacementState { READY, NOT_AVAILABLE }

    private static boolean initialized;
    private static final Map<String, PlacementState> placements = new HashMap<>();

    /** Starts the SDK for a game id; an empty game id leaves it uninitialized. */
    public static void initialize(Context context, String gameId, boolean testMode, boolean enablePerPlacementLoad) {
        // Sets the flag at once, ignoring the test and per-placement flags; the real SDK
        // initializes asynchronously.
        initialized = !gameId.isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getVersion() {
        return "4.2.1";
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement");
            } else {
                placements.put(placementId, PlacementState.READY);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static PlacementState getPlacementState(String placementId) {
        return placements.getOrDefault(placementId, PlacementState.NOT_AVAILABLE);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (placements.remove(placementId) != PlacementState.READY) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement is not ready");
            return;
        }
        // Both fire at once on the caller's thread; the real SDK reports them as its ad plays.
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
