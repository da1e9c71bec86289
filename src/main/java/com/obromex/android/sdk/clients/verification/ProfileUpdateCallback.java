/*
 * Handles the profile update response without telling the caller anything. A response without an
 * error body is ignored. An error whose message is exactly "internal service error" re-sends the
 * same update once with this callback. Transport failures are ignored too.
 */
package com.obromex.android.sdk.clients.verification;

import com.obromex.android.sdk.ErrorMessageParser;
import com.obromex.android.sdk.TrueProfile;
import com.obromex.android.sdk.clients.VerificationClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUpdateCallback implements Callback<JSONObject> {

    private final String verificationToken;
    private final TrueProfile profile;
    private final VerificationClient verificationClient;

    public boolean retryAllowed;

    public ProfileUpdateCallback(
        String verificationToken,
        TrueProfile profile,
        VerificationClient verificationClient,
        boolean retryAllowed
    ) {
        this.verificationToken = verificationToken;
        this.profile = profile;
        this.verificationClient = verificationClient;
        this.retryAllowed = retryAllowed;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        if (response == null || response.errorBody() == null) {
            return;
        }
        String message = ErrorMessageParser.parseErrorMessage(response.errorBody());
            // This comparison is case-sensitive, unlike the one in BaseVerificationCallback.
            // Clearing retryAllowed first limits it to a single resend.
            if (retryAllowed && "internal service error".equals(message)) {
                retryAllowed = false;
                verificationClient.enqueueProfileUpdate(verificationToken, profile, this);
            }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
    }

}
