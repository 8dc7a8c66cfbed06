// Stand-in for the InMobi SDK's full-screen ad. Every placement is treated as a rewarded video:
// a show ends with the rewards unlocked before it is dismissed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId <= 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("Invalid placement id " + placementId));
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        // Display, rewards and dismissal all fire synchronously inside show, with no user action.
        listener.onAdDisplayed(this, new AdMetaInfo());
        Map<Object, Object> rewards = new HashMap<>();
        rewards.put("coins", 10);
        listener.onRewardsUnlocked(this, rewards);
        listener.onAdDismissed(this);
    }
}
