// Stand-in for the IronSource SDK (demand-only mode): only the members the IronSource adapters call. No network.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final int rewardAmount;

    public Placement(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
