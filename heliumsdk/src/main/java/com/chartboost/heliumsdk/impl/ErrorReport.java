/*
 * Builds the JSON body of one error report at construction and hands the endpoint and listener to
 * ServerRequest, which reads the body through getBody.
 */
package com.chartboost.heliumsdk.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error report sent to the SDK's error-report endpoint.
 */
public class ErrorReport extends ServerRequest {
    /**
     * Filled once by the constructor; getBody always returns this same object.
     */
    private final JSONObject body = new JSONObject();

    public ErrorReport(ServerRequestListener listener, String errorData, String errorMessage,
                       String placementName, String adapter, String adTypeShown,
                       @Nullable HeliumAdError error) {
        // The endpoint is read when the report is built, so HeliumSdk.start must have run first;
        // it is null when the SDK was started without one.
        super(HeliumSdk.getReportEndpoint(), listener);
        try {
            body.put("data", errorData);
            body.put("message", errorMessage);
            body.put("placement_name", placementName);
            body.put("adapter", adapter);
            body.put("ad_type", adTypeShown);
            // error_code and error_message are added only when an error is given; otherwise the
            // body holds just the five string fields.
            if (error != null) {
                body.put("error_code", error.code);
                body.put("error_message", error.message);
            }
        } catch (JSONException e) {
            // Keys are never null, so put does not throw here.
        }
    }

    @NonNull
    @Override
    protected JSONObject getBody() {
        return body;
    }
}
