/*
 * Static helpers shared across the app's screens, holding little state. appContext is resolved
 * lazily from UserPrefs, and two click timestamps are guarded by synchronized methods and reset by
 * resetSessionState. Many public methods are aliases that forward to one implementation: analytics
 * to sendAnalyticsEvent, message dialogs to showSimpleAlertDialog, and image previews to
 * showFullScreenImage. Coin unlocks all pass through confirmPurchase, which signs the user in if
 * needed, confirms, posts the purchase, records the id and calls back. Server calls are enqueued,
 * and their results arrive in callbacks; local lookups read lists kept by CacheManager.
 */
package com.jalvovex.florasaini.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.ExoplayerPlayListView;
import com.jalvovex.florasaini.activity.ExoplayerView;
import com.jalvovex.florasaini.activity.WebLinkActivity;
import com.jalvovex.florasaini.activity.YouTubeActivity;
import com.jalvovex.florasaini.googleplaybillinglibrary.ActivityPurchaseCoinsGPlayBillingLib;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.profilegamification.ProfileGamificationActivity;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.razrcorp.customui.TouchImageView;

import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.models.ArtistConfig;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.PollOption;
import com.jalvovex.florasaini.models.Reward;
import com.jalvovex.florasaini.models.WardrobeList;
import com.jalvovex.florasaini.models.sqlite.InAppPackages;
import com.jalvovex.florasaini.models.agoramodel.AgoraData;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.LiveEventPurchase;
import com.jalvovex.florasaini.models.sqlite.Likes;
import com.jalvovex.florasaini.models.sqlite.PollOtionsData;
import com.jalvovex.florasaini.models.sqlite.Purchases;
import com.jalvovex.florasaini.models.sqlite.Stickers;
import com.jalvovex.florasaini.models.sqlite.TopFansLeaderboard;
import com.jalvovex.florasaini.models.sqlite.VideoBucketContentsData;
import com.jalvovex.florasaini.models.sqlite.WardrobeWishlist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's shared static helpers: analytics, click guards, dialogs and toasts, formatting and
 * small system tasks.
 */
public class AppUtils {

    /** The application context. */
    public static Context appContext = UserPrefs.appContext();

    private static final String TAG = "AppUtils";
    /** Clicks closer together than this count as one. */
    private static final long CLICK_GUARD_MS = 1000;
    /**
     * Time in ms of the last accepted click for isRapidClick. It is 0 at start and after
     * resetSessionState, so the first click passes.
     */
    private static long lastClickTime;
    /**
     * A separate timestamp for isDoubleClick, so the two guards never block each other.
     */
    private static long lastDoubleClickTime;

    /**
     * Callback without arguments, run by the network and dialog helpers only on their success or
     * confirm paths.
     */
    public interface OnTaskCompletedListener {
        void onTaskCompleted();
    }

    /**
     * showMobileVerification passes the server's message text to it after a successful
     * verification.
     */
    public interface StringCallback {
        void onResult(String json);
    }

    /**
     * Re-reads UserPrefs.appContext whenever the cached field is null. It can still return null,
     * and the analytics helpers check for that.
     */
    private static Context context() {
        if (appContext == null)
            appContext = UserPrefs.appContext();
        return appContext;
    }

    // ---- analytics and logging ----

    /** Logs a Firebase event named after the screen, with the action and label as parameters. */
    public static void sendAnalyticsEvent(String screen, String action, String label) {
        // The log line is written before the context check, so events still show in the log when
        // analytics cannot run.
        Log.d(TAG, screen + " | " + action + " | " + label);
        Context context = context();
        if (context == null)
            return;
        // The event carries three string parameters, "screen", "action" and "label", while its
        // name is derived from the screen by eventName.
        Bundle params = new Bundle();
        params.putString("screen", screen);
        params.putString("action", action);
        params.putString("label", label);
        // Any exception from Firebase is handed to ErrorHandler.ignoreError and does not reach the
        // caller, so analytics cannot break the screen that reports.
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName(screen), params);
        } catch (Exception e) {
            ErrorHandler.ignoreError(e);
        }
    }

    public static void sendAnalyticsEvent(String screen, String action, String label, String value) {
        // The value is appended to the label. For example, ("Home", "Tap", "Banner", "3") is
        // logged with the label "Banner : 3".
        sendAnalyticsEvent(screen, action, label + " : " + value);
    }

    /** Firebase event names take letters, digits and underscores, at most 40 characters. */
    static String eventName(String screen) {
        // Each run of disallowed characters becomes one underscore, and a name not starting with a
        // letter gets "e_" in front. For example, "Live Room!" gives "Live_Room_", "2nd Tab" gives
        // "e_2nd_Tab", null gives "event" and "" gives "e_". Only then is the name cut to 40
        // characters.
        String name = screen == null ? "event" : screen.trim().replaceAll("[^A-Za-z0-9_]+", "_");
        if (name.isEmpty() || !Character.isLetter(name.charAt(0)))
            name = "e_" + name;
        return name.length() > 40 ? name.substring(0, 40) : name;
    }

    /** Records that a screen was opened. */
    public static void sendCrashTest(String screenName) {
        // The screen name serves as both the event name (after eventName) and the label.
        sendAnalyticsEvent(screenName, "Screen Opened", screenName);
    }

    /**
     * logApiCall, logApiEvent, trackApiEvent and trackEvent all pass their arguments unchanged to
     * sendAnalyticsEvent, and trackScreen and trackScreenView forward to sendCrashTest.
     */
    public static void logApiCall(String screen, String api, String result) {
        sendAnalyticsEvent(screen, api, result);
    }

    public static void logApiEvent(String screen, String api, String result) {
        sendAnalyticsEvent(screen, api, result);
    }

    public static void trackApiEvent(String screen, String api, String result) {
        sendAnalyticsEvent(screen, api, result);
    }

    public static void trackEvent(String screen, String action, String label) {
        sendAnalyticsEvent(screen, action, label);
    }

    public static void trackScreen(String screenName) {
        sendCrashTest(screenName);
    }

    public static void trackScreenView(String screenName) {
        sendCrashTest(screenName);
    }

    /**
     * Logged under the fixed screen "Video", so the Firebase event name is "Video" and the id is
     * the label. recordContentView does the same under "Content".
     */
    public static void reportVideoReady(String id, Context context) {
        sendAnalyticsEvent("Video", "Ready", id);
    }

    public static void recordContentView(String id, Context context) {
        sendAnalyticsEvent("Content", "Viewed", id);
    }

    // ---- network, clicks, device ----

    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context and for a missing connectivity service, and also when
        // no active network is connected.
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** True when this click follows the previous one too closely; the caller then ignores it. */
    public static synchronized boolean isRapidClick() {
        // Rejected clicks leave the timestamp unchanged. With an accepted click at 5000 ms, a
        // click at 5600 is rapid (600 < 1000), and one at 6200 passes (1200) and becomes the new
        // timestamp.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_GUARD_MS)
            return true;
        lastClickTime = now;
        return false;
    }

    /**
     * Same rule as isRapidClick with its own timestamp. Being static synchronized, both guards and
     * resetSessionState share the class lock.
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastDoubleClickTime < CLICK_GUARD_MS)
            return true;
        lastDoubleClickTime = now;
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Compares fully qualified class names with each running service. getRunningServices is
        // deprecated, hence the suppression; on recent Android versions it still lists the app's
        // own services.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /** True when an su binary is present or the build is signed with test keys. */
    public static boolean isDeviceRooted() {
        // Test-keys builds count as rooted before any file is checked. After that, any one
        // existing path from the list is enough.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
            return true;
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists())
                return true;
        }
        return false;
    }

    /**
     * Returns the device's ANDROID_ID setting, or null when no context is available.
     */
    public static String getDeviceId() {
        Context context = context();
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---- toasts, snackbars and simple dialogs ----

    /** A toast; a negative or zero duration is short, a positive one long. */
    public static void showMessage(Context context, String message, int duration) {
        // A null context or an empty message shows nothing. A duration of 3500 gives a long toast,
        // while 0 or -1 gives a short one.
        if (context != null && !TextUtils.isEmpty(message))
            Toast.makeText(context, message, duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message, int duration) {
        showMessage(context, message, duration);
    }

    public static void showSuccessToast(Context context, String message) {
        showMessage(context, message, 0);
    }

    /**
     * The activity's content root is the snackbar's anchor, and the duration follows the same
     * positive-means-long rule as showMessage.
     */
    public static void showSnackbar(Activity activity, String message, int duration) {
        View root = activity.findViewById(android.R.id.content);
        Snackbar.make(root, message, duration > 0 ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    /** A message with an OK button that closes it. */
    public static void showDismissableMessageDialog(Context context, String message) {
        // No title and cancelable. The one-argument form and the boolean form differ only in
        // whether back or an outside tap may close it.
        showSimpleAlertDialog(context, null, message, true);
    }

    public static void showDismissableMessageDialog(Context context, String message, boolean cancelable) {
        showSimpleAlertDialog(context, null, message, cancelable);
    }

    public static void showSimpleAlertDialog(Context context, String title, String message, boolean cancelable) {
        // A finishing activity gets no dialog. A context that is not an activity is not checked
        // and is passed straight to the builder.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showAlertDialog(Context context, String title, String message, boolean cancelable) {
        showSimpleAlertDialog(context, title, message, cancelable);
    }

    /**
     * Unlike showSimpleAlertDialog, cancelable is not set here, so the builder's default applies,
     * and the caller names the button.
     */
    public static void showAlertDialog(Context context, String title, String message, String button) {
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // ---- formatting and parsing ----

    /** 950 -> "950", 1500 -> "1.5K", 2300000 -> "2.3M", 4000000000 -> "4B". */
    public static String formatCount(long count) {
        // Values below 1000, including negative ones, come back unchanged. Above that, the value
        // is divided by 1000 until it is below 1000 or the unit reaches T. For example,
        // 5000000000000000 becomes "5000T".
        if (count < 1000)
            return String.valueOf(count);
        String[] units = {"K", "M", "B", "T"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // The value is floored to one decimal, not rounded, so 1999 gives 1.999 and then "1.9K"
        // rather than "2.0K". Locale.US keeps "." as the separator so the ".0" check works, and
        // 1000000 gives "1M".
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0"))
            text = text.substring(0, text.length() - 2);
        return text + units[unit];
    }

    /**
     * Trims the text and formats it as a number. Non-numeric text comes back as given, for example
     * "abc" gives "abc", and a null input gives null because the exception is caught.
     */
    public static String formatCount(String count) {
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (Exception e) {
            return count;
        }
    }

    /** Re-formats a date; the input comes back unchanged when it does not parse. */
    public static String convertDateFormat(String date, String inFormat, String outFormat) {
        // Null or empty input gives "", not the input itself.
        if (TextUtils.isEmpty(date))
            return "";
        try {
            // Locale.ENGLISH fixes month and day names whatever the device language is. For
            // example, ("2020-01-21", "yyyy-MM-dd", "dd MMM yyyy") gives "21 Jan 2020".
            Date parsed = new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Same conversion as convertDateFormat, but the two formats come first and the date comes
     * last.
     */
    public static String formatDate(String inFormat, String outFormat, String date) {
        return convertDateFormat(date, inFormat, outFormat);
    }

    /** "21st Jan 2020" -> "21 Jan 2020". */
    public static String stripOrdinalSuffix(String date) {
        // \b requires the suffix to end the word, so "3rd" becomes "3", while a suffix followed by
        // more letters is left alone.
        return date == null ? null : date.replaceAll("(\\d+)(st|nd|rd|th)\\b", "$1");
    }

    /** "Rs. 1,499.00" -> "149900"; the digits only. */
    public static String stripNonNumeric(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    /** The first run of digits, e.g. the year of "1990-05-21"; 0 when there is none. */
    public static int parseFirstNumber(String text) {
        if (text == null)
            return 0;
        // Only the first run of digits is read. A run too large for an int, such as "99999999999",
        // throws NumberFormatException, which is caught and gives 0.
        Matcher m = Pattern.compile("\\d+").matcher(text);
        try {
            return m.find() ? Integer.parseInt(m.group()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null, non-numeric or out-of-range input gives 0. Surrounding spaces are trimmed, so " 42 "
     * gives 42, while "12a" gives 0.
     */
    public static int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Age in years of someone born in the given year, as of this year. */
    public static int ageFromYear(int year) {
        // Only calendar years are subtracted, so someone born in year Y is counted as (current
        // year - Y) whether or not their birthday has passed.
        return Calendar.getInstance().get(Calendar.YEAR) - year;
    }

    /**
     * Whole years from a "yyyy-MM-dd ..." date of birth to today, so a birthday later this year
     * is not counted yet; a date without month and day is judged by its year.
     */
    public static int ageFromDob(String dob) {
        // The first digits-dash-digits-dash-digits group anywhere in the text is taken as year,
        // month and day. Text without such a group falls back to its first number as a year.
        Matcher m = Pattern.compile("(\\d+)-(\\d+)-(\\d+)").matcher(dob == null ? "" : dob);
        if (!m.find())
            return ageFromYear(parseFirstNumber(dob));
        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, hence the -1. For example, a birthday in month 8 checked in
        // month 5 lowers the year difference by one, and in the same month it drops only while
        // today's day is smaller.
        int month = Integer.parseInt(m.group(2)) - 1, day = Integer.parseInt(m.group(3));
        int age = ageFromYear(Integer.parseInt(m.group(1)));
        if (today.get(Calendar.MONTH) < month || (today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < day))
            age--;
        return age;
    }

    /** Stores the user's age from their date of birth and tells analytics. */
    public static void setUserAge(String dob) {
        // Only the first number of the text is read as the year, so "yyyy-MM-dd" input is treated
        // as a bare year. Unlike ageFromDob, a birthday later this year is not subtracted. A dob
        // without a positive number stores nothing.
        int year = parseFirstNumber(dob);
        if (year <= 0)
            return;
        int age = ageFromYear(year);
        // The age is written with apply, which saves asynchronously, and is then also set as the
        // Firebase user property "age".
        UserPrefs.getInstance().getPreferences().edit().putInt("user_age", age).apply();
        Context context = context();
        if (context != null) {
            try {
                FirebaseAnalytics.getInstance(context).setUserProperty("age", String.valueOf(age));
            } catch (Exception e) {
                ErrorHandler.ignoreError(e);
            }
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        // Returns false for null or empty input, and otherwise applies the platform's email
        // address pattern to the whole text.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** At least 6 characters with no spaces. */
    public static boolean isValidPassword(String password) {
        // Only the space character is rejected, so a password containing a tab still passes.
        return password != null && password.length() >= 6 && !password.contains(" ");
    }

    public static boolean isSixDigitCode(CharSequence code) {
        // Exactly six digits: "12345" and "1234567" are rejected, and so is a null code.
        return code != null && code.toString().matches("\\d{6}");
    }

    public static boolean isBlank(String text) {
        // Text made only of whitespace counts as blank.
        return text == null || text.trim().isEmpty();
    }

    /** part as a whole percentage of total; 0 when total is 0. */
    public static int percentage(int part, int total) {
        // Integer division truncates, so 2 of 3 gives 66 rather than 67.
        return total == 0 ? 0 : part * 100 / total;
    }

    public static String codePointToString(int codePoint) {
        // A supplementary code point such as 0x1F600 becomes a two-char surrogate pair. An invalid
        // code point throws IllegalArgumentException from Character.toChars.
        return new String(Character.toChars(codePoint));
    }

    /**
     * All spans cover the whole text, and a null text gives an empty styled string. relativeSize
     * scales the current text size, so 1.5f means 150%.
     */
    public static CharSequence getStyledText(String text, float relativeSize, boolean bold, int color) {
        SpannableString styled = new SpannableString(text == null ? "" : text);
        int end = styled.length();
        styled.setSpan(new RelativeSizeSpan(relativeSize), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold)
            styled.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    /**
     * Each value is converted with JSONObject.wrap, so lists and arrays become JSON arrays and
     * maps become objects. A value wrap cannot convert becomes null, and putting null leaves that
     * key out. A failing put skips only that key.
     */
    public static String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                try {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (Exception e) {
                    ErrorHandler.ignoreError(e);
                }
            }
        }
        return json.toString();
    }

    public static float dpToPx(int dp, Context context) {
        // Uses the display density, so 16 dp on a density of 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // ---- UI helpers ----

    /** The app's dark status bar colour, on an activity's window. */
    public static void setStatusBarColor2(Context context) {
        // Does nothing for a context that is not an activity, or on API levels below 21, where
        // setStatusBarColor does not exist. The system-bar flag is needed for the colour to show.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 21)
            return;
        Activity activity = (Activity) context;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity))
            return;
        Activity activity = (Activity) context;
        // When nothing has focus, the decor view supplies the window token, so the keyboard can
        // still be hidden.
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input service or a null view hides nothing.
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Showing needs a focused view. Without one, nothing is shown, while hiding goes through
     * hideKeyboard(Context).
     */
    public static void toggleKeyboard(Activity activity, boolean show) {
        if (activity == null)
            return;
        if (show) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (imm != null && view != null)
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            hideKeyboard(activity);
        }
    }

    /** Hides the keyboard of the fragment's screen when asked. */
    public static void hideKeyboard(Fragment fragment, boolean hide) {
        // A false flag, or a fragment no longer attached to an activity, does nothing.
        if (hide && fragment.getActivity() != null)
            hideKeyboard(fragment.getActivity());
    }

    public static void toggleKeyboard(Fragment fragment, boolean show) {
        toggleKeyboard(fragment.getActivity(), show);
    }

    public static void fadeIn(View view) {
        // Alpha is set to 0 before the view becomes visible, so it does not flash at full opacity.
        // setListener(null) drops any listener an earlier animation on the same view left behind.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).setListener(null).start();
    }

    /** Fades the view out, hides it, then runs the action. */
    public static void fadeOut(final View view, final Runnable endAction) {
        // After the view is hidden, alpha is set back to 1, so a later plain
        // setVisibility(VISIBLE) shows it opaque. The end action runs last.
        view.animate().alpha(0f).setDuration(300).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
            if (endAction != null)
                endAction.run();
        }).start();
    }

    /** Shows the view, growing it from no height to its natural height. */
    public static void expandView(final View view) {
        // Measures at the parent's current width with unlimited height to find the natural height.
        // The view must already have a parent that has been laid out, or the width will be wrong.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = view.getMeasuredHeight();
        // The height is set to 0 before the view is made visible, so it opens from closed instead
        // of jumping to full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(0, target);
        animator.addUpdateListener(a -> {
            view.getLayoutParams().height = (int) a.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // At the end the height goes back to WRAP_CONTENT, so later content changes can
                // still resize the view.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.setDuration(250).start();
    }

    /** Shrinks the view to no height, then hides it. */
    public static void collapseView(final View view) {
        // Starts from the last measured height. A view that has never been measured starts at 0
        // and is hidden straight away.
        final int start = view.getMeasuredHeight();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(start, 0);
        animator.addUpdateListener(a -> {
            view.getLayoutParams().height = (int) a.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.setVisibility(View.GONE);
                // The height is reset while the view is GONE, so a later plain VISIBLE shows it at
                // its natural size.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
        animator.setDuration(250).start();
    }

    /** A highlight circle around the view, with a title and description, for the tutorials. */
    public static TapTarget buildTapTarget(View view, String title, String description) {
        // The colours are resource ids, and the target is transparent, so the highlighted view
        // stays visible inside the circle. cancelable(true) lets a tap outside close it.
        return TapTarget.forView(view, title, description)
                .outerCircleColor(R.color.colorPrimary)
                .targetCircleColor(android.R.color.white)
                .titleTextColor(android.R.color.white)
                .descriptionTextColor(android.R.color.white)
                .drawShadow(true)
                .cancelable(true)
                .transparentTarget(true)
                .targetRadius(50);
    }

    /** The image full screen on black, zoomable; a tap closes it. */
    public static void showFullImage(Activity activity, String url) {
        // Same as showFullScreenImage, for callers that hold an Activity.
        showFullScreenImage(activity, url);
    }

    public static void showFullScreenImage(Context context, String url) {
        // A full-screen black dialog whose zoomable image is loaded by Glide from the url. The
        // image's click listener closes the dialog.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TouchImageView image = new TouchImageView(context);
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        Glide.with(context).load(url).into(image);
        dialog.show();
    }

    public static void showImagePreview(Context context, String url) {
        showFullScreenImage(context, url);
    }

    // ---- files, sharing, system ----

    public static void copyToClipboard(Context context, String text) {
        // Copies the text with the label "text" and then confirms with a short toast. Without a
        // clipboard service, nothing happens and no toast is shown.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            showMessage(context, "Copied to clipboard", 0);
        }
    }

    public static void openAppSettings(Context context) {
        // Opens the system settings page for this app's package. NEW_TASK lets a context that is
        // not an activity start it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The external cache directory, or the internal one when there is no external storage. */
    public static File getExternalCacheDirectory(Context context) {
        // Falls back to internal cache storage when getExternalCacheDir returns null, for example
        // when external storage is not mounted.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** Scales the bitmap down so its longer side is at most maxSize, keeping its shape. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        // Returns the same bitmap when both sides already fit. For example, 4000x3000 with maxSize
        // 1000 has ratio 1.33 and gives 1000x750, 3000x4000 gives 750x1000, and a square 2000x2000
        // goes through the else branch and gives 1000x1000.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize)
            return bitmap;
        float ratio = (float) width / height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.round(maxSize / ratio);
        } else {
            height = maxSize;
            width = Math.round(maxSize * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Opens the page in the in-app browser, titled. */
    public static void openWebLink(Context context, String url, String title) {
        // An empty url shows a toast instead of opening the browser. The extras "webURL" and
        // "webTITLE" carry the page and the title.
        if (TextUtils.isEmpty(url)) {
            showMessage(context, "Link not available", 0);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, WebLinkActivity.class);
        intent.putExtra("webURL", url);
        intent.putExtra("webTITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- likes, purchases, wishlist (kept in the local cache) ----

    private static String firstRow(int type) {
        // Reads only the first cached row of the list. Likes, purchases and stickers each keep
        // their ids in a different field, and an empty list or an unknown row type gives "".
        List<Object> rows = CacheManager.getInstance().getCache(type);
        if (rows == null || rows.isEmpty())
            return "";
        Object row = rows.get(0);
        String ids = null;
        if (row instanceof Likes)
            ids = ((Likes) row).getLike_content_ids();
        else if (row instanceof Purchases)
            ids = ((Purchases) row).getPurchase_content_ids();
        else if (row instanceof Stickers)
            ids = ((Stickers) row).getPurchase_stickers();
        return ids == null ? "" : ids;
    }

    public static boolean isContentLiked(String id) {
        // Uses String.contains on the stored text, in the JSON array form written by
        // addLikedContentId, without parsing it.
        return !TextUtils.isEmpty(id) && firstRow(CacheManager.LIKES).contains(id);
    }

    /** Adds the id to the cached JSON array of liked ids. */
    public static void addLikedContentId(String id) {
        // An empty id, or one already found by isContentLiked, is ignored, so the array gets no
        // duplicates.
        if (TextUtils.isEmpty(id) || isContentLiked(id))
            return;
        JSONArray ids;
        try {
            String stored = firstRow(CacheManager.LIKES);
            // Stored text that is empty or the literal "null" starts a new array. Text that fails
            // to parse is also replaced by a new array, and its earlier entries are lost.
            ids = stored.isEmpty() || "null".equals(stored) ? new JSONArray() : new JSONArray(stored);
        } catch (JSONException e) {
            ids = new JSONArray();
        }
        ids.put(id);
        // The list is cleared before saving, so it holds exactly one row, which is the one
        // firstRow reads.
        CacheManager.getInstance().clear(CacheManager.LIKES);
        CacheManager.getInstance().save(CacheManager.LIKES, new Likes(ids.toString()));
    }

    public static boolean isInPurchasedIds(String id) {
        // A substring test on the purchases row, or a match among the ids bought in this session.
        return !TextUtils.isEmpty(id) && (firstRow(CacheManager.PURCHASES).contains(id) || isRecentPurchase(id));
    }

    /** Bought earlier (in the cached ids or the unlocked content) or in this session. */
    public static boolean isContentPurchased(String id) {
        // Adds a third source to the substring test: purchased content cached by id, which
        // showPurchaseContentDialog writes after a photo unlock.
        return isInPurchasedIds(id) || isRecentPurchase(id)
                || (!TextUtils.isEmpty(id) && CacheManager.getInstance().getPurchaseContent(id) != null);
    }

    public static boolean isRecentPurchase(String id) {
        // The ids recorded by confirmPurchase after the server accepts a purchase.
        return id != null && UserPrefs.getInstance().getRecentPurchaseIds().contains(id);
    }

    public static boolean isLiveEventPurchased(String id) {
        // An id matches a row only on exact equality, so a null id matches nothing.
        List<LiveEventPurchase> rows = CacheManager.getInstance().getCache(CacheManager.LIVE_EVENT_PURCHASES);
        for (LiveEventPurchase row : rows) {
            if (row.get_id() != null && row.get_id().equals(id))
                return true;
        }
        return false;
    }

    /** The sticker pack is bought when the cache says "true" (or 1). */
    public static boolean isStickerPurchased() {
        // "TRUE" and "1" count as bought, and an empty or missing row does not. showPurchaseDialog
        // stores "true" after a successful unlock.
        String value = firstRow(CacheManager.STICKERS);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static boolean isInWishlist(String id) {
        // Exact id match against the cached wishlist rows. A null id matches nothing.
        List<WardrobeWishlist> rows = CacheManager.getInstance().getCache(CacheManager.WARDROBE_WISHLIST);
        for (WardrobeWishlist row : rows) {
            if (row.get_id() != null && row.get_id().equals(id))
                return true;
        }
        return false;
    }

    public static void addToWishlist(String id) {
        // An empty id, or one already in the wishlist, is not saved a second time.
        if (!TextUtils.isEmpty(id) && !isInWishlist(id))
            CacheManager.getInstance().save(CacheManager.WARDROBE_WISHLIST, new WardrobeWishlist(id));
    }

    // ---- likes, reports and coin purchases ----

    private static String authToken() {
        // Returns "" when no token is stored. The report and purchase dialogs treat that as signed
        // out and show the login prompt.
        return UserPrefs.getInstance().getPreferences().getString("auth_token", "");
    }

    /**
     * Asks the server for the user's coin balance and stores it in the session; the listener
     * (may be null) hears of a stored balance.
     */
    public static void fetchUserCoins(String authToken, final OnTaskCompletedListener listener) {
        // Stores the balance only when the body has status_code 200 and a non-null coin value. Any
        // other reply, and any error, leaves the balance unchanged and the listener is not called.
        StreamApiClient.getApiService()
                .getCoins(authToken, "1.0.6")
                .enqueue(new com.jalvovex.florasaini.network.ApiResponseHandler<com.jalvovex.florasaini.models.coinpackages.Coins>() {
                    @Override
                    public void onSuccess(retrofit2.Response<com.jalvovex.florasaini.models.coinpackages.Coins> response) {
                        com.jalvovex.florasaini.models.coinpackages.Coins body = response.body();
                        if (body != null && body.status_code == 200 && body.data != null && body.data.coins != null) {
                            SessionManager.getInstance().setWalletBalance(body.data.coins);
                            if (listener != null)
                                listener.onTaskCompleted();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                });
    }

    /** Sends the like to the server; the listener hears of a 200 answer. */
    public static void likeContent(final String id, final String screen, final boolean like,
                                   final OnTaskCompletedListener listener) {
        // Only a successful like is added to the local cache. For like false, a 200 reply still
        // runs the listener without touching the cache.
        StreamApiClient.getApiService()
                .setContentLike(authToken(), id, like, "1.0.6")
                .enqueue(new com.jalvovex.florasaini.network.ApiResponseHandler<com.jalvovex.florasaini.models.Likes>() {
                    @Override
                    public void onSuccess(retrofit2.Response<com.jalvovex.florasaini.models.Likes> response) {
                        if (response.code() == 200) {
                            if (like)
                                addLikedContentId(id);
                            if (listener != null)
                                listener.onTaskCompleted();
                        } else {
                            // A non-200 reply and a transport error are both logged to analytics
                            // as action "Like : id" with the label "Failed" under the caller's
                            // screen.
                            sendAnalyticsEvent(screen, "Like : " + id, "Failed");
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        sendAnalyticsEvent(screen, "Like : " + id, "Failed");
                    }
                });
    }

    /** A one-item menu on the anchor; picking it opens the report dialog for the content. */
    public static void showReportMenu(final Context context, final String id, final String title, View anchor) {
        // The single menu item is labelled with the title. Choosing it opens the report dialog,
        // which gets the same title.
        android.widget.PopupMenu menu = new android.widget.PopupMenu(context, anchor);
        menu.getMenu().add(title);
        menu.setOnMenuItemClickListener(item -> {
            showReportDialog(context, id, title);
            return true;
        });
        menu.show();
    }

    /** Lists the report tags of the app config; the chosen one is sent with the content id. */
    public static void showReportDialog(final Context context, final String id, String title) {
        // Signed-out users get the login prompt instead of the report choices.
        if (authToken().isEmpty()) {
            showLoginPromptDialog(context);
            return;
        }
        // The report options come from the server's app config held in the session. With no tags,
        // a generic error dialog is shown instead of the choices.
        final List<com.jalvovex.florasaini.models.ReportOptionModel> tags =
                SessionManager.getInstance().getAppConfig().reported_tags;
        if (tags == null || tags.isEmpty()) {
            showDismissableMessageDialog(context, context.getString(R.string.str_something_wrong));
            return;
        }
        // The labels array keeps the order of the tags, so the chosen index picks the matching
        // slug to send.
        String[] labels = new String[tags.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = tags.get(i).label;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(labels, (dialog, which) -> {
                    java.util.HashMap<String, String> fields = new java.util.HashMap<>();
                    fields.put("content_id", id);
                    fields.put("reported_tag", tags.get(which).slug);
                    // The report carries the device id and IP address in addition to the content
                    // id and tag. The server's message or error text is shown as a toast.
                    StreamApiClient.getApiService()
                            .reportContent(authToken(), getDeviceId(), Utils.getDeviceIpAddress(context), fields)
                            .enqueue(new com.jalvovex.florasaini.network.ApiResponseHandler<com.jalvovex.florasaini.models.Login>() {
                                @Override
                                public void onSuccess(retrofit2.Response<com.jalvovex.florasaini.models.Login> response) {
                                    if (response.body() != null && response.body().message != null)
                                        showSuccessToast(context, response.body().message);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    showToast(context, message, 0);
                                }
                            });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks to confirm spending the coins, then posts the purchase. The callback hears true once
     * the server accepts it (the id is remembered as bought), false otherwise.
     */
    private static Dialog confirmPurchase(final Context context, final String contentId, final String name,
                                          final String coins, final PurchaseResult result) {
        // Returns null after showing the login prompt when the user is signed out. The result
        // callback is then never called, and createPurchaseVideoDialog also returns null.
        if (authToken().isEmpty()) {
            showLoginPromptDialog(context);
            return null;
        }
        // For example, a name of "Sunset" and coins of "20" give "Unlock Sunset for 20 coins?". An
        // empty name reads "this content".
        String what = TextUtils.isEmpty(name) ? "this content" : name;
        return new AlertDialog.Builder(context)
                .setTitle("Unlock")
                .setMessage("Unlock " + what + " for " + coins + " coins?")
                .setPositiveButton("Unlock", (dialog, which) -> {
                    java.util.HashMap<String, String> fields = new java.util.HashMap<>();
                    // A null content id, as in the sticker-pack unlock, leaves content_id out, so
                    // only the coins are sent.
                    if (contentId != null)
                        fields.put("content_id", contentId);
                    fields.put("coins", coins);
                    StreamApiClient.getApiService()
                            .purchaseContent(authToken(), fields, "1.0.6")
                            .enqueue(new com.jalvovex.florasaini.network.ApiResponseHandler<com.jalvovex.florasaini.models.ContentPurchase.PurchaseResponse>() {
                                @Override
                                public void onSuccess(retrofit2.Response<com.jalvovex.florasaini.models.ContentPurchase.PurchaseResponse> response) {
                                    // A successful HTTP call is not enough: the body must exist
                                    // and report status_code 200.
                                    boolean ok = response.body() != null && response.body().status_code == 200;
                                    if (ok) {
                                        // The id is recorded so isRecentPurchase and
                                        // isContentPurchased report it at once. The balanceUpdated
                                        // broadcast then lets listening screens refresh the coin
                                        // balance.
                                        if (contentId != null)
                                            UserPrefs.getInstance().addRecentPurchaseId(contentId);
                                        context.sendBroadcast(new Intent("balanceUpdated"));
                                    } else if (response.body() != null) {
                                        showToast(context, response.body().message, 0);
                                    }
                                    // The callback runs on both server outcomes, and onError
                                    // reports false too. Pressing Cancel calls back nothing.
                                    result.onResult(ok);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    showToast(context, message, 0);
                                    result.onResult(false);
                                }
                            });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Outcome of confirmPurchase: true only when the server accepted the purchase.
     */
    private interface PurchaseResult {
        void onResult(boolean purchased);
    }

    public static void showPurchaseContentDialog(Context context, BucketContentsData content, final int position,
                                                 final com.jalvovex.florasaini.listeners.PurchaseResponseListener listener) {
        confirmPurchase(context, content._id, content.name, content.coins, purchased -> {
            // The feed draws a bought photo from the purchased content in the cache.
            if (purchased)
                CacheManager.getInstance().saveContent(CacheManager.PURCHASE_CONTENT, new com.jalvovex.florasaini.models.sqlite.PurchaseContent(
                        content._id, content.type, "true", content.photo_cover, null, content.photo_thumb_m, null, null, null, null, null, null, null));
            // The listener runs after the cache write, so a redraw triggered by it already finds
            // the bought photo.
            listener.contentPurchaseResponse(purchased, position);
        });
    }

    /**
     * Audio tracks use their media id, title and coins. Only the listener learns the outcome, and
     * nothing is written to the content cache.
     */
    public static void showPurchaseAudioDialog(Context context, dm.audiostreamer.MediaMetaData track, final int position,
                                               final com.jalvovex.florasaini.listeners.PurchaseResponseListener listener) {
        confirmPurchase(context, track.mediaId, track.mediaTitle, track.coins,
                purchased -> listener.contentPurchaseResponse(purchased, position));
    }

    /** Shows the unlock dialog for a paid video and returns it, so the player can close it. */
    public static Dialog createPurchaseVideoDialog(Context context, BucketContentsData content,
                                                   final com.jalvovex.florasaini.listeners.PurchaseResponseListener listener) {
        // Reports position 0 to the listener, since a single video has no list position.
        return confirmPurchase(context, content._id, content.name, content.coins,
                purchased -> listener.contentPurchaseResponse(purchased, 0));
    }

    /** Unlocks the sticker pack for the given price; the cache then reports it as bought. */
    public static void showPurchaseDialog(Context context, String price) {
        // The pack has no content id, so the price alone is posted. On success the sticker row is
        // replaced by a single "true" row, which isStickerPurchased reads.
        confirmPurchase(context, null, "the sticker pack", price, purchased -> {
            if (purchased) {
                CacheManager.getInstance().clear(CacheManager.STICKERS);
                CacheManager.getInstance().save(CacheManager.STICKERS, new Stickers("true"));
            }
        });
    }

    /**
     * Fills the dialog with a mobile number step and a code step ("verify" OTP); a mandatory one
     * cannot be cancelled. On success the
     * session is marked verified and the callback gets the server's message.
     */
    public static void showMobileVerification(final Context context, final Dialog dialog, boolean mandatory,
                                              boolean fullScreen, final StringCallback callback) {
        // Builds the whole form in code and replaces the dialog's content. One button drives both
        // steps: while the OTP field is hidden it requests a code, and once the field is visible
        // it verifies the entered code.
        final android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        int pad = (int) dpToPx(16, context);
        layout.setPadding(pad, pad, pad, pad);
        final android.widget.TextView message = new android.widget.TextView(context);
        message.setText("Verify your mobile number");
        final android.widget.EditText codeInput = new android.widget.EditText(context);
        codeInput.setHint("Country code");
        // The country code field starts as "91" and is sent as mobile_code in both steps.
        codeInput.setText("91");
        final android.widget.EditText mobileInput = new android.widget.EditText(context);
        mobileInput.setHint("Mobile number");
        mobileInput.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        final android.widget.EditText otpInput = new android.widget.EditText(context);
        otpInput.setHint("OTP");
        otpInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        otpInput.setVisibility(View.GONE);
        final android.widget.Button button = new android.widget.Button(context);
        button.setText("Send OTP");
        layout.addView(message);
        layout.addView(codeInput);
        layout.addView(mobileInput);
        layout.addView(otpInput);
        layout.addView(button);
        button.setOnClickListener(v -> {
            final String code = codeInput.getText().toString().trim();
            final String mobile = mobileInput.getText().toString().trim();
            // A number shorter than 7 characters is rejected with a toast in both steps, before
            // any request is made.
            if (mobile.length() < 7) {
                showToast(context, "Please enter your mobile number", 0);
                return;
            }
            if (otpInput.getVisibility() != View.VISIBLE) {
                java.util.HashMap<String, String> params = new java.util.HashMap<>();
                params.put("mobile", mobile);
                params.put("mobile_code", code);
                params.put("identity", "mobile");
                params.put("activity", "verify");
                StreamApiClient.getApiService().requestOtp(authToken(), params)
                        .enqueue(new com.jalvovex.florasaini.network.ApiResponseHandler<com.jalvovex.florasaini.models.Login>() {
                            @Override
                            public void onSuccess(retrofit2.Response<com.jalvovex.florasaini.models.Login> response) {
                                // Success needs HTTP 200, a body and error false. Only then is the
                                // OTP field shown and the button relabelled, which moves the next
                                // click to the verify step.
                                if (response.code() == 200 && response.body() != null && !response.body().error) {
                                    otpInput.setVisibility(View.VISIBLE);
                                    button.setText("Verify");
                                } else {
                                    // Shows the first of the server's error messages, or the
                                    // generic "something wrong" text when there is none.
                                    showToast(context, response.body() != null && response.body().error_messages != null
                                            && response.body().error_messages.length > 0
                                            ? response.body().error_messages[0] : context.getString(R.string.str_something_wrong), 0);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                showToast(context, errorMessage, 0);
                            }
                        });
                return;
            }
            // Non-numeric OTP text becomes 0, which is sent as it is.
            int otp = parseIntOrZero(otpInput.getText().toString().trim());
            StreamApiClient.getApiService()
                    .verifyOtp(authToken(), new com.jalvovex.florasaini.models.MobileVerify("mobile", code, mobile, "verify", otp))
                    .enqueue(new com.jalvovex.florasaini.network.ApiResponseHandler<com.jalvovex.florasaini.models.Login>() {
                        @Override
                        public void onSuccess(retrofit2.Response<com.jalvovex.florasaini.models.Login> response) {
                            // On status_code 200 the session is marked verified, the dialog closes
                            // and the callback gets the server's message. The callback must not be
                            // null.
                            if (response.body() != null && response.body().status_code == 200) {
                                SessionManager.getInstance().setMobileVerified(true);
                                dialog.dismiss();
                                callback.onResult(response.body().message);
                            } else {
                                showToast(context, response.body() != null ? response.body().message
                                        : context.getString(R.string.str_something_wrong), 0);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            showToast(context, errorMessage, 0);
                        }
                    });
        });
        dialog.setContentView(layout);
        // A mandatory verification cannot be closed with back or an outside tap, so the user has
        // to finish it.
        dialog.setCancelable(!mandatory);
        // The window is resized after the content is set and before it is shown.
        if (fullScreen && dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    // ---- login prompts and message dialogs ----

    private static void openLogin(Context context) {
        // NEW_TASK lets this start from a context that is not an activity, such as the one held by
        // a network callback.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivityV2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks a signed-out user to sign in; "OK" opens the sign-in screen. */
    public static void showLoginPromptDialog(Context context) {
        // Same dialog as showNotLoggedInDialog with a fixed message, so pressing OK also clears
        // the cache and session before the sign-in screen opens.
        showNotLoggedInDialog(context, "Please login to continue.");
    }

    public static void showLoginDialog(Context context) {
        showLoginPromptDialog(context);
    }

    /**
     * Cancel only closes the dialog, and a finishing activity gets no dialog.
     */
    public static void showNotLoggedInDialog(final Context context, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        new AlertDialog.Builder(context)
                .setMessage(message)
                // Both its uses, signing in and logging out, end the session and open the sign-in screen.
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    // Settings and the drawer's log-out use this dialog: the old session ends here.
                    clearAllCache();
                    SessionManager.getInstance().clearSession();
                    openLogin(context);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** A dialog titled with the title, showing the heading above the message. */
    public static void showNotLoginDialog(Context context, String title, String heading, String message) {
        // An empty heading leaves only the message. Otherwise the heading and message are joined
        // by a newline.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(heading) ? message : heading + "\n" + message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * A message dialog of the given type ("info_message", "error_message", ...). alertStatus makes
     * it cancelable; show false skips it.
     */
    public static void showMessageByType(String type, Context context, String title, String message,
                                         boolean alertStatus, boolean show) {
        // The dialog appears only when show is true and the message is not empty. alertStatus
        // becomes the cancelable flag of showSimpleAlertDialog.
        if (!show || TextUtils.isEmpty(message))
            return;
        showSimpleAlertDialog(context, title, message, alertStatus);
    }

    /** The first of the server's messages, as a toast. */
    public static void showFirstMessage(Context context, List<String> messages, int duration) {
        // Only the first message is shown, and a null or empty list shows nothing.
        if (messages != null && !messages.isEmpty())
            showMessage(context, messages.get(0), duration);
    }

    /** The server is down: the message, and OK closes the app's screen. */
    public static void showMaintenanceDialog(final Context context, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        // The dialog cannot be cancelled, so OK is the only way out. OK finishes the screen when
        // the context is an activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (context instanceof Activity)
                        ((Activity) context).finish();
                })
                .show();
    }

    /** Asks before leaving the screen; "Yes" finishes it. */
    public static void showExitConfirmDialog(final Context context, String message) {
        // "No" only closes the dialog, while "Yes" finishes the activity when the context is one.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    if (context instanceof Activity)
                        ((Activity) context).finish();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Cancelable and without a title, the same as showFeedbackDialog3 and
     * showDismissableMessageDialog.
     */
    public static void showFeedbackDialog(Context context, String message) {
        showSimpleAlertDialog(context, null, message, true);
    }

    /**
     * Forwards to showFeedbackDialogWithCallback, so the listener runs when OK is pressed.
     */
    public static void showFeedbackDialog(Context context, String message, OnTaskCompletedListener listener) {
        showFeedbackDialogWithCallback(context, message, listener);
    }

    public static void showFeedbackDialog3(Context context, String message) {
        showSimpleAlertDialog(context, null, message, true);
    }

    /** A message with OK; the listener runs when OK is pressed. */
    public static void showFeedbackDialogWithCallback(Context context, String message, final OnTaskCompletedListener listener) {
        // Not cancelable, so OK is the only way to close it and the listener runs only then. A
        // finishing activity gets no dialog, and the listener is not called.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null)
                        listener.onTaskCompleted();
                })
                .show();
    }

    // ---- sharing and setup ----

    public static void shareApp(String message) {
        // The message, a newline and then the app's store link. An empty message leaves only the
        // link. It uses the application context, hence NEW_TASK on the chooser.
        Context context = context();
        String text = (TextUtils.isEmpty(message) ? "" : message + "\n")
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The share intent is limited to one package. If that app is not installed,
     * ActivityNotFoundException is caught and a toast explains it.
     */
    public static void shareOnWhatsapp(Context context, String message) {
        String text = (TextUtils.isEmpty(message) ? "" : message + "\n")
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage("com.whatsapp").putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            showMessage(context, "WhatsApp is not installed", 0);
        }
    }

    /** Status bar colour and portrait orientation for a new screen. */
    public static void setupActivity(Context context) {
        // Only activities are changed: the status bar colour is set and the screen is locked to
        // portrait.
        if (context instanceof Activity) {
            setStatusBarColor2((Activity) context);
            ((Activity) context).setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** The toolbar becomes the action bar, titled, with an up arrow when asked. */
    public static void setupToolbar(Context context, androidx.appcompat.widget.Toolbar toolbar, boolean showBack, String title) {
        // Only an AppCompatActivity can take a toolbar as its action bar, so other contexts are
        // left unchanged.
        if (!(context instanceof androidx.appcompat.app.AppCompatActivity))
            return;
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) context;
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        }
    }

    /** The text, followed by a verified tick. */
    public static void setVerifiedText(Context context, android.widget.TextView view, String text) {
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        // The tick is drawn at the end of the text with the platform's checked-box drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.checkbox_on_background, 0);
    }

    // ---- content and live config ----

    /** The list image of a content item: its medium thumbnail, else its cover. */
    public static String getThumbnailUrl(BucketContentsData item) {
        // Fallback order: photo_thumb_m, then photo_cover, then video_cover. The last one is
        // checked only for null, so an empty video cover gives "".
        if (item == null)
            return "";
        if (!TextUtils.isEmpty(item.photo_thumb_m))
            return item.photo_thumb_m;
        if (!TextUtils.isEmpty(item.photo_cover))
            return item.photo_cover;
        return item.video_cover != null ? item.video_cover : "";
    }

    /** The wide image of a content item: its cover, else its thumbnail. */
    public static String getBannerImageUrl(BucketContentsData item) {
        // Fallback order: photo_cover, then video_cover, then photo_thumb_m, and "" when all are
        // missing.
        if (item == null)
            return "";
        if (!TextUtils.isEmpty(item.photo_cover))
            return item.photo_cover;
        if (!TextUtils.isEmpty(item.video_cover))
            return item.video_cover;
        return item.photo_thumb_m != null ? item.photo_thumb_m : "";
    }

    /** Keeps the live room's Agora and PubNub settings in the session. */
    public static void toAgoraConfig(AgoraData data) {
        // Stores the live room settings in the session, which AgoraConfigTask and the live screens
        // read.
        SessionManager.getInstance().setLiveConfig(data);
    }

    /** The "appId/channel" path part of Agora's channel REST calls. */
    public static String buildChannelKey(AgoraData data) {
        // For example, app id "abc" and channel "live1" give "abc/live1", and a null config gives
        // "". AgoraConfigTask appends this key to its request path.
        return data == null ? "" : data.agora_app_id + "/" + data.channel;
    }

    /** The fan's picture large, with their name and fan badge under it; a tap closes it. */
    public static void showSuperFanPreview(Context context, TopFansLeaderboard fan) {
        if (fan == null)
            return;
        // A dialog without a title bar, showing a 160 dp round avatar. The name is trimmed and
        // reads "NA" when both name fields are empty or null.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        layout.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        int padding = (int) dpToPx(16, context);
        layout.setPadding(padding, padding, padding, padding);

        com.jalvovex.florasaini.widget.CircleImageView picture = new com.jalvovex.florasaini.widget.CircleImageView(context);
        int size = (int) dpToPx(160, context);
        layout.addView(picture, new android.widget.LinearLayout.LayoutParams(size, size));
        ImageLoader.loadUserAvatar(picture, fan.picture);

        android.widget.TextView name = new android.widget.TextView(context);
        name.setGravity(android.view.Gravity.CENTER);
        String fullName = ((fan.first_name != null ? fan.first_name : "") + " "
                + (fan.last_name != null ? fan.last_name : "")).trim();
        name.setText(fullName.isEmpty() ? "NA" : fullName);
        layout.addView(name);

        // The 32 dp fan badge is added only when the fan has an icon url.
        if (!TextUtils.isEmpty(fan.icon)) {
            android.widget.ImageView badge = new android.widget.ImageView(context);
            int badgeSize = (int) dpToPx(32, context);
            layout.addView(badge, new android.widget.LinearLayout.LayoutParams(badgeSize, badgeSize));
            ImageLoader.loadImage(badge, fan.icon);
        }

        // A tap anywhere on the layout closes the preview.
        layout.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(layout);
        dialog.show();
    }

    // ---- model conversion ----

    /**
     * The cached form of a server content item, filed under the bucket code and parent id. The
     * images and counts come from the item's nested photo, video and stats when present.
     */
    public static BucketContentsData toBucketContentsData(Context context, String bucketCode, String parentId,
                                                          BucketInnerContent item) {
        // A null item gives an empty object rather than null, so callers always get a value back.
        BucketContentsData data = new BucketContentsData();
        if (item == null)
            return data;
        data._id = item._id;
        // Both id fields take the item's _id. buildBucketContentsData overrides both of them.
        data.id = item._id;
        data.artist_id = item.artist_id;
        data.bucket_id = item.bucket_id;
        data.parent_id = parentId;
        data.code = bucketCode;
        data.name = item.name;
        data.caption = item.caption;
        data.type = item.type;
        data.status = item.status;
        data.level = item.level;
        data.ordering = item.ordering;
        data.source = item.source;
        data.created_at = item.created_at;
        data.updated_at = item.updated_at;
        data.date_diff_for_human = item.date_diff_for_human;
        data.coins = item.coins;
        data.locked = item.locked;
        data.commercial_type = item.commercial_type;
        data.age_restriction = item.age_restriction;
        data.like_count = item.like_count;
        data.comment_count = item.comment_count;
        data.childrenCount = item.childrenCount;
        data.photo_cover = item.photo_cover;
        data.video_cover = item.video_cover;
        data.video_url = item.video_url;
        data.embed_code = item.embed_code;
        data.player_type = item.player_type;
        data.duration = item.duration;
        data.partial_play_duration = item.partial_play_duration;
        data.facebook_id = item.facebook_id;
        data.web_url = item.web_url;
        data.web_label = item.web_label;
        data.is_album = item.is_album;
        data.is_commentbox_enable = item.is_commentbox_enable;
        data.is_expired = item.is_expired;
        data.expired_at = item.expired_at;
        data.total_votes = item.total_votes;
        data.video = item.video;
        // When the item has options, the cached rows for its id are deleted before they are
        // inserted again, so a refresh does not duplicate them. A null options list leaves earlier
        // rows in place.
        if (item.options != null) {
            // A poll's options are its cached PollOtionsData rows, which the feeds' option lists read.
            CacheManager.getInstance().deletePollOptions(item._id);
            for (PollOption option : item.options)
                CacheManager.getInstance().insert(CacheManager.POLL_OPTIONS, new PollOtionsData(item._id, option.id,
                        option.label, option.votes, option.votes_in_percentage));
        }
        if (item.photo != null) {
            // The flat cover wins, and the nested one only fills a gap. The medium thumbnail,
            // however, is always taken from the nested photo: the medium size when present, and
            // otherwise the small thumb, which may be null.
            if (TextUtils.isEmpty(data.photo_cover))
                data.photo_cover = item.photo.cover;
            data.photo_thumb_m = !TextUtils.isEmpty(item.photo.medium) ? item.photo.medium : item.photo.thumb;
        }
        if (item.video != null) {
            // Each video field keeps the item's own value and takes the nested video's value only
            // when that value is empty.
            if (TextUtils.isEmpty(data.video_cover))
                data.video_cover = item.video.cover;
            if (TextUtils.isEmpty(data.video_url))
                data.video_url = item.video.url;
            if (TextUtils.isEmpty(data.embed_code))
                data.embed_code = item.video.embed_code;
            if (TextUtils.isEmpty(data.player_type))
                data.player_type = item.video.player_type;
        }
        if (item.stats != null) {
            // Counts are kept as text. A flat count that is already present wins; otherwise the
            // nested number is converted, so 12 likes become "12".
            if (TextUtils.isEmpty(data.like_count) && item.stats.likes != null)
                data.like_count = String.valueOf(item.stats.likes);
            if (TextUtils.isEmpty(data.comment_count) && item.stats.comments != null)
                data.comment_count = String.valueOf(item.stats.comments);
            if (TextUtils.isEmpty(data.childrenCount) && item.stats.childrens != null)
                data.childrenCount = String.valueOf(item.stats.childrens);
        }
        return data;
    }

    /** As {@link #toBucketContentsData}, under the given id. */
    public static BucketContentsData buildBucketContentsData(Context context, String bucketCode, String parentId,
                                                             String id, BucketInnerContent item) {
        // Flattens as toBucketContentsData does, then replaces both id fields. Poll options are
        // still cached under the item's own _id.
        BucketContentsData data = toBucketContentsData(context, bucketCode, parentId, item);
        data._id = id;
        data.id = id;
        return data;
    }

    /** The cached form of a video item, filed under the bucket code. */
    public static VideoBucketContentsData toVideoBucketContentsData(BucketInnerContent item, String bucketCode,
                                                                    Context context) {
        // Flattened with no parent id, so the item's poll options are refreshed in the cache here
        // too. Only the fields listed below are carried over, so the medium thumbnail, expiry and
        // vote fields stay unset.
        BucketContentsData flat = toBucketContentsData(context, bucketCode, null, item);
        VideoBucketContentsData data = new VideoBucketContentsData();
        data._id = flat._id;
        data.artist_id = flat.artist_id;
        data.bucket_id = flat.bucket_id;
        data.code = flat.code;
        data.name = flat.name;
        data.caption = flat.caption;
        data.type = flat.type;
        data.status = flat.status;
        data.level = flat.level;
        data.ordering = flat.ordering;
        data.source = flat.source;
        data.created_at = flat.created_at;
        data.updated_at = flat.updated_at;
        data.date_diff_for_human = flat.date_diff_for_human;
        data.coins = flat.coins;
        data.locked = flat.locked;
        data.commercial_type = flat.commercial_type;
        data.age_restriction = flat.age_restriction;
        data.like_count = flat.like_count;
        data.comment_count = flat.comment_count;
        data.childrenCount = flat.childrenCount;
        data.photo_cover = flat.photo_cover;
        data.video_cover = flat.video_cover;
        data.video_url = flat.video_url;
        data.embed_code = flat.embed_code;
        data.player_type = flat.player_type;
        data.duration = flat.duration;
        data.partial_play_duration = flat.partial_play_duration;
        data.facebook_id = flat.facebook_id;
        data.web_url = flat.web_url;
        data.web_label = flat.web_label;
        data.is_album = flat.is_album;
        data.is_commentbox_enable = flat.is_commentbox_enable;
        data.video = flat.video;
        return data;
    }

    // ---- buckets, playback and previews ----

    /** The buckets shown as home tabs: all but ask, top-fans, music and favourite, in order. */
    public static ArrayList<BucketDetails> excludeSpecialBuckets(List<BucketDetails> buckets) {
        // A null list gives an empty list. Null buckets and buckets without a code are skipped,
        // and the rest keep their order.
        ArrayList<BucketDetails> tabs = new ArrayList<>();
        if (buckets == null)
            return tabs;
        for (BucketDetails bucket : buckets) {
            if (bucket != null && bucket.code != null && !bucket.code.equals("ask") && !bucket.code.equals("top-fans")
                    && !bucket.code.equals("music") && !bucket.code.equals("favourite"))
                tabs.add(bucket);
        }
        return tabs;
    }

    /** The home tabs in tab order; the same list as {@link #excludeSpecialBuckets}. */
    public static ArrayList<BucketDetails> reorderBuckets(List<BucketDetails> buckets) {
        // Returns the same filtered list as excludeSpecialBuckets, with no reordering.
        return excludeSpecialBuckets(buckets);
    }

    /**
     * Plays a video: "youtube" ones in the YouTube screen (or their Facebook page when there is no
     * embed code), "internal" ones in the app's player.
     */
    public static void playVideo(Context context, BucketContentsData item) {
        if (item == null)
            return;
        // A "youtube" item opens the YouTube screen when it has an embed code, its page in the
        // in-app browser when it has only a facebook_id, and otherwise shows a toast. Any other
        // player type needs a video_url. No NEW_TASK flag is added, so the context should be an
        // activity.
        if ("youtube".equals(item.player_type)) {
            if (!TextUtils.isEmpty(item.embed_code)) {
                Intent intent = new Intent(context, YouTubeActivity.class);
                intent.putExtra("embed", item.embed_code);
                intent.putExtra("VIDEO_NAME", item.name);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(item.facebook_id)) {
                openWebLink(context, "https://www.facebook.com/" + item.facebook_id, "");
            } else {
                showMessage(context, "Currently this video is not available.", 0);
            }
        } else if (!TextUtils.isEmpty(item.video_url)) {
            Intent intent = new Intent(context, ExoplayerView.class);
            intent.putExtra("VIDEO_URL", item.video_url);
            intent.putExtra("COVER_IMG", item.video_cover);
            intent.putExtra("VIDEO_NAME", item.name);
            intent.putExtra("VIDEO_ID", item._id);
            context.startActivity(intent);
        } else {
            showMessage(context, "Something went wrong", 0);
        }
    }

    /**
     * Plays the item in the playlist player, which starts at the given position of the list and
     * moves on through it.
     */
    public static void playVideo(Context context, BucketContentsData item, ArrayList<VideoBucketContentsData> list,
                                 int position) {
        if (item == null)
            return;
        // A "youtube" item, or one without a list, takes the single-video path instead of the
        // playlist player.
        if ("youtube".equals(item.player_type) || list == null || list.isEmpty()) {
            playVideo(context, item);
            return;
        }
        Intent intent = new Intent(context, ExoplayerPlayListView.class);
        intent.putExtra("VIDEO_URL", item.video_url);
        intent.putExtra("COVER_IMG", item.video_cover);
        intent.putExtra("VIDEO_NAME", item.name);
        intent.putExtra("VIDEO_ID", item._id);
        intent.putExtra("COINS", item.coins);
        intent.putExtra("BUCKET_CODE", item.code);
        intent.putExtra("POSITION", position);
        // The list is sent as parcelables together with POSITION, and the playlist player starts
        // from that position.
        intent.putParcelableArrayListExtra("VIDEO_LIST", list);
        context.startActivity(intent);
    }

    /** Plays a server content item. */
    public static void openVideo(Activity activity, BucketInnerContent item) {
        // The item's own code serves as the bucket code, with no parent. Flattening also refreshes
        // its cached poll options.
        playVideo(activity, toBucketContentsData(activity, item != null ? item.code : null, null, item));
    }

    /** A photo item full screen. */
    public static void viewPhoto(Context context, BucketContentsData item) {
        // The cover is preferred, and getThumbnailUrl's chain is used when the cover is empty. A
        // null item shows nothing.
        if (item != null)
            showFullScreenImage(context, !TextUtils.isEmpty(item.photo_cover) ? item.photo_cover : getThumbnailUrl(item));
    }

    public static void showBucketPreview(Context context, BucketContentsData item) {
        viewPhoto(context, item);
    }

    // ---- app state ----

    /** Removes every cached list: contents, likes, purchases, history and the rest. */
    public static void clearAllCache() {
        // Clears every type constant from LIKES to RECENT_STICKERS inclusive. This relies on those
        // constants forming one unbroken range, so a new cache type must lie inside it to be
        // cleared.
        for (int type = CacheManager.LIKES; type <= CacheManager.RECENT_STICKERS; type++)
            CacheManager.getInstance().clear(type);
    }

    /** Opens the shared "MyPrefs" store the adapters use, and records the segment as text. */
    public static void saveDefaultPreferences(Context context) {
        // Sets static fields in AppConstants, so it must run before any code reads
        // AppConstants.sharedPreferences or segmentId.
        AppConstants.sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        AppConstants.segmentId = String.valueOf(UserPrefs.getInstance().getSegmentId());
    }

    /** Starts the click guards afresh. */
    public static synchronized void resetSessionState() {
        // With both timestamps at zero, the next click of each kind passes its guard.
        lastClickTime = 0;
        lastDoubleClickTime = 0;
    }

    /**
     * Tells the user a newer version is out, with a button to the store. A forced update
     * ("true") cannot be dismissed.
     */
    public static void showUpdateDialog(final Context context, ArtistConfig config) {
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        // An update is forced only when android_force_update equals "true", ignoring case. A
        // forced dialog has no "Later" button and cannot be cancelled. Without a download link,
        // the app's store page is opened.
        boolean force = config != null && "true".equalsIgnoreCase(config.android_force_update);
        final String link = config != null && !TextUtils.isEmpty(config.android_app_download_link)
                ? config.android_app_download_link
                : "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage("A new version of the app is available. Please update to continue.")
                .setCancelable(!force)
                .setPositiveButton("Update", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                });
        if (!force)
            builder.setNegativeButton("Later", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /** Opens an email to support with the device and app details filled in. */
    public static void shareFeedbackByEmail(Context context) {
        // The body starts with blank lines above the device details, so the user writes above
        // them. SENDTO with "mailto:" limits the chooser to email apps.
        String body = "\n\n----\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + "\nApp: " + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(Intent.createChooser(intent, "Send feedback"));
        } catch (android.content.ActivityNotFoundException e) {
            showMessage(context, "No email app found", 0);
        }
    }

    // ---- rewards, wallet and purchase messages ----

    private static final Class<?> PURCHASE_COINS_SCREEN = ActivityPurchaseCoinsGPlayBillingLib.class;
    /**
     * The coin store and the profile screen, which the recharge, wallet and profile dialogs open
     * through openScreen.
     */
    private static final Class<?> PROFILE_SCREEN = ProfileGamificationActivity.class;

    private static void openScreen(Context context, Class<?> screen) {
        // NEW_TASK is added only when the context is not an activity, because starting from such a
        // context needs a new task.
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The reward's title and description, with the coins it gave. */
    public static void showRewardDialog(Context context, Reward reward) {
        if (reward == null || (context instanceof Activity && ((Activity) context).isFinishing()))
            return;
        // For example, "Daily login" with 10 coins reads "Daily login\n+10 coins". With no
        // description it reads "+10 coins", and 0 coins leaves only the description.
        String message = reward.description != null ? reward.description : "";
        if (reward.coins > 0)
            message += (message.isEmpty() ? "" : "\n") + "+" + reward.coins + " coins";
        new AlertDialog.Builder(context)
                .setTitle(reward.title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** As {@link #showRewardDialog}, closing by itself after a few seconds. */
    public static void showRewardDialogTimed(Context context, Reward reward) {
        if (reward == null || (context instanceof Activity && ((Activity) context).isFinishing()))
            return;
        String message = reward.description != null ? reward.description : "";
        if (reward.coins > 0)
            message += (message.isEmpty() ? "" : "\n") + "+" + reward.coins + " coins";
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(reward.title)
                .setMessage(message)
                .show();
        // Closes the dialog after 4000 ms. The isShowing check skips a dialog the user already
        // closed with back or an outside tap, since it has no buttons.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing())
                dialog.dismiss();
        }, 4000);
    }

    /** The message, with a button to the profile screen. */
    public static void showProfilePromptDialog(final Context context, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Complete profile", (dialog, which) -> {
                    dialog.dismiss();
                    openScreen(context, PROFILE_SCREEN);
                })
                .setNegativeButton("Later", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showProfileCompletion(Activity activity) {
        // Opens the profile prompt with a fixed message offering free coins.
        showProfilePromptDialog(activity, "Complete your profile and earn free coins.");
    }

    /** Asks the user to verify the email address on the profile screen; the listener runs when they agree. */
    public static void showEmailVerification(final Activity activity, boolean cancelable,
                                             final OnTaskCompletedListener listener) {
        // A null or finishing activity gets no dialog. The listener runs only after "Verify", once
        // the profile screen has been opened, and "Later" only closes the dialog.
        if (activity == null || activity.isFinishing())
            return;
        new AlertDialog.Builder(activity)
                .setMessage("Verify your email address to secure your account.")
                .setCancelable(cancelable)
                .setPositiveButton("Verify", (dialog, which) -> {
                    dialog.dismiss();
                    openScreen(activity, PROFILE_SCREEN);
                    if (listener != null)
                        listener.onTaskCompleted();
                })
                .setNegativeButton("Later", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** A one-time highlight on the view; the listener runs when it is closed. */
    public static void showTutorial(Activity activity, View view, String title, String description,
                                    final OnTaskCompletedListener listener) {
        // A null activity or view shows nothing. The listener runs on any dismissal, whether the
        // user started it or not.
        if (activity == null || view == null)
            return;
        com.getkeepsafe.taptargetview.TapTargetView.showFor(activity, buildTapTarget(view, title, description),
                new com.getkeepsafe.taptargetview.TapTargetView.Listener() {
                    @Override
                    public void onTargetDismissed(com.getkeepsafe.taptargetview.TapTargetView view, boolean userInitiated) {
                        if (listener != null)
                            listener.onTaskCompleted();
                    }
                });
    }

    public static void showOrderSuccessDialog(Context context) {
        // A cancelable success message with a fixed title and text.
        showSimpleAlertDialog(context, "Order placed", "Your order has been placed successfully.", true);
    }

    /** The coins of the bought pack were credited. */
    public static void showTransactionSuccessDialog(Activity activity, InAppPackages pack) {
        showTransactionSuccessDialog2(activity, pack);
    }

    public static void showTransactionSuccessDialog2(Context context, InAppPackages pack) {
        // A null pack or null coins gives the generic "Coins added" text. Otherwise the coin count
        // leads the message, for example "100 coins added to your wallet.".
        String coins = pack != null && pack.coins != null ? String.valueOf(pack.coins) : "";
        showSimpleAlertDialog(context, "Transaction successful",
                coins.isEmpty() ? "Coins added to your wallet." : coins + " coins added to your wallet.", true);
    }

    /** Not enough coins for something costing the given amount: offers the coin store. */
    public static void showRechargeOptionsDialog(final Context context, String coins) {
        // The balance is read from the session when the dialog is built, so it shows the balance
        // at that moment. "Recharge" opens the coin store.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        new AlertDialog.Builder(context)
                .setTitle("Not enough coins")
                .setMessage("You need " + coins + " coins. Your balance is "
                        + SessionManager.getInstance().getWalletBalance() + " coins.")
                .setPositiveButton("Recharge", (dialog, which) -> {
                    dialog.dismiss();
                    openScreen(context, PURCHASE_COINS_SCREEN);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showWardrobeRechargeDialog(Context context, WardrobeList item) {
        // A null item, or one without a price, shows the dialog with an empty amount.
        showRechargeOptionsDialog(context, item != null && item.coins != null ? item.coins : "");
    }

    /** The coin balance and what coins are for, with a button to the coin store. */
    public static void showWalletInfo(final Context context) {
        // The balance is read from the session as the dialog is built. "Buy coins" opens the coin
        // store.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        new AlertDialog.Builder(context)
                .setTitle("Wallet")
                .setMessage("Balance: " + SessionManager.getInstance().getWalletBalance()
                        + " coins\nUse coins to unlock content, send gifts and request greetings.")
                .setPositiveButton("Buy coins", (dialog, which) -> {
                    dialog.dismiss();
                    openScreen(context, PURCHASE_COINS_SCREEN);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // ---- images and files ----

    /** A new gallery entry for the camera to write a photo into. */
    public static Uri getImageUri(int requestCode, String appName) {
        // For example, app name "App" with request code 2 gives "App_2_<current millis>.jpg". The
        // Uri returned by insert may be null when the row cannot be created.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME,
                appName + "_" + requestCode + "_" + System.currentTimeMillis() + ".jpg");
        values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The file path behind a gallery Uri, or the Uri's own path when the gallery has none. */
    @SuppressWarnings("deprecation")
    public static String getRealPathFromUri(Uri uri, Context context) {
        // Reads the deprecated DATA column. When the query fails, finds no row or has a null path,
        // it falls back to the Uri's own path.
        String[] projection = {android.provider.MediaStore.Images.Media.DATA};
        try (android.database.Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                if (path != null)
                    return path;
            }
        } catch (Exception e) {
            ErrorHandler.ignoreError(e);
        }
        return uri.getPath();
    }

    /** Downloads the image and adds it to the gallery. */
    public static void saveImage(final Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            showMessage(context, "Image not available", 0);
            return;
        }
        // Glide decodes the url into a bitmap, which insertImage then adds to the gallery.
        // insertImage returns null when saving fails, and that choice picks the toast.
        Glide.with(context).asBitmap().load(url).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                String saved = android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                        "IMG_" + System.currentTimeMillis(), null);
                showMessage(context, saved != null ? "Image saved to gallery" : "Could not save the image", 0);
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                showMessage(context, "Could not save the image", 0);
            }
        });
    }

    /** Signed-in users save the image; others are asked to sign in. */
    public static void saveImageIfLoggedIn(Context context, String url) {
        // Decided by whether the session holds user details, not by the stored auth token.
        if (SessionManager.getInstance().hasUserDetails())
            saveImage(context, url);
        else
            showLoginPromptDialog(context);
    }

    /** Shares an image file through the share sheet, by way of the gallery. */
    @SuppressWarnings("deprecation")
    public static void shareFile(File file, Context context) {
        try {
            // The file is first copied into the gallery so that a content Uri can be shared. A
            // null result, or any exception, ends with the "Something went wrong" toast.
            String uri = android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            if (uri == null) {
                showMessage(context, "Something went wrong", 0);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            context.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            ErrorHandler.ignoreError(e);
            showMessage(context, "Something went wrong", 0);
        }
    }

    /** Shares a Branch link to an album item, titled and captioned as the album. */
    public static void shareAlbumLink(Context context, String caption, String title, String date, String cover,
                                      String count, String bucketCode, String parentId, String bucketId, String contentId) {
        // The title is preferred over the caption as the description. The link is made through
        // BranchUtil from the bucket code, content id, description and cover, tagged
        // "system_share".
        String description = !TextUtils.isEmpty(title) ? title : caption;
        BranchUtil.getInstance().shareLink(context, bucketCode, contentId, description, cover, "system_share");
    }

    /** A bought photo full screen. */
    public static void showContentPreview(Activity activity, String url, Object item) {
        showFullScreenImage(activity, url);
    }

    // ---- countries ----

    /** ISO country code and international dialling code of each country offered. */
    private static final String DIALLING_CODES =
            "AF93 AL355 DZ213 AR54 AM374 AU61 AT43 AZ994 BH973 BD880 BY375 BE32 BT975 BO591 BA387 BW267 BR55 "
                    + "BN673 BG359 KH855 CM237 CA1 CL56 CN86 CO57 CR506 HR385 CU53 CY357 CZ420 DK45 DO1 EC593 "
                    + "EG20 SV503 EE372 ET251 FJ679 FI358 FR33 GE995 DE49 GH233 GR30 GT502 HN504 HK852 HU36 "
                    + "IS354 IN91 ID62 IR98 IQ964 IE353 IL972 IT39 JM1 JP81 JO962 KZ7 KE254 KW965 KG996 LA856 "
                    + "LV371 LB961 LY218 LT370 LU352 MO853 MY60 MV960 MT356 MU230 MX52 MD373 MC377 MN976 ME382 "
                    + "MA212 MZ258 MM95 NA264 NP977 NL31 NZ64 NI505 NG234 MK389 NO47 OM968 PK92 PA507 PY595 "
                    + "PE51 PH63 PL48 PT351 QA974 RO40 RU7 RW250 SA966 SN221 RS381 SC248 SG65 SK421 SI386 "
                    + "ZA27 KR82 ES34 LK94 SD249 SE46 CH41 SY963 TW886 TJ992 TZ255 TH66 TT1 TN216 TR90 TM993 "
                    + "UG256 UA380 AE971 GB44 US1 UY598 UZ998 VE58 VN84 YE967 ZM260 ZW263";

    /** Countries as "Name-code" (e.g. "India-91"), sorted by name. */
    public static List<String> readCountries(Context context) {
        // Each entry is split into a two-letter ISO code and the dialling digits after it, for
        // example "IN91" gives "India-91". Hyphens in a country's English name become spaces, so
        // the only "-" left separates the name from the code. The list is then sorted
        // alphabetically.
        List<String> countries = new ArrayList<>();
        for (String entry : DIALLING_CODES.split(" ")) {
            String iso = entry.substring(0, 2);
            String code = entry.substring(2);
            String name = new Locale("", iso).getDisplayCountry(Locale.ENGLISH).replace('-', ' ');
            countries.add(name + "-" + code);
        }
        java.util.Collections.sort(countries);
        return countries;
    }

    /**
     * Returns readCountries' list unchanged.
     */
    public static List<String> getCountries(Context context) {
        return readCountries(context);
    }

    /** Confirms, then deactivates the signed-in account and signs the user out. */
    public static void showDeactivateAccountDialog(final Context context) {
        // "Cancel" only closes the dialog. "Deactivate" posts the request with a fixed artist id
        // and the platform "android".
        new AlertDialog.Builder(context)
                .setTitle("Deactivate account")
                .setMessage("Your account will be deactivated and you will be signed out. Continue?")
                .setPositiveButton("Deactivate", (dialog, which) -> {
                    dialog.dismiss();
                    java.util.HashMap<String, String> body = new java.util.HashMap<>();
                    body.put("artist_id", "5ecbc8786338901abc4ff3b2");
                    body.put("platform", "android");
                    // Reads the same stored token as authToken(), and an empty token is still
                    // sent.
                    String authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
                    StreamApiClient.getApiService().deactivateAccount(authToken, body, "1.0.6")
                            .enqueue(new com.jalvovex.florasaini.network.ApiResponseHandler<com.jalvovex.florasaini.models.HomePageResponse>() {
                                @Override
                                public void onSuccess(retrofit2.Response<com.jalvovex.florasaini.models.HomePageResponse> response) {
                                    com.jalvovex.florasaini.models.HomePageResponse reply = response.body();
                                    // Only a reply without error clears every cache and the
                                    // session and then opens sign-in. A failure shows the first
                                    // server error, or a generic message, and the session is left
                                    // unchanged.
                                    if (reply != null && !reply.error) {
                                        clearAllCache();
                                        SessionManager.getInstance().clearSession();
                                        showSuccessToast(context, reply.message != null ? reply.message : "Account deactivated");
                                        openLogin(context);
                                    } else {
                                        showMessage(context, reply != null && reply.errorMessages != null && !reply.errorMessages.isEmpty()
                                                ? reply.errorMessages.get(0) : "Something went wrong", 0);
                                    }
                                }

                                @Override
                                public void onError(int code, String message) {
                                    showMessage(context, message, 0);
                                }
                            });
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
