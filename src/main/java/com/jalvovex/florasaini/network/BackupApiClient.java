/*
 * Builds one shared ApiService for the backup host when the class is first used. It applies
 * 300-second read and write timeouts, an optional 10 MiB disk cache in a backup_http_cache
 * subfolder of the external cache directory, SessionInterceptor, and the shared Gson from
 * GsonHolder. FeatureFlags.enabled picks the production or staging base URL.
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

public class BackupApiClient {
    private static String stagingBaseUrl = "https://staging-api.example/api/1.0/";
    private static String productionBaseUrl = "https://cdn-api-backup.example/api/1.0/";
    private static ApiService apiService;
    private static Retrofit retrofit;

    static {
        // Runs once, when the class is first used. If it throws, later use of the class fails with
        // an initialization error rather than returning null.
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
                // 10 * 1024 * 1024 is 10,485,760 bytes. Any failure creating the cache leaves
                // cache null, and the client is built without one.
                cache = new Cache(new File(cacheDir, "backup_http_cache"), 10 * 1024 * 1024);
            } catch (Throwable ignored) {
                // Continue without a response cache
            }
        }
        if (cache != null) {
            httpClientBuilder.cache(cache);
        }

        // Added as an application interceptor, so it sees every request this client sends.
        httpClientBuilder.interceptors().add(new SessionInterceptor());

        retrofit = new Retrofit.Builder()
                .baseUrl(BackendUrl.of(getBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .client(httpClientBuilder.build())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public static String getBaseUrl() {
        // Read live on each call, but the Retrofit instance captured it once at initialization.
        // Changing the flag later does not move this client.
        return FeatureFlags.enabled ? productionBaseUrl : stagingBaseUrl;
    }
}
