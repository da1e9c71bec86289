// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt): com.facebook.GraphRequest.
// A "me" request answers, on the main looper, the fields asked for ("fields", or id and name) that
// the token's account has; "name" is its first and last name.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            JSONObject account = accessToken.account;
            try {
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    field = field.trim();
                    if (field.equals("name")) {
                        me.put(field, (account.optString("first_name") + " " + account.optString("last_name")).trim());
                    } else if (account.has(field)) {
                        me.put(field, account.get(field));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse(me));
        });
    }
}
