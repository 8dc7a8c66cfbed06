/*
 * Bridges the Helium mediation SDK to the Tapjoy SDK. setUp connects Tapjoy with the sdk key from
 * the credentials and reports the result through InitConnectListener. load connects again with the
 * stored key, and ConnectListener then builds a TJPlacement, attaches auction data for bidding
 * instances and requests content. Load results, shows, clicks and closes flow back to the Helium
 * listener through PlacementListener, with VideoListener added for rewarded requests. show and
 * readyToShow act only on the TJPlacement objects returned on load, and the privacy setters
 * forward each flag to Tapjoy's privacy policy and log it.
 */
package com.chartboost.heliumsdk.tapjoyadapter

import android.app.Activity
import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.tapjoyadapter.impl.PlacementListener
import com.chartboost.heliumsdk.tapjoyadapter.impl.VideoListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.tapjoy.TJConnectListener
import com.tapjoy.Tapjoy
import com.tapjoy.TJPlacement
import com.tapjoy.TapjoyConnectFlag
import org.json.JSONException
import org.json.JSONObject

/**
 * The Helium Tapjoy adapter.
 */
class TapjoyAdapter : HeliumAdapter {

    /**
     * Set only by setUp when the credentials contain the key; load passes it to Tapjoy.connect as
     * it stands, so a load before setUp connects with null.
     */
    var sdkKey: String? = null

    override fun setUp(
        context: Context,
        credentials: HashMap<*, *>,
        partnerAdapterInitListener: PartnerAdapterInitListener
    ) {
        // If the key is absent or maps to null, the elvis branch reports a missing-credentials
        // error instead of connecting; a non-String value would throw ClassCastException at the
        // cast.
        credentials[SDK_KEY_KEY]?.let {
            sdkKey = it as String
            // Connects with the application context rather than the caller's context, so no
            // Activity is passed to Tapjoy at setup.
            Tapjoy.connect(
                context.applicationContext,
                sdkKey,
                TapjoyConnectFlag.CONNECT_FLAG_DEFAULTS,
                InitConnectListener(partnerAdapterInitListener)
            )
        } ?: partnerAdapterInitListener.onAdapterInit(Error("TapjoyAdapter is missing $SDK_KEY_KEY credentials."))
    }

    /**
     * Falls back to an empty string when Tapjoy reports no version.
     */
    override fun getVersion(): String =
        Tapjoy.getVersion() ?: ""

    override fun invalidate(context: Context?, ad: Any) {
        // Not implemented
    }

    /**
     * Each load reconnects with the stored key. The placement request happens only in
     * ConnectListener.onConnectSuccess, and the outcome reaches the caller later through the
     * listener rather than as a return value.
     */
    override fun load(
        context: Context,
        requestType: Int,
        bid: Bid,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        Tapjoy.connect(
            context,
            sdkKey,
            TapjoyConnectFlag.CONNECT_FLAG_DEFAULTS,
            ConnectListener(context, partnerAdapterAdListener, bid, this, requestType)
        )
    }

    override fun show(
        context: Context,
        adUnitID: String,
        requestType: Int,
        ad: Any,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        // Anything other than a TJPlacement cannot be shown, so the failure is reported at once
        // through onAdapterShowedAd with an error.
        if (ad is TJPlacement) {
            ad.showContent()
        } else {
            partnerAdapterAdListener.onAdapterShowedAd(
                ad,
                HeliumAdError("Tapjoy failed to show ad", 11)
            )
        }
    }

    /**
     * True only for a TJPlacement whose content Tapjoy reports as ready; any other ad object
     * yields false.
     */
    override fun readyToShow(requestType: Int, ad: Any): Boolean {
        return ad is TJPlacement && ad.isContentReady
    }

    override fun setGDPR(gdpr: Boolean) {
        Tapjoy.getPrivacyPolicy().setSubjectToGDPR(gdpr)
        LogController.d("[Privacy] [TapjoyAdapter] TJPrivacyPolicy#setSubjectToGDPR($gdpr)")
    }

    /**
     * Maps the boolean to the string "1" or "0" that setUserConsent takes, and logs the exact call
     * made.
     */
    override fun setUserConsent(userConsent: Boolean) {
        Tapjoy.getPrivacyPolicy().apply {
            if(userConsent){
                setUserConsent("1")
                LogController.d("[Privacy] [TapjoyAdapter] TJPrivacyPolicy#setUserConsent(\"1\")")
            }else {
                setUserConsent("0")
                LogController.d("[Privacy] [TapjoyAdapter] TJPrivacyPolicy#setUserConsent(\"0\")")
            }
        }
    }

    /**
     * Passes one of two fixed privacy strings depending on the consent flag, and logs the string
     * that was used.
     */
    override fun setCCPA(hasGivenConsent: Boolean) {
        Tapjoy.getPrivacyPolicy().apply{
            if(hasGivenConsent){
                setUSPrivacy("1YN-")
                LogController.d("[Privacy] [TapjoyAdapter] TJPrivacyPolicy#setUSPrivacy(\"1YN-\")")
            }else {
                setUSPrivacy("1YY-")
                LogController.d("[Privacy] [TapjoyAdapter] TJPrivacyPolicy#setUSPrivacy(\"1YY-\")")
            }
        }
    }

    override fun setCOPPA(coppa: Boolean) {
        Tapjoy.getPrivacyPolicy().setBelowConsentAge(coppa)
        LogController.d("[Privacy] [TapjoyAdapter] TJPrivacyPolicy#setBelowConsentAge($coppa)")
    }

    /**
     * Reports Tapjoy's user token under the key "token" as the only bidder constant.
     */
    override fun getBidderConstants(): HashMap<String, String> = hashMapOf(
        "token" to Tapjoy.getUserToken(),
    )

    override fun getBidderMutables(): HashMap<String, String> {
        return hashMapOf()
    }

    /**
     * The connect listener that deals with loading the ad.
     *
     * @param context The current Activity context or application context.
     * @param listener The [PartnerAdapterAdListener] that will listen for ad events.
     * @param bid The bid object that will provide extra json params for auction instances.
     * @param adapter The owning [TapjoyAdapter].
     * @param requestType The ad format: 0 for interstitial, 1 for rewarded.
     */
    class ConnectListener(
        private val context: Context,
        private val listener: PartnerAdapterAdListener,
        private val bid: Bid,
        private val adapter: TapjoyAdapter,
        private val requestType: Int
    ) : TJConnectListener {
        /**
         * A non-Activity context ends the load with an error before any placement is created,
         * because Tapjoy.setActivity below needs an Activity.
         */
        override fun onConnectSuccess() {
            if (context !is Activity) {
                listener.onAdapterLoadedAd(
                    bid.adIdentifier,
                    HeliumAdError("Tapjoy requires an Activity context to work", 7)
                )
                return
            }

            Tapjoy.setActivity(context)

            // Create new placement
            val placement = Tapjoy.getPlacement(
                bid.partnerPlacementName,
                PlacementListener(listener)
            ).apply {
                // Tags every placement with the mediation name and a fixed adapter version string.
                setMediationName(MEDIATION_NAME)
                setAdapterVersion("2.8.0.0")
            }

            // if this is a waterfall instance just proceed like normal, but if it's an auction instance, then let's get
            // the unique bid response params to send to Tapjoy's SDK
            if (!bid.isMediation) {
                // For bidding bids, the tj_data string under ext.bidder.tapjoy is itself JSON, and
                // its id and ext_data fields become the placement's auction data. For example,
                // tj_data {"id":"a","ext_data":"b"} yields {id=a, ext_data=b}. A null jsonResponse
                // returns early with an error. Missing keys make getJSONObject or getString throw
                // JSONException, which is caught below and reported as the same error.
                try {
                    adapter.getBidderConstants()
                    val auctionData = HashMap<String, String>()
                    bid.jsonResponse?.getJSONObject("ext")?.let { ext ->
                        ext.getJSONObject("bidder")?.let { bidder ->
                            bidder.getJSONObject("tapjoy")?.let { tapjoyJSONObject ->
                                tapjoyJSONObject.getString("tj_data")?.let { tjDataString ->
                                    val tjDataJSONObject = JSONObject(tjDataString)
                                    auctionData["id"] = tjDataJSONObject.getString("id")
                                    auctionData["ext_data"] = tjDataJSONObject.getString("ext_data")
                                    placement.setAuctionData(auctionData)
                                }
                            }
                        }
                    } ?: return listener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("onPartnerLoadedAdError", 4))
                } catch (e: JSONException) {
                    // Malformed or missing bid JSON ends the load here, so content is never
                    // requested for that bid.
                    listener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("onPartnerLoadedAdError", 4))
                    return
                }
            }

            // request appropriate content based on its ad format type
            when (requestType) {
                // Interstitial requests content directly with only the PlacementListener attached.
                0 -> {
                    placement.requestContent()
                }

                // Rewarded requests attach VideoListener before requesting content, so that video
                // completion can be reported as a reward.
                1 -> {
                    placement.setVideoListener(VideoListener(listener))
                    placement.requestContent()
                }

                else -> {
                    // Not implemented
                }
            }
        }

        /**
         * A failed reconnect during load is reported as a load error for this bid's ad identifier.
         */
        override fun onConnectFailure() {
            listener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("Tapjoy failed to initialize", 7))
        }
    }

    /**
     * The connect listener that deals with initialization of the SDK.
     *
     * @param listener The [PartnerAdapterInitListener] that will be told the result of initialization.
     */
    class InitConnectListener(private val listener: PartnerAdapterInitListener) : TJConnectListener {
        /**
         * A null error tells Helium that initialization succeeded.
         */
        override fun onConnectSuccess() {
            listener.onAdapterInit(null)
        }

        override fun onConnectFailure() {
            listener.onAdapterInit(Error("Connection Failure"))
        }
    }

    companion object {
        /**
         * The mediation name reported to Tapjoy on each placement.
         */
        const val MEDIATION_NAME = "Helium"

        /**
         * The credentials key that refers to the Tapjoy sdk key.
         */
        const val SDK_KEY_KEY = "sdk_key"
    }
}
