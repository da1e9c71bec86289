// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.Properties (event attributes).
package com.moengage.core;

import com.moe.pushlibrary.PayloadBuilder;

import org.json.JSONObject;

public class Properties {
    private final PayloadBuilder payloadBuilder = new PayloadBuilder();

    public Properties() {
    }

    public Properties addAttribute(String key, Object value) {
        payloadBuilder.putAttribute(key, value);
        return this;
    }

    public JSONObject getPayload() {
        return payloadBuilder.build();
    }
}
