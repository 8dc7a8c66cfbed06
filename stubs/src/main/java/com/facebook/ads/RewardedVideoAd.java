// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
// A rewarded video: show plays it once, with its impression, completes it and closes it.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAdBase<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected void play() {
        config.listener.onLoggingImpression(this);
        config.listener.onRewardedVideoCompleted();
        config.listener.onRewardedVideoClosed();
    }
}
