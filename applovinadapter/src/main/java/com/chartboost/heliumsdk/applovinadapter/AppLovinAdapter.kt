package com.chartboost.heliumsdk.applovinadapter

import android.content.Context
import android.os.Handler
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.applovinadapter.impl.AppLovinInterstitialAdLoadListener
import com.chartboost.heliumsdk.applovinadapter.impl.AppLovinRewardedAdLoadListener
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.chartboost.heliumsdk.utils.HeliumAdapter
import java.lang.ref.WeakReference

class AppLovinAdapter() : HeliumAdapter {

    private var sdk: AppLovinSdk? = null

    private var adViewReference: WeakReference<AppLovinAdView>? = null

    override fun getVersion(): String {
        return AppLovinSdk.VERSION
    }

    override fun getBidderConstants(): HashMap<String, String> {
        // AppLovin contributes no bidder constants.
        return hashMapOf()
    }

    /**
     * Get the mutable list of bidder specific parameters.
     */
    override fun getBidderMutables(): HashMap<String, String> {
        // AppLovin contributes no bidder mutables.
        return hashMapOf()
    }

    /**
     * Initialize the AppLovin SDK with the given credentials.
     * @param context: The current `Context`.
     * @param credentials: The hash map of initialization keys.
     * @param partnerAdapterInitListener: Callback to notify initialization success or failure.
     */
    override fun setUp(
        context: Context,
        credentials: HashMap<*, *>,
        partnerAdapterInitListener: BasePartnerProxy.PartnerAdapterInitListener
    ) {
        // The SDK key is read from the "sdk_key" entry and may be null.
        val sdkKey = credentials["sdk_key"] as String?
        sdk = AppLovinSdk.getInstance(
            sdkKey,
            AppLovinSdkSettings(context.applicationContext),
            context.applicationContext
        )

        if (sdk == null) {
            partnerAdapterInitListener.onAdapterInit(Error("Failed to create AppLovin SDK"))
            return
        }
        // The init listener reports success once the SDK calls back. The configuration it receives
        // is not used.
        sdk!!.initializeSdk({ configuration -> notifyInitialized(partnerAdapterInitListener, configuration) })
    }

    /**
     * Invalidate and destroy any cached Ad objects.
     * @param context: The current `Context`.
     * @param ad: the Ad object to invalidate and destroy. Should be either a Banner ad object or a fullscreen ad object.
     */
    override fun invalidate(context: Context?, ad: Any?) {
        if (ad is AppLovinAdView) {
            ad.destroy()
            val current = adViewReference?.get()
            // The reference is cleared only when the destroyed view is the tracked one.
            // Invalidating an older banner leaves tracking of the current one in place.
            if (ad == current) {
                adViewReference?.clear()
                adViewReference = null
            }
        }
    }

    /**
     * Request the partner SDK for an ad. If the AppLovin SDK has not been set up, an error is returned.
     * @param context: The current `Context`. Necessary to load most ads.
     * @param adType: An integer representing the ad type to load.
     * @param bid: The bid containing the partner placement name, universal ad id, or template.
     * @param partnerAdapterAdListener: Callback to return whether the ad loading was successful.
     */
    override fun load(
        context: Context,
        adType: Int,
        bid: Bid,
        partnerAdapterAdListener: BasePartnerProxy.PartnerAdapterAdListener
    ) {
        // Load fails with error code 7 for every ad type when `setUp` has not produced an SDK
        // instance.
        if (sdk == null) {
            partnerAdapterAdListener.onAdapterLoadedAd(
                null,
                HeliumAdError("Failed to load AppLovin interstitial, AppLovin SDK is null", 7)
            )
            return
        }

        // Any other adType gets no load callback.
        when (adType) {
            // Interstitial
            0 -> {
                sdk!!.adService.loadNextAdForZoneId(
                    bid.partnerPlacementName,
                    AppLovinInterstitialAdLoadListener(partnerAdapterAdListener)
                )
            }
            // Rewarded
            1 -> {
                AppLovinIncentivizedInterstitial.create(
                    bid.partnerPlacementName,
                    sdk
                ).preload(
                    AppLovinRewardedAdLoadListener(partnerAdapterAdListener)
                )
            }
            // Banner
            2 -> {
                // The banner view is created on the main thread
                val handler = Handler(context.mainLooper)
                // The banner load runs later on the main looper, so this method returns before any
                // banner callback fires.
                handler.post { startBannerLoad(this, context, bid, partnerAdapterAdListener) }
            }
        }
    }

    /**
     * Display a loaded Ad.
     * @param context: The current `Context`. Necessary for some SDKs.
     * @param adUnitID: The universal ad id at the heart of the impression.
     * @param adType: An integer representing the ad type to show.
     * @param ad: the Ad object to show. Should be either a Banner ad object or a fullscreen ad object.
     * @param partnerAdapterAdListener: Callback to return whether the ad was successfully shown.
     */
    override fun show(
        context: Context,
        adUnitID: String,
        adType: Int,
        ad: Any,
        partnerAdapterAdListener: BasePartnerProxy.PartnerAdapterAdListener
    ) {
        // Only AppLovin ads or banner views pass this check. The interstitial and rewarded paths
        // then cast `ad` to `AppLovinAd`.
        if (ad !is AppLovinAd && ad !is AppLovinAdView) {
            partnerAdapterAdListener.onAdapterShowedAd(ad, HeliumAdError("Applovin failed to show ad", 7))
            return
        }

        // Any other adType returns without calling the listener.
        when (adType) {
            // Interstitial
            0 -> {
                showInterstitial(ad, partnerAdapterAdListener)
            }
            // Rewarded
            1 -> {
                showIncentivized(ad, partnerAdapterAdListener)
            }
            // Banner
            2 -> {
                // A banner was already rendered when it loaded, so showing it reports shown and
                // impression right away.
                partnerAdapterAdListener.onAdapterShowedAd(ad, null)
                partnerAdapterAdListener.onAdapterRecordedImpression(ad, null)
            }
        }
    }

    /**
     * Ask the bidder if it has downloaded the ad and is ready to display
     * @param adType: An integer representing the ad type.
     * @param ad: the full screen or banner ad
     * @return always true
     */
    override fun readyToShow(
        adType: Int,
        ad: Any
    ): Boolean {
        // The adapter always reports ready, whatever the ad type or object.
        return true
    }

    /**
     * Notify the bidder of the GDPR applicability. AppLovin takes only the consent, given through
     * setUserConsent.
     * @param gdpr: True if the user falls under the scope of GDPR, false otherwise.
     */
    override fun setGDPR(gdpr: Boolean) {
    }

    /**
     * Notify the bidder of the GDPR consent.
     * @param hasConsent: True if the user has given GDPR consent, false otherwise.
     */
    override fun setUserConsent(hasConsent: Boolean) {
        AppLovinPrivacySettings.setHasUserConsent(hasConsent, HeliumSdk.getContext())
    }

    /**
     * Notify the bidder of the CCPA applicability and consent.
     * @param hasGivenConsent: True if the user has given CCPA consent, false otherwise.
     */
    override fun setCCPA(hasGivenConsent: Boolean) {
        // Do-not-sell is the inverse of consent, so giving consent clears it.
        AppLovinPrivacySettings.setDoNotSell(!hasGivenConsent, HeliumSdk.getContext())
    }

    private fun startBannerLoad(
        adapter: AppLovinAdapter,
        context: Context,
        bid: Bid,
        listener: BasePartnerProxy.PartnerAdapterAdListener
    ) {
        adapter.loadBanner(context, bid.size, bid.partnerPlacementName, listener)
    }

    private fun notifyInitialized(
        listener: BasePartnerProxy.PartnerAdapterInitListener,
        configuration: AppLovinSdkConfiguration
    ) {
        listener.onAdapterInit(null)
    }

    private fun loadBanner(
        context: Context,
        size: HeliumBannerAd.Size,
        partnerPlacementName: String,
        listener: BasePartnerProxy.PartnerAdapterAdListener
    ) {
        // Sizes without a mapping fall back to the standard banner.
        val adSize = when (size) {
            HeliumBannerAd.Size.STANDARD -> AppLovinAdSize.BANNER
            HeliumBannerAd.Size.MEDIUM -> AppLovinAdSize.MREC
            HeliumBannerAd.Size.LEADERBOARD -> AppLovinAdSize.LEADER
            else -> AppLovinAdSize.BANNER
        }

        val adView = AppLovinAdView(sdk, adSize, partnerPlacementName, context)

        // Load results go through `BannerLoadListener`, which tracks the view and reports it to
        // Helium. Display callbacks are ignored, and only display failures and clicks are
        // forwarded.
        val loadListener = BannerLoadListener(this, adView, listener)
        adView.setAdDisplayListener(NoOpAdDisplayListener())
        adView.setAdViewEventListener(AdViewEventListener(listener))
        adView.setAdClickListener { notifyClickedAd(listener, it) }

        sdk!!.adService.loadNextAdForZoneId(
            partnerPlacementName,
            loadListener
        )
    }

    private fun showInterstitial(
        ad: Any,
        listener: BasePartnerProxy.PartnerAdapterAdListener
    ) {
        // Each show creates a new interstitial bound to the Helium context, with its own display
        // and click listeners.
        val interstitial = AppLovinInterstitialAd.create(sdk, HeliumSdk.getContext())
        interstitial.setAdDisplayListener(InterstitialDisplayListener(listener))
        interstitial.setAdClickListener { notifyClickedIncentivized(listener, it) }
        interstitial.showAndRender(ad as AppLovinAd)
    }

    private fun showIncentivized(
        ad: Any,
        listener: BasePartnerProxy.PartnerAdapterAdListener
    ) {
        val interstitial = AppLovinIncentivizedInterstitial.create(sdk)
        val rewardListener = RewardListener(listener, ad)
        val videoPlaybackListener = VideoPlaybackListener(listener, ad)
        val displayListener = IncentivizedDisplayListener(listener, ad)
        // Click, reward, playback and close callbacks all report the `ad` given to `show`, so
        // Helium sees the same object throughout.
        val adClickListener = AppLovinAdClickListener { notifyClickedRewarded(listener, ad, it) }

        interstitial.show(
            ad as AppLovinAd,
            HeliumSdk.getContext(),
            rewardListener,
            videoPlaybackListener,
            displayListener,
            adClickListener
        )
    }

    private fun notifyClickedAd(
        listener: BasePartnerProxy.PartnerAdapterAdListener,
        ad: AppLovinAd
    ) {
        listener.onAdapterClickedAd(ad, null)
    }

    private fun notifyClickedIncentivized(
        listener: BasePartnerProxy.PartnerAdapterAdListener,
        ad: AppLovinAd
    ) {
        listener.onAdapterClickedAd(ad, null)
    }

    private fun notifyClickedRewarded(
        listener: BasePartnerProxy.PartnerAdapterAdListener,
        ad: Any,
        appLovinAd: AppLovinAd
    ) {
        listener.onAdapterClickedAd(ad, null)
    }

    class BannerLoadListener(
        private val adapter: AppLovinAdapter,
        private val view: AppLovinAdView,
        private val listener: BasePartnerProxy.PartnerAdapterAdListener
    ) : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd) {
            // Only one banner view is tracked at a time, so a newly received banner destroys the
            // previously tracked view before taking its place.
            adapter.adViewReference?.get()?.destroy()
            adapter.adViewReference?.clear()

            // A weak reference lets the tracked banner be collected once the caller drops it,
            // without this adapter keeping it alive.
            adapter.adViewReference = WeakReference(view)
            // The ad is rendered into the view before the load is reported, so the view handed
            // back is already filled.
            view.renderAd(ad)
            listener.onAdapterLoadedAd(view, null)
        }

        override fun failedToReceiveAd(errorCode: Int) {
            listener.onAdapterLoadedAd(
                null, HeliumAdError("Failed to load AppLovin Banner with error code $errorCode", 7)
            )
        }
    }

    class NoOpAdDisplayListener : AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd) {}
        override fun adHidden(ad: AppLovinAd) {}
    }

    class AdViewEventListener(
        private val listener: BasePartnerProxy.PartnerAdapterAdListener
    ) : AppLovinAdViewEventListener {
        override fun adOpenedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {}
        override fun adClosedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {}
        override fun adLeftApplication(ad: AppLovinAd, adView: AppLovinAdView) {}

        override fun adFailedToDisplay(
            ad: AppLovinAd,
            adView: AppLovinAdView,
            code: AppLovinAdViewDisplayErrorCode
        ) {
            listener.onAdapterShowedAd(ad, HeliumAdError("Applovin failed to show banner", 7))
        }
    }

    class InterstitialDisplayListener(
        private val listener: BasePartnerProxy.PartnerAdapterAdListener
    ) : AppLovinAdDisplayListener {
        /**
         * For interstitials, display counts as both shown and impression, and hiding counts as
         * closed.
         */
        override fun adDisplayed(ad: AppLovinAd) {
            listener.onAdapterShowedAd(ad, null)
            listener.onAdapterRecordedImpression(ad, null)
        }

        override fun adHidden(ad: AppLovinAd) {
            listener.onAdapterClosedAd(ad, null)
        }
    }

    class IncentivizedDisplayListener(
        private val listener: BasePartnerProxy.PartnerAdapterAdListener,
        private val ad: Any
    ) : AppLovinAdDisplayListener {
        /**
         * Display events are empty here because `VideoPlaybackListener` reports the show.
         */
        override fun adDisplayed(appLovinAd: AppLovinAd) {}

        /**
         * Closing reports the object originally passed to `show`, not the AppLovin ad from this
         * callback.
         */
        override fun adHidden(appLovinAd: AppLovinAd) {
            listener.onAdapterClosedAd(ad, null)
        }
    }

    class RewardListener(
        private val listener: BasePartnerProxy.PartnerAdapterAdListener,
        private val ad: Any
    ) : AppLovinAdRewardListener {
        override fun userRewardVerified(appLovinAd: AppLovinAd, map: MutableMap<String, String>) {
            // The reward text joins amount and currency with a space. For example, amount "10" and
            // currency "coins" give "10 coins". A missing key appears as "null".
            listener.onAdapterRewardedAd(ad, "${map["amount"]} ${map["currency"]}", null)
        }

        /**
         * Over-quota results are not reported to the listener.
         */
        override fun userOverQuota(appLovinAd: AppLovinAd, map: MutableMap<String, String>?) {}

        override fun userRewardRejected(appLovinAd: AppLovinAd, map: MutableMap<String, String>?) {
            // A rejected reward is reported with an empty reward string and error code 7.
            listener.onAdapterRewardedAd(ad, "", HeliumAdError("AppLovin rejected reward", 7))
        }

        /**
         * Validation failures and declined views are both reported as show failures with error
         * code 7.
         */
        override fun validationRequestFailed(appLovinAd: AppLovinAd, errorCode: Int) {
            listener.onAdapterShowedAd(ad, HeliumAdError("AppLovin failed to show", 7))
        }

        override fun userDeclinedToViewAd(appLovinAd: AppLovinAd) {
            listener.onAdapterShowedAd(ad, HeliumAdError("AppLovin failed to show", 7))
        }
    }

    class VideoPlaybackListener(
        private val listener: BasePartnerProxy.PartnerAdapterAdListener,
        private val ad: Any
    ) : AppLovinAdVideoPlaybackListener {
        /**
         * For rewarded ads, shown and impression are reported when video playback begins, not when
         * the ad is displayed.
         */
        override fun videoPlaybackBegan(appLovinAd: AppLovinAd) {
            listener.onAdapterShowedAd(ad, null)
            listener.onAdapterRecordedImpression(ad, null)
        }

        override fun videoPlaybackEnded(
            appLovinAd: AppLovinAd,
            percentViewed: Double,
            fullyWatched: Boolean
        ) {
        }
    }
}
