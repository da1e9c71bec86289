/*
 * Builds one shared ApiService for a fixed system host when the class is first used. It uses
 * 300-second timeouts, SessionInterceptor and the shared Gson, with no disk cache. The base URL
 * does not depend on FeatureFlags.
 */
package com.jalvovex.florasaini.network;

import com.jalvovex.florasaini.interceptors.SessionInterceptor;
import com.jalvovex.florasaini.utils.GsonHolder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SystemApiClient {

    private static ApiService apiService;

    static {
        initialize();
    }

    public static ApiService getApiService() {
        return apiService;
    }

    private static void initialize() {

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Timeouts of 300 seconds
        httpClientBuilder.readTimeout(300L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(300L, TimeUnit.SECONDS);

        httpClientBuilder.interceptors().add(new SessionInterceptor());

        // Kept local because only the created service is needed after initialization.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BackendUrl.of(getSystemBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .client(httpClientBuilder.build())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Returns a constant, so this client points at the same host in every build.
     */
    private static String getSystemBaseUrl() {

        return "https://system.example/api/1.0/";
    }
}
