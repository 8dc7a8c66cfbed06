/*
 * Fills the inherited request body for the POST to the winner event endpoint, using a Bids
 * collection and its active bid. buildRequestBody writes the auction id, the winning partner,
 * whether the win came through mediation or bidding, the line item, the price and a bidders array.
 * makeBidders builds that array from every bid in the same collection. Both methods read the same
 * bids reference, and buildRequestBody writes nothing when bids or its active bid is null.
 */
package com.chartboost.heliumsdk.domain.requests

import com.chartboost.heliumsdk.domain.Bids
import com.chartboost.heliumsdk.utils.LogController

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val KEY_WIN_AUCTION_ID = "auction_id"
private const val KEY_WIN_WINNER = "winner"
private const val KEY_WIN_TYPE = "type"
private const val KEY_WIN_BID_PARTNER_NAME = "line_item_id"
private const val KEY_WIN_PARTNER_PLACEMENT = "partner_placement"
private const val KEY_WIN_BID_PRICE = "price"
private const val KEY_WIN_BID_BIDDERS = "bidders"

private const val KEY_WIN_BID_BIDDER_SEAT_ID = "seat"

private const val KEY_WIN_BID_LURL = "lurl"
private const val KEY_WIN_BID_NURL = "nurl"

private const val WIN_TYPE_MEDIATION = "mediation"
private const val WIN_TYPE_BIDDING = "bidding"
/**
 * Class representing a win request after an auction
 */
class AuctionWinnerRequest(private val bids: Bids?, callback: HeliumRequest.HeliumRequestResponseCallback): HeliumRequest(callback, Endpoints.Sdk.Event.WINNER.endpoint, "POST") {
    /**
     * A method for building the body for a win request
     */
    override fun buildRequestBody() {
        // The Elvis return leaves body with no keys at all when bids is null or has no active bid.
        val activeBid = bids?.activeBid ?: return
        val mediationBid = activeBid.isMediation
        appendNonNullBodyPair(
            body,
            KEY_WIN_AUCTION_ID,
            bids?.auctionId)

        appendNonNullBodyPair(
            body,
            KEY_WIN_WINNER,
            activeBid.partnerName)

        // The type value depends only on isMediation: true gives "mediation" and false gives
        // "bidding".
        appendNonNullBodyPair(
            body,
            KEY_WIN_TYPE,
            if (mediationBid)
                WIN_TYPE_MEDIATION
            else
                WIN_TYPE_BIDDING)

        appendNonNullBodyPair(
            body,
            KEY_WIN_BID_PARTNER_NAME,
            activeBid.lineItemId)

        // partner_placement is written only for mediation wins, so bidding wins have no such key.
        if (mediationBid) {
            appendNonNullBodyPair(
                body,
                KEY_WIN_PARTNER_PLACEMENT,
                activeBid.partnerPlacementName)
        }

        appendNonNullBodyPair(
            body,
            KEY_WIN_BID_PRICE,
            activeBid.price
        )

        appendNonNullBodyPair(
            body,
            KEY_WIN_BID_BIDDERS,
            makeBidders())
    }

    /**
     * Make a JSONArray of all of the bidders in the current Bids object for a given auction
     *
     * @return JSONArray of all bidders for an auction
     */
    private fun makeBidders(): JSONArray {
        val bidders = JSONArray()
        bids?.run {
            for (bid in this) {
                // Each bid gets its own object. If a put throws JSONException, the error is logged
                // and the partly filled object is still appended, so the array keeps one entry per
                // bid.
                val bidder = JSONObject()
                try {
                    bidder.put(KEY_WIN_BID_BIDDER_SEAT_ID, bid.partnerName)
                    bidder.put(KEY_WIN_BID_PRICE, bid.price)
                    // lurl and nurl are added only when the URL is non-null and non-empty, so an
                    // empty string is left out rather than sent as "".
                    bid.lurl?.let {
                        if(it.isNotEmpty()) {
                            bidder.put(KEY_WIN_BID_LURL, it)
                        }
                    }
                    bid.nurl?.let {
                        if(it.isNotEmpty()) {
                            bidder.put(KEY_WIN_BID_NURL, it)
                        }
                    }

                } catch (e: JSONException) {
                    LogController.e("Failed to build bidders JSONObject for auction winner request: ${e.message}")
                }
                bidders.put(bidder)
            }
        }

        // The array is empty when bids is null, but buildRequestBody only gets here after checking
        // that bids and its active bid are non-null.
        return bidders
    }
}
