// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.VideoHandler;

public class MBInterstitialVideoHandler extends VideoHandler {
    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        // The context is ignored; no reward is attached.
        super(placementId, unitId, null);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        play();
    }
}
