/*
 * Translates Mintegral interstitial video callbacks into calls on the Helium partner listener,
 * passing the stored ad object with each forwarded event. A successful load or show passes a null
 * error. A failed load or show passes a HeliumAdError with code 7. Video completion is reported as
 * the impression. Three callbacks are left empty.
 */
package com.chartboost.heliumsdk.mintegraladapter.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import org.jetbrains.annotations.Nullable;

public final class MintegralInterstitialListener implements InterstitialVideoListener {

    /**
     * Passed unchanged as the first argument of every forwarded call and may be null; only the
     * listener is null-checked.
     */
    @Nullable public final Object ad;
    @Nullable public final BasePartnerProxy.PartnerAdapterAdListener listener;

    public MintegralInterstitialListener(@Nullable Object ad, @Nullable BasePartnerProxy.PartnerAdapterAdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    /*  Load success */
    @Override public void onVideoLoadSuccess(@Nullable MBridgeIds ids) {
        // Each forwarding method checks the listener for null, so a listener built without one
        // drops every event.
        if (listener != null) {
            listener.onAdapterLoadedAd(ad, null);
        }
    }

    /*  Load failed */
    @Override public void onVideoLoadFail(@Nullable MBridgeIds ids, @Nullable String message) {
        if (listener != null) {
            // A null message from Mintegral falls back to a fixed text, so the error always
            // carries a message.
            listener.onAdapterLoadedAd(ad, new HeliumAdError(message != null ? message : "MintegralAdapter onVideoLoadFail", 7));
        }
    }

    /**
     * Only onVideoLoadSuccess reports the load, so onAdapterLoadedAd is not sent from both success
     * callbacks.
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
            // A show failure goes through the same onAdapterShowedAd call as success, told apart
            // only by the non-null error.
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
            // The impression is recorded when the video completes, not in onAdShow.
            listener.onAdapterRecordedImpression(ad, null);
        }
    }

    /*  Ad closed */
    @Override
    public void onAdClose(@Nullable MBridgeIds ids, @Nullable RewardInfo rewardInfo) {
        if (listener != null) {
            // The RewardInfo is ignored here, and the close is reported without an error.
            listener.onAdapterClosedAd(ad, null);
        }
    }

    @Override
    public void onAdCloseWithIVReward(@Nullable MBridgeIds ids, @Nullable RewardInfo rewardInfo) { }

    @Override
    public void onEndcardShow(@Nullable MBridgeIds ids) { }
}
