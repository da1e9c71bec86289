/*
 * Delivers a fetched profile to the caller under request code 6, after attaching the access token
 * that fetched it. A retry re-enqueues the same fetch with this callback.
 */
package com.obromex.android.sdk.clients.verification;

import com.obromex.android.sdk.TrueProfile;
import com.obromex.android.sdk.clients.VerificationBundle;
import com.obromex.android.sdk.clients.VerificationCallback;
import com.obromex.android.sdk.clients.VerificationClient;

public class ProfileCallback extends BaseVerificationCallback<TrueProfile> {

    private String accessToken;
    private VerificationClient verificationClient;
    public boolean retryAllowed;

    public ProfileCallback(String accessToken, VerificationCallback callback, VerificationClient verificationClient, boolean retryAllowed) {
        super(callback, retryAllowed, 6);
        this.accessToken = accessToken;
        this.verificationClient = verificationClient;
        this.retryAllowed = retryAllowed;
    }

    @Override
    void retry() {
        verificationClient.enqueueProfileFetch(this.accessToken, this);
    }

    @Override
    void onSuccess(TrueProfile response) {
        // The token is written into the received object before it is bundled under the key
        // "profile".
        response.accessToken = accessToken;
        VerificationBundle verificationBundle = new VerificationBundle();
        verificationBundle.putProfile("profile", response);
        callback.onRequestSuccess(requestCode, verificationBundle);
    }


}
