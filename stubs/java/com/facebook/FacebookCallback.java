// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt): com.facebook.FacebookCallback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
