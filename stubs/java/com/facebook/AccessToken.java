// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt): com.facebook.AccessToken.
// A token made on the device for the account an approved login handed back; it lasts 60 days
// and is kept in memory until the user logs out.
package com.facebook;

import org.json.JSONObject;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class AccessToken {

    private static AccessToken current;

    private final String token = UUID.randomUUID().toString();
    private final Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
    final JSONObject account;

    public AccessToken(JSONObject account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
