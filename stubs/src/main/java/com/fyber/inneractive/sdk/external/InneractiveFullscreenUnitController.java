// Stand-in for the Fyber Marketplace SDK: only the members the Fyber adapter calls. No network.
// Plays a full-screen video once: its impression, the reward (every video spot here is treated as
// rewarded) and its dismissal.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullscreenRewardedListener rewardedListener;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullscreenRewardedListener listener) {
        rewardedListener = listener;
    }

    public void show(Activity activity) {
        if (!spot.isReady()) {
            eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("The ad is not ready"));
            return;
        }
        eventsListener.onAdImpression(spot);
        rewardedListener.onAdRewarded(spot);
        eventsListener.onAdDismissed(spot);
    }
}
