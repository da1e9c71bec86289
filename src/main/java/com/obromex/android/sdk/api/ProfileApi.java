/*
 * Declares Retrofit calls that read and write the user profile at the same relative path
 * "profile". Each call is authorised by the token passed in the Authorization header.
 */
package com.obromex.android.sdk.api;

import com.obromex.android.sdk.TrueProfile;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Contains method to fetch and update user Profile from TrueCaller Records
 */
public interface ProfileApi {


    @GET("profile")
    Call<TrueProfile> getProfile(@Header("Authorization") String accesstoken);

    /**
     * The whole profile is sent as the body, and the reply is read as a JSONObject.
     */
    @POST("profile")
    Call<JSONObject> updateProfile(
        @Header("Authorization") String accesstoken,
        @Body TrueProfile profile
    );

}
