package com.obromex.android.sdk.clients;

import androidx.annotation.Nullable;

import com.obromex.android.sdk.TrueException;

/**
 * Receives the outcome of each verification request, tagged with its request code.
 */
public interface VerificationCallback {

    void onRequestSuccess(int requestCode, @Nullable VerificationDataBundle bundle);

    void onRequestFailure(int requestCode, TrueException e);
}
