/*
 * Builds Retrofit services whose requests all carry SDK identification headers. createService
 * resolves the base URL through BackendUrl, converts bodies with Gson and installs an interceptor
 * that sends each request through addSdkHeaders before it goes out.
 */
package com.obromex.android.sdk.api;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public class ServiceFactory {

    public static <T> T createService(
        String endpoint, Class<T> serviceClass, String sdkVariant,
        String sdkVariantVersion) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(com.jalvovex.florasaini.network.BackendUrl.of(endpoint))
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A fresh OkHttp client is built on every call, so each service gets its own client
        // instance.
        clientBuilder.addInterceptor(chain -> addSdkHeaders(sdkVariant, sdkVariantVersion, chain));
        builder.client(clientBuilder.build());
        return builder.build().create(serviceClass);
    }

    private static Response addSdkHeaders(
        String sdkVariant,
        String sdkVariantVersion,
        Interceptor.Chain chain
    ) throws java.io.IOException {
        Request original = chain.request();
        // addHeader appends rather than replaces. The sdkVersion value is fixed here, while both
        // variant values come from the caller.
        Request.Builder builder = original.newBuilder()
            .addHeader("sdkVersion", "2.5.0")
            .addHeader("sdkVariant", sdkVariant)
            .addHeader("sdkVariantVersion", sdkVariantVersion);
        return chain.proceed(builder.build());
    }

}
