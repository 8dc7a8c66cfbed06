// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends VideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        // The context is ignored and the reward is always 10.
        super(placementId, unitId, new RewardInfo("10"));
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
