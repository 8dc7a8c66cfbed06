// Stand-in for the Tapjoy SDK: only the members the Tapjoy adapter calls. No network.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
