/*
 * Forwards lifecycle, event and push callbacks from core to an in-app handler loaded by reflection
 * when that class is present. Most callbacks pass through isInAppEnabled, which needs a loaded
 * handler, an app that is not disabled, and both the SDK and in-app flags set. Background,
 * foreground and fetch need only a loaded handler. Without a handler every forwarding call does
 * nothing, and fetch returns null.
 */
package com.moengage.core.inapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.moe.pushlibrary.models.Event;
import com.moengage.core.Logger;
import com.moengage.core.SdkInstance;
import com.moengage.core.model.InAppContext;
import com.moengage.core.model.InAppResult;
import com.moengage.core.model.SdkStatus;

/**
 * Class providing a way for the top down module communication with this module
 * <p>
 * Trigger various callbacks on the InappHandler to enable top down module to
 * receive events
 */
public class InAppManager {

    /**
     * Stays null when the handler class cannot be loaded or instantiated; every forwarding method
     * guards against this before using it.
     */
    private InAppHandler handler;

    private static InAppManager instance;

    private InAppManager() {
        // Loading runs once, inside the singleton constructor, so a failed load is not retried
        // while this instance lives.
        loadInAppHandler();
    }

    private void loadInAppHandler() {
        try {
            String inAppHandlerClassName = "com.moengage.inapp.InAppHandlerImpl";
            // Class.newInstance needs an accessible no-argument constructor; a missing class, an
            // instantiation failure or a failed cast all land in the catch below.
            Class handlerClass = Class.forName(inAppHandlerClassName);
            handler = (InAppHandler) handlerClass.newInstance();
            Logger.debug("InAppManager:loadInAppHandler InApp Module present");
        } catch (Exception e) {
            Logger.warn("InAppManager : loadInAppHandler : InApp Module not present ");
        }
    }


    public static InAppManager getInstance() {
        if (instance == null) {
            synchronized (InAppManager.class) {
                if (instance == null) {
                    instance = new InAppManager();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        if (isInAppEnabled(context)) {
            handler.initialize(context);
        }
    }

    public void onActivityStarted(Activity activity) {
        // The application context, not the activity itself, is passed to the enabled check.
        if (isInAppEnabled(activity.getApplicationContext())) {
            handler.onActivityStarted(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        if (isInAppEnabled(activity.getApplicationContext())) {
            handler.onActivityStopped(activity);
        }
    }

    public void onEvent(Context context, Event event) {
        if (isInAppEnabled(context)) {
            handler.onEvent(context, event);
        }
    }

    public void notifyAppBackground(Context context) {
        // Unlike most callbacks, this one and the foreground one skip the SDK and in-app flags, so
        // the handler hears them even while in-app is disabled.
        if (handler != null)
            handler.onAppBackground(context);
    }

    public void notifyAppForeground(Context context) {
        if(handler != null)
            handler.onAppForeground(context);
    }

    private boolean isInAppEnabled(Context context) {
        SdkStatus sdkStatus = SdkStatus.getInstance();
        // The handler check comes first, so when the module is absent the app-disabled lookup is
        // never evaluated.
        return handler != null && !SdkInstance.getInstance(context).isAppDisabled() &&
                sdkStatus.isInAppEnabled && sdkStatus.isSdkEnabled;
    }

    public void onSessionEnd(Context context) {
        if (isInAppEnabled(context)) {
            handler.onSessionEnd(context);
        }
    }

    public void onPushPayload(Context context, Bundle pushPayload) {
        if (isInAppEnabled(context)) {
            handler.onPushPayload(context, pushPayload);
        }
    }

    public InAppResult fetchInAppData(InAppContext inAppContext) {
        // Null comes back both when the module is absent and whenever the handler itself returns
        // null.
        if (handler != null) {
            return handler.fetchInAppData(inAppContext);
        }
        return null;
    }

}
