/*
 * Declares the two installation calls as a Retrofit interface. Each call POSTs a model as the
 * request body, sends the app key in an appKey header and returns the response as an untyped
 * key-value map.
 */
package com.obromex.android.sdk.api;

import com.obromex.android.sdk.models.CreateInstallationModel;
import com.obromex.android.sdk.models.VerifyInstallationModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface InstallationApi {

    @POST("create")
    Call<Map<String, Object>> createInstallation(
        @Header("appKey") String appKey,
        @Body CreateInstallationModel model
    );

    @POST("verify")
    Call<Map<String, Object>> verifyInstallation(
        @Header("appKey") String appKey,
        @Body VerifyInstallationModel model
    );
}
