/*
 * Wraps the Branch deep-linking SDK for two jobs: building short links that carry a small set of
 * key/value control parameters, and reading those parameters back when an activity is opened from
 * such a link. Every share method puts keys into LinkProperties and a title, description and image
 * into a BranchUniversalObject. It then calls generateShortUrl, which reports back asynchronously,
 * and the callback acts on the resulting URL: it picks a send intent, an email chooser, a
 * package-restricted intent or the clipboard according to a type string. handleDeepLink stores
 * incoming values in shared preferences or in static AppConstants fields for other code to read,
 * so the keys written by the share methods must match those it reads. The singleton keeps no
 * fields of its own.
 */
package com.jalvovex.florasaini.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.BooleanCallback;

import org.json.JSONObject;

/**
 *  Branch configuration class
 */
public class BranchUtil {

    /**
     * Eagerly created when the class loads. Combined with the private constructor, it makes
     * getInstance the only way to reach the single shared instance.
     */
    private static final BranchUtil INSTANCE = new BranchUtil();

    public static BranchUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Private so that no other instances can be created; the class holds no instance state, so one
     * instance serves every caller.
     */
    private BranchUtil(){}

    /** Initializes the Branch instance */
    public void initBranch(Context context) {
        // Fetches Branch's auto instance for this context and passes it, together with the
        // context, to BackendUrl.branch. setIdentity relies on Branch.getInstance(), so this must
        // run first.
        com.jalvovex.florasaini.network.BackendUrl.branch(io.branch.referral.Branch.getAutoInstance(context), context);
    }

    /** Reads the referring params of the Branch session opened with the activity's intent data */
    public void handleDeepLink(Activity activity) {
        // Opens a Branch session for the URI that launched the activity. The listener fires later,
        // when initialisation finishes, so the values below are not yet set when handleDeepLink
        // returns.
        io.branch.referral.Branch.sessionBuilder(activity).withCallback(new io.branch.referral.Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, io.branch.referral.BranchError error) {
                // A non-null error means no referring params were read; only its message is
                // logged, and no preference or AppConstants field changes.
                if (error == null) {
                    Log.d("BranchUtil",referringParams.toString());
                    try {
                        // Checking has before getBoolean avoids a JSONException when the key is
                        // absent. Sessions that did not come from a link click are ignored.
                        if (referringParams.has("+clicked_branch_link") && referringParams.getBoolean("+clicked_branch_link")) {
                            Log.d("BranchUtil","Branch link clicked!");
                            // Both values fall back to "" when missing, so the equals checks below
                            // never see null. A click with no deeplink key lands in the final else
                            // branch, which sets placeholderText to "".
                            String deeplink = getStringOrEmpty(referringParams, "deeplink");
                            String contentId = getStringOrEmpty(referringParams, "content_id");
                            // set shared preferences for referrer id
                            if (deeplink.equals("referral")) {
                                // The preference is written with apply, which commits
                                // asynchronously. A later click carrying a referral replaces the
                                // stored referrer_id.
                                SharedPreferences.Editor editor = UserPrefs.getInstance().getPreferences().edit();
                                editor.putString("referrer_id", contentId);
                                editor.apply();
                            }else if(deeplink.equals("greetings")){
                                // The field mapping must mirror the keys that shareGreeting
                                // writes: video_name goes to greetingVideoName, video_url to
                                // greetingVideoUrl and thumbnail_url to greetingThumbnailUrl.
                                AppConstants.placeholderText = deeplink;
                                AppConstants.greetingVideoName = getStringOrEmpty(referringParams, "video_name");
                                AppConstants.greetingVideoUrl = getStringOrEmpty(referringParams, "video_url");
                                AppConstants.greetingThumbnailUrl = getStringOrEmpty(referringParams, "thumbnail_url");
                            }
                            else {
                                // Any other deeplink value, including "", is kept as
                                // placeholderText and its content_id as defaultStatus. For
                                // example, deeplink "post" with content_id "42" sets those two
                                // fields to "post" and "42".
                                AppConstants.placeholderText = deeplink;
                                AppConstants.defaultStatus = contentId;
                            }

                        }
                    } catch (Exception e) {
                        // Catches failures from getBoolean, such as a non-boolean
                        // "+clicked_branch_link" value, so that a malformed payload only prints a
                        // stack trace.
                        e.printStackTrace();
                    }
                } else {
                    // Only the message is logged; a session error leaves all stored state
                    // untouched.
                    Log.d("BranchUtil",error.getMessage());
                }
            }
        }).withData(activity.getIntent().getData()).init();
    }

    /**
     * Returns the value for key, or "" when getString throws, for example because the key is
     * missing. Callers can therefore compare the result with equals without checking for null.
     */
    private String getStringOrEmpty(JSONObject referringParams, String key) {
        String value = "";
        try {
            value = referringParams.getString(key);
        }catch (Exception e){
            Log.d("BranchUtil",e.getMessage());
        }
        return value;
    }

    /** Use this method to create a branch link and share it */
    public void shareLink(Context context, String deeplink, String contentId, String description,
                          String imgUrl, String type) {

        // The share intents below are started with this context and no new-task flag, which
        // Android only allows from an Activity. Any other context shows a toast and returns before
        // a link is generated.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            Log.d("BranchUtil", "shareBranchLink: context passed is not an instance of Activity");
            return;
        }

        // The control parameters "deeplink" and "content_id" travel with the link and come back
        // through handleDeepLink's referringParams when the link is opened.
        io.branch.referral.util.LinkProperties buo = new io.branch.referral.util.LinkProperties()
                .addControlParameter("deeplink", deeplink)
                .addControlParameter("content_id", contentId);

        // The title, description and image set here describe the link's content; the description
        // and image come straight from the caller.
        io.branch.indexing.BranchUniversalObject lp = new io.branch.indexing.BranchUniversalObject();
        // The title is a fixed string resource rather than a caller value. It is also used later
        // as the share subject and as the first line of the body.
        String title = context.getResources().getString(R.string.str_referal_title);
        lp.setTitle(title);
        lp.setContentDescription(description);
        lp.setContentImageUrl(imgUrl);

        // generateShortUrl calls back later with either a URL or an error. The lambda keeps the
        // Activity context alive until then and hands both results on to sendShareIntent.
        lp.generateShortUrl(context.getApplicationContext(), buo, (url, error) ->
                sendShareIntent(title, type, context, url, error));
    }

    /**
     * Dispatches the generated link to the share target named by type. type must not be null,
     * because switching on a null String throws NullPointerException. A value matching no case
     * does nothing, even though the link was already generated.
     */
    private static void sendShareIntent(String desc, String type, Context context, String url,
                                        io.branch.referral.BranchError error) {

        if (error == null) {
            // Body used by most targets. For example, desc "T" and url "U" give "T\nU".
            String shareBody = desc + "\n" + url;

            switch (type) {
                case "system_share":
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, desc);
                        // Unlike the other targets, the generic share sheet gets only the URL as
                        // text, with desc as the subject.
                        intent.putExtra(Intent.EXTRA_TEXT, url);
                        intent.setType("text/plain");
                        context.startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case "sms":
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, desc);
                        // Despite the case name, this sends a plain-text ACTION_SEND through the
                        // share sheet rather than an sms: URI.
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        intent.setType("text/plain");
                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "facebook":
                    // createShareIntent, given the app's package name, may return null. In that
                    // case nothing is launched and no message appears; an exception from
                    // startActivity shows an install prompt instead.
                    Intent intent = IntentUtils.createShareIntent(context.getApplicationContext(),"com.facebook.katana", desc, shareBody);
                    if (intent != null) {
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                            Toast.makeText(context.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case "twitter":
                        intent = IntentUtils.createShareIntent(context.getApplicationContext(),"com.twitter.android", desc, shareBody);
                        if (intent != null) {
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(context.getApplicationContext(), "Please install Twitter app", Toast.LENGTH_SHORT).show();
                            }
                        }
                    break;
                case "instagram":
                        // This type exists only in this dispatcher; sendShareIntentWithStatus and
                        // sendGreetingIntent have no case for it and do nothing for it.
                        intent = IntentUtils.createShareIntent(context.getApplicationContext(),"com.instagram.android", desc, shareBody);
                        if (intent != null) {
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                                Toast.makeText(context.getApplicationContext(), "Please install Instagram app", Toast.LENGTH_SHORT).show();
                            }
                        }
                    break;
                case "email":
                        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email
                        // handlers. If none exists, startActivity throws and the "No Email apps
                        // found" toast is shown.
                        intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_SUBJECT, desc);
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        try {
                            context.startActivity(Intent.createChooser(intent, "Choose Email app"));
                        } catch (Exception e) {
                            Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                            Toast.makeText(context.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                        }
                    break;
                case "whatsapp":
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, desc);
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        intent.setType("text/plain");
                        // Restricting the intent to one package makes startActivity throw
                        // ActivityNotFoundException when that app is missing. Both catch blocks
                        // show the same install prompt.
                        intent.setPackage("com.whatsapp");
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } catch (Exception e) {
                            Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    break;
                case "copy_link":
                    // Copies only the URL, without the description. getSystemService may return
                    // null, which is handled below with an error toast.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", url);

                    if (clipboard == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    } else {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, context.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            // Link generation failed, so no target is tried; the user only sees a generic error
            // toast.
            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like shareLink, but with a caller-supplied title (origin), an Activity parameter instead of
     * a Context check, and a BooleanCallback that reports whether a link was generated.
     */
    public void shareLinkWithStatus(Activity activity, String deeplink, String contentId, String origin, String description,
                                    String imgUrl, BooleanCallback callback, String type) {

        // These are the same keys shareLink writes, so handleDeepLink processes these links the
        // same way.
        io.branch.referral.util.LinkProperties buo = new io.branch.referral.util.LinkProperties()
                .addControlParameter("deeplink", deeplink)
                .addControlParameter("content_id", contentId);

        io.branch.indexing.BranchUniversalObject lp = new io.branch.indexing.BranchUniversalObject();
        String title = origin;
        lp.setTitle(title);
        lp.setContentDescription(description);
        lp.setContentImageUrl(imgUrl);

        // The lambda passes deeplink so that sendShareIntentWithStatus can decide what text to
        // send.
        lp.generateShortUrl(activity.getApplicationContext(), buo, (url, error) ->
                sendShareIntentWithStatus(callback, deeplink, description, title, type, activity, url, error));
    }

    /**
     * Reports to callback whether a link was generated, then dispatches by type as sendShareIntent
     * does, with two differences: the message content depends on deeplink, and the sms case uses
     * an sms: URI instead of the share sheet.
     */
    private static void sendShareIntentWithStatus(BooleanCallback callback, String deeplink, String description, String origin, String type, Activity activity, String url, io.branch.referral.BranchError error) {
        String title = origin;
        if (error == null) {
            // true is reported as soon as the URL exists, before any intent is started. A share
            // that later fails still counts as success to the caller.
            callback.onBooleanResult(true);

            String shareBody = "";
            // Only "referral" links get a subject and a "description\nurl" body. For any other
            // deeplink, subject and body are both "", while copy_link still copies the URL.
            if (deeplink.equals("referral")) {
                shareBody = description+"\n"+url;
            }else title = "";

            // Same precondition as sendShareIntent: type must not be null. Unmatched values do
            // nothing after the callback has already received true.
            switch (type) {
                case "system_share":
                    try {
                        Intent sms = new Intent();
                        sms.setAction(Intent.ACTION_SEND);
                        sms.putExtra(Intent.EXTRA_SUBJECT, title);
                        sms.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sms.setType("text/plain");
                        activity.startActivity(sms);
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case "sms":
                    try {
                        // ACTION_VIEW on a bare sms: URI opens a messaging app, and the "sms_body"
                        // extra pre-fills the message text.
                        Intent sms = new Intent(Intent.ACTION_VIEW);
                        sms.setData(Uri.parse("sms:"));
                        sms.putExtra("sms_body", shareBody);
                        activity.startActivity(sms);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "facebook":
                    // Unlike sendShareIntent, a null intent here also shows the install prompt, so
                    // the user always gets feedback.
                    Intent intent = IntentUtils.createShareIntent(activity.getApplicationContext(),"com.facebook.katana", title, shareBody);
                    if (intent != null) {
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                            Toast.makeText(activity.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "twitter":
                    intent = IntentUtils.createShareIntent(activity.getApplicationContext(),"com.twitter.android", title, shareBody);
                    if (intent != null) {
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                            Toast.makeText(activity.getApplicationContext(), "Please install Twitter application", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Please install Twitter application", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "email":
                    // Uses title, which is "" for non-referral links, as the email subject.
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    try {
                        activity.startActivity(Intent.createChooser(intent, "Choose Email app"));
                    } catch (Exception e) {
                        Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                        Toast.makeText(activity.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                    }
                    break;
                case "whatsapp":
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (Exception e) {
                        Toast.makeText(activity, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case "copy_link":
                    // Copies the URL whatever the deeplink, so this is the one target that carries
                    // the link for non-referral shares.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", url);
                    if (clipboard == null) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    } else {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(activity, activity.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            // false is reported only when link generation itself fails, and it is followed by an
            // error toast.
            callback.onBooleanResult(false);
            Toast.makeText(activity, activity.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a link whose parameters are read back by the greetings branch of handleDeepLink. The
     * deeplinkValue passed in must be "greetings" for that branch to run. As in shareLink, a
     * non-Activity context stops the method before a link is generated.
     */
    public void shareGreeting(Context context, String deeplinkValue, String videoUrl, String thumbnail,
                              String videoName, String type) {
        String deeplink = deeplinkValue;
        if (!(context instanceof Activity)) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            Log.d("BranchUtil", "shareBranchLink: context passed is not an instance of Activity");
            return;
        }

        // Carries video_url, thumbnail_url and video_name instead of content_id, so
        // handleDeepLink's greetings branch can restore all three into AppConstants.
        io.branch.referral.util.LinkProperties buo = new io.branch.referral.util.LinkProperties()
                .addControlParameter("deeplink", deeplink)
                .addControlParameter("video_url", videoUrl)
                .addControlParameter("thumbnail_url", thumbnail)
                .addControlParameter("video_name", videoName);

        io.branch.indexing.BranchUniversalObject lp = new io.branch.indexing.BranchUniversalObject();
        String desc = "Mira Vance Official App.";
        lp.setTitle(desc);
        lp.setContentDescription("Hi! I received a greeting from Mira Vance! Check it out!");
        // A null or empty thumbnail falls back to a fixed logo image, so the link preview always
        // has an image URL.
        lp.setContentImageUrl(thumbnail == null || thumbnail.isEmpty() ? "https://cdn.example/artistlogo/xsmall-logo.png" : thumbnail);

        // desc is a fixed string that serves as the link title, the share subject and the first
        // line of the body.
        lp.generateShortUrl(context.getApplicationContext(), buo, (url, error) ->
                sendGreetingIntent(desc, type, context, url, error));
    }

    /**
     * Same dispatch as sendShareIntent, with the same null-type precondition, but without that
     * method's extra target. Because the only caller passes its fixed desc, every greeting share
     * uses the same subject and opening line.
     */
    private static void sendGreetingIntent(String desc, String type, Context context, String url,
                                        io.branch.referral.BranchError error) {

        if (error == null) {
            // For example, desc "T" and url "U" give the body "T\nU", which is used by all targets
            // except system_share and copy_link.
            String shareBody = desc + "\n" + url;

            switch (type) {
                case "system_share":
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, desc);
                        // As in sendShareIntent, the generic share sheet receives only the URL as
                        // text.
                        intent.putExtra(Intent.EXTRA_TEXT, url);
                        intent.setType("text/plain");
                        context.startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case "sms":
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, desc);
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        intent.setType("text/plain");
                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "facebook":
                    // A null intent from createShareIntent silently skips the share here, as it
                    // does in sendShareIntent.
                    Intent intent = IntentUtils.createShareIntent(context.getApplicationContext(),"com.facebook.katana", desc, shareBody);
                    if (intent != null) {
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                            Toast.makeText(context.getApplicationContext(), "Please install facebook app", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case "twitter":
                    intent = IntentUtils.createShareIntent(context.getApplicationContext(),"com.twitter.android", desc, shareBody);
                    if (intent != null) {
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                            Toast.makeText(context.getApplicationContext(), "Please install Twitter app", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case "email":
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, desc);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    try {
                        context.startActivity(Intent.createChooser(intent, "Choose Email app"));
                    } catch (Exception e) {
                        Log.d("BranchUtil", "shareBranchLink: " + e.getLocalizedMessage());
                        Toast.makeText(context.getApplicationContext(), "No Email apps found", Toast.LENGTH_LONG).show();
                    }
                    break;
                case "whatsapp":
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, desc);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (Exception e) {
                        Toast.makeText(context, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case "copy_link":
                    // Copies only the URL; a null clipboard service leads to the error toast
                    // instead.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", url);

                    if (clipboard == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    } else {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, context.getString(R.string.str_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            // No link was produced, so the greeting is not shared and only an error toast appears.
            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attaches id to the Branch session through Branch.getInstance(), which expects initBranch to
     * have created the instance.
     */
    public void setIdentity(String id){
        io.branch.referral.Branch.getInstance().setIdentity(id);
    }

    /**
     * Logs a standard Branch LOGIN event. Its single content item is titled with userId and
     * carries loggedInUsing as the custom metadata value "logged_in_using".
     */
    public void loginUser(Context context, String userId, String loggedInUsing) {
        io.branch.indexing.BranchUniversalObject lp = new io.branch.indexing.BranchUniversalObject()
                .setTitle(userId)
                .setContentMetadata(new io.branch.referral.util.ContentMetadata()
                        .addCustomMetadata("logged_in_using", loggedInUsing));

        // The content item is attached to the event so that the user id and login method travel
        // with it.
        io.branch.referral.util.BranchEvent branchEvent = new io.branch.referral.util.BranchEvent(io.branch.referral.util.BRANCH_STANDARD_EVENT.LOGIN)
                .setDescription("Logging in")
                .addContentItems(lp);
        // The event is sent using the given context; nothing is returned and no result is reported
        // to the caller.
        branchEvent.logEvent(context);
    }

    /**
     * Receives the result of shareLinkWithCallback: onSuccess gets the short URL, and onError gets
     * no details of the failure.
     */
    public interface LinkCallback {
        void onSuccess(String link);
        void onError();
    }

    /**
     * Generates a link with the same deeplink and content_id keys as shareLink but launches
     * nothing. The URL is handed to the caller, who decides how to share it.
     */
    public void shareLinkWithCallback(Activity activity, String deeplink, String contentId, String title, String description, LinkCallback callback) {
        io.branch.referral.util.LinkProperties buo = new io.branch.referral.util.LinkProperties()
                .addControlParameter("deeplink", deeplink)
                .addControlParameter("content_id", contentId);

        // No image is set here, unlike the other share methods; only the caller's title and
        // description describe the link.
        io.branch.indexing.BranchUniversalObject lp = new io.branch.indexing.BranchUniversalObject();
        lp.setTitle(title);
        lp.setContentDescription(description);

        // Runs when generateShortUrl finishes; exactly one of the two callback methods is called
        // for each request.
        lp.generateShortUrl(activity.getApplicationContext(), buo, (url, error) -> {
            if (error == null) {
                callback.onSuccess(url);
            } else {
                // On failure the callback is notified and an error toast is shown too, so callers
                // need not show their own message.
                callback.onError();
                Toast.makeText(activity, activity.getResources().getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
