package com.jalvovex.florasaini.interceptors;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalvovex.florasaini.commonclasses.UserPrefs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the session's headers to every request: the signed-in user's auth token as
 * "Authorization", the device id and the API version. A header the call already sets is kept.
 */
public class SessionInterceptor implements Interceptor {

    static final String API_VERSION = "1.0.6";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        String token = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        if (request.header("Authorization") == null && !TextUtils.isEmpty(token))
            builder.header("Authorization", token);

        Context context = UserPrefs.appContext();
        if (request.header("DeviceId") == null && context != null) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId != null)
                builder.header("DeviceId", deviceId);
        }

        if (request.header("v") == null)
            builder.header("v", API_VERSION);

        return chain.proceed(builder.build());
    }
}
