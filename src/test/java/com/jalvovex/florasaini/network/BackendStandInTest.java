/*
 * Drives the app's ApiService, as SystemApiClient builds it, against the local BackendServer that
 * TestBackend starts. It checks sign-in, comments, likes, coin purchases, greetings, video calls
 * and paging, from request to stored state. One server serves the whole class, so data written by
 * one test stays visible to the others, and tests that sign up new customers use different mobile
 * numbers. outcome runs a call synchronously and passes the reply through ApiResponseHandler to
 * get the result app code would see. signIn chains requestOtp, the server's issued code and
 * verifyLoginOtp into a session token.
 */
package com.jalvovex.florasaini.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.backend.BackendServer;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.Comment;
import com.jalvovex.florasaini.models.GreetingsList;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.LoginResponse;
import com.jalvovex.florasaini.models.MenuBucket;
import com.jalvovex.florasaini.models.MobileVerify;
import com.jalvovex.florasaini.models.coinpackages.Coins;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's jobs through its own ApiService and SystemApiClient, pointed by the florasaini.backend
 * setting at the local backend stand-in (stubs/backend).
 */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {

    /**
     * Version string passed to the calls below that take a version argument.
     */
    private static final String V = "1.0.6";
    /**
     * Started once for the class and not stopped here, so its customers, codes, likes and balances
     * persist from one test to the next.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = TestBackend.start();
        // The client reads the setting once; never let a test reach the host the code names.
        assertEquals("127.0.0.1", api().getCaptureConfig(V).request().url().host());
    }


    /**
     * Every call goes through SystemApiClient's service, whose host the startServer check has
     * already pinned to 127.0.0.1.
     */
    private static ApiService api() {
        return SystemApiClient.getApiService();
    }

    /** What ApiResponseHandler passes on for a response: "ok", or "error CODE MESSAGE". */
    private static <T> String outcome(Call<T> call) throws IOException {
        // Runs the call synchronously on the test thread and hands the reply to a fresh
        // ApiResponseHandler as Retrofit would, so the string reflects the handler's header and
        // status rules. If the handler reports nothing, get(0) throws IndexOutOfBoundsException
        // and the test fails.
        List<String> seen = new ArrayList<>();
        new ApiResponseHandler<T>() {
            @Override
            public void onSuccess(Response<T> response) {
                seen.add("ok");
            }

            @Override
            public void onError(int code, String message) {
                seen.add("error " + code + " " + message);
            }
        }.onResponse(call, call.execute());
        return seen.get(0);
    }

    /**
     * Request body for requestOtp with country code 91, also used by signIn.
     */
    private static HashMap<String, String> mobile(String number) {
        HashMap<String, String> map = new HashMap<>();
        map.put("identity", "mobile");
        map.put("mobile_code", "91");
        map.put("mobile", number);
        return map;
    }

    /** Signs in by OTP and returns the session token. */
    private static String signIn(String number) throws IOException {
        assertEquals("ok", outcome(api().requestOtp(null, mobile(number))));
        // otpFor reads the code the server issued for the number; it is parsed to a number for
        // MobileVerify's code argument.
        int otp = Integer.parseInt(server.otpFor(number));
        Login login = api().verifyLoginOtp(null, new MobileVerify("mobile", "91", number, "login", otp)).execute().body();
        // An HTTP error reply has a null body, so a failed verify ends here in
        // NullPointerException.
        return login.data.token;
    }

    @Test
    public void otpSignsInAndTheTokenOpensTheProfile() throws IOException {
        assertEquals("ok", outcome(api().requestOtp(null, mobile("9000000002"))));
        // A wrong code for certain: for a six-digit code x, x % 999999 + 1 is x + 1 below 999999
        // and wraps 999999 to 1; for example, 123456 gives 123457.
        int wrong = Integer.parseInt(server.otpFor("9000000002")) % 999999 + 1;
        assertEquals("error 400 Invalid OTP",
                outcome(api().verifyLoginOtp(null, new MobileVerify("mobile", "91", "9000000002", "login", wrong))));

        // Read again after the refused guess; the test expects that guess not to use up the issued
        // code.
        int otp = Integer.parseInt(server.otpFor("9000000002"));
        Login login = api().verifyLoginOtp(null, new MobileVerify("mobile", "91", "9000000002", "login", otp)).execute().body();
        // The server's record for this number is expected to be id u2 with 20 coins.
        assertEquals("u2", login.data.customer._id);
        assertEquals(20, login.data.coinsxp.coins);

        // The token goes as the first argument; the reply echoes the number and marks it verified.
        Login profile = api().getCustomerProfileV2(login.data.token, V).execute().body();
        assertEquals("9000000002", profile.data.customer.mobile);
        assertTrue(profile.data.customer.mobile_verified);

        // A used code cannot sign in again; no token or a wrong one is refused with 401.
        assertEquals("error 400 Invalid OTP",
                outcome(api().verifyLoginOtp(null, new MobileVerify("mobile", "91", "9000000002", "login", otp))));
        assertEquals("error 401 Unauthorized", outcome(api().getCustomerProfileV2(null, V)));
        assertEquals("error 401 Unauthorized", outcome(api().getCustomerProfileV2("not-a-token", V)));
    }

    @Test
    public void commentIsListedAndLikeIsCounted() throws IOException {
        // A fresh customer signed in by OTP, with a number no other test here uses.
        String token = signIn("9000000101");
        HashMap<String, String> comment = new HashMap<>();
        comment.put("content_id", "c3");
        comment.put("comment", "Lovely!");
        comment.put("type", "text");
        assertEquals("ok", outcome(api().postComment(token, comment, V)));

        // The posted comment is expected first on page 1, with at most 10 per page.
        Comment listed = api().getComments("a", "android", "c3", 1, 10, V).execute().body();
        assertEquals("Lovely!", listed.data.list.get(0).comment);

        // Copying the comment keeps content_id and type; parent_id links the reply to the comment
        // the server listed.
        HashMap<String, String> reply = new HashMap<>(comment);
        reply.put("parent_id", listed.data.list.get(0)._id);
        reply.put("comment", "Agreed");
        assertEquals("ok", outcome(api().postReplyComment(token, reply, V)));
        Comment replies = api().getCommentReplies("a", "android", listed.data.list.get(0)._id, 1, 10, V).execute().body();
        assertEquals("Agreed", replies.data.list.get(0).comment);

        assertEquals("ok", outcome(api().setContentLike(token, "c3", true, V)));
        MenuBucket photos = api().getContentLists("a", "android", "b_photos", 1, 10, V).execute().body();
        // c3 is expected third in b_photos, and counts arrive as strings. The counts of one like
        // and one comment assume no other test liked or commented on c3, and the reply is expected
        // not to count toward comment_count.
        assertEquals("c3", photos.data.list.get(2)._id);
        assertEquals("1", photos.data.list.get(2).like_count);
        assertEquals("1", photos.data.list.get(2).comment_count);
    }

    @Test
    public void coinPurchaseLowersTheBalanceAndUnlocksTheContent() throws IOException {
        HashMap<String, String> credentials = new HashMap<>();
        credentials.put("email", "asha@example.invalid");
        credentials.put("password", "asha123");
        // Signs in by email and password rather than OTP; the token comes from the reply body.
        String token = api().loginWithCredentials(credentials, V).execute().body().data.token;
        // Coins arrive as a string, so the balance is parsed for the comparison after the
        // purchase.
        int before = Integer.parseInt(api().getCoinsXp(token, V).execute().body().data.coins);
        // Fetched without a token, c2 starts locked.
        assertEquals("true", api().getContentDetail("c2", "a", "android", V).execute().body().data.content.locked);

        HashMap<String, String> purchase = new HashMap<>();
        purchase.put("content_id", "c2");
        assertEquals("ok", outcome(api().purchaseContent(token, purchase, V)));

        Coins coins = api().getCoinsXp(token, V).execute().body();
        // The purchase is expected to cost 50 coins: a balance of 120 must then read "70".
        assertEquals(String.valueOf(before - 50), coins.data.coins);
        // Content calls carry the session's stored token (SessionInterceptor): unlocked for this
        // customer, still locked for a visitor.
        UserPrefs.getInstance().getPreferences().edit().putString("auth_token", token).commit();
        assertEquals("false", api().getContentDetail("c2", "a", "android", V).execute().body().data.content.locked);
        // Removing the key again means the next call goes without a token, and the token does not
        // stay stored for later calls.
        UserPrefs.getInstance().getPreferences().edit().remove("auth_token").commit();
        assertEquals("true", api().getContentDetail("c2", "a", "android", V).execute().body().data.content.locked);

        // A new customer has no coins: the purchase is refused and nothing is charged.
        String poor = signIn("9000000102");
        // Refused with 402; the message may be followed by more text, hence startsWith.
        assertTrue(outcome(api().purchaseContent(poor, purchase, V)).startsWith("error 402 Not enough coins"));
        // The balance is still "0", so the refusal charged nothing.
        assertEquals("0", api().getCoinsXp(poor, V).execute().body().data.coins);
    }

    @Test
    public void greetingAndVideoCallRequestsShowUpInTheirLists() throws IOException {
        HashMap<String, String> credentials = new HashMap<>();
        credentials.put("email", "asha@example.invalid");
        credentials.put("password", "asha123");
        String token = api().loginWithCredentials(credentials, V).execute().body().data.token;
        // Remaining greeting quota before the request, read without a token.
        int quota = api().getGreetingsUsage("a", "android", V).execute().body().data.shoutout.quota_remaining;

        // Object values let make_private stay a boolean and duration an integer in the map.
        HashMap<String, Object> greeting = new HashMap<>();
        greeting.put("to_name", "Riya");
        greeting.put("message", "Happy birthday Riya");
        greeting.put("make_private", true);
        assertEquals("ok", outcome(api().requestGreeting(token, greeting)));
        // The new greeting is expected first in the customer's own list, with its private flag
        // kept.
        GreetingsList mine = api().getShoutoutGreetings(token, "a", "android", V, "", 1).execute().body();
        assertEquals("Happy birthday Riya", mine.data.list.get(0).message);
        assertTrue(mine.data.list.get(0).makePrivate);
        // The quota drops by one per request; the (int) cast unboxes so both sides compare as
        // numbers rather than as objects.
        assertEquals(quota - 1, (int) api().getGreetingsUsage("a", "android", V).execute().body().data.shoutout.quota_remaining);

        HashMap<String, Object> call = new HashMap<>();
        call.put("date", "2030-01-02");
        call.put("time", "10:30 AM");
        call.put("duration", 5);
        assertEquals("ok", outcome(api().requestVideoCall(token, call)));
        HashMap<String, String> filter = new HashMap<>();
        filter.put("status", "pending");
        // Pending calls for this customer, returned in the LoginResponse shape.
        LoginResponse calls = api().getVideoCalls(token, filter).execute().body();
        assertEquals("2030-01-02", calls.getData().getList().get(0).date);
        // The booked slot is taken now.
        assertTrue(outcome(api().requestVideoCall(token, call)).startsWith("error 409"));
    }

    @Test
    public void pagesComeInTheSizeAsked() throws IOException {
        // b_photos holds 4 items, so pages of 2 give last_page 2 and both pages come back full.
        MenuBucket first = api().getContentLists("a", "android", "b_photos", 1, 2, V).execute().body();
        MenuBucket second = api().getContentLists("a", "android", "b_photos", 2, 2, V).execute().body();
        assertEquals(2, first.data.list.size());
        assertEquals(2, second.data.list.size());
        assertEquals(4, first.data.paginate_data.total);
        assertEquals(2, first.data.paginate_data.last_page);
        // Different first ids show that page 2 is not page 1 again.
        assertFalse(first.data.list.get(0)._id.equals(second.data.list.get(0)._id));
        // Listed items carry their stats object.
        assertNotNull(first.data.list.get(0).stats);
    }
}
