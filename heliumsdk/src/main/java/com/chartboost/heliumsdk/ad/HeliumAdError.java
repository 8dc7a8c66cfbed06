/*
 * A plain value holding an ad error's message and numeric code, passed to listener callbacks and
 * error reports.
 */
package com.chartboost.heliumsdk.ad;

import androidx.annotation.NonNull;

/**
 * An error that a partner adapter or the SDK reports for an ad: a message and a numeric code.
 */
public class HeliumAdError {
    public final String message;
    public final int code;

    public HeliumAdError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, code 1 with message "Invalid ad unit id" prints as "HeliumAdError(1):
        // Invalid ad unit id".
        return "HeliumAdError(" + code + "): " + message;
    }
}
