package com.jalvovex.florasaini.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionManager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.jalvovex.florasaini.livestreaming.rtm.session.IpAddressProvider;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The Kotlin screens' helpers: everything in {@link AppUtils}, plus a few of their own.
 */
public class Utils extends AppUtils {

    public interface TaskCallback {
        void onTaskCompleted();
    }

    public static String convertDateToString(long millis, String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(millis));
    }

    /** The time in milliseconds, or 0 when the date does not parse. */
    public static long parseToMillis(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Animates the next layout change of the group. */
    public static void beginTransition(ViewGroup group) {
        TransitionManager.beginDelayedTransition(group);
    }

    public static String getRandomId() {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceIpAddress(Context context) {
        return new IpAddressProvider(context).getIpAddress2();
    }

    /** The first name of the signed-in user as the session stored it, "" when unknown. */
    public static String getStoredUsername(Context context) {
        String user = com.jalvovex.florasaini.commonclasses.UserPrefs.getInstance().getPreferences()
                .getString("session_user", null);
        try {
            return user == null ? "" : new org.json.JSONObject(user).optString("first_name", "");
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /** A phone number is complete at 10 digits. */
    public static boolean isEligibleLevel(int length) {
        return length >= 10;
    }

    /** Logs the app's signing key hash, as Facebook login asks for it. */
    @SuppressWarnings("deprecation")
    public static void printKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null)
                return;
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            ErrorHandler.ignoreError(e);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** A dialog titled with the title, showing the heading above the message. */
    public static void showAlert(Context context, String title, String heading, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(heading) ? message : heading + "\n" + message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static TapTarget getTargetView(View view, String title, String description) {
        return buildTapTarget(view, title, description);
    }
}
