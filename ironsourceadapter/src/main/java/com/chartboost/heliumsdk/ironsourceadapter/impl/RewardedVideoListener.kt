/*
 * Turns IronSource demand-only rewarded video callbacks into Helium adapter listener calls, keyed
 * by the placement name that IronSource reports. IronSourceAdapter.load makes one instance for
 * each load and registers it as the single rewarded listener. Errors become HeliumAdError values
 * with the IronSource message and code 7. Rewards are looked up from the placement info when
 * IronSource reports that the reward was earned.
 */
package com.chartboost.heliumsdk.ironsourceadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener

internal class RewardedVideoListener(
    private val partnerPlacementName: String,
    private val adListener: PartnerAdapterAdListener
) : ISDemandOnlyRewardedVideoListener {
    override fun onRewardedVideoAdLoadSuccess(placementName: String) {
        // The listener is global, so a later load's listener may get this callback: loaded is
        // reported only if the placement that IronSource names is available.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementName)) {
            adListener.onAdapterLoadedAd(placementName, null)
        }
    }

    /**
     * A load failure is reported through the loaded callback with an error, and there is no
     * availability check here.
     */
    override fun onRewardedVideoAdLoadFailed(placementName: String, ironSourceError: IronSourceError) {
        adListener.onAdapterLoadedAd(placementName, HeliumAdError(ironSourceError.errorMessage, 7))
    }

    /**
     * Opening reports shown and then impression, so Helium records an impression as soon as the ad
     * opens.
     */
    override fun onRewardedVideoAdOpened(placementName: String) {
        adListener.onAdapterShowedAd(placementName, null)
        adListener.onAdapterRecordedImpression(placementName, null)
    }

    override fun onRewardedVideoAdClosed(placementName: String) {
        adListener.onAdapterClosedAd(placementName, null)
    }

    /**
     * A show failure goes through onAdapterShowedAd with an error, in the same way as the
     * interstitial listener.
     */
    override fun onRewardedVideoAdShowFailed(placementName: String, ironSourceError: IronSourceError) {
        adListener.onAdapterShowedAd(placementName, HeliumAdError(ironSourceError.errorMessage, 7))
    }

    override fun onRewardedVideoAdClicked(placementName: String) {
        adListener.onAdapterClickedAd(placementName, null)
    }

    override fun onRewardedVideoAdRewarded(placementName: String) {
        // The reward amount is read from the IronSource placement info and passed as text, so an
        // amount of 10 becomes "10".
        adListener.onAdapterRewardedAd(placementName, "${IronSource.getRewardedVideoPlacementInfo(placementName).rewardAmount}", null)
    }
}
