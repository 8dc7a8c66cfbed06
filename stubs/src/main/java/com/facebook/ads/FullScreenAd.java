// Stand-in for the Audience Network SDK: only the members the Facebook adapter calls. No network.
package com.facebook.ads;

public interface FullScreenAd extends Ad {
    boolean show();
}
