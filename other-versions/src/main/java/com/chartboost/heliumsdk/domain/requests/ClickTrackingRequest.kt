package com.chartboost.heliumsdk.domain.requests

/**
 * Keys used in the request
 */
private const val KEY_AUCTION_ID = "auction_id"

/**
 * Request for tracking clicks on an auction
 */
class ClickTrackingRequest(private val auctionId: String, callback: HeliumRequest.HeliumRequestResponseCallback) : HeliumRequest(callback, Endpoints.Sdk.Event.CLICK.endpoint, "POST") {
    /**
     * Build the body of the request
     */
    override fun buildRequestBody() {
        // The click event body carries only the auction id.
        appendNonNullBodyPair(
            body,
            KEY_AUCTION_ID,
            auctionId)
    }
}
