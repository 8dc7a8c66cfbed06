// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidManager {
    /** The buyer id that the auction sends to the bidder: it names the app. */
    public static String getBuyerUid(Context context) {
        // A readable string, not an SDK-generated token.
        return "mintegral-buyer:" + context.getPackageName();
    }
}
