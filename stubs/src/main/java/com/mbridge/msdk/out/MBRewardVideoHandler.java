// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends VideoHandler {
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        // Context ignored; the reward is always 10.
        super(placementId, unitId, new RewardInfo("10"));
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
