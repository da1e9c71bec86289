// Stand-in for Firebase Instance ID (firebase-iid): com.google.firebase.iid.FirebaseInstanceId.
// Play services' push service can't be reached here, so the instance's id and push token are
// made on the device the first time they are asked for and kept in the app's data, as the service
// hands them out: the same token on every start until the app's data is cleared.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        store = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        return new FirebaseInstanceId(app.getApplicationContext());
    }

    public synchronized String getId() {
        String id = store.getString("|S|id", null);
        if (id == null) {
            id = random(8).substring(0, 11);
            store.edit().putString("|S|id", id).apply();
        }
        return id;
    }

    public synchronized String getToken() {
        String token = store.getString("|T|*", null);
        if (token == null) {
            token = getId() + ":" + random(96);
            store.edit().putString("|T|*", token).apply();
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
