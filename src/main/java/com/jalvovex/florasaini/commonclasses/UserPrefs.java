package com.jalvovex.florasaini.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvovex.florasaini.RazrApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's one SharedPreferences file (the default preferences of the application). The store is
 * looked up on each call, so it always belongs to the running application.
 */
public class UserPrefs {

    public static final UserPrefs instance = new UserPrefs();

    private static final String KEY_UPDATE = "is_app_updated";
    private static final String KEY_SEGMENT = "segment_id";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_RECENT_PURCHASES = "recent_purchase_ids";
    private static final String KEY_ASK_NEW_FEATURE = "ask_new_feature_seen";
    private static final String KEY_SHOUTOUT_NEW_FEATURE = "shoutout_new_feature_seen";
    private static final String KEY_SHOUTOUT_TERMS = "shoutout_terms_accepted";

    protected UserPrefs() {
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    /** The application context; null until RazrApplication.onCreate has run. */
    public static Context appContext() {
        return RazrApplication.getAppContext();
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext());
    }

    public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    public SharedPreferences getPrefs() {
        return getPreferences();
    }

    /** False until the first launch has been recorded. */
    public boolean isUpdate() {
        return getPreferences().getBoolean(KEY_UPDATE, false);
    }

    public void setUpdate(boolean update) {
        getPreferences().edit().putBoolean(KEY_UPDATE, update).apply();
    }

    /** -1 until a segment has been assigned. */
    public int getSegmentId() {
        return getPreferences().getInt(KEY_SEGMENT, -1);
    }

    public void setSegmentId(int segmentId) {
        getPreferences().edit().putInt(KEY_SEGMENT, segmentId).apply();
    }

    /** The login type saved at sign-in ("facebook", "google", "email", ...), or "". */
    public String getLoginType() {
        return getPreferences().getString(KEY_LOGIN_TYPE, "");
    }

    public void addRecentPurchaseId(String id) {
        Set<String> ids = new HashSet<>(getRecentPurchaseIds());
        ids.add(id);
        getPreferences().edit().putStringSet(KEY_RECENT_PURCHASES, ids).apply();
    }

    public Set<String> getRecentPurchaseIds() {
        return getPreferences().getStringSet(KEY_RECENT_PURCHASES, new HashSet<String>());
    }

    public void clearRecentPurchases() {
        getPreferences().edit().remove(KEY_RECENT_PURCHASES).apply();
    }

    /** True once the "ask" badge has been seen. */
    public boolean isAskNewFeature() {
        return getPreferences().getBoolean(KEY_ASK_NEW_FEATURE, false);
    }

    public void markAskNewFeatureSeen() {
        getPreferences().edit().putBoolean(KEY_ASK_NEW_FEATURE, true).apply();
    }

    /** True once the shoutout badge has been seen. */
    public boolean isShoutoutNewFeature() {
        return getPreferences().getBoolean(KEY_SHOUTOUT_NEW_FEATURE, false);
    }

    public void markShoutoutNewFeatureSeen() {
        getPreferences().edit().putBoolean(KEY_SHOUTOUT_NEW_FEATURE, true).apply();
    }

    public boolean isShoutoutTermsAccepted() {
        return getPreferences().getBoolean(KEY_SHOUTOUT_TERMS, false);
    }
}
