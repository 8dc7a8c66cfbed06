// Stand-in for the Tapjoy SDK: only the members the Tapjoy adapter calls. No network.
package com.tapjoy;

import java.util.Hashtable;

public class TapjoyConnectFlag {
    public static final Hashtable<String, Object> CONNECT_FLAG_DEFAULTS = new Hashtable<>();
}
