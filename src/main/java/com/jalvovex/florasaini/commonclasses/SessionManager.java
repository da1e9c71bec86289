/*
 * Keeps the signed-in user's session and the server configuration as SharedPreferences entries,
 * storing objects as Gson JSON through read and write. The single instance is built when the class
 * loads. If UserPrefs has an application context at that moment, the user, artist config and app
 * config are loaded into memory, and their setters then update memory and storage together. The
 * wallet, verification flags, terms and live config are read from preferences on each call, while
 * the bucket list is loaded lazily and cached. clearSession removes the user-bound keys but keeps
 * the configuration, the buckets and the reward programs.
 */
package com.jalvovex.florasaini.commonclasses;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvovex.florasaini.models.AppConfig;
import com.jalvovex.florasaini.models.ArtistConfig;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.Customer;
import com.jalvovex.florasaini.models.RewardProgram;
import com.jalvovex.florasaini.models.StaticUrl;
import com.jalvovex.florasaini.models.UserData;
import com.jalvovex.florasaini.models.agoramodel.AgoraData;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's session and the server configuration. Everything is kept in
 * {@link UserPrefs}, so it outlives the process; the user and the artist config are also held in
 * the public fields that callers read.
 */
public class SessionManager {

    /**
     * Created once, when the class is first used; getInstance always returns this object.
     */
    public static final SessionManager instance = new SessionManager();

    /**
     * These strings are the stored keys; renaming one leaves the values saved by earlier runs
     * unreachable.
     */
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_USER = "session_user";
    private static final String KEY_ARTIST_CONFIG = "session_artist_config";
    private static final String KEY_APP_CONFIG = "session_app_config";
    private static final String KEY_REWARD_PROGRAMS = "session_reward_programs";
    private static final String KEY_WALLET = "session_wallet_balance";
    private static final String KEY_EMAIL_VERIFIED = "session_email_verified";
    private static final String KEY_MOBILE_VERIFIED = "session_mobile_verified";
    private static final String KEY_VERIFIED_EMAIL = "session_verified_email";
    private static final String KEY_VERIFIED_MOBILE = "session_verified_mobile";
    private static final String KEY_TNC_ACCEPTED = "session_tnc_accepted";
    private static final String KEY_TNC_VERSION = "session_tnc_version";
    private static final String KEY_USER_BUCKET = "session_user_bucket";
    private static final String KEY_BUCKETS = "session_buckets";
    private static final String KEY_LIVE_CONFIG = "session_live_config";

    private final Gson gson = new Gson();

    public UserData userData;
    public ArtistConfig artistConfig;
    /** The artist config, read for the artist's own details. */
    public ArtistConfig artistDetails;
    private AppConfig appConfig;
    /**
     * Null means the list is not loaded yet; getBuckets fills it from preferences on first use.
     */
    private ArrayList<BucketDetails> buckets;

    protected SessionManager() {
        // Runs only once. If the context is missing at class load, the three fields stay null
        // until their setters are called, even after the context becomes available.
        if (UserPrefs.appContext() != null) {
            userData = read(KEY_USER, UserData.class);
            artistConfig = read(KEY_ARTIST_CONFIG, ArtistConfig.class);
            // artistDetails and artistConfig refer to the same object.
            artistDetails = artistConfig;
            appConfig = read(KEY_APP_CONFIG, AppConfig.class);
        }
    }

    public static SessionManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return UserPrefs.getInstance().getPreferences();
    }

    private <T> T read(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        // A missing key gives null; malformed JSON makes Gson throw JsonSyntaxException.
        return json == null ? null : gson.fromJson(json, type);
    }

    private void write(String key, Object value) {
        // Null removes the key, so a later read returns null instead of parsing a stored value.
        if (value == null)
            prefs().edit().remove(key).apply();
        else
            prefs().edit().putString(key, gson.toJson(value)).apply();
    }

    // ---- user ----

    public String getAuthToken() {
        // An empty string means no token, which isLoggedIn treats as signed out.
        return prefs().getString(KEY_AUTH_TOKEN, "");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAuthToken());
    }

    /** True when a user is signed in and their details are stored. */
    public boolean hasUserDetails() {
        // A token alone is not enough: if the user object has not been stored yet, this is false.
        return isLoggedIn() && userData != null;
    }

    public boolean isUserDetailsSet() {
        return hasUserDetails();
    }

    public UserData getUserData() {
        return userData;
    }

    public UserData getUser() {
        return userData;
    }

    public UserData getUserDetails() {
        return userData;
    }

    public UserData getUserInfo() {
        return userData;
    }

    /**
     * Stores the signed-in customer. The verification flags follow the customer's own flags.
     */
    public void setUserData(UserData data) {
        userData = data;
        write(KEY_USER, data);
        // With null data the stored verification flags are left as they were; only the user entry
        // is removed.
        if (data != null) {
            setEmailVerified(data.email_verified);
            setMobileVerified(data.mobile_verified);
        }
    }

    /** The Kotlin login models carry the same JSON keys as {@link UserData}. */
    public void setUserData(Customer customer) {
        // Converts by a JSON round trip: fields UserData does not declare are dropped and fields
        // Customer lacks keep their defaults. A null customer removes the stored user.
        setUserData(customer == null ? (UserData) null : gson.fromJson(gson.toJson(customer), UserData.class));
    }

    /**
     * Signs the user out: the token, the user and everything tied to them are removed. The server
     * configuration stays.
     */
    public void clearSession() {
        // Only the user is cleared in memory; artistConfig, appConfig and the cached buckets stay.
        userData = null;
        // One editor and one apply, so every key in the list is removed in a single write.
        prefs().edit()
                .remove(KEY_AUTH_TOKEN)
                .remove(KEY_LOGIN_TYPE)
                .remove(KEY_USER)
                .remove(KEY_WALLET)
                .remove(KEY_EMAIL_VERIFIED)
                .remove(KEY_MOBILE_VERIFIED)
                .remove(KEY_VERIFIED_EMAIL)
                .remove(KEY_VERIFIED_MOBILE)
                .remove(KEY_TNC_ACCEPTED)
                .remove(KEY_TNC_VERSION)
                .remove(KEY_USER_BUCKET)
                .remove(KEY_LIVE_CONFIG)
                .apply();
    }

    /** Users marked "internal" by the server may capture the screen. */
    public boolean isInternalUser() {
        // The match ignores case; a null user or identity gives false.
        return userData != null && "internal".equalsIgnoreCase(userData.identity);
    }

    public boolean isScreenshotAllowed() {
        return isInternalUser();
    }

    // ---- wallet ----

    /** The coin balance as a number string, "0" when unknown. */
    public String getWalletBalance() {
        return prefs().getString(KEY_WALLET, "0");
    }

    public void setWalletBalance(String balance) {
        // Null or empty becomes "0", so an empty balance is never stored.
        prefs().edit().putString(KEY_WALLET, TextUtils.isEmpty(balance) ? "0" : balance).apply();
    }

    public String getCoins() {
        return getWalletBalance();
    }

    public void setCoins(String coins) {
        setWalletBalance(coins);
    }

    public void updateCoins(String coins) {
        setWalletBalance(coins);
    }

    // ---- verification ----

    public boolean isEmailVerified() {
        // Defaults to false before anything is stored and after clearSession.
        return prefs().getBoolean(KEY_EMAIL_VERIFIED, false);
    }

    public void setEmailVerified(boolean verified) {
        prefs().edit().putBoolean(KEY_EMAIL_VERIFIED, verified).apply();
    }

    public boolean isMobileVerified() {
        return prefs().getBoolean(KEY_MOBILE_VERIFIED, false);
    }

    public void setMobileVerified(boolean verified) {
        prefs().edit().putBoolean(KEY_MOBILE_VERIFIED, verified).apply();
    }

    /** The Kotlin screens' "mobileVerified" and "emailVerified" properties. */
    public boolean getMobileVerified() {
        return isMobileVerified();
    }

    public boolean getEmailVerified() {
        return isEmailVerified();
    }

    /** Mobile verification is asked of users in the EPU bucket. */
    public boolean isMobileVerificationEnabled() {
        // True only when the stored bucket is "epu" in any case.
        return isUserBucketEpu();
    }

    /** The verified email, else the user's own email. */
    public String getVerifiedEmail() {
        String email = prefs().getString(KEY_VERIFIED_EMAIL, null);
        // The fallback checks for null only, so a stored empty string is returned as it is and the
        // user's own email is not used.
        if (email == null && userData != null)
            email = userData.email;
        return email;
    }

    public void setVerifiedEmail(String email) {
        prefs().edit().putString(KEY_VERIFIED_EMAIL, email).apply();
    }

    /** The verified mobile number, else the user's own number. */
    public String getVerifiedMobile() {
        String mobile = prefs().getString(KEY_VERIFIED_MOBILE, null);
        // As with email, only a missing entry falls back to the user's number; a stored empty
        // string does not.
        if (mobile == null && userData != null)
            mobile = userData.mobile;
        return mobile;
    }

    public void setVerifiedMobile(String mobile) {
        prefs().edit().putString(KEY_VERIFIED_MOBILE, mobile).apply();
    }

    public void setUserBucket(String bucket) {
        prefs().edit().putString(KEY_USER_BUCKET, bucket).apply();
    }

    public boolean isUserBucketEpu() {
        // A missing bucket reads as "", which gives false.
        return "epu".equalsIgnoreCase(prefs().getString(KEY_USER_BUCKET, ""));
    }

    // ---- terms ----

    public boolean isTncAccepted() {
        return prefs().getBoolean(KEY_TNC_ACCEPTED, false);
    }

    public void setTncAccepted(boolean accepted) {
        prefs().edit().putBoolean(KEY_TNC_ACCEPTED, accepted).apply();
    }

    public String getTncAcceptanceVersion() {
        return prefs().getString(KEY_TNC_VERSION, "");
    }

    public void setTncAcceptanceVersion(String version) {
        prefs().edit().putString(KEY_TNC_VERSION, version).apply();
    }

    // ---- configuration ----

    public ArtistConfig getArtistConfig() {
        return artistConfig;
    }

    public void setArtistConfig(ArtistConfig config) {
        artistConfig = config;
        // Keeps the artistDetails alias in step with artistConfig.
        artistDetails = config;
        // A null config also removes the stored copy.
        write(KEY_ARTIST_CONFIG, config);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig config) {
        appConfig = config;
        write(KEY_APP_CONFIG, config);
    }

    /** The report options come with the app config. */
    public AppConfig getReportConfig() {
        // The same object getAppConfig returns.
        return appConfig;
    }

    public void saveRewardPrograms(List<RewardProgram> programs) {
        // Stored as JSON under its own key, which clearSession leaves in place.
        write(KEY_REWARD_PROGRAMS, programs);
    }

    // ---- static pages ----

    private StaticUrl staticUrl() {
        // With no artist config or no static_url, every static page getter below returns null.
        return artistConfig != null ? artistConfig.static_url : null;
    }

    public String getTermsUrl() {
        StaticUrl urls = staticUrl();
        return urls != null ? urls.terms_conditions : null;
    }

    public String getTermsAndConditionsUrl() {
        return getTermsUrl();
    }

    public String getPrivacyPolicyUrl() {
        StaticUrl urls = staticUrl();
        return urls != null ? urls.privacy_policy : null;
    }

    public String getPrivacyUrl() {
        return getPrivacyPolicyUrl();
    }

    public String getFaqUrl() {
        StaticUrl urls = staticUrl();
        return urls != null ? urls.faqs : null;
    }

    public String getProcessFlowUrl() {
        StaticUrl urls = staticUrl();
        return urls != null ? urls.process_flow : null;
    }

    public String getCancellationRefundUrl() {
        StaticUrl urls = staticUrl();
        return urls != null ? urls.cancellation_refund_policy : null;
    }

    public String getShoutoutsUrl() {
        StaticUrl urls = staticUrl();
        return urls != null ? urls.shoutouts : null;
    }

    public String getCopyrightPolicyUrl() {
        StaticUrl urls = staticUrl();
        return urls != null ? urls.copyright_policy : null;
    }

    public String getDataRetentionPolicyUrl() {
        StaticUrl urls = staticUrl();
        return urls != null ? urls.dataretention_archiving_policy : null;
    }

    public String getOttCommunityGuidelinesUrl() {
        StaticUrl urls = staticUrl();
        return urls != null ? urls.ott_community_guidelines_url : null;
    }

    // ---- live streaming ----

    /** The Agora and PubNub settings of the live room the user last joined. */
    public AgoraData getLiveConfig() {
        // Parsed from storage on each call, so changes to the returned object are kept only after
        // setLiveConfig.
        return read(KEY_LIVE_CONFIG, AgoraData.class);
    }

    public AgoraData getAgoraConfig() {
        return getLiveConfig();
    }

    public void setLiveConfig(AgoraData config) {
        // Null removes it; clearSession removes it too.
        write(KEY_LIVE_CONFIG, config);
    }

    // ---- buckets (the server's menu) ----

    /** The menu buckets, never null. */
    public ArrayList<BucketDetails> getBuckets() {
        // The first call loads the stored list, or an empty list when nothing is stored, and
        // caches it for later calls.
        if (buckets == null) {
            String json = prefs().getString(KEY_BUCKETS, null);
            ArrayList<BucketDetails> saved = json == null ? null
                    : gson.<ArrayList<BucketDetails>>fromJson(json, new TypeToken<ArrayList<BucketDetails>>() {}.getType());
            buckets = saved != null ? saved : new ArrayList<BucketDetails>();
        }
        return buckets;
    }

    /** Stores the buckets for later launches. */
    public void saveBuckets(List<BucketDetails> list) {
        // With a null list the key is removed and the cache reset, so the next getBuckets returns
        // a new empty list.
        write(KEY_BUCKETS, list);
        // Copied, so later changes to the caller's list do not reach the cache.
        buckets = list == null ? null : new ArrayList<>(list);
    }

    /** Replaces the buckets for this run only. */
    public void setBucketsInMemory(List<BucketDetails> list) {
        // Not stored. A null list resets the cache, so the next getBuckets reloads whatever
        // saveBuckets last stored.
        buckets = list == null ? null : new ArrayList<>(list);
    }

    public BucketDetails getBucketByCode(String code) {
        // A linear scan where the first match wins when codes repeat; a null code never matches.
        for (BucketDetails bucket : getBuckets()) {
            if (bucket != null && bucket.code != null && bucket.code.equals(code))
                return bucket;
        }
        return null;
    }

    public boolean hasBucketCode(String code) {
        return getBucketByCode(code) != null;
    }

    public boolean isStoryBucketAvailable() {
        return hasBucketCode("story");
    }
}
