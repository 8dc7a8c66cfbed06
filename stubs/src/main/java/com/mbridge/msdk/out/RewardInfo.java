// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final String rewardAmount;

    public RewardInfo(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }
}
