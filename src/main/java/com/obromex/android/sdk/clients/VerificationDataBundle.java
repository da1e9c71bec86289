package com.obromex.android.sdk.clients;

import com.obromex.android.sdk.TrueProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Values handed to the app with a successful verification step: strings such as "ttl" and
 * "accessToken", and the fetched "profile".
 */
public class VerificationDataBundle {

    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putProfile(String key, TrueProfile profile) {
        values.put(key, profile);
    }

    public TrueProfile getProfile(String key) {
        Object value = values.get(key);
        return value instanceof TrueProfile ? (TrueProfile) value : null;
    }
}
