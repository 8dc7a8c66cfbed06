/*
 * Assembles the JSON body of the POST to the RTB auctions endpoint for one ad load. Device, app
 * and ad-type values are read into fields when the object is constructed. Privacy settings,
 * keywords, the user id, game engine data, the app version, lmt, session time, the app set id and
 * adapter metadata are read when buildRequestBody runs. The body holds an imp array with one
 * impression that describes the slot both as video and as banner, followed by user, test, app,
 * device and regs sections. A final ext section sorts each adapter that has an init status into
 * active or inactive bidders, each with its bid tokens and versions, and adds loadId.
 */
package com.chartboost.heliumsdk.domain.requests

import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.controllers.PartnerController
import com.chartboost.heliumsdk.controllers.PrivacyController
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.Keywords
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.utils.Environment

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keys for the body of the bid request
 */
private const val KEY_AUCTION_DISPLAYMANAGER = "displaymanager"
private const val KEY_AUCTION_DISPLAYMANAGERVER = "displaymanagerver"
private const val KEY_AUCTION_INSTL = "instl"
private const val KEY_AUCTION_TAGID = "tagid"
private const val KEY_AUCTION_SECURE = "secure"
private const val KEY_AUCTION_VIDEO = "video"
private const val KEY_AUCTION_BANNER = "banner"
private const val KEY_AUCTION_W = "w"
private const val KEY_AUCTION_H = "h"
private const val KEY_AUCTION_PLACEMENT = "placement"
private const val KEY_AUCTION_POS = "pos"
private const val KEY_AUCTION_COMPANION_TYPE = "companiontype"
private const val KEY_AUCTION_EXT = "ext"
private const val KEY_AUCTION_TOP_FRAME = "topframe"
private const val KEY_AUCTION_PLACEMENT_TYPE = "placementtype"
private const val KEY_AUCTION_MIMES = "mimes"
private const val KEY_AUCTION_APP_ID = "id"
private const val KEY_AUCTION_APP_BUNDLE = "bundle"
private const val KEY_AUCTION_APP_VERSION = "ver"
private const val KEY_AUCTION_DEVICE_UA = "ua"
private const val KEY_AUCTION_DEVICE_LMT = "lmt"
private const val KEY_AUCTION_DEVICE_TYPE = "devicetype"
private const val KEY_AUCTION_DEVICE_MAKE = "make"
private const val KEY_AUCTION_DEVICE_MODEL = "model"
private const val KEY_AUCTION_DEVICE_OS = "os"
private const val KEY_AUCTION_DEVICE_OSV = "osv"
private const val KEY_AUCTION_DEVICE_H = "h"
private const val KEY_AUCTION_DEVICE_W = "w"
private const val KEY_AUCTION_DEVICE_PXRATIO = "pxratio"
private const val KEY_AUCTION_DEVICE_LANGUAGE = "language"
private const val KEY_AUCTION_DEVICE_CARRIER = "carrier"
private const val KEY_AUCTION_DEVICE_CONNECTION_TYPE = "connectiontype"
private const val KEY_AUCTION_DEVICE_IFA = "ifa"
private const val KEY_AUCTION_DEVICE_IFV = "ifv"
private const val KEY_AUCTION_DEVICE_APPSET_ID_SCOPE = "appsetidscope"
private const val KEY_AUCTION_DEVICE_MCC_MNC = "mccmnc"
private const val KEY_AUCTION_DEVICE_GEO = "geo"
private const val KEY_AUCTION_DEVICE_UTC_OFFSET = "utcoffset"
private const val KEY_AUCTION_REGS = "regs"
private const val KEY_AUCTION_REGS_COPPA = "coppa"
private const val KEY_AUCTION_REGS_GDPR = "gdpr"
private const val KEY_AUCTION_REGS_CCPA = "us_privacy"
private const val KEY_AUCTION_REGS_EXT = "ext"
private const val KEY_AUCTION_USER = "user"
private const val KEY_AUCTION_USER_CONSENT = "consent"
private const val KEY_AUCTION_USER_IMPDEPTH = "impdepth"
private const val KEY_AUCTION_USER_EXT = "ext"
private const val KEY_AUCTION_USER_SESSION_TIME = "sessionduration"
private const val KEY_AUCTION_EXT_BIDDERS = "bidders"
private const val KEY_AUCTION_EXT_INACTIVE_BIDDERS = "inactive_bidders"
private const val KEY_AUCTION_EXT_BIDDER_VERSION = "version"
private const val KEY_AUCTION_EXT_BIDDER_ADAPTER_VERSION = "adapter_version"
private const val KEY_AUCTION_EXT_BIDDER_STATUS = "status"
private const val KEY_AUCTION_EXT_REQUEST_ID = "helium_sdk_request_id"
private const val KEY_AUCTION_TEST = "test"
private const val KEY_AUCTION_IMP = "imp"
private const val KEY_AUCTION_APP = "app"
private const val KEY_AUCTION_DEVICE = "device"

/**
 * Bid request for creating and sending a network call
 */
class BidRequest(
    private val heliumKeywords: Keywords,
    val adIdentifier: AdIdentifier,
    private var loadId: String,
    private var size: HeliumBannerAd.HeliumBannerSize?,
    private var impressionDepth: Int,
    val callback: HeliumRequest.HeliumRequestResponseCallback,
    private var adapters: Map<String, PartnerAdapter>,
    private var initStatuses: Map<String, PartnerController.InitializationStatus>,
    private var bidTokens: Map<String, Map<String, String>>,
    private var privacyController: PrivacyController
): HeliumRequest(callback, Endpoints.Rtb.AUCTIONS.endpoint, "POST") {
    // Values captured when the request is created
    private val adType: Int = adIdentifier.adType
    /**
     * Every field from here down is computed once, at construction. A request built earlier keeps
     * the values from that moment even if settings change before buildRequestBody runs.
     */
    private val displayManagerVersion = HeliumSdk.getVersion()
    /**
     * Worked example: adType 2 gives instl 0, placement 2 and pos 1. Any other adType, such as 0
     * or 1, gives instl 1, placement 5 and pos 7.
     */
    private val fullscreen = if (adType == 2) 0 else 1
    private val placement = if (adType == 2) 2 else 5
    /**
     * Only adType 0, 1 and 2 have names. Any other value still builds a request, labelled
     * "unknown", and takes the non-2 branches of the neighbouring fields.
     */
    private val placementType = when(adType) {
        0 -> "interstitial"
        1 -> "rewarded"
        2 -> "banner"
        else -> "unknown"
    }
    private val position = if (adType == 2) 1 else 7
    private val id = HeliumSdk.getAppId()
    private val appBundle = Environment.appBundle
    private val userAgent = Environment.userAgent
    private val deviceType = Environment.deviceType
    private val make = Environment.manufacturer
    private val model = Environment.model
    private val operatingSystem = Environment.operatingSystem
    private val operatingSystemVersion = Environment.operatingSystemVersion
    /**
     * A banner size, when given, overrides the display dimensions, and with size null both fall
     * back to Environment.displayHeight and displayWidth. The same pair is written into the video,
     * banner and device objects, so device h and w report the ad size whenever a size is passed.
     */
    private val height = size?.height ?: Environment.displayHeight
    private val width = size?.width ?: Environment.displayWidth
    private val pxRatio = Environment.pxRatio
    private val language = Environment.language
    private val carrier = Environment.carrierName
    private val connectionType = Environment.connectionType
    private val mccmnc = Environment.mccmnc
    private val utcOffset = Environment.utcOffsetTime
    private val test = HeliumSdk.getTestMode()

    /**
     * A method for building the body for a bid request
     */
    override fun buildRequestBody() {
        // imp always holds exactly one impression, which carries both a video and a banner object
        // whatever the adType. Only instl, placement, pos and placementtype change with the type.
        val impArray = JSONArray()
        val imp = JSONObject()
        appendNonNullBodyPair(
            imp,
            KEY_AUCTION_DISPLAYMANAGER,
            "Helium")
        appendNonNullBodyPair(
            imp,
            KEY_AUCTION_DISPLAYMANAGERVER,
            displayManagerVersion)
        appendNonNullBodyPair(
            imp,
            KEY_AUCTION_INSTL,
            fullscreen)
        appendNonNullBodyPair(
            imp,
            KEY_AUCTION_TAGID,
            adIdentifier.placementName)
        // secure is fixed at 1 for every request.
        appendNonNullBodyPair(
            imp,
            KEY_AUCTION_SECURE,
            1)

        val videoImpObject = JSONObject()
        val videoMimesArray = JSONArray()

        // mimes lists only video/mp4, and companiontype below is always [1, 2].
        videoMimesArray.put("video/mp4")
        appendNonNullBodyPair(
            videoImpObject,
            KEY_AUCTION_MIMES,
            videoMimesArray)

        appendNonNullBodyPair(
            videoImpObject,
            KEY_AUCTION_W,
            width)
        appendNonNullBodyPair(
            videoImpObject,
            KEY_AUCTION_H,
            height)
        appendNonNullBodyPair(
            videoImpObject,
            KEY_AUCTION_PLACEMENT,
            placement)
        appendNonNullBodyPair(
            videoImpObject,
            KEY_AUCTION_POS,
            position)
        val companionTypeArray = JSONArray()

        companionTypeArray.put(1)
        companionTypeArray.put(2)
        appendNonNullBodyPair(
            videoImpObject,
            KEY_AUCTION_COMPANION_TYPE,
            companionTypeArray)
        // This single ext object is put into both the video and the banner objects. org.json
        // stores the reference, so a key added to it would show up in both places.
        val ext = JSONObject()
        appendNonNullBodyPair(
            ext,
            KEY_AUCTION_PLACEMENT_TYPE,
            placementType)

        appendNonNullBodyPair(
            videoImpObject,
            KEY_AUCTION_EXT,
            ext
        )

        appendNonNullBodyPair(
            imp,
            KEY_AUCTION_VIDEO,
            videoImpObject
        )

        val bannerObject = JSONObject()

        appendNonNullBodyPair(
            bannerObject,
            KEY_AUCTION_W,
            width)
        appendNonNullBodyPair(
            bannerObject,
            KEY_AUCTION_H,
            height)
        appendNonNullBodyPair(
            bannerObject,
            KEY_AUCTION_POS,
            position)
        appendNonNullBodyPair(
            bannerObject,
            KEY_AUCTION_TOP_FRAME,
            1)
        appendNonNullBodyPair(
            bannerObject,
            KEY_AUCTION_EXT,
            ext)

        appendNonNullBodyPair(
            imp,
            KEY_AUCTION_BANNER,
            bannerObject
        )

        impArray.put(imp)

        // Application
        val app = JSONObject()
        // appExt is filled further down from the game engine fields and is attached to app at the
        // end only if it is not empty.
        val appExt = JSONObject()
        appendNonNullBodyPair(
            app,
            KEY_AUCTION_APP_ID,
            id)
        appendNonNullBodyPair(
            app,
            KEY_AUCTION_APP_BUNDLE,
            appBundle)
        // The app version, lmt, session time and app set id are read from Environment when the
        // body is built, not captured with the constructor-time fields.
        appendNonNullBodyPair(
            app,
            KEY_AUCTION_APP_VERSION,
            Environment.getAppVersionName())

        // Device
        val device = JSONObject()
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_UA,
            userAgent)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_LMT,
            Environment.lmt)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_TYPE,
            deviceType)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_MAKE,
            make)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_MODEL,
            model)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_OS,
            operatingSystem)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_OSV,
            operatingSystemVersion)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_H,
            height)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_W,
            width)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_PXRATIO,
            pxRatio)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_LANGUAGE,
            language)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_CARRIER,
            carrier)
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_CONNECTION_TYPE,
            connectionType)

        // ifa is sent only when COPPA is null or false, so a true value leaves the key out of
        // device.
        val coppa = privacyController.coppa
        if (coppa == null || coppa == false) {
            appendNonNullBodyPair(
                device,
                KEY_AUCTION_DEVICE_IFA,
                ifa
            )
        }

        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_MCC_MNC,
            mccmnc)

        val geo = JSONObject()
        appendNonNullBodyPair(
            geo,
            KEY_AUCTION_DEVICE_UTC_OFFSET,
            utcOffset)
        // geo only ever carries utcoffset.
        appendNonNullBodyPair(
            device,
            KEY_AUCTION_DEVICE_GEO,
            geo
        )

        val appSetId = Environment.appSetId
        // device gets an ext object holding ifv and appsetidscope only when the app set id is
        // non-null and non-empty. Otherwise device has no ext key.
        if (!appSetId.isNullOrEmpty()) {
            val extObject = JSONObject()
            appendNonNullBodyPair(extObject, KEY_AUCTION_DEVICE_IFV, appSetId)
            appendNonNullBodyPair(extObject, KEY_AUCTION_DEVICE_APPSET_ID_SCOPE, Environment.appSetIdScope)
            appendNonNullBodyPair(device, KEY_AUCTION_EXT, extObject)
        }

        val regs = JSONObject()
        val regsExt = JSONObject()

        // coppa becomes 1 only for true, so false and null both send 0, even though null still
        // allowed ifa above.
        appendNonNullBodyPair(
            regs,
            KEY_AUCTION_REGS_COPPA,
            (coppa == true).boolToInt())

        val gdpr = privacyController.gdpr
        // An UNSET gdpr is sent as the FALSE value. Any other stored value, including TRUE, passes
        // through unchanged.
        appendNonNullBodyPair(
            regsExt,
            KEY_AUCTION_REGS_GDPR,
            if (gdpr == PrivacyController.PrivacySetting.UNSET.value) {
                PrivacyController.PrivacySetting.FALSE.value
            } else {
                gdpr
            })

        val ccpaPrivacyConsent = privacyController.ccpaConsent
        // A null ccpaConsent leaves out us_privacy entirely. true sends the GRANTED string and
        // false sends the DENIED string.
        if(ccpaPrivacyConsent != null)
            if (ccpaPrivacyConsent == true)
                appendNonNullBodyPair(regsExt, KEY_AUCTION_REGS_CCPA, PrivacyController.PrivacyString.GRANTED.consentString)
            else
                appendNonNullBodyPair(regsExt, KEY_AUCTION_REGS_CCPA, PrivacyController.PrivacyString.DENIED.consentString)

        appendNonNullBodyPair(regs, KEY_AUCTION_REGS_EXT, regsExt)

        val user = JSONObject()
        val userExt = JSONObject()

        // consent is sent only when gdpr equals the TRUE value, as the string "1" or "0". A null
        // userConsent becomes "0" through boolToInt.
        if (gdpr == PrivacyController.PrivacySetting.TRUE.value) {
            val consent = privacyController.userConsent.boolToInt()
            appendNonNullBodyPair(userExt,
                KEY_AUCTION_USER_CONSENT,
                consent.toString())
        }

        appendNonNullBodyPair(
            userExt,
            KEY_AUCTION_USER_IMPDEPTH,
            impressionDepth)

        appendNonNullBodyPair(
            userExt,
            KEY_AUCTION_USER_SESSION_TIME,
            Environment.sessionTimeSeconds)

        // An empty publisher user id is skipped, so the key is absent rather than "", and the game
        // engine fields below follow the same rule.
        HeliumSdk.getUserIdentifier()?.let {
            if (it.isNotEmpty()) {
                // Add user publisher identifier to user extension
                appendNonNullBodyPair(userExt, "publisher_user_id", it)
            }
        }

        // Handle Heliums keywords within user object
        heliumKeywords.get().let {
            // Every keyword pair from heliumKeywords is copied into user.ext.keywords, and an
            // empty map adds no keywords key.
            if (it.isNotEmpty()) {
                val keywordsObject = JSONObject()

                it.keys.forEach { key ->
                    appendNonNullBodyPair(keywordsObject, key, it[key])
                }

                appendNonNullBodyPair(userExt, "keywords", keywordsObject)
            }
        }

        HeliumSdk.getGameEngineName()?.let {
            if(it.isNotEmpty()) {
                appendNonNullBodyPair(appExt, "game_engine_name", it)
            }
        }

        HeliumSdk.getGameEngineVersion()?.let {
            if(it.isNotEmpty()) {
                appendNonNullBodyPair(appExt, "game_engine_version", it)
            }
        }

        appendNonNullBodyPair(user, KEY_AUCTION_USER_EXT, userExt)

        appendNonNullBodyPair(
            body,
            KEY_AUCTION_USER,
            user
        )

        appendNonNullBodyPair(
            body,
            KEY_AUCTION_TEST,
            test
        )

        appendNonNullBodyPair(
            body,
            KEY_AUCTION_IMP,
            impArray
        )

        // This check runs only after both game engine fields have had their chance to fill appExt.
        // Moving it above them would drop those values.
        if(appExt.length() != 0) {
            appendNonNullBodyPair(
                app,
                KEY_AUCTION_EXT,
                appExt)
        }

        appendNonNullBodyPair(
            body,
            KEY_AUCTION_APP,
            app
        )

        appendNonNullBodyPair(
            body,
            KEY_AUCTION_DEVICE,
            device
        )

        appendNonNullBodyPair(
            body,
            KEY_AUCTION_REGS,
            regs
        )

        val extension = JSONObject()
        val bidders = JSONObject()
        val initFailedBidders = JSONObject()

        // Adapter specific bidding token addition.
        for (partnerIdAdapter in adapters) {
            val adapterTokens = JSONObject()

            // The partner's bid tokens become keys of its object. version and adapter_version are
            // added next to them when PartnerController has adapter info for that partner id.
            bidTokens[partnerIdAdapter.key]?.let {
                for (token in it) {
                    appendNonNullBodyPair(
                        adapterTokens,
                        token.key,
                        token.value
                    )
                }
            }

            PartnerController.getAdapterInfo()[partnerIdAdapter.key]?.let {
                appendNonNullBodyPair(adapterTokens, KEY_AUCTION_EXT_BIDDER_VERSION, it.partnerVersion)
                appendNonNullBodyPair(adapterTokens, KEY_AUCTION_EXT_BIDDER_ADAPTER_VERSION, it.adapterVersion)
            }

            // A partner with no init status entry ends up in neither bidders nor inactive_bidders.
            // INITIALIZED puts the object under bidders, and any other status, such as IDLE, puts
            // it under inactive_bidders with a status key.
            if (initStatuses.containsKey(partnerIdAdapter.key)) {
                val status = initStatuses[partnerIdAdapter.key]
                if (status == PartnerController.InitializationStatus.INITIALIZED) {
                    appendNonNullBodyPair(bidders,partnerIdAdapter.key, adapterTokens)
                } else {
                    // The object is registered before its status key is added. Because org.json
                    // holds it by reference, the status still appears in the serialized
                    // inactive_bidders entry.
                    appendNonNullBodyPair(initFailedBidders, partnerIdAdapter.key, adapterTokens)
                    status?.let {
                        appendNonNullBodyPair(adapterTokens, KEY_AUCTION_EXT_BIDDER_STATUS, getInitStatusMsg(it))
                    }
                    if (status == PartnerController.InitializationStatus.FAILED) {
                        appendNonNullBodyPair(adapterTokens, KEY_AUCTION_EXT_BIDDER_STATUS, "Initialization Failed")
                    }
                }
            }
        }

        // Both maps are always written, even when empty, so ext always has bidders,
        // inactive_bidders and helium_sdk_request_id.
        appendNonNullBodyPair(extension, KEY_AUCTION_EXT_BIDDERS, bidders)
        appendNonNullBodyPair(extension, KEY_AUCTION_EXT_INACTIVE_BIDDERS, initFailedBidders)
        appendNonNullBodyPair(extension, KEY_AUCTION_EXT_REQUEST_ID, loadId)

        appendNonNullBodyPair(body, KEY_AUCTION_EXT, extension)
    }

    /**
     * Returns each listed status's name, and the else branch returns "Unknown" for any value not
     * named here.
     */
    private fun getInitStatusMsg(status: PartnerController.InitializationStatus): String {
        return when(status) {
            PartnerController.InitializationStatus.FAILED -> "FAILED"
            PartnerController.InitializationStatus.IDLE -> "IDLE"
            PartnerController.InitializationStatus.INITIALIZED -> "INITIALIZED"
            PartnerController.InitializationStatus.INITIALIZING -> "INITIALIZING"
            else -> "Unknown"
        }
    }

    //region Helpers
    private fun Boolean?.boolToInt() = if (this == true) 1 else 0
    //endregion
}
