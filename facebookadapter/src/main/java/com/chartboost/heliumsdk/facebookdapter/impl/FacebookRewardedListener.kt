/*
 * Relays one RewardedVideoAd's callbacks to the Helium listener, including the reward when the
 * video completes. The impression callback reports both the show and the impression. Closing or a
 * load error destroys the held ad.
 */
package com.chartboost.heliumsdk.facebookdapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

/**
 * Facebook rewarded ad load callbacks.
 */
class FacebookRewardedListener(private val listener: BasePartnerProxy.PartnerAdapterAdListener, private val rewardedAd: RewardedVideoAd) : RewardedVideoAdListener {

    /**
     * The completion callback carries no Ad, so the held rewardedAd is the one reported as
     * rewarded.
     */
    override fun onRewardedVideoCompleted() {
        listener.onAdapterRewardedAd(rewardedAd, "", null)
    }

    override fun onLoggingImpression(ad: Ad) {
        listener.onAdapterShowedAd(ad, null) //Facebook does not have a show callback, we use impression instead
        listener.onAdapterRecordedImpression(ad, null)
    }

    /**
     * The close is reported with the held instance before it is destroyed, since this callback
     * receives no Ad.
     */
    override fun onRewardedVideoClosed() {
        listener.onAdapterClosedAd(rewardedAd, null)
        rewardedAd.destroy()
    }

    /**
     * Load errors report Helium error 7 with the SDK code in the message. Both the callback's ad
     * and the held one are then destroyed.
     */
    override fun onError(ad: Ad, adError: AdError) {
        ad.destroy()
        listener.onAdapterLoadedAd(
                ad,
                HeliumAdError(
                        "Facebook error ${adError.errorCode}",
                        7
                )
        )
        rewardedAd.destroy()
    }

    override fun onAdLoaded(ad: Ad) {
        listener.onAdapterLoadedAd(ad, null)
    }

    override fun onAdClicked(ad: Ad) {
        listener.onAdapterClickedAd(ad, null)
    }
}
