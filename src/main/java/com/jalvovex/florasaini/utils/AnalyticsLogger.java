/*
 * Turns a few app actions into standard Firebase Analytics events. Each static method packs its
 * arguments into a Bundle under the library's predefined parameter keys. It then logs the matching
 * predefined event through the shared RazrApplication.firebaseAnalytics instance, which must
 * already be set before any of these calls.
 */
package com.jalvovex.florasaini.utils;

import android.os.Bundle;

import com.jalvovex.florasaini.RazrApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
  public static void logSignUp(String method) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.METHOD, method);
    RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
  }

  public static void logLogin(String method) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.METHOD, method);
    RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
  }

  public static void logShare(String contentId, String contentType) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
    RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
  }

  public static void logTutorialBegin() {
    // A null bundle sends the event with no parameters, so the tutorial begin and complete events
    // carry only their name.
    RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
  }

  public static void logTutorialComplete() {
    RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
  }

  public static void logSpendVirtualCurrency(String contentName, Long value) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contentName);
    bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "arms");
    // The Long is unboxed here, so a null value throws a NullPointerException instead of logging
    // the event.
    bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
    RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
  }
}
