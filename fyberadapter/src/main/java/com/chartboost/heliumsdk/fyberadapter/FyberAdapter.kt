/*
 * Connects a mediation host's adapter interface to the Fyber Marketplace SDK. setUp starts the
 * SDK, and OnInitStatus sets the initialized flag. load refuses all requests until that flag is
 * set, then builds a spot for the ad type and hands the request result to forwarder or binder
 * classes. show attaches event listeners to fullscreen spots and relays impressions, clicks,
 * rewards and closes to the host listener. Banner views are SpotContainers; invalidate destroys
 * their spot and drops adRef when it points to that container.
 */
package com.chartboost.heliumsdk.fyberadapter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.fyberadapter.impl.FyberAdRequestBinder
import com.chartboost.heliumsdk.fyberadapter.impl.FyberAdRequestForwarder
import com.chartboost.heliumsdk.fyberadapter.impl.FyberAdViewEventsListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController.AdDisplayError
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus
import java.lang.ref.WeakReference

class FyberAdapter : HeliumAdapter {
    /**
     * Set to true only by OnInitStatus, and never reset to false; load checks it before making any
     * request.
     */
    private var initialized = false
    /**
     * Stored by setGDPR and read by setUserConsent, so setGDPR must run first for consent to be
     * passed on.
     */
    private var gdpr = false
    /**
     * Held weakly so this reference does not keep the container view, and the context it holds,
     * alive.
     */
    internal var adRef: WeakReference<SpotContainer>? = null

    /**
     * A FrameLayout that carries its spot, so invalidate can reach and destroy the spot from the
     * view object the host holds.
     */
    class SpotContainer(context: Context, val spot: InneractiveAdSpot) : FrameLayout(context)

    /**
     * The invoke operator lets the init callback call this object like a function, mapping each
     * SDK status to a listener outcome.
     */
    private object OnInitStatus {
        operator fun invoke(status: FyberInitStatus,
                            listener: PartnerAdapterInitListener,
                            adapter: FyberAdapter) {
            when (status) {
                FyberInitStatus.FAILED,
                FyberInitStatus.SUCCESSFULLY -> {
                    // A null error tells the host that init succeeded.
                    listener.onAdapterInit(null)
                    adapter.initialized = true
                }
                FyberInitStatus.FAILED_NO_KITS_DETECTED -> {
                    adapter.notifyInitFailed(listener, "Fyber initialization failed, no kits detected")
                }
                FyberInitStatus.INVALID_APP_ID -> {
                    adapter.notifyInitFailed(listener, "Fyber initialization failed, invalid app id")
                }
                else -> {}
            }
        }
    }

    override fun setUp(context: Context, credentials: HashMap<*, *>, partnerAdapterInitListener: PartnerAdapterInitListener) {
        // as? gives null both when the key is missing and when the value is not a String, and both
        // cases take the failure branch.
        val appId = credentials["fyber_app_id"] as? String

        when (appId) {
            null -> {
                notifyInitFailed(partnerAdapterInitListener, "Fyber setUp failed. Missing AppId")
            }
            else -> {
                // The SDK reports a status through this callback; this is passed so OnInitStatus
                // can set the initialized flag.
                InneractiveAdManager.initialize(context, appId) { status ->
                    OnInitStatus(status, partnerAdapterInitListener, this)
                }
            }
        }
    }

    override fun getVersion(): String =
        InneractiveAdManager.getVersion()

    override fun invalidate(context: Context?, ad: Any) {
        // Ads that are not SpotContainers are ignored here. Fullscreen spots are destroyed by
        // FullscreenEventsListener on dismiss or error instead.
        if (ad is SpotContainer) {
            ad.spot.destroy()
            // The reference is cleared only when it is this same container, so invalidating an
            // older container leaves the current one tracked.
            if (ad == adRef?.get()) {
                adRef?.clear()
                adRef = null
            }
        }
    }

    override fun load(context: Context, type: Int, bid: Bid, partnerAdapterAdListener: PartnerAdapterAdListener) {
        when (initialized) {
            true -> {
                val pid = bid.partnerPlacementName
                when (type) {
                    0 -> {
                        val spot = createVideoSpot()
                        // The forwarder reports the load result to the host listener.
                        spot.setRequestListener(FyberAdRequestForwarder(partnerAdapterAdListener))
                        spot.requestAd(InneractiveAdRequest(pid))
                    }
                    1 -> {
                        // Video Case.
                        val spot = createVideoSpot()
                        spot.setRequestListener(FyberAdRequestForwarder(partnerAdapterAdListener))
                        spot.requestAd(InneractiveAdRequest(pid))
                    }
                    2 -> {
                        // Banner
                        val spot = InneractiveAdSpotManager.get().createSpot()
                        spot.addUnitController(InneractiveAdViewUnitController())
                        spot.setMediationName("Chartboost")
                        spot.setMediationVersion("2.6.0")
                        // Unlike the video path, the banner request listener also gets the spot,
                        // the placement id, this adapter and the context.
                        spot.setRequestListener(FyberAdRequestBinder(spot, pid, partnerAdapterAdListener, this, context))
                        spot.requestAd(InneractiveAdRequest(pid))
                    }
                    else -> {}
                }
            }
            false -> {
                // If init has not succeeded, load fails at once, keyed by the bid's placement
                // name.
                val error = HeliumAdError("Fyber failed to Initialize", 7)
                partnerAdapterAdListener.onAdapterLoadedAd(bid.partnerPlacementName, error)
            }
        }
    }

    override fun show(context: Context, adUnitID: String, type: Int, ad: Any, partnerAdapterAdListener: PartnerAdapterAdListener) {
        // Fullscreen controllers show into an Activity, so any other context is reported as a
        // failed show.
        val activity = context as? Activity

        if (activity == null) {
            partnerAdapterAdListener.onAdapterShowedAd(ad, HeliumAdError("Context is not an activity", 7))
            return
        }
        when (type) {
            // The cast throws if ad is not an InneractiveAdSpot.
            0 -> showFullscreenAd(activity, ad as InneractiveAdSpot, partnerAdapterAdListener)
            1 -> showFullscreenAd(activity, ad as InneractiveAdSpot, partnerAdapterAdListener)
            2 -> {
                // A banner is already on screen inside the host's view, so show reports both shown
                // and impression at once.
                partnerAdapterAdListener.onAdapterShowedAd(ad, null)
                partnerAdapterAdListener.onAdapterRecordedImpression(ad, null)
            }
            else -> {}
        }
    }

    override fun readyToShow(type: Int, ad: Any): Boolean =
        when (type) {
            0 -> (ad as InneractiveAdSpot).isReady
            1 -> (ad as InneractiveAdSpot).isReady
            // A SpotContainer is a FrameLayout and therefore a ViewGroup, so a loaded banner
            // counts as ready.
            2 -> ad is ViewGroup
            else -> false
        }

    override fun setUserConsent(hasConsent: Boolean) {
        // Consent is passed on only when GDPR applies. For example, setGDPR(false) followed by
        // setUserConsent(true) clears the stored consent data instead.
        if (gdpr) {
            InneractiveAdManager.setGdprConsent(hasConsent, InneractiveAdManager.GdprConsentSource.External)
            LogController.d("[Privacy] [FyberAdapter] InneractiveAdManager#setGdprConsent($hasConsent, External)")
        } else {
            InneractiveAdManager.clearGdprConsentData()
            LogController.d("[Privacy] [FyberAdapter] InneractiveAdManager#clearGdprConsentData()")
        }
    }

    override fun setGDPR(isGDPR: Boolean) {
        gdpr = isGDPR
        LogController.d("[Privacy] [FyberAdapter] isGDPR set $isGDPR")
    }

    override fun setCCPA(hasGivenConsent: Boolean) {
        // Each consent value maps to one of two fixed US privacy strings.
        if (hasGivenConsent) {
            InneractiveAdManager.setUSPrivacyString("1YN-")
            LogController.d("[Privacy] [FyberAdapter] InneractiveAdManager#setUSPrivacyString(\"1YN-\"")
        } else {
            InneractiveAdManager.setUSPrivacyString("1YY-")
            LogController.d("[Privacy] [FyberAdapter] InneractiveAdManager#setUSPrivacyString(\"1YY-\"")
        }
    }

    /**
     * COPPA status is ignored by this adapter.
     */
    override fun setCOPPA(isUserCoppa: Boolean) {}

    /**
     * This adapter supplies no bidder values.
     */
    override fun getBidderConstants(): HashMap<String, String> =
        hashMapOf()

    override fun getBidderMutables(): HashMap<String, String> =
        hashMapOf()

    //---------- Private Helpers ----------------------------------------------

    // Forwards banner view events to the partner listener.
    internal fun addAdViewEventsListener(controller: InneractiveAdViewUnitController, listener: PartnerAdapterAdListener) {
        controller.setEventsListener(FyberAdViewEventsListener(listener))
    }

    /**
     * showFullscreenAd casts the selected unit controller to InneractiveFullscreenUnitController,
     * so it depends on this setup.
     */
    private fun createVideoSpot(): InneractiveAdSpot {
        val spot: InneractiveAdSpot = InneractiveAdSpotManager.get().createSpot()
        val controller = InneractiveFullscreenUnitController()
        controller.addContentController(InneractiveFullscreenVideoContentController())
        spot.addUnitController(controller)
        spot.setMediationName("Chartboost")
        spot.setMediationVersion("2.6.0")
        return spot
    }

    private fun showFullscreenAd(activity: Activity, spot: InneractiveAdSpot, listener: PartnerAdapterAdListener) {
        val controller = spot.selectedUnitController as InneractiveFullscreenUnitController

        // Listeners are attached at show time, not at load time, so events go to the listener
        // passed to show.
        controller.setEventsListener(FullscreenEventsListener(listener))
        controller.setRewardedListener { onRewardedAd(listener, spot, it) }
        controller.show(activity)
    }

    private class FullscreenEventsListener(private val listener: PartnerAdapterAdListener) : InneractiveFullscreenAdEventsListener {
        /**
         * The SDK's impression event is reported as both a show and an impression.
         */
        override fun onAdImpression(ad: InneractiveAdSpot) {
            listener.onAdapterShowedAd(ad, null)
            listener.onAdapterRecordedImpression(ad, null)
        }

        override fun onAdClicked(ad: InneractiveAdSpot) {
            listener.onAdapterClickedAd(ad, null)
        }

        override fun onAdWillCloseInternalBrowser(ad: InneractiveAdSpot) {}

        override fun onAdWillOpenExternalApp(ad: InneractiveAdSpot) {}

        /**
         * A display error is reported as a failed show, and the spot is destroyed.
         */
        override fun onAdEnteredErrorState(ad: InneractiveAdSpot, error: AdDisplayError) {
            listener.onAdapterShowedAd(ad, HeliumAdError(error.message ?: "FyberAdapter onAdEnteredErrorState", 7))
            ad.destroy()
        }

        override fun onAdDismissed(ad: InneractiveAdSpot) {
            // The close is reported before the spot is destroyed.
            listener.onAdapterClosedAd(ad, null)
            ad.destroy()
        }
    }

    private fun notifyInitFailed(listener: PartnerAdapterInitListener, message: String) {
        // Wrapping the message in an Error gives the listener a non-null value to mark failure.
        listener.onAdapterInit(Error(message))
    }

    companion object {
        private fun onRewardedAd(listener: PartnerAdapterAdListener, videoAdSpot: InneractiveAdSpot, adSpot: InneractiveAdSpot) {
            // The reward is reported against the spot that was shown, with an empty string as its
            // second argument.
            listener.onAdapterRewardedAd(videoAdSpot, "", null)
        }
    }
}
