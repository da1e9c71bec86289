/*
 * Logs the app into RTM and out again through the shared static client held by LiveRoomActivity.
 * Both SDK callbacks hop to the UI thread of the given context, which must be an Activity because
 * it is cast. Only a successful login reaches the caller's Completion. A failed login is only
 * logged, and logout outcomes run empty handlers.
 */
package com.jalvovex.florasaini.livestreaming.rtm.session;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jalvovex.florasaini.listeners.Completion;
import com.jalvovex.florasaini.livestreaming.activity.LiveRoomActivity;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

public class RtmSessionHelper {
    private static final String TAG = "b";

    /**
     * The token and user id go to the SDK unchanged; callback may be null, in which case a
     * successful login is only logged.
     */
    public static void login(final Context context, String rtmToken, String userId, Completion callback) {


        LiveRoomActivity.rtmClient.login(rtmToken, userId, new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void responseInfo) {
                onLoginSuccess();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                onLoginFailure(errorInfo.getErrorCode());
            }

            private void onLoginSuccess() {
                Log.i(TAG, "login success");

                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null){
                            callback.onComplete();
                        }
                    }
                });
            }

            // The error code is logged and no Completion call follows, so a caller waiting on
            // login hears nothing on failure.
            private void onLoginFailure(final int errorCode) {
                Log.i(TAG, "login failed: " + errorCode);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Both outcomes are posted to the UI thread, but their handlers do nothing.
     */
    public static void logout(final Context context) {
        LiveRoomActivity.rtmClient.logout(new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                ((Activity) context).runOnUiThread(() -> onLogoutSuccess(context));
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                ((Activity) context).runOnUiThread(() -> onLogoutFailure(context));
            }

            private void onLogoutSuccess(Context context) {
            }

            private void onLogoutFailure(Context context) {
            }
        });
    }
}
