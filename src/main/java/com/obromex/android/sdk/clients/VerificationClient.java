/*
 * Keeps the state of a phone-number verification in fields and talks to the service through two
 * APIs built on the same base URL. requestVerification records the number, country and callback.
 * It then enqueues the create call with one of two callbacks: a missed-call callback, after
 * registering a call-state listener that feeds it, or a default callback. Both callbacks are
 * handed this client, which offers onInstallationCreated to drop the listener,
 * setVerificationToken to store the token, and verifyMissedCallCode to send the code with the
 * stored number, country and token. A new requestVerification overwrites the fields of any earlier
 * one.
 */
package com.obromex.android.sdk.clients;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.obromex.android.sdk.TrueProfile;
import com.obromex.android.sdk.api.InstallationApi;
import com.obromex.android.sdk.api.ProfileApi;
import com.obromex.android.sdk.api.ServiceFactory;
import com.obromex.android.sdk.clients.fallback.VerificationFallback;
import com.obromex.android.sdk.clients.telephony.CallStateListener;
import com.obromex.android.sdk.clients.verification.DefaultInstallationCallback;
import com.obromex.android.sdk.clients.verification.InstallationCallback;
import com.obromex.android.sdk.clients.verification.MissedCallVerificationCallback;
import com.obromex.android.sdk.clients.verification.ProfileCallback;
import com.obromex.android.sdk.clients.verification.ProfileUpdateCallback;
import com.obromex.android.sdk.clients.verification.VerifyInstallationCallback;
import com.obromex.android.sdk.models.CreateInstallationModel;
import com.obromex.android.sdk.models.VerifyInstallationModel;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Callback;

/**
 * Runs a number verification against the verification service: creates an installation for the
 * number, then either waits for the verifying missed call (when the phone state may be read) or
 * leaves the code entry to the app, verifies the installation and fetches or updates the profile.
 */
public class VerificationClient implements VerificationFallback {

    /**
     * Both values are passed to ServiceFactory for both APIs, so changing either one affects both.
     */
    static final String SDK_VARIANT = "android";
    static final String SDK_VARIANT_VERSION = "2.5.0";

    private final Context context;
    private final String appKey;
    private final InstallationApi installationApi;
    private final ProfileApi profileApi;

    /**
     * requestVerification and setVerificationToken set this per-request state, and
     * verifyMissedCallCode reads it later. It is not reset between requests, so a second request
     * overwrites the first.
     */
    private String phoneNumber;
    private String countryISO;
    private VerificationCallback verificationCallback;
    private String verificationToken;
    private long verificationTokenTime;
    /**
     * Non-null only while a listener is registered; stopListeningForCalls relies on this so it
     * unregisters only once.
     */
    private PhoneStateListener callStateListener;

    /**
     * endpoint is the service's base URL, ending in "/".
     */
    public VerificationClient(Context context, String appKey, String endpoint) {
        this.context = context;
        this.appKey = appKey;
        // Both APIs share the endpoint. appKey is sent only with the installation calls; the
        // profile calls carry the access token instead.
        this.installationApi = ServiceFactory.createService(endpoint,
            InstallationApi.class, SDK_VARIANT, SDK_VARIANT_VERSION);
        this.profileApi = ServiceFactory.createService(endpoint,
            ProfileApi.class, SDK_VARIANT, SDK_VARIANT_VERSION);
    }

    /**
     * Starts verifying phoneNumber. With phone-state and call-log permission the missed-call flow
     * is used, else the default flow.
     */
    public void requestVerification(String countryISO, String phoneNumber,
        VerificationCallback callback) {
        // These are stored before enqueuing because verifyMissedCallCode later builds its request
        // body from these fields rather than from arguments.
        this.countryISO = countryISO;
        this.phoneNumber = phoneNumber;
        this.verificationCallback = callback;
        CreateInstallationModel model = new CreateInstallationModel(phoneNumber, countryISO);
        if (canListenForCalls()) {
            // The Handler is bound to the main looper, so anything the callback posts to it runs
            // on the UI thread.
            MissedCallVerificationCallback missedCallCallback = new MissedCallVerificationCallback(
                phoneNumber, model, callback, this, true, this,
                new Handler(Looper.getMainLooper()));
            // Registering first means the listener is already active when the create reply
            // arrives.
            startListeningForCalls(missedCallCallback);
            enqueueCreateInstallation(phoneNumber, model, missedCallCallback);
        } else {
            enqueueCreateInstallation(phoneNumber, model,
                new DefaultInstallationCallback(phoneNumber, model, callback, this, true, this));
        }
    }

    /**
     * Both READ_PHONE_STATE and READ_CALL_LOG must be granted. If either is missing, the default
     * callback is used and no listener is registered.
     */
    private boolean canListenForCalls() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
            == PackageManager.PERMISSION_GRANTED;
    }

    private void startListeningForCalls(MissedCallVerificationCallback verifier) {
        // Any listener from an earlier request is dropped first, so at most one is registered and
        // the field always names it.
        stopListeningForCalls();
        TelephonyManager telephonyManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener(verifier);
        // LISTEN_CALL_STATE has the TelephonyManager report call-state changes to the listener
        // until it is registered again with LISTEN_NONE.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * The installation was created for a flow other than the missed call: no call will come.
     */
    @Override
    public void onInstallationCreated(VerificationCallback callback) {
        stopListeningForCalls();
    }

    public void stopListeningForCalls() {
        if (callStateListener != null) {
            TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Unregisters the same listener object, then clears the field so a second call does
            // nothing.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
    }

    /**
     * Ends the pending request; the installation's number and token stay for the verify call.
     */
    public void clearVerificationState() {
        verificationTokenTime = 0;
    }

    public void setVerificationToken(String verificationToken, long time) {
        this.verificationToken = verificationToken;
        this.verificationTokenTime = time;
    }

    /**
     * Verifies the installation with the code taken from the missed call. On success the
     * number's profile is updated.
     */
    public void verifyMissedCallCode(String code) {
        // If no token has been set yet, the stored token is null. The profile sent along carries
        // only the phone number.
        VerifyInstallationModel model =
            new VerifyInstallationModel(phoneNumber, countryISO, verificationToken, code);
        TrueProfile profile = new TrueProfile();
        profile.phoneNumber = phoneNumber;
        enqueueVerifyInstallation(verificationToken, model, new VerifyInstallationCallback(
            verificationToken, model, verificationCallback, profile, this, true));
    }

    /**
     * fetchProfile and updateProfile take the access token explicitly and use no per-request
     * field, so they work independently of requestVerification.
     */
    public void fetchProfile(String accessToken, VerificationCallback callback) {
        enqueueProfileFetch(accessToken, new ProfileCallback(accessToken, callback, this, true));
    }

    public void updateProfile(String accessToken, TrueProfile profile) {
        enqueueProfileUpdate(accessToken, profile,
            new ProfileUpdateCallback(accessToken, profile, this, true));
    }

    public void enqueueCreateInstallation(String phoneNumber, CreateInstallationModel model,
        InstallationCallback callback) {
        installationApi.createInstallation(appKey, model).enqueue(callback);
    }

    public void enqueueVerifyInstallation(String verificationToken, VerifyInstallationModel model,
        Callback<Map<String, Object>> callback) {
        installationApi.verifyInstallation(appKey, model).enqueue(callback);
    }

    public void enqueueProfileFetch(String accessToken, Callback<TrueProfile> callback) {
        // The token is prefixed with "Bearer " here, and the update call below does the same.
        profileApi.getProfile("Bearer " + accessToken).enqueue(callback);
    }

    public void enqueueProfileUpdate(String accessToken, TrueProfile profile,
        Callback<JSONObject> callback) {
        profileApi.updateProfile("Bearer " + accessToken, profile).enqueue(callback);
    }
}
