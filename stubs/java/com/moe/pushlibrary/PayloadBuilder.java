// Stand-in for the MoEngage Android SDK (not served): com.moe.pushlibrary.PayloadBuilder: collects
// event attributes into the SDK's event JSON (EVENT_ATTRS plus local/GMT time).
package com.moe.pushlibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {
    private final JSONObject attributes = new JSONObject();

    public PayloadBuilder() {
    }

    public PayloadBuilder putAttribute(String key, Object value) {
        try {
            attributes.put(key, value);
        } catch (JSONException e) {
            com.moengage.core.Logger.error("PayloadBuilder putAttribute() : ", e);
        }
        return this;
    }

    public PayloadBuilder putAttrString(String key, String value) {
        return putAttribute(key, value);
    }

    public JSONObject build() {
        JSONObject payload = new JSONObject();
        try {
            long now = System.currentTimeMillis();
            payload.put("EVENT_ATTRS", attributes.toString());
            payload.put("EVENT_G_TIME", Long.toString(now));
            payload.put("EVENT_L_TIME", new java.text.SimpleDateFormat("d:M:yyyy:H:m:s", java.util.Locale.US)
                    .format(new java.util.Date(now)));
        } catch (JSONException e) {
            com.moengage.core.Logger.error("PayloadBuilder build() : ", e);
        }
        return payload;
    }
}
