// Stand-in for the IronSource SDK (demand-only mode): only the members the IronSource adapters call. No network.
// Loads answer on the main thread for an instance id; a ready instance shows once. Only a set listener is told.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    /** The privacy values the SDK was last given. */
    public static Boolean consent;
    /**
     * Like consent, this public field is not part of the real class.
     */
    public static final Map<String, String> metaData = new HashMap<>();

    private static String appKey;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();

    /**
     * Ignored here.
     */
    public static void setMediationType(String mediationType) {
    }

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        // Only keeps the app key; the context and ad units are ignored, and nothing starts.
        IronSource.appKey = appKey;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static IronSourceError loadError(String instanceId) {
        if (appKey == null || appKey.isEmpty()) {
            return new IronSourceError("Init has not been called");
        }
        return instanceId.isEmpty() ? new IronSourceError("No ads to show") : null;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialListener == null) {
                return;
            }
            IronSourceError error = loadError(instanceId);
            if (error != null) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, error);
            } else {
                readyInterstitials.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rewardedVideoListener == null) {
                return;
            }
            IronSourceError error = loadError(instanceId);
            if (error != null) {
                rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, error);
            } else {
                readyRewardedVideos.add(instanceId);
                rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (interstitialListener == null) {
            return;
        }
        if (!readyInterstitials.remove(instanceId)) {
            interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError("No ads to show"));
            return;
        }
        // Opened and closed fire at once, with no click and no user close.
        interstitialListener.onInterstitialAdOpened(instanceId);
        interstitialListener.onInterstitialAdClosed(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (rewardedVideoListener == null) {
            return;
        }
        if (!readyRewardedVideos.remove(instanceId)) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError("No ads to show"));
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
        rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
        rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
    }

    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        // Ignores the placement name and always gives an amount of 10, where the real SDK looks
        // the placement up.
        return new Placement(10);
    }

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
