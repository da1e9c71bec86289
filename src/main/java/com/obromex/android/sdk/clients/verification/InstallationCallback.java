/*
 * Handles the create-installation response by its status field. Status 0 stores the verification
 * token with the current time and defers to the subclass's handleResponse. Status 1 goes straight
 * to a profile fetch with the returned access token. Any other status fails with code 1. A retry
 * re-sends the same model, marked as a second attempt, with this callback.
 */
package com.obromex.android.sdk.clients.verification;

import com.obromex.android.sdk.TrueException;
import com.obromex.android.sdk.clients.VerificationCallback;
import com.obromex.android.sdk.clients.VerificationClient;
import com.obromex.android.sdk.models.CreateInstallationModel;

import java.util.Map;

/**
 * Handles initial response for Install Api
 */
@SuppressWarnings("WeakerAccess")
public abstract class InstallationCallback extends BaseVerificationCallback<Map<String, Object>> {

    private final CreateInstallationModel installationModel;
    protected final VerificationClient verificationClient;
    private final String phoneNumber;

    InstallationCallback(String phoneNumber, CreateInstallationModel installationModel,
        VerificationCallback callback, boolean retryAllowed, VerificationClient verificationClient,
        int requestCode) {
        super(callback, retryAllowed, requestCode);
        this.phoneNumber = phoneNumber;
        this.installationModel = installationModel;
        this.verificationClient = verificationClient;
    }

    @Override
    void onSuccess(Map<String, Object> body) {
        // Gson reads untyped JSON numbers as Double, hence the cast and the comparisons with 0.0
        // and 1.0.
        Double status = (Double) body.get("status");
        if (status == 0.0d) {
            String verificationToken = (String) body.get("verificationToken");
            verificationClient
                .setVerificationToken(verificationToken, System.currentTimeMillis());
            handleResponse(body);
        } else if (status == 1.0d) {
            String accessToken = (String) body.get("accessToken");
            verificationClient.fetchProfile(accessToken, callback);
        } else {
            callback.onRequestFailure(requestCode, new TrueException(1, "Unknown error"));
        }
    }

    @Override
    void retry() {
        // This changes the shared model, so it stays marked as attempt 2 afterwards.
        installationModel.setVerificationAttempt(2);
        verificationClient.enqueueCreateInstallation(this.phoneNumber, installationModel, this);
    }

    abstract void handleResponse(Map<String, Object> body);

}
