// Stand-in for the Pangle SDK: only the members the Pangle adapter and its listeners call. No network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public String getSdkVersion() {
        return "5.1.0.6";
    }

    /** The token that the auction sends to the bidder: it names this SDK's session. */
    public String getBiddingToken() {
        return "pangle-token:" + Integer.toHexString(System.identityHashCode(this));
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
