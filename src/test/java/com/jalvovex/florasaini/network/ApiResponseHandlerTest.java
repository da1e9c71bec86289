/*
 * Checks how ApiResponseHandler and ApiCallback turn Retrofit results into a single success or
 * error callback. The tests call their onResponse and onFailure directly with hand-built calls and
 * responses instead of going over the network. Recorder logs every callback it gets as a string,
 * call(canceled) builds a Call whose only varying answer is isCanceled, and raw builds the OkHttp
 * response that Retrofit's error responses wrap. Most tests compare the recorded list's toString
 * with the expected sequence, so both the order and the count of callbacks matter.
 */
package com.jalvovex.florasaini.network;

import static org.junit.Assert.assertEquals;

import com.jalvovex.florasaini.models.HomeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseHandlerTest {

    /** Records what the handler passed on, as "success" or "error code message". */
    private static class Recorder extends ApiResponseHandler<HomeModel> {
        /**
         * Callbacks in the order received; the list's toString prints them as "[a, b]", the form
         * the assertions compare against.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(Response<HomeModel> response) {
            calls.add("success");
        }

        @Override
        public void onError(int code, String message) {
            calls.add("error " + code + " " + message);
        }
    }

    /**
     * Builds a Call that is never run: execute and enqueue throw, so a handler that tried to start
     * the request would fail the test. isCanceled returns the given flag, which onFailure is
     * expected to check, and clone returns the same object.
     */
    private static Call<HomeModel> call(final boolean canceled) {
        return new Call<HomeModel>() {
            @Override public Response<HomeModel> execute() { throw new UnsupportedOperationException(); }
            @Override public void enqueue(Callback<HomeModel> callback) { throw new UnsupportedOperationException(); }
            @Override public boolean isExecuted() { return true; }
            @Override public void cancel() { }
            @Override public boolean isCanceled() { return canceled; }
            @Override public Call<HomeModel> clone() { return this; }
            // A fixed request, so anything that reads request() gets a real object rather than
            // null.
            @Override public Request request() { return new Request.Builder().url("https://api.example/").build(); }
            @Override public Timeout timeout() { return Timeout.NONE; }
        };
    }

    /**
     * OkHttp's builder refuses to build without a request, protocol and message, so all are set
     * even though the handler is only expected to read the code and reason phrase.
     */
    private static okhttp3.Response raw(int code, String message) {
        return new okhttp3.Response.Builder()
                .code(code).message(message).protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("https://api.example/customers/like").build())
                .build();
    }

    @Test
    public void httpSuccessIsAnErrorWhenTheApiErrorHeaderSaysSo() {
        Recorder handler = new Recorder();
        // HTTP 200 with an API error header: the handler is expected to report the header's code
        // and message rather than success.
        Headers headers = Headers.of("X-API-ErrorCode", "401", "X-API-ErrorMessage", "Session expired");
        handler.onResponse(call(false), Response.success(new HomeModel(), headers));

        Recorder plain = new Recorder();
        // An error header of 200, and no header at all on the next line, both count as success.
        plain.onResponse(call(false), Response.success(new HomeModel(), Headers.of("X-API-ErrorCode", "200")));
        plain.onResponse(call(false), Response.success(new HomeModel()));

        assertEquals("[error 401 Session expired]", handler.calls.toString());
        assertEquals("[success, success]", plain.calls.toString());
    }

    @Test
    public void httpErrorPassesStatusAndReason() {
        Recorder handler = new Recorder();
        ResponseBody body = ResponseBody.create("{}", MediaType.get("application/json"));
        // Retrofit's Response.error needs a raw response whose status is not 2xx; 503 qualifies,
        // and its reason phrase becomes the message.
        handler.onResponse(call(false), Response.<HomeModel>error(body, raw(503, "Service Unavailable")));

        assertEquals("[error 503 Service Unavailable]", handler.calls.toString());
    }

    @Test
    public void transportFailureIsCodeTwoUnlessTheCallWasCanceled() {
        Recorder handler = new Recorder();
        handler.onFailure(call(false), new IOException("timeout"));
        // A canceled call is expected to produce no callback, so only the timeout appears below,
        // with the fixed code 2 and the exception's message.
        handler.onFailure(call(true), new IOException("Canceled"));

        assertEquals("[error 2 timeout]", handler.calls.toString());
    }

    /**
     * No assertion: the test fails only if an exception thrown inside onSuccess or onError escapes
     * onResponse or onFailure.
     */
    @Test
    public void exceptionInACallbackDoesNotReachRetrofit() {
        ApiResponseHandler<HomeModel> handler = new ApiResponseHandler<HomeModel>() {
            @Override
            public void onSuccess(Response<HomeModel> response) {
                throw new NullPointerException("body");
            }

            @Override
            public void onError(int code, String message) {
                throw new IllegalStateException("view gone");
            }
        };
        handler.onResponse(call(false), Response.success(new HomeModel()));
        handler.onFailure(call(false), new IOException("reset"));
    }

    @Test
    public void apiCallbackHandsResultsToTheResponsePair() {
        final List<String> calls = new ArrayList<>();
        // ApiCallback names its pair onResponseSuccess and onResponseFailure but is expected to
        // follow the same header rule as ApiResponseHandler.
        ApiCallback<HomeModel> callback = new ApiCallback<HomeModel>() {
            @Override
            public void onResponseSuccess(Response<HomeModel> response) {
                calls.add("success");
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                calls.add("failure " + errorCode + " " + message);
            }
        };
        callback.onResponse(call(false), Response.success(new HomeModel()));
        // HTTP success carrying error code 409 goes to onResponseFailure with the header's
        // message.
        callback.onResponse(call(false), Response.success(new HomeModel(), Headers.of("X-API-ErrorCode", "409", "X-API-ErrorMessage", "Already sent")));

        assertEquals("[success, failure 409 Already sent]", calls.toString());
    }
}
