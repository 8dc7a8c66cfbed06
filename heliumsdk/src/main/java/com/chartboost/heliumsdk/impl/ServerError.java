/*
 * Value object that ServerRequest hands to onFailure: either a non-2xx status with its reason
 * phrase, or 0 with the exception text.
 */
package com.chartboost.heliumsdk.impl;

/**
 * A failed server request: the HTTP status (0 when no response came) and a message.
 */
public class ServerError {
    public final int statusCode;
    public final String message;

    public ServerError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
