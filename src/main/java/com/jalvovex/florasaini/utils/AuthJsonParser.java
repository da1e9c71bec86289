/*
 * Extends JsonParser by overriding addHeaders to put an HTTP Basic Authorization header, built
 * from a fixed customer id and secret, on the connection it is given. requestJsonWithCredentials
 * only forwards to the inherited requestJson with the same arguments.
 */
package com.jalvovex.florasaini.utils;

import android.util.Base64;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * A {@link JsonParser} that signs its requests with the Agora REST API's Basic credentials.
 */
public class AuthJsonParser extends JsonParser {

    private static final String CUSTOMER_ID = "YOUR_AGORA_CUSTOMER_ID";
    private static final String CUSTOMER_SECRET = "YOUR_AGORA_CUSTOMER_SECRET";

    public JSONObject requestJsonWithCredentials(String url, String method, List<NameValuePair> params, int attempts) {
        return requestJson(url, method, params, attempts);
    }

    @Override
    protected void addHeaders(HttpURLConnection connection) {
        String credentials = CUSTOMER_ID + ":" + CUSTOMER_SECRET;
        // NO_WRAP keeps the Base64 text on one line, because a line break inside it would break
        // the header value. getBytes uses the platform's default charset.
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
    }
}
