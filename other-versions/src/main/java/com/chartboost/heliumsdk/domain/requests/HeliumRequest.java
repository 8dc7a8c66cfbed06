package com.chartboost.heliumsdk.domain.requests;

import android.util.Log;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.domain.ChartboostMediationError;
import com.chartboost.heliumsdk.utils.Environment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request with a JSON body that is sent by the network controller; the outcome is
 * reported through its callback.
 */
public abstract class HeliumRequest {
    private static final String HELIUM_INSTALLATION_ID_HEADER_KEY = "X-Helium-InstallationID";

    // region Public (API) definition for the request
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
        String GET = "GET";
        String POST = "POST";
    }

    public interface HeliumRequestResponseCallback {
        /**
         * Response call with a successful result coming from the API call.
         */
        void onSuccess(@NonNull HeliumRequest request, @NonNull JSONObject response, @NonNull Map<String, List<String>> headers);

        /**
         * Response call with an unsuccessful result from the API call.
         */
        void onFailure(@NonNull HeliumRequest request, @NonNull ChartboostMediationError error, @NonNull Map<String, List<String>> headers);
    }
    // endregion

    public final HeliumRequestResponseCallback callback;
    public final String url;

    @Method
    public final String method;
    public JSONObject body;
    public Map<String, String> extraHeaders;

    /**
     * Only POST requests get a body object. For GET, body stays null and appendBodyPair does
     * nothing, so subclasses may append pairs whatever the method. extraHeaders always starts
     * empty and non-null because the dispatcher iterates it without a null check.
     */
    HeliumRequest(final @NonNull HeliumRequestResponseCallback callback, final String url, final @NonNull @Method String method) {
        this.callback = callback;
        this.url = url;

        this.method = method;
        if (method.equals(Method.POST)) {
            body = new JSONObject();
        }
        extraHeaders = new HashMap<>();
    }

    /**
     * Called by the dispatcher on a pool thread after the connection object is created and before
     * headers are added, so body and extraHeaders filled here are sent.
     */
    public abstract void buildRequestBody();

    /**
     * Ignored for non-POST requests. If put throws, for example on a non-finite double, the error
     * is logged and the body is sent without that key.
     */
    void appendBodyPair(JSONObject json, String key, Object obj) {
        if (!method.equals(Method.POST)) {
            return;
        }
        try {
            json.put(key, obj);
        } catch (JSONException e) {
            Log.e("HeliumRequest", "JSON heliumError. Cannot put " + key + "/" + obj.toString() + " value pair in request body");
        }
    }

    /**
     * A null value leaves the key out of the body entirely.
     */
    void appendNonNullBodyPair(JSONObject json, String key, Object obj) {
        if (obj != null) {
            appendBodyPair(json, key, obj);
        }
    }

    Object getIfa() {
        return Environment.getIfa();
    }
}
