/*
 * Subclasses supply only the JSON body. execute opens the connection, writes the body, checks the
 * status and parses the reply, then calls the listener with the parsed object or a ServerError.
 * Everything runs on the caller's thread and blocks for the whole round trip.
 */
package com.chartboost.heliumsdk.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A JSON request POSTed to a server; the outcome goes to its listener.
 */
public abstract class ServerRequest {

    public interface ServerRequestListener {
        void onSuccess(@NonNull ServerRequest request, @NonNull JSONObject response);

        void onFailure(@NonNull ServerRequest request, @NonNull ServerError error);
    }

    @Nullable
    protected final String url;
    protected final ServerRequestListener listener;

    protected ServerRequest(@Nullable String url, ServerRequestListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /** The JSON body of the request. */
    @NonNull
    protected abstract JSONObject getBody();

    /** Sends the request on the calling thread and tells the listener how it ended. */
    public void execute() {
        // Declared outside the try so that the finally block can disconnect even when writing or
        // reading throws.
        HttpURLConnection connection = null;
        try {
            // A null or malformed url throws here and ends in the catch as a failure with status
            // 0.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is encoded as UTF-8 to match the charset declared in the Content-Type
                // header.
                out.write(getBody().toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status outside 200–299, such as 404, goes to onFailure with that status and its
            // reason phrase, and the body is never read.
            if (status < 200 || status > 299) {
                listener.onFailure(this, new ServerError(status, connection.getResponseMessage()));
                return;
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                // The bytes are decoded only after the whole stream is read, so a multi-byte
                // character split across two 4096-byte reads still decodes correctly.
                text = bytes.toString("UTF-8").trim();
            }
            // A blank body becomes an empty JSONObject. Text that is not a JSON object makes the
            // constructor throw, and the catch reports it with status 0.
            listener.onSuccess(this, text.isEmpty() ? new JSONObject() : new JSONObject(text));
        } catch (Exception e) {
            // Status 0 covers every case with no usable response: connection errors, I/O errors
            // and JSON parse errors alike.
            listener.onFailure(this, new ServerError(0, e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
