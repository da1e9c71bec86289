/*
 * Retrofit callback base that reports each finished call through at most one of the two abstract
 * methods, onSuccess or onError. An HTTP success still counts as an error when an X-API-ErrorCode
 * header is present and not 200. Exceptions thrown by subclass handlers are passed to
 * ErrorHandler.ignoreError and do not propagate.
 */
package com.jalvovex.florasaini.network;

import android.text.TextUtils;

import com.jalvovex.florasaini.utils.ErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiResponseHandler<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        final int code = response.code();
        final String message = response.message();

        if (response.isSuccessful()) {

            // The API may report an error through headers on an HTTP success
            String headerErrorCode = response.headers().get("X-API-ErrorCode");
            String headerErrorMessage = response.headers().get("X-API-ErrorMessage");

            // An absent or empty header counts as 200. For example, a header of "401" calls
            // onError(401, header message). A non-numeric header makes parseInt throw out of
            // onResponse.
            final int actualCode = TextUtils.isEmpty(headerErrorCode) ? 200 : Integer.parseInt(headerErrorCode);
            if (actualCode != 200) {
                handleError(actualCode, headerErrorMessage);
            } else {
                handleSuccess(response);
            }
        } else {

            // HTTP failures pass the status code and reason phrase straight through, e.g. 500 with
            // the server's message.
            handleError(code, message);
        }
    }

    private void handleError(int code, String message) {
        notifyError(code, message);
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {

        ErrorHandler.ignoreError(throwable);

        // Cancelled calls report nothing. Any other transport failure is reported with code 2 and
        // the exception's message, which may be null.
        if (!call.isCanceled()) {
            notifyError(2, throwable.getMessage());
        }
    }

    private void handleSuccess(Response<T> response) {

        // Catching Throwable keeps a subclass exception from escaping into Retrofit's callback
        // code.
        try {
            onSuccess(response);
        } catch (Throwable t) {

            ErrorHandler.ignoreError(t);
        }
    }

    private void notifyError(int code, String message) {

        try {
            onError(code, message);
        } catch (Throwable t) {

            ErrorHandler.ignoreError(t);
        }
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(int code, String message);
}
