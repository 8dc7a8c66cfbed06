// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.VideoHandler;

public class MBBidInterstitialVideoHandler extends VideoHandler {
    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        // The context is ignored and no reward is attached.
        super(placementId, unitId, null);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String adMarkup) {
        request(adMarkup);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid() {
        play();
    }
}
