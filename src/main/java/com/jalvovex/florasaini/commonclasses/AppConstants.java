package com.jalvovex.florasaini.commonclasses;

import android.content.SharedPreferences;

/**
 * Process-wide values shared between screens: deep-link extras, the FCM token and segment, and a
 * few fixed settings.
 */
public class AppConstants {

    /** Account id sent with bucket content requests. */
    public static String ACCOUNT_ID = "YOUR_ACCOUNT_ID";
    /** YouTube player key. */
    public static String apiKey = "YOUR_YOUTUBE_API_KEY";

    /** Content ids of an opened deep link or notification; "NA" when none. */
    public static String defaultStatus = "NA";
    public static String defaultStatusNa = "NA";
    /** Type or bucket code of an opened deep link ("greetings", "photos", ...). */
    public static String placeholderText = "";
    /** The FCM token. */
    public static String fcmToken;
    /** The user's segment, as a String. */
    public static String segmentId = "";
    public static String shareLabel = "";

    /** Deep-link extras. */
    public static String albumCaption = "";
    public static String albumTitle = "";
    public static String albumDate = "";
    public static String albumCover = "";
    public static String albumCount = "";
    public static String albumParentId = "";
    public static String albumBucketId = "";
    public static String albumContentId = "";
    public static String greetingVideoUrl = "";
    public static String greetingVideoName = "";
    public static String greetingThumbnailUrl = "";

    /** Paytm settings. */
    public static String merchantId = "YOUR_MERCHANT_ID";
    public static String merchantKey = "YOUR_MERCHANT_KEY";
    public static String merchantCategory = "Retail";
    public static String paymentChannel = "WAP";
    public static String paymentCallbackUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";

    /** Age restriction sent with home and bucket requests. */
    public static int ageRestriction = 0;
    /** Position of the opened item, -1 when none. */
    public static int openedItemPosition = -1;

    /** Shows the sticker strip under comments. */
    public static boolean showStickerStrip = true;
    /** Asks for feedback on the home screen. */
    public static boolean askFeedback = false;
    /** Set while a push notification is being handled. */
    public static boolean handlingPush = false;

    /** Emoji offered in the live comment strip. */
    public static int[] emojiCodePoints = {0x2764, 0x1F60D, 0x1F618, 0x1F44F, 0x1F44D, 0x1F525, 0x1F602, 0x1F60E, 0x1F389, 0x1F64F};

    public static SharedPreferences sharedPreferences;
    /** The editor of {@link #sharedPreferences}. */
    public static SharedPreferences.Editor prefsEditor;
}
