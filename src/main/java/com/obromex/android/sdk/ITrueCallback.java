package com.obromex.android.sdk;

/**
 * Receives the result of a profile-sharing request.
 */
public interface ITrueCallback {

    void onSuccessProfileShared(TrueProfile profile);

    void onFailureProfileShared(TrueError error);

    void onVerificationRequired(TrueError error);
}
