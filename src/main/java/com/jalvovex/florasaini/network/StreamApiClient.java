/*
 * Builds one shared ApiService when the class is first used. It uses 300-second timeouts, an
 * optional 10 MiB cache in a stream_http_cache subfolder, and the shared Gson. Unlike the other
 * clients, it adds LoggingInterceptor instead of SessionInterceptor. With FeatureFlags.enabled,
 * its base URL comes from the public, mutable apiBaseUrl, which is read only once when Retrofit is
 * built. getApiService and getInstance return the same object.
 */
package com.jalvovex.florasaini.network;

import com.jalvovex.florasaini.FeatureFlags;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.interceptors.LoggingInterceptor;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.GsonHolder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StreamApiClient {

    /**
     * Public and assignable, but an assignment after class initialization only changes what
     * getBaseUrl returns, not the built client.
     */
    public static String apiBaseUrl = "https://api.example/api/1.0/";
    public static String streamUrl = "http://stream-cdn.example/artist/myStream/playlist.m3u8";
    public static String cdnBaseUrl = "https://stream-cdn.example/";
    public static String streamPath = "/myStream/playlist.m3u8";

    /**
     * Exposed for other code; this class never reads it.
     */
    public static String streamPathOverride = "";

    private static String stagingBaseUrl = "https://staging-api.example/api/1.0/";

    private static Retrofit retrofit;
    private static ApiService apiService;

    static {
        initialize();
    }

    public static ApiService getApiService() {
        return apiService;
    }

    /**
     * The same shared service, under the name some screens use.
     */
    public static ApiService getInstance() {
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
                cache = new Cache(new File(cacheDir, "stream_http_cache"), 10 * 1024 * 1024);
            } catch (Throwable ignored) {
                // Continue without a response cache
            }
        }
        if (cache != null) {
            httpClientBuilder.cache(cache);
        }

        // LoggingInterceptor instead of SessionInterceptor means this client's requests do not
        // pass through the session interceptor the other clients use.
        httpClientBuilder.interceptors().add(new LoggingInterceptor());

        retrofit = new Retrofit.Builder()
                .baseUrl(BackendUrl.of(getBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .client(httpClientBuilder.build())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public static String getBaseUrl() {
        // Returns the current apiBaseUrl, which can differ from the URL the client was built with
        // if the field was reassigned.
        return FeatureFlags.enabled ? apiBaseUrl : stagingBaseUrl;
    }
}
