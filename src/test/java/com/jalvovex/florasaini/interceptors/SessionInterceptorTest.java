/*
 * Checks what SessionInterceptor adds to outgoing requests. send places it ahead of a second
 * interceptor that records the request it receives and answers with a canned 200 JSON reply, so no
 * network is used. Each test first writes or removes "auth_token" in UserPrefs, then inspects the
 * recorded headers.
 */
package com.jalvovex.florasaini.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvovex.florasaini.commonclasses.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class SessionInterceptorTest {

    /** Sends the request through SessionInterceptor and returns it as it would leave the app. */
    private Request send(Request request) throws Exception {
        // A holder is needed because the lambda below cannot assign a local variable.
        final AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SessionInterceptor())
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create("{}", MediaType.get("application/json"))).build();
                })
                .build();
        // Closing the response releases its body. Only the recorded request matters here.
        client.newCall(request).execute().close();
        return sent.get();
    }

    @Test
    public void signedInRequestsCarryTheSessionToken() throws Exception {
        UserPrefs.getInstance().getPreferences().edit().putString("auth_token", "tok-42").apply();

        Request sent = send(new Request.Builder().url("https://system.example/api/1.0/x").build());

        assertEquals("tok-42", sent.header("Authorization"));
        // The "v" header carries the interceptor's API_VERSION constant along with the token.
        assertEquals(SessionInterceptor.API_VERSION, sent.header("v"));
    }

    @Test
    public void aCallsOwnAuthorizationIsKept() throws Exception {
        UserPrefs.getInstance().getPreferences().edit().putString("auth_token", "tok-42").apply();

        Request sent = send(new Request.Builder().url("https://system.example/api/1.0/x")
                .header("Authorization", "explicit").build());

        // A header set by the caller survives even though a stored token exists.
        assertEquals("explicit", sent.header("Authorization"));
    }

    @Test
    public void signedOutRequestsCarryNoToken() throws Exception {
        UserPrefs.getInstance().getPreferences().edit().remove("auth_token").apply();

        Request sent = send(new Request.Builder().url("https://system.example/api/1.0/x").build());

        // With the key removed from preferences, no Authorization header is added at all.
        assertNull(sent.header("Authorization"));
    }
}
