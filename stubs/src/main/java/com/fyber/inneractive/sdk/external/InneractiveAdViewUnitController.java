// Stand-in for the Fyber Marketplace SDK: only the members the Fyber adapter calls. No network.
// Shows a banner in the view it is bound to and reports a click on that view.
package com.fyber.inneractive.sdk.external;

import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener eventsListener;
    private ViewGroup view;

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        eventsListener = listener;
    }

    public void bindView(ViewGroup view) {
        this.view = view;
        view.setOnClickListener(v -> eventsListener.onAdClicked(spot));
    }

    @Override
    void destroy() {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }
}
