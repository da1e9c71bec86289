/*
 * Feeds the verification SDK's Retrofit callbacks hand-built responses directly, always with a
 * null Call, and records what they do. RecordingClient overrides the client's request methods to
 * log a line instead of making a request. RecordingCallback logs each success or failure the app
 * would receive, with its request code, and keeps the last bundle. Each test compares both logs,
 * so it checks what is reported to the app and which follow-up request, if any, is made.
 */
package com.obromex.android.sdk.clients.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obromex.android.sdk.TrueException;
import com.obromex.android.sdk.TrueProfile;
import com.obromex.android.sdk.clients.VerificationCallback;
import com.obromex.android.sdk.clients.VerificationClient;
import com.obromex.android.sdk.clients.VerificationDataBundle;
import com.obromex.android.sdk.models.CreateInstallationModel;
import com.obromex.android.sdk.models.VerifyInstallationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drives the verification callbacks with the replies Retrofit would hand them.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationCallbacksTest {

    /** Records what the callbacks ask of the client instead of calling the service. */
    static class RecordingClient extends VerificationClient {
        /**
         * Each request a callback makes of the client is logged as one string, e.g. "create
         * +919800000000" or "fetch at", so tests can assert the exact sequence.
         */
        final List<String> calls = new ArrayList<>();

        RecordingClient() {
            super(null, "key", "http://localhost/");
        }

        @Override
        public void enqueueCreateInstallation(String phone, CreateInstallationModel model,
            InstallationCallback callback) {
            calls.add("create " + phone);
        }

        @Override
        public void enqueueVerifyInstallation(String token, VerifyInstallationModel model,
            Callback<Map<String, Object>> callback) {
            calls.add("verify " + token);
        }

        @Override
        public void fetchProfile(String accessToken, VerificationCallback callback) {
            calls.add("fetch " + accessToken);
        }

        @Override
        public void updateProfile(String accessToken, TrueProfile profile) {
            calls.add("update " + accessToken);
        }

        @Override
        public void verifyMissedCallCode(String code) {
            calls.add("code " + code);
        }

        @Override
        public void stopListeningForCalls() {
            calls.add("stop");
        }
    }

    static class RecordingCallback implements VerificationCallback {
        final List<String> events = new ArrayList<>();
        /**
         * Holds only the bundle of the latest success; a success with a null bundle clears it,
         * which the missed-call test relies on.
         */
        VerificationDataBundle lastBundle;

        @Override
        public void onRequestSuccess(int requestCode, VerificationDataBundle bundle) {
            events.add("success " + requestCode);
            lastBundle = bundle;
        }

        @Override
        public void onRequestFailure(int requestCode, TrueException e) {
            // Failures are logged as request code, exception type and message, e.g. "failure 1 2
            // invalid number".
            events.add("failure " + requestCode + " " + e.getExceptionType() + " " + e.getMessage());
        }
    }

    private final RecordingClient client = new RecordingClient();
    private final RecordingCallback app = new RecordingCallback();

    /**
     * Gson reads JSON numbers into a Map<String, Object> as Double, which is why ttl comes back as
     * "120.0" rather than "120".
     */
    private static Response<Map<String, Object>> ok(String json) {
        Map<String, Object> body = new Gson().fromJson(json,
            new TypeToken<Map<String, Object>>() { }.getType());
        return Response.success(body);
    }

    /**
     * Builds an HTTP 500 whose JSON body carries message; that message is what the failure log
     * shows, e.g. "Internal Service Error".
     */
    private static <T> Response<T> error(String json) {
        return Response.error(500,
            ResponseBody.create(json, MediaType.get("application/json")));
    }

    private DefaultInstallationCallback installation() {
        return new DefaultInstallationCallback("+919800000000",
            new CreateInstallationModel("+919800000000", "IN"), app, client, true, client);
    }

    @Test
    public void createdInstallationReportsTtlAndHandsOverToFallback() {
        // Status 0 with a token reports success on request code 1 with ttl in the bundle, and the
        // only client call is stop.
        installation().onResponse(null,
            ok("{\"status\":0,\"verificationToken\":\"vt\",\"tokenTtl\":120}"));

        assertEquals(Arrays.asList("success 1"), app.events);
        assertEquals("120.0", app.lastBundle.getString("ttl"));
        assertEquals(Arrays.asList("stop"), client.calls);

        // without tokenTtl the default of five minutes is reported
        new DefaultInstallationCallback("1", new CreateInstallationModel("1", "IN"), app,
            client, true, client).onResponse(null, ok("{\"status\":0,\"verificationToken\":\"vt\"}"));
        assertEquals("300.0", app.lastBundle.getString("ttl"));
    }

    @Test
    public void alreadyVerifiedNumberFetchesProfileAndUnknownStatusFails() {
        // Status 1 goes straight to a profile fetch with the returned access token and reports
        // nothing to the app yet.
        installation().onResponse(null, ok("{\"status\":1,\"accessToken\":\"at\"}"));
        assertEquals(Arrays.asList("fetch at"), client.calls);

        // Status 7 is neither 0 nor 1, so it fails with type 1 and "Unknown error".
        installation().onResponse(null, ok("{\"status\":7}"));
        assertEquals(Arrays.asList("failure 1 1 Unknown error"), app.events);
    }

    @Test
    public void internalServiceErrorIsRetriedOnceThenReported() {
        // One callback instance receives both errors. The first makes it enqueue the installation
        // again and report nothing. The second reports failure type 2 without a second create, so
        // the retry happens once per callback instance.
        DefaultInstallationCallback callback = installation();
        callback.onResponse(null, error("{\"message\":\"Internal Service Error\"}"));
        assertEquals(Arrays.asList("create +919800000000"), client.calls);
        assertTrue(app.events.isEmpty());

        callback.onResponse(null, error("{\"message\":\"Internal Service Error\"}"));
        assertEquals(1, client.calls.size());
        assertEquals(Arrays.asList("failure 1 2 Internal Service Error"), app.events);
    }

    @Test
    public void otherErrorsAndNetworkFailuresAreReportedAsType2() {
        installation().onResponse(null, error("{\"message\":\"invalid number\"}"));
        // A transport failure reaches onFailure and is reported like an error body: type 2 with
        // the exception's message.
        installation().onFailure(null, new java.io.IOException("timeout"));

        assertTrue(client.calls.isEmpty());
        assertEquals(Arrays.asList("failure 1 2 invalid number", "failure 1 2 timeout"), app.events);
    }

    @Test
    public void verifiedInstallationReportsTokenThenUpdatesProfile() {
        // After success 5, with the token in the bundle, the client is asked to update the
        // profile. A later reply without accessToken on the same callback fails with type 1.
        VerifyInstallationCallback callback = new VerifyInstallationCallback("vt", null, app,
            new TrueProfile(), client, true);
        callback.onResponse(null, ok("{\"accessToken\":\"at\"}"));
        assertEquals(Arrays.asList("success 5"), app.events);
        assertEquals("at", app.lastBundle.getString("accessToken"));
        assertEquals(Arrays.asList("update at"), client.calls);

        callback.onResponse(null, ok("{\"status\":\"pending\"}"));
        assertEquals("failure 5 1 Unknown error", app.events.get(1));
    }

    @Test
    public void fetchedProfileCarriesTheAccessToken() {
        TrueProfile profile = new TrueProfile();
        profile.firstName = "Asha";
        // The profile passed in has no token of its own; the bundle's profile carries the "at"
        // given to ProfileCallback.
        new ProfileCallback("at", app, client, true).onResponse(null, Response.success(profile));

        assertEquals(Arrays.asList("success 6"), app.events);
        assertEquals("at", app.lastBundle.getProfile("profile").accessToken);
    }

    @Test
    public void missedCallCodeIsTakenFromTheCallerNumberByPattern() {
        MissedCallVerificationCallback callback = new MissedCallVerificationCallback("1",
            new CreateInstallationModel("1", "IN"), app, client, true, client,
            new Handler(Looper.getMainLooper()));
        callback.onResponse(null, ok(
            "{\"status\":0,\"verificationToken\":\"vt\",\"method\":\"call\",\"pattern\":\"0,2\",\"tokenTtl\":40}"));
        assertEquals(Arrays.asList("success 3"), app.events);
        assertEquals("40.0", app.lastBundle.getString("ttl"));

        // The caller number "5550123" with pattern "0,2" must yield the code "31" for
        // verifyMissedCallCode, after the client is told to stop listening. Success 4 then comes
        // with a null bundle.
        callback.submitCode("5550123");

        assertEquals(Arrays.asList("stop", "code 31"), client.calls);
        assertEquals(Arrays.asList("success 3", "success 4"), app.events);
        assertNull(app.lastBundle);
    }

    @Test
    public void missedCallWithoutNumberFailsWithPermissionError() {
        MissedCallVerificationCallback callback = new MissedCallVerificationCallback("1",
            new CreateInstallationModel("1", "IN"), app, client, true, client,
            new Handler(Looper.getMainLooper()));
        // An empty number fails at once with request code 4 and type 4, and asks nothing of the
        // client, not even stop.
        callback.submitCode("");

        assertEquals(Arrays.asList("failure 4 4 Required permissions missing"), app.events);
        assertTrue(client.calls.isEmpty());
    }
}
