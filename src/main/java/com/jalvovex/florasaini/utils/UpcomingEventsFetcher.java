/*
 * Sends one request through BackupApiClient with the fixed artist id and the caller's query
 * parameters. The reply is turned into a single actionObjectCompleted call: an error message with
 * "" as the object, or SUCCESS with the reply's data. The callback is called without a null check,
 * so callers must pass one.
 */
package com.jalvovex.florasaini.utils;

import android.content.Context;

import com.jalvovex.florasaini.listeners.ActionObjectCallback;
import com.jalvovex.florasaini.models.HomePageResponse;
import com.jalvovex.florasaini.models.MsgType;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.BackupApiClient;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Fetches the artist's upcoming live events. The callback gets SUCCESS with the reply's data
 * (a models.Data whose list may be empty), or ERROR with the server's or transport's message.
 */
public class UpcomingEventsFetcher {

    private static final String ARTIST_ID = "5ecbc8786338901abc4ff3b2";

    public static void fetchUpcomingEvents(Context context, HashMap<String, String> params,
                                           final ActionObjectCallback callback) {
        BackupApiClient.getApiService().getUpcomingEvents(ARTIST_ID, params).enqueue(new ApiResponseHandler<HomePageResponse>() {
            @Override
            public void onSuccess(Response<HomePageResponse> response) {
                // A successful HTTP reply can still have no body; that is reported as an error
                // with a fixed message.
                HomePageResponse body = response.body();
                if (body == null) {
                    callback.actionObjectCompleted(MsgType.ERROR, "Empty response", "");
                } else if (body.error) {
                    // The first entry of errorMessages wins; message is used only when that list
                    // is null or empty. For example, errorMessages ["Bad date"] with message
                    // "Error" reports "Bad date".
                    String message = body.errorMessages != null && !body.errorMessages.isEmpty()
                            ? body.errorMessages.get(0) : body.message;
                    callback.actionObjectCompleted(MsgType.ERROR, message != null ? message : "", "");
                } else {
                    // body.data is passed even when null; only the message gets a "" fallback.
                    callback.actionObjectCompleted(MsgType.SUCCESS, body.message != null ? body.message : "",
                            body.data);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Transport failures take the same ERROR path as server errors, so callers cannot
                // tell them apart except by message.
                callback.actionObjectCompleted(MsgType.ERROR, message != null ? message : "", "");
            }
        });
    }
}
