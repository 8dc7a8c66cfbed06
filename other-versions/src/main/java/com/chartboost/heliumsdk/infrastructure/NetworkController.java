/*
 * Sends HeliumRequest objects over HTTP on a fixed pool of four worker threads and reports each
 * outcome through the request's own callback. postRequest wraps a request in a NetworkDispatcher
 * and queues it. On a pool thread, run calls performRequest, which lets the request build its
 * body, sends the headers and JSON body, copies the response headers into a map owned by run, and
 * returns the raw bytes or throws. run then parses those bytes for onSuccess, or maps the
 * exception and status code to a ChartboostMediationError for onFailure, so callbacks run on pool
 * threads rather than the caller's thread.
 */
package com.chartboost.heliumsdk.infrastructure;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.domain.ChartboostMediationError;
import com.chartboost.heliumsdk.domain.requests.HeliumRequest;
import com.chartboost.heliumsdk.utils.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/*
This class deals with sending requests to the ad mediation server.
 */
public class NetworkController {

    /**
     * Core and maximum size are equal, so the pool holds four threads and any further requests
     * wait in the unbounded queue.
     */
    private static final int NETWORK_EXECUTOR_THREAD_COUNT = 4;

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_ACCEPT = "Accept";
    private static final String HEADER_SESSION_ID = "X-Helium-SessionID";

    /**
     * Applied separately to connecting and to reading, so a single request can wait about 10 s for
     * each.
     */
    private static final int TIMEOUT_MS = 10000;

    // Executor for the network calls.
    @NonNull
    private final Executor networkExecutor;

    public NetworkController() {
        // Initializes the network thread pool.
        final BlockingQueue<Runnable> networkQueue = new LinkedBlockingDeque<>();
        // The 10-second keep-alive only governs threads above the core size; with core equal to
        // maximum, no such threads are created.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                NETWORK_EXECUTOR_THREAD_COUNT, NETWORK_EXECUTOR_THREAD_COUNT,
                10, TimeUnit.SECONDS,
                networkQueue);
        // Starts all four threads now so they are already waiting on the queue when the first
        // request arrives.
        executor.prestartAllCoreThreads();
        networkExecutor = executor;
    }

    /**
     *
     * @param request
     * The request for a specific endpoint.
     */
    public void postRequest(final HeliumRequest request) {
        // Returns at once; the result arrives later on a pool thread through request.callback.
        networkExecutor.execute(new NetworkDispatcher(request));
    }

    /**
     * Exception to throw for network requests
     */
    private static class NetworkException extends Exception {
        /**
         * A null argument is stored as an empty array, so run can test data.length without a null
         * check.
         */
        final byte[] data;
        final int errorCode;
        private final String message;
        NetworkException(int errorCode, String message, byte[] data) {
            this.errorCode = errorCode;
            this.message = message;
            if (data == null) {
                this.data = new byte[0];
            } else {
                this.data = data;
            }
        }
    }

    /**
     * NetworkDispatcher will begin its post on the request and receive a response byte array
     * either throwing a heliumError for an unsuccessful call, or calling onSuccess. Finally, it will report
     * the appropriate response through the request's callback.
     */
    private static class NetworkDispatcher implements Runnable {
        private final HeliumRequest request;

        NetworkDispatcher(final HeliumRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // performRequest fills this map before it returns or throws, so failure callbacks
            // still receive any headers that were read.
            Map<String, List<String>> responseHeaders = new HashMap<>();

            try {
                byte[] response = performRequest(request, responseHeaders);

                // A null response is treated as a failure.
                if (response != null) {
                    try {
                        JSONObject body = new JSONObject(new String(response));
                        request.callback.onSuccess(request, body, responseHeaders);
                    } catch (JSONException e) {
                        // A 2xx body that is not a JSON object, including an empty one, is still
                        // reported as success, with an empty JSONObject.
                        request.callback.onSuccess(request, new JSONObject(), responseHeaders);
                    }
                } else {
                    request.callback.onFailure(request, ChartboostMediationError.CM_LOAD_FAILURE_INVALID_BID_RESPONSE, responseHeaders);
                }
            } catch (IOException e) {
                // Covers connect and read timeouts, connection failures and the -1 status code
                // thrown by performRequest.
                request.callback.onFailure(request, ChartboostMediationError.CM_LOAD_FAILURE_INVALID_BID_RESPONSE, responseHeaders);
            } catch (NetworkException heliumError) {
                // Only performRequest's 204 branch throws with this code. A 204 that carries the
                // init-hash header becomes an invalid app config error; any other 204 becomes no
                // bid.
                if (heliumError.errorCode == 204) {
                    ChartboostMediationError error;
                    if (responseHeaders.containsKey("x-helium-sdk-init-hash")) {
                        error = ChartboostMediationError.CM_INITIALIZATION_FAILURE_INVALID_APP_CONFIG;
                    } else {
                        error = ChartboostMediationError.CM_LOAD_FAILURE_AUCTION_NO_BID;
                    }
                    request.callback.onFailure(request, error, responseHeaders);
                } else {
                    // The composed text is not passed on. The data only decides the error: a body
                    // that is not JSON gives invalid bid response, otherwise ad server error.
                    String error = "";
                    if (heliumError.data.length > 0) {
                        try {
                            error = heliumError.message + " : " + heliumError.errorCode + ": content :" + new JSONObject(new String(heliumError.data));
                        } catch (JSONException e) {
                            request.callback.onFailure(request, ChartboostMediationError.CM_LOAD_FAILURE_INVALID_BID_RESPONSE, responseHeaders);
                            return;
                        }
                    }
                    request.callback.onFailure(request, ChartboostMediationError.CM_AD_SERVER_ERROR, responseHeaders);
                }
            } catch (Exception e) {
                // Reaches here when, for example, a non-2xx body fails JSON parsing in
                // performRequest, or a callback above throws.
                request.callback.onFailure(request, ChartboostMediationError.CM_LOAD_FAILURE_INVALID_BID_RESPONSE, responseHeaders);
            }
        }

        /**
         * Creates a httpUrlConnection for the url specified in the Request,
         * Sending the information in the Request.
         * Can throw a number of heliumError types which will be converted to a Helium Friendly Type.
         */
        private byte[] performRequest(final HeliumRequest request, @NonNull final Map<String, List<String>> responseHeaders) throws Exception {
            // openConnection does not contact the server yet, so the settings below can still be
            // applied before the request is sent.
            final HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            // The body is rebuilt here on the worker thread, right before sending, so it holds the
            // request's state at send time.
            request.buildRequestBody();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setRequestMethod(this.request.method);

            // addRequestProperty appends rather than replaces, so an extra header with the same
            // name as one added below is sent with both values.
            for (String currentKey : request.extraHeaders.keySet())
            {
                connection.addRequestProperty(currentKey, request.extraHeaders.get(currentKey));
            }


            // GET requests, and POST requests with a null body, are sent with no body and without
            // the content type, accept and session headers.
            if (request.method.equals(HeliumRequest.Method.POST) && request.body != null) {
                connection.setDoOutput(true);

                // Adds all bytes from the byte array to the request body and contentLength corresponds to the size of the request
                byte[] contentBytes = request.body.toString().getBytes();
                // Fixed-length mode sends a Content-Length equal to this byte count; for example,
                // the body {"a":1} is 7 bytes, and exactly that many must be written.
                connection.setFixedLengthStreamingMode(contentBytes.length);
                connection.addRequestProperty(HEADER_CONTENT_TYPE, "application/json; charset=utf-8");
                connection.addRequestProperty(HEADER_ACCEPT, "application/json; charset=utf-8");
                connection.addRequestProperty(HEADER_SESSION_ID, Environment.fetchSessionId());

                DataOutputStream out = null;

                try {
                    // getOutputStream opens the connection, so the request properties above must
                    // all be set before this line.
                    out = new DataOutputStream(connection.getOutputStream());
                    out.write(contentBytes);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        //No-op
                    }
                }
            }

            // Extracts the headers previously set within the connection object into a response headers map
            // for use by the caller.
            final Map<String, List<String>> connectionHeaders = connection.getHeaderFields();
            // getHeaderFields reads the response, so headers are available here. The status line
            // appears under a null key, which HashMap accepts.
            for (Map.Entry<String, List<String>> entry : connectionHeaders.entrySet()) {
                final List<String> listCopy = new ArrayList<>(entry.getValue());
                responseHeaders.put(entry.getKey(), listCopy);
            }

            final int responseCode = connection.getResponseCode();

            // -1 becomes an IOException, which run reports as an invalid bid response.
            if (responseCode == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            // Stays empty when there is no body, for example on a 304. run then parses an empty
            // string, which fails, and it reports success with an empty object.
            byte[] responseContents = new byte[0];

            // A 204 is thrown instead of returned so that run can tell a no-content reply apart
            // from an ordinary response.
            if (responseCode == 204) {
                throw new NetworkException(responseCode, "No bids for this auction", responseContents);
            }

            if (hasResponseBody(responseCode)) {
                InputStream stream;

                try {
                    // getInputStream throws for error statuses such as 404 or 500, so the error
                    // stream is read instead.
                    stream = connection.getInputStream();
                } catch (IOException ioe) {
                    stream = connection.getErrorStream();
                }

                if (stream != null) {
                    BufferedInputStream bufferedStream = new BufferedInputStream(stream);
                    responseContents = toByteArray(bufferedStream);
                }

                // Error bodies are expected to be JSON objects; for example, a 500 with
                // {"message":"x"} throws NetworkException(500, "x", bytes). A body that is not
                // JSON throws JSONException, which run's general handler catches.
                if (responseCode < 200 || responseCode >= 300) {
                    final JSONObject responseBody = new JSONObject(new String(responseContents));
                    final String message = responseBody.optString("message", "Network Error");
                    throw new NetworkException(responseCode, message, responseContents);
                } else if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        //No-op
                    }
                }
            }
            return responseContents;
        }

        /**
         * Checks if the response has a body based on the status code.
         */
        private boolean hasResponseBody(int responseCode) {
            // For example, 150 counts as informational and 200 does not, so only codes 100 to 199,
            // 204 and 304 are treated as having no body.
            boolean is1xxInformational = 100 <= responseCode && responseCode < HttpURLConnection.HTTP_OK;
            return !is1xxInformational
                    && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                    && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
        }

        /**
         *  Transforms an input stream into a byte array.
         */
        private byte[] toByteArray(InputStream input) throws IOException {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(input, output);
            return output.toByteArray();
        }

        /**
         *  Copies an input stream (via a byte array) to an output stream.
         */
        private int copy(InputStream input, OutputStream output) throws IOException {
            long count = copyLarge(input, output);
            // Totals above Integer.MAX_VALUE are reported as -1; toByteArray ignores this return
            // value.
            if (count > 2147483647L) {
                return -1;
            } else {
                return (int)count;
            }
        }

        private long copyLarge(InputStream input, OutputStream output) throws IOException {
            // Copies in 4096-byte chunks.
            return copyLarge(input, output, new byte[0x1000]);
        }

        private long copyLarge(InputStream input, OutputStream output, byte[] buffer) throws IOException {
            long count = 0L;
            int n;
            // read returns -1 only at end of stream, so the loop drains the whole input and adds
            // each chunk's length to the total.
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;
        }

    }
}
