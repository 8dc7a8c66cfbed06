// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    /** A token naming this app, for the auction to send to the bidder. */
    public static String getBidderToken(Context context) {
        return "bidder-token:" + context.getPackageName();
    }
}
