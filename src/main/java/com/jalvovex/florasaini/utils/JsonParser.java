package com.jalvovex.florasaini.utils;

import android.util.Log;

import com.jalvovex.florasaini.network.BackendUrl;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking JSON request over HttpURLConnection; call it off the main thread. Parameters go in the
 * query string for GET and as a form body otherwise. The URL goes through {@link BackendUrl}, like
 * the API clients' base URLs.
 */
public class JsonParser {

    private static final String TAG = "JsonParser";

    /**
     * Makes up to {@code attempts} tries and returns the parsed reply of the first one that gets
     * an answer, or null when none does or the reply is not a JSON object.
     */
    public JSONObject requestJson(String url, String method, List<NameValuePair> params, int attempts) {
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try {
                return new JSONObject(request(url, method, params));
            } catch (Exception e) {
                Log.e(TAG, "Request to " + url + " failed: " + e);
            }
        }
        return null;
    }

    /** Headers every request of this parser carries. */
    protected void addHeaders(HttpURLConnection connection) {
    }

    private String request(String url, String method, List<NameValuePair> params) throws Exception {
        String form = encode(params);
        boolean get = "GET".equalsIgnoreCase(method);
        if (get && form.length() > 0)
            url = url + (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendUrl.of(url)).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            addHeaders(connection);
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null)
                body.append(line).append('\n');
            reader.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(List<NameValuePair> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }
}
