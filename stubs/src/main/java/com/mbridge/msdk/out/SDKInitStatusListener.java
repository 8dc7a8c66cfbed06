// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
