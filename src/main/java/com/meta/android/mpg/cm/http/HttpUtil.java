/*
 * Sends a URL-encoded form POST on a background executor and reports the result on the main thread
 * through HttpCallback. postAsync gets a configured connection from openConnection and passes it
 * to postAndReadReturnCode, which writes the body, reads the response as JSON and returns its
 * "return_code" field. That method uses 0 for every transport, non-200 status or parse failure.
 * Only a return_code of 200 counts as success, and every callback call is posted to mainHandler. A
 * null callback makes the request fire-and-forget.
 */
package com.meta.android.mpg.cm.http;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class HttpUtil {

    /**
     * Bound to the main looper, so HttpCallback methods always run on the UI thread, whichever
     * executor thread finished the request.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * At most one of these methods is called per postAsync call, and never when the callback
     * passed in is null.
     */
    public interface HttpCallback {

        void onSuccess();

        void onFailure(String msg);

    }

    public static void postAsync(final String urlPath, final Map<String, String> params, final HttpCallback callback){
        AsyncExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // openConnection returns null when the URL cannot be parsed or the connection
                // cannot be opened; no request is sent in that case.
                HttpURLConnection connection = openConnection(urlPath, "POST");
                if(connection == null){
                    if(callback == null){
                        return;
                    }
                    mainHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            callback.onFailure("network error");
                        }
                    });
                    return;
                }
                // the server's "return_code" field, 0 on network or HTTP failure
                final int returnCode = postAndReadReturnCode(connection, params);
                // The JSON body itself must report 200. Any other value becomes a failure, with 0
                // mapped to "network error"; for example, a body of {"return_code":403} gives
                // onFailure("errCode: 403").
                if(HttpURLConnection.HTTP_OK != returnCode){
                    if(callback == null){
                        return;
                    }
                    mainHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            callback.onFailure(returnCode == 0 ? "network error" : "errCode: "+ returnCode);
                        }
                    });
                    return;
                }
                if(callback == null){
                    return;
                }
                mainHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });

            }
        });
    }

    /**
     * Takes ownership of the connection and always disconnects it in the finally block, so each
     * connection serves exactly one request.
     */
    private static int postAndReadReturnCode(HttpURLConnection connection, Map<String, String> params){
        OutputStream outputStream = null;
        BufferedReader bufferedReader = null;
        try {
            boolean postSuccess = false;
            String paramsContent = null;
            // With null or empty params, doOutput stays false and the request goes out with no
            // body.
            if(params != null && !params.isEmpty()){
                StringBuilder sb = new StringBuilder();
                Set<Map.Entry<String, String>> entrySet = params.entrySet();
                for (Map.Entry<String, String> entry : entrySet){
                    // Each pair is percent-encoded as UTF-8 and joined with '&' in map iteration
                    // order; for example, {a=1, b=x y} becomes "a=1&b=x+y". A null key or value
                    // throws inside URLEncoder, and the catch turns that into 0.
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append("&");
                }
                // Drops the trailing '&'. The map is non-empty here, so the builder always holds
                // at least one character.
                paramsContent = sb.substring(0, sb.length() - 1);
                if (paramsContent != null){
                    connection.setDoOutput(true);
                    postSuccess = true;
                }
            }
            connection.setDoInput(true);
            // doOutput and doInput have to be set before connect; after connecting, the connection
            // no longer accepts those settings.
            connection.connect();
            if (postSuccess){
                outputStream = connection.getOutputStream();
                outputStream.write(paramsContent.getBytes());
                outputStream.flush();
            }
            // Any status other than 200 returns 0 without reading the body.
            if (connection.getResponseCode() == 200) {
                StringBuilder sb = new StringBuilder();
                String line;
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                JSONObject jsonObject = new JSONObject(sb.toString());
                // optInt yields 0 when the field is missing or not numeric, so such a response
                // looks the same as a network error to postAsync.
                return jsonObject.optInt("return_code");
            }
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return 0;
    }

    /**
     * Only creates and configures the connection, with 5000 ms connect and read timeouts; the
     * actual connect happens in postAndReadReturnCode.
     */
    private static HttpURLConnection openConnection(String urlPath, String method){
        try {
            URL url = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            return connection;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
