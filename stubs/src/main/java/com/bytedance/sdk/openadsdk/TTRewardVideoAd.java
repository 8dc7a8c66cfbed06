// Stand-in for the Pangle SDK: only the members the Pangle adapter and its listeners call. No network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onRewardVerify(boolean verified, int amount, String name);
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
        // A fixed reward here; Pangle reports the slot's configured reward.
        listener.onRewardVerify(true, 10, "coins");
        listener.onAdClose();
    }
}
