// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
// The callbacks that the interstitial and the rewarded video listeners share.
package com.mbridge.msdk.out;

public interface VideoListener {
    void onVideoLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String message);

    void onLoadSuccess(MBridgeIds ids);

    void onAdShow(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String message);

    void onVideoAdClicked(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);

    void onEndcardShow(MBridgeIds ids);
}
