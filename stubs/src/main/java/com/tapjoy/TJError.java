// Stand-in for the Tapjoy SDK: only the members the Tapjoy adapter calls. No network.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
