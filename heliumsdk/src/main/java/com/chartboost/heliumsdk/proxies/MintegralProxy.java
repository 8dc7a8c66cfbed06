package com.chartboost.heliumsdk.proxies;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.impl.PartnerContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MintegralProxy extends BasePartnerProxy {

    public MintegralProxy(@NonNull PartnerContext context, @NonNull PartnerProxyListener listener) {
        super(context, listener, "mintegraladapter.MintegralAdapter");
        supportedAdTypes.add(0);
        supportedAdTypes.add(1);
        supportedAdTypes.add(2);
    }

    @Override
    public boolean onBackPressed() {
        // No implementation
        return false;
    }

    /**
     * Reads bid[0].ext.bidder.helium.placement_id from a JSON string. Input that is not JSON, a
     * missing key or an empty bid array all end in the catch and return an empty string.
     */
    @Override
    public String extractPartnerPlacementName(@NonNull String heliumPlacementName) {
        try {
            JSONObject jsonObject = new JSONObject(heliumPlacementName);
            // {"bid": [{"ext": {"bidder": {"helium": {"placement_id": "12345"} } } }]}
            // Access the bid array from the JSON object
            JSONArray bidArray = jsonObject.getJSONArray("bid");

            // Access the first object in the array
            JSONObject firstObject = bidArray.getJSONObject(0);

            // Access the ext object within the first object
            JSONObject extObject = firstObject.getJSONObject("ext");

            // Access the bidder object within the ext object
            JSONObject bidderObject = extObject.getJSONObject("bidder");

            // Access the helium object within the bidder object
            JSONObject heliumObject = bidderObject.getJSONObject("helium");

            // Return the placement_id value within the helium object
            return heliumObject.getString("placement_id");
        } catch (JSONException e) {
            // No implementation
        }
        // Reached only after a JSONException; an empty string, not null, marks a failed lookup
        // here.
        return "";
    }

    /**
     * Same path as above but reads unit_id, e.g.
     * {"bid":[{"ext":{"bidder":{"helium":{"unit_id":"u1"}}}}]} gives "u1". Any parse or lookup
     * failure returns an empty string.
     */
    public String extractPartnerAdUnitId(@NonNull String heliumPlacementName) {
        try {
            JSONObject jsonObject = new JSONObject(heliumPlacementName);
            // {"bid": [{"ext": {"bidder": {"helium": {"unit_id": "unit_12345"} } } }]}
            // Access the bid array from the JSON object
            JSONArray bidArray = jsonObject.getJSONArray("bid");

            // Access the first object in the array
            JSONObject firstObject = bidArray.getJSONObject(0);

            // Access the ext object within the first object
            JSONObject extObject = firstObject.getJSONObject("ext");

            // Access the bidder object within the ext object
            JSONObject bidderObject = extObject.getJSONObject("bidder");

            // Access the helium object within the bidder object
            JSONObject heliumObject = bidderObject.getJSONObject("helium");

            // Return the unit_id value within the helium object
            return heliumObject.getString("unit_id");
        } catch (JSONException e) {
            // No implementation
        }
        return "";
    }
}
