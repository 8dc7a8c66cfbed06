/*
 * Runs one bid auction by posting a BidRequest through the network controller and suspending the
 * caller until the request's callback fires. Both callback paths resume with an AuctionResult. On
 * success, Bids is built from the response JSON and carries its own error. On failure, Bids is
 * built from an empty JSONObject and the network error is passed along. Adapters, init statuses
 * and privacy state are read from the injected controllers at the moment the request is built.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.AppConfigStorage
import com.chartboost.heliumsdk.domain.AuctionResult
import com.chartboost.heliumsdk.domain.Bids
import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.domain.Keywords
import com.chartboost.heliumsdk.domain.requests.BidRequest
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.infrastructure.NetworkController
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

internal class AuctionController(
    private val partnerController: PartnerController,
    private val privacyController: PrivacyController,
    private val networkController: NetworkController,
) {
    suspend fun performAuction(
        keywords: Keywords,
        adIdentifier: AdIdentifier,
        loadId: String,
        size: HeliumBannerAd.HeliumBannerSize?,
        impressionDepth: Int,
        requestHeaders: Map<String, String>,
        bidTokens: Map<String, Map<String, String>>
    ): AuctionResult {
        // The coroutine stays suspended until the callback resumes it, and it may be resumed only
        // once, so the request must report exactly one outcome.
        return suspendCoroutine { continuation ->
            val callback = object : HeliumRequest.HeliumRequestResponseCallback {
                override fun onSuccess(
                    request: HeliumRequest,
                    response: JSONObject,
                    responseHeaders: Map<String, List<String>>
                ) {
                    val bids = Bids(
                        adIdentifier,
                        loadId,
                        size,
                        response,
                        AppConfigStorage.shouldSortBids,
                    )

                    // The result's error is whatever Bids derived from the response, so an HTTP
                    // success can still yield an errored auction.
                    continuation.resume(AuctionResult(bids, responseHeaders, bids.error))
                }

                override fun onFailure(
                    request: HeliumRequest,
                    error: ChartboostMediationError,
                    responseHeaders: Map<String, List<String>>
                ) {
                    val bids = Bids(
                        adIdentifier,
                        loadId,
                        size,
                        JSONObject(),
                        AppConfigStorage.shouldSortBids,
                    )

                    // Building Bids from an empty object means callers get a non-null bids value
                    // even when the request fails, while the error comes from the network layer.
                    continuation.resume(AuctionResult(bids, responseHeaders, error))
                }
            }

            val request = BidRequest(
                keywords,
                adIdentifier,
                loadId,
                size,
                impressionDepth,
                callback,
                partnerController.adapters,
                partnerController.initStatuses,
                bidTokens,
                privacyController,
            )
            // Headers are merged in before posting so they go out with the request, and putAll
            // replaces any existing header of the same name.
            request.extraHeaders.putAll(requestHeaders)
            networkController.postRequest(request)
        }
    }
}
