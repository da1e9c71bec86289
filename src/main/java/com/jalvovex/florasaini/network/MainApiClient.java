/*
 * Builds one shared ApiService for the main host when the class is first used. It applies
 * 300-second read and write timeouts, SessionInterceptor, and the shared Gson. The base URL is
 * chosen by FeatureFlags.enabled. Unlike the backup and stream clients, its 10 MiB cache sits
 * directly in the external cache directory, not in a named subfolder. It also holds public stream
 * address fields that nothing in this class reads.
 */
package com.jalvovex.florasaini.network;

import com.jalvovex.florasaini.FeatureFlags;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.interceptors.SessionInterceptor;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.GsonHolder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApiClient {

    /**
     * Public mutable statics kept for other code; this class never reads them.
     */
    public static String streamUrl = "http://stream-cdn.example/artist/myStream/playlist.m3u8";
    public static String cdnBaseUrl = "https://stream-cdn.example/";
    public static String streamPath = "/myStream/playlist.m3u8";

    /**
     * Both overrides start empty and are only exposed here, not applied.
     */
    public static String streamUrlOverride = "";
    public static String streamPathOverride = "";


    private static String stagingBaseUrl = "https://staging-api.example/api/1.0/";
    private static String productionBaseUrl = "https://cdn-api-main.example/api/1.0/";

    private static Retrofit retrofit;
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

        File cacheDir = AppUtils.getExternalCacheDirectory(RazrApplication.getAppContext());
        Cache cache = null;
        if (cacheDir != null) {
            try {
                // Uses the cache directory itself; the other clients in this package put their
                // caches in subfolders such as backup_http_cache and stream_http_cache.
                cache = new Cache(cacheDir, 10 * 1024 * 1024);
            } catch (Throwable ignored) {
                // Continue without a response cache
            }
        }
        if (cache != null) {
            httpClientBuilder.cache(cache);
        }

        // Same session interceptor as the backup and system clients, so all three send requests
        // through it.
        httpClientBuilder.interceptors().add(new SessionInterceptor());

        retrofit = new Retrofit.Builder()
                .baseUrl(BackendUrl.of(getBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .client(httpClientBuilder.build())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public static String getBaseUrl() {
        // The Retrofit instance keeps the URL chosen at first use, even if the flag changes later.
        return FeatureFlags.enabled ? productionBaseUrl : stagingBaseUrl;
    }
}
