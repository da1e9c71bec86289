package com.obromex.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obromex.android.sdk.clients.VerificationCallback;
import com.obromex.android.sdk.clients.VerificationClient;

/**
 * Entry point of the SDK. The profile is shared by a provider app that answers
 * ACTION_SHARE_PROFILE; numbers of users without it are verified through the verification
 * service. The app's partner key and the service's base URL come from the manifest meta-data
 * PartnerKey and Endpoint.
 */
public class TruecallerSDK {

    public static final String ACTION_SHARE_PROFILE = "com.obromex.android.sdk.SHARE_PROFILE";
    public static final String EXTRA_PROFILE = "profile";
    public static final String EXTRA_ERROR_TYPE = "errorType";
    static final String META_PARTNER_KEY = "com.obromex.android.sdk.PartnerKey";
    static final String META_ENDPOINT = "com.obromex.android.sdk.Endpoint";
    static final int REQUEST_CODE = 100;

    private static TruecallerSDK instance;

    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static TruecallerSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TruecallerSDK.init was not called");
        }
        return instance;
    }

    /**
     * True when the app has a partner key and a provider app is installed.
     */
    public boolean isUsable() {
        return metaData(scope.context, META_PARTNER_KEY) != null
            && new Intent(ACTION_SHARE_PROFILE)
            .resolveActivity(scope.context.getPackageManager()) != null;
    }

    public void getUserProfile(FragmentActivity activity) {
        if (!isUsable()) {
            scope.callback.onFailureProfileShared(
                new TrueError(TrueError.ERROR_TYPE_PROVIDER_NOT_INSTALLED));
            return;
        }
        Intent intent = new Intent(ACTION_SHARE_PROFILE)
            .putExtra(META_PARTNER_KEY, metaData(activity, META_PARTNER_KEY));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Passes a provider app's answer to the callback. Returns false for a result that is not
     * such an answer.
     */
    public boolean onActivityResultObtained(FragmentActivity activity, int resultCode,
        Intent data) {
        if (data == null
            || !(data.hasExtra(EXTRA_PROFILE) || data.hasExtra(EXTRA_ERROR_TYPE))) {
            return false;
        }
        TrueProfile profile = (TrueProfile) data.getSerializableExtra(EXTRA_PROFILE);
        if (resultCode == Activity.RESULT_OK && profile != null) {
            scope.callback.onSuccessProfileShared(profile);
        } else {
            scope.callback.onFailureProfileShared(new TrueError(
                data.getIntExtra(EXTRA_ERROR_TYPE, TrueError.ERROR_TYPE_USER_DENIED)));
        }
        return true;
    }

    /**
     * Starts verifying phoneNumber through the verification service.
     */
    public void requestVerification(String countryISO, String phoneNumber,
        VerificationCallback callback, FragmentActivity activity) {
        String endpoint = metaData(activity, META_ENDPOINT);
        if (endpoint == null) {
            callback.onRequestFailure(1, new TrueException(1, "No verification endpoint"));
            return;
        }
        new VerificationClient(activity, metaData(activity, META_PARTNER_KEY), endpoint)
            .requestVerification(countryISO, phoneNumber, callback);
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
