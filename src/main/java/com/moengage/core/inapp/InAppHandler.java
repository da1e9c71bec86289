package com.moengage.core.inapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.moe.pushlibrary.models.Event;
import com.moengage.core.model.InAppContext;
import com.moengage.core.model.InAppResult;

/**
 * Interface to be implemented by top down modules to receive calls from the core module
 */
public interface InAppHandler {

    void initialize(Context context);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onEvent(Context context, Event event);

    /**
     * The background and foreground callbacks arrive through InAppManager without the in-app and
     * SDK enabled checks that the other calls get.
     */
    void onAppBackground(Context context);

    void onAppForeground(Context context);

    void onSessionEnd(Context context);

    void onPushPayload(Context context, Bundle pushPayload);

    /**
     * Forwarded whenever a handler is loaded, even while in-app or the SDK is disabled.
     */
    InAppResult fetchInAppData(InAppContext inAppContext);
}
