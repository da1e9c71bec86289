// Stand-in for the MoEngage Android SDK (not served): com.moe.pushlibrary.MoEHelper. User attributes
// are kept in memory and events go through the in-tree EventManager; nothing is uploaded.
package com.moe.pushlibrary;

import android.content.Context;

import com.moengage.core.EventDispatcher;
import com.moengage.core.Properties;
import com.moengage.core.events.EventManager;
import com.moengage.core.model.AppStatus;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the status given to setAppStatus without acting on it, while the MoEngage SDK uses that
 * status to tell a fresh install from an app update.
 */
public class MoEHelper {
    private static MoEHelper instance;
    private final Context context;
    private final Map<String, Object> userAttributes = new HashMap<>();
    private AppStatus appStatus;

    private MoEHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MoEHelper(context);
        }
        return instance;
    }

    public MoEHelper setUniqueId(String uniqueId) {
        return setUserAttribute("USER_ATTRIBUTE_UNIQUE_ID", uniqueId);
    }

    public MoEHelper setFirstName(String value) {
        return setUserAttribute("USER_ATTRIBUTE_USER_FIRST_NAME", value);
    }

    public MoEHelper setLastName(String value) {
        return setUserAttribute("USER_ATTRIBUTE_USER_LAST_NAME", value);
    }

    public MoEHelper setFullName(String value) {
        return setUserAttribute("USER_ATTRIBUTE_USER_NAME", value);
    }

    public MoEHelper setEmail(String value) {
        return setUserAttribute("USER_ATTRIBUTE_USER_EMAIL", value);
    }

    public MoEHelper setGender(String value) {
        return setUserAttribute("USER_ATTRIBUTE_USER_GENDER", value);
    }

    public MoEHelper setNumber(String value) {
        return setUserAttribute("USER_ATTRIBUTE_USER_MOBILE", value);
    }

    public MoEHelper setUserAttribute(String name, Object value) {
        synchronized (userAttributes) {
            userAttributes.put(name, value);
        }
        return this;
    }

    public MoEHelper trackEvent(String eventName, JSONObject attributes) {
        EventManager.getInstance(context).trackEvent(eventName, attributes);
        return this;
    }

    public MoEHelper trackEvent(String eventName, Properties properties) {
        return trackEvent(eventName, properties == null ? null : properties.getPayload());
    }

    public void setAppStatus(AppStatus status) {
        appStatus = status;
    }

    public void flush() {
        EventDispatcher.getInstance(context).clear();
    }

    /** A no-argument call of the obfuscated SDK build (AnalyticsTracker.registerPushToken); nothing to do here. */
    public void c() {
    }
}
