/*
 * Shared Retrofit callback for the verification requests. It sorts each response into success,
 * server error or unknown failure, and reports failures to the caller's VerificationCallback
 * tagged with the subclass's request code. Successful bodies go to onSuccess. A server error
 * reading "internal service error" triggers one retry through the subclass's retry.
 */
package com.obromex.android.sdk.clients.verification;

import com.obromex.android.sdk.ErrorMessageParser;
import com.obromex.android.sdk.TrueException;
import com.obromex.android.sdk.clients.VerificationCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Generic callback for Verification API Passes response to user
 */
abstract class BaseVerificationCallback<T> implements Callback<T> {

    protected final VerificationCallback callback;
    final int requestCode;
    /**
     * Cleared before the retry, so the same instance, re-enqueued by retry, retries at most once.
     */
    public boolean retryAllowed;

    BaseVerificationCallback(VerificationCallback callback, boolean retryAllowed, int requestCode) {
        this.callback = callback;
        this.retryAllowed = retryAllowed;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response != null) {
            // A successful status with a null body falls through to the error branches, and ends
            // as error code 1 if there is no error body either.
            if (response.isSuccessful() && response.body() != null) {
                onSuccess(response.body());
            } else if (response.errorBody() != null) {
                handleError(ErrorMessageParser.parseErrorMessage(response.errorBody()));
            } else {
                callback.onRequestFailure(requestCode, new TrueException(1, "Unknown error"));
            }
        } else {
            callback.onRequestFailure(requestCode, new TrueException(1, "Unknown error"));
        }
    }

    abstract void onSuccess(T response);

    void handleError(String errorMessage) {
        // The message comparison ignores case. Any other message, or a second server error, is
        // reported with code 2.
        if (retryAllowed && "internal service error".equalsIgnoreCase(errorMessage)) {
            retryAllowed = false;
            retry();
        } else {
            callback.onRequestFailure(requestCode, new TrueException(2, errorMessage));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Transport failures also use code 2 and carry the throwable's message.
        callback.onRequestFailure(requestCode, new TrueException(2, t.getMessage()));
    }

    abstract void retry();

}
