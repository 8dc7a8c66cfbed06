// Stand-in for the Google Mobile Ads SDK: only the members the AdMob adapter calls. No network.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
