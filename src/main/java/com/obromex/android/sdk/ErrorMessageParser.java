package com.obromex.android.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;

/**
 * Reads the message out of an error reply of the verification service, such as
 * {"message":"internal service error"}.
 */
public final class ErrorMessageParser {

    private ErrorMessageParser() {
    }

    /**
     * Returns the "message" field of a JSON error body, else the body text itself, else
     * "Unknown error".
     */
    public static String parseErrorMessage(ResponseBody errorBody) {
        String text;
        try {
            text = errorBody.string();
        } catch (Exception e) {
            return "Unknown error";
        }
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject() && json.getAsJsonObject().has("message")) {
                return json.getAsJsonObject().get("message").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON
        }
        return text.isEmpty() ? "Unknown error" : text;
    }
}
