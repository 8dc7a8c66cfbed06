// Stand-in for the InMobi SDK's init callback.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** A null error means the SDK started. */
    void onInitializationComplete(Error error);
}
