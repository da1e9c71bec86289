package com.jalvovex.florasaini.network;

import retrofit2.Response;

/**
 * An ApiResponseHandler whose results can also be taken as onResponseSuccess and
 * onResponseFailure. A subclass overrides either that pair or onSuccess/onError; the pair it
 * leaves alone does nothing.
 */
public abstract class ApiCallback<T> extends ApiResponseHandler<T> {

    @Override
    public void onSuccess(Response<T> response) {
        onResponseSuccess(response);
    }

    @Override
    public void onError(int code, String message) {
        onResponseFailure(code, message);
    }

    public void onResponseSuccess(Response<T> response) {
    }

    public void onResponseFailure(int errorCode, String message) {
    }
}
