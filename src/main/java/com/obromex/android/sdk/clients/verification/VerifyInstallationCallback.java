/*
 * Handles the verify-installation response. A body containing accessToken is reported to the
 * caller under request code 5, and the token is then used to send the profile given at
 * construction. A body without that key fails with code 1. A retry re-sends the same token and
 * model with this callback.
 */
package com.obromex.android.sdk.clients.verification;

import com.obromex.android.sdk.TrueException;
import com.obromex.android.sdk.TrueProfile;
import com.obromex.android.sdk.clients.VerificationBundle;
import com.obromex.android.sdk.clients.VerificationCallback;
import com.obromex.android.sdk.clients.VerificationClient;
import com.obromex.android.sdk.models.VerifyInstallationModel;

import java.util.Map;

/**
 * Handles verification using tetrofit Enqueue
 */
public class VerifyInstallationCallback extends
    BaseVerificationCallback<Map<String, Object>> {

    private String verificationToken;
    private TrueProfile profile;
    private VerifyInstallationModel verifyModel;
    private VerificationClient verificationClient;

    public VerifyInstallationCallback(String token, VerifyInstallationModel verifyInstallationModel,
        VerificationCallback verificationCallback,
        TrueProfile myProfile, VerificationClient verificationClient, boolean retryAllowed) {
        super(verificationCallback, retryAllowed, 5);
        this.profile = myProfile;
        this.verificationClient = verificationClient;
        this.verificationToken = token;
        this.verifyModel = verifyInstallationModel;
    }

    @Override
    void onSuccess(Map<String, Object> body) {
        // Only the key's presence is checked, so a null value still takes the success path.
        if (body.containsKey("accessToken")) {
            String accesstoken = (String) body.get("accessToken");
            VerificationBundle verificationBundle = new VerificationBundle();
            verificationBundle.putString("accessToken", accesstoken);
            callback.onRequestSuccess(requestCode, verificationBundle);
            // The profile update starts after the caller has already been told of success, so its
            // outcome does not change that report.
            verificationClient.updateProfile(accesstoken, profile);
        } else {
            callback.onRequestFailure(requestCode, new TrueException(1, "Unknown error"));
        }
    }

    @Override
    void retry() {
        this.verificationClient.enqueueVerifyInstallation(verificationToken, verifyModel, this);
    }


}
