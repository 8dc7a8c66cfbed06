/*
 * Translates Mintegral rewarded video callbacks into Helium partner listener calls, handing back
 * the stored ad object with each one. A successful load or show passes a null error. A failed load
 * or show passes a HeliumAdError with code 7. Completion counts as the impression. On close the
 * reward is reported first and the close second.
 */
package com.chartboost.heliumsdk.mintegraladapter.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import org.jetbrains.annotations.Nullable;

public final class MintegralRewardedListener implements RewardVideoListener {

    /**
     * Returned untouched as the first argument of every listener call; either field may be null.
     */
    @Nullable public final Object ad;
    @Nullable public final BasePartnerProxy.PartnerAdapterAdListener listener;

    public MintegralRewardedListener(@Nullable Object ad, @Nullable BasePartnerProxy.PartnerAdapterAdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    /*  Load success */
    @Override public void onVideoLoadSuccess(@Nullable MBridgeIds ids) {
        if (listener != null) {
            listener.onAdapterLoadedAd(ad, null);
        }
    }

    /*  Load failed */
    @Override public void onVideoLoadFail(@Nullable MBridgeIds ids, @Nullable String message) {
        if (listener != null) {
            // A null message from Mintegral is replaced by a fixed fallback text.
            listener.onAdapterLoadedAd(ad, new HeliumAdError(message != null ? message : "MintegralAdapter onVideoLoadFail", 7));
        }
    }

    /**
     * Only onVideoLoadSuccess reports the load, so this second success callback sends nothing.
     */
    @Override
    public void onLoadSuccess(@Nullable MBridgeIds ids) { }

    /*  Show success */
    @Override
    public void onAdShow(@Nullable MBridgeIds ids) {
        if (listener != null) {
            listener.onAdapterShowedAd(ad, null);
        }
    }

    /*  Play failed */
    @Override
    public void onShowFail(@Nullable MBridgeIds ids, @Nullable String message) {
        if (listener != null) {
            listener.onAdapterShowedAd(ad, new HeliumAdError(message != null ? message : "MintegralAdapter onShowFail", 7));
        }
    }

    /*  Related callback after clicking */
    @Override
    public void onVideoAdClicked(@Nullable MBridgeIds ids) {
        if (listener != null) {
            listener.onAdapterClickedAd(ad, null);
        }
    }

    /*  Related callback after playing; reported as an impression */
    @Override
    public void onVideoComplete(@Nullable MBridgeIds ids) {
        if (listener != null) {
            // The impression is recorded on video completion rather than on show.
            listener.onAdapterRecordedImpression(ad, null);
        }
    }

    /*  Ad closed; reports the reward (or a missing-reward error) before the close */
    @Override
    public void onAdClose(@Nullable MBridgeIds ids, @Nullable RewardInfo rewardInfo) {
        // A null RewardInfo and a null amount both leave rewardAmount null and take the error
        // branch.
        String rewardAmount = rewardInfo != null ? rewardInfo.getRewardAmount() : null;
        if (listener != null) {
            if (rewardAmount != null) {
                listener.onAdapterRewardedAd(ad, rewardAmount, null);
            } else {
                // Without an amount a reward call is still made, with an empty string and a code 7
                // error. So a non-null listener always gets exactly one reward call per close.
                listener.onAdapterRewardedAd(ad, "", new HeliumAdError("Mintegral missing reward", 7));
            }
        }
        // The close follows the reward, so the listener receives the reward result before it
        // learns the ad closed.
        if (listener != null) {
            listener.onAdapterClosedAd(ad, null);
        }
    }

    @Override
    public void onEndcardShow(@Nullable MBridgeIds ids) { }
}
