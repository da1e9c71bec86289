/*
 * Wraps several asynchronous backend calls built on StreamApiClient, each enqueued with an
 * ApiResponseHandler whose onSuccess or onError runs later, so every method returns before its
 * result exists. The two purchase sync methods share one flow: on status 200 they empty the
 * PURCHASE_CONTENT cache in CacheManager, save the accepted terms version into SessionManager,
 * then rebuild the cache from the returned purchase list. The other methods check live block
 * status, update the profile during login and submit a registration, turning the server body into
 * an MsgType and message for the caller's ActionCallback.
 */
package com.jalvovex.florasaini.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalvovex.florasaini.listeners.ActionCallback;
import com.jalvovex.florasaini.models.Live;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.LoginModel;
import com.jalvovex.florasaini.models.MsgType;
import com.jalvovex.florasaini.models.PurchaseContentData;
import com.jalvovex.florasaini.models.UserStatsV2;
import com.jalvovex.florasaini.models.sqlite.PurchaseContent;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;

import retrofit2.Response;

import java.util.HashMap;

public class ApiRequests {
    private static final String TAG = "g";

    /**
     * Fire-and-forget version: results only change the cache and session, and a network or HTTP
     * failure is shown as a short toast on the given context.
     */
    public static void syncPurchaseContent(final Context context, String customerId) {
        StreamApiClient
                .getApiService()
                .getUserStats(customerId, "YOUR_ARTIST_ID", "android", "1.0.6")
                .enqueue(new ApiResponseHandler<UserStatsV2>() {
            @Override
            public void onSuccess(Response<UserStatsV2> response) {
                // A null body or any status_code other than 200 leaves the cache and session
                // untouched.
                if (response.body() != null && response.body().status_code == 200) {
                    // The cache is cleared before the list is checked, so a 200 response with a
                    // missing or empty purchase list leaves PURCHASE_CONTENT empty rather than
                    // keeping old entries.
                    CacheManager.getInstance().clearContent(CacheManager.PURCHASE_CONTENT);
                    // The terms version is stored only when it is non-empty, so a blank value
                    // keeps the version SessionManager already holds.
                    if (response.body().data != null && !TextUtils.isEmpty(response.body().data.accepted_customer_acceptance_policy_version)) {
                        SessionManager.getInstance().setTncAcceptanceVersion(response.body().data.accepted_customer_acceptance_policy_version);
                    }

                    if (response.body().data != null && response.body().data.purchase_content_data != null
                            && response.body().data.purchase_content_data.size() > 0) {
                        for (PurchaseContentData iterator : response.body().data.purchase_content_data) {
                            PurchaseContent p = new PurchaseContent();
                            p._id = iterator._id;
                            p.type = iterator.type;
                            // Everything the server returns here is treated as bought, so each
                            // cached row is flagged with the string "true".
                            p.is_purchased = "true";
                            if (iterator.photo != null) {
                                p.photo_cover = iterator.photo.cover;
                                p.photo_medium = iterator.photo.medium;
                                p.photo_thumb = iterator.photo.thumb;
                                p.photo_small = iterator.photo.small;
                                p.photo_xsmall = iterator.photo.xsmall;
                            }
                            // Portrait images are copied after the regular photo set, so when an
                            // item has both, all five portrait sizes overwrite the regular ones.
                            if (iterator.photo_portrait != null) {
                                p.photo_cover = iterator.photo_portrait.cover;
                                p.photo_medium = iterator.photo_portrait.medium;
                                p.photo_thumb = iterator.photo_portrait.thumb;
                                p.photo_small = iterator.photo_portrait.small;
                                p.photo_xsmall = iterator.photo_portrait.xsmall;
                            }
                            CacheManager.getInstance().saveContent(CacheManager.PURCHASE_CONTENT, p);
                            // Logs the whole cache contents after each save, so a list of n items
                            // writes n verbose log lines.
                            Log.v(TAG, CacheManager.getInstance().getContent(CacheManager.PURCHASE_CONTENT) + "");
                        }
                    } else {
                        Log.d(TAG, "Purchase Data null or size zero");
                    }
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs the same cache rebuild as syncPurchaseContent and also reports outcomes through the
     * callback.
     */
    public static void syncPurchaseContentWithCallback(final Context context, String customerId, final ActionCallback callback) {
        StreamApiClient
                .getApiService()
                .getUserStats(customerId, "YOUR_ARTIST_ID", "android", "1.0.6")
                .enqueue(new ApiResponseHandler<UserStatsV2>() {
            @Override
            public void onSuccess(Response<UserStatsV2> response) {
                if (response.body() != null && response.body().status_code == 200) {
                    // As in syncPurchaseContent, clearing first means the cache holds only the
                    // entries from this latest server list.
                    CacheManager.getInstance().clearContent(CacheManager.PURCHASE_CONTENT);
                    if (response.body().data != null && !TextUtils.isEmpty(response.body().data.accepted_customer_acceptance_policy_version)) {
                        SessionManager.getInstance().setTncAcceptanceVersion(response.body().data.accepted_customer_acceptance_policy_version);
                    }

                    if (response.body().data != null && response.body().data.purchase_content_data != null
                            && response.body().data.purchase_content_data.size() > 0) {
                        for (PurchaseContentData iterator : response.body().data.purchase_content_data) {
                            PurchaseContent p = new PurchaseContent();
                            p._id = iterator._id;
                            p.type = iterator.type;
                            p.is_purchased = "true";
                            if (iterator.photo != null) {
                                p.photo_cover = iterator.photo.cover;
                                p.photo_medium = iterator.photo.medium;
                                p.photo_thumb = iterator.photo.thumb;
                                p.photo_small = iterator.photo.small;
                                p.photo_xsmall = iterator.photo.xsmall;
                            }
                            if (iterator.photo_portrait != null) {
                                p.photo_cover = iterator.photo_portrait.cover;
                                p.photo_medium = iterator.photo_portrait.medium;
                                p.photo_thumb = iterator.photo_portrait.thumb;
                                p.photo_small = iterator.photo_portrait.small;
                                p.photo_xsmall = iterator.photo_portrait.xsmall;
                            }
                            CacheManager.getInstance().saveContent(CacheManager.PURCHASE_CONTENT, p);
                            Log.v(TAG, CacheManager.getInstance().getContent(CacheManager.PURCHASE_CONTENT) + "");
                            callback.actionCompleted(MsgType.SUCCESS, "success");
                        }
                    } else {
                        Log.d(TAG, "Purchase Data null or size zero");
                        callback.actionCompleted(MsgType.SUCCESS, "error");
                    }
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                // A failed request shows the error message as a toast and then reports ERROR with
                // the fixed text "error".
                callback.actionCompleted(MsgType.ERROR, "error");
            }
        });
    }

    /**
     * Queries the block status for the given channel using the user's id and token. The callback
     * receives SUCCESS, with the server's message, only when the response data has block_status
     * set to true.
     */
    public static void checkLiveBlockStatus(final Context context, String customerId, String token, String channelId, final ActionCallback callback) {
        StreamApiClient
                .getApiService()
                .getLiveBlockStatus(customerId, token, channelId, "YOUR_ARTIST_ID", "android", "1.0.6")
                .enqueue(new ApiResponseHandler<Live>() {
            @Override
            public void onSuccess(Response<Live> response) {
                if (response.body() != null) {
                    // A server-flagged error is shown in a dismissable dialog and returns early,
                    // so the callback is not called on this path.
                    if (response.body().error) {
                        AppUtils.showDismissableMessageDialog(context, response.body().message);
                        return;
                    }

                    // Missing data is treated the same as block_status false and reported as
                    // ERROR.
                    if (response.body().data != null && response.body().data.block_status) {
                        callback.actionCompleted(MsgType.SUCCESS, response.body().message);
                    } else {
                        callback.actionCompleted(MsgType.ERROR, "error");
                    }
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Transport failures report ERROR with the fixed text "error" and show nothing to
                // the user, unlike the sync methods.
                callback.actionCompleted(MsgType.ERROR, "error");
            }
        });
    }

    /**
     * Sends token, type, value and the extra field map to the profile update endpoint. Every
     * outcome, including transport errors, is also recorded through
     * AnalyticsTracker.trackDobVerification as Success or Failed with a reason.
     */
    public static void loginUser(final Context context, String type, String value, String token, HashMap<String, String> map, final ActionCallback callback) {
        StreamApiClient
                .getApiService()
                .updateProfileV2(
                        token,
                        type,
                        value,
                        map
                ).enqueue(new ApiResponseHandler<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                Login loginResult = response.body();
                // A null body and a body with error set both fall to the last branch, whose
                // analytics reason says the body is null in either case.
                if (loginResult != null && !loginResult.error) {
                    if (loginResult.status_code == 200) {
                        if (loginResult.data != null && loginResult.data.customer != null) {
                            // The customer is stored in the session and the age is derived from
                            // dob before the callback runs, so the caller can read the updated
                            // session as soon as it hears SUCCESS.
                            SessionManager.getInstance().setUserData(loginResult.data.customer);
                            AppUtils.setUserAge(loginResult.data.customer.dob);
                            AnalyticsTracker.trackDobVerification("Success", "");
                            callback.actionCompleted(MsgType.SUCCESS, loginResult.message);
                        } else {
                            AnalyticsTracker.trackDobVerification("Failed", "response customer null");
                            // Relies on error_messages holding at least one entry; a null or empty
                            // array throws here instead of reaching the callback.
                            callback.actionCompleted(MsgType.ERROR, loginResult.error_messages[0]);
                        }
                    } else {
                        // The reason includes the status, for example "response status_code 401"
                        // for a 401 reply.
                        AnalyticsTracker.trackDobVerification("Failed", "response status_code "+ loginResult.status_code);
                        callback.actionCompleted(MsgType.ERROR, loginResult.error_messages[0]);
                    }
                } else {
                    AnalyticsTracker.trackDobVerification("Failed", "response body is NULL");
                    callback.actionCompleted(MsgType.ERROR, "error");
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                AnalyticsTracker.trackDobVerification("Failed", errorMessage);
                // The transport error text is passed straight through as the callback message.
                callback.actionCompleted(MsgType.ERROR, errorMessage);
            }
        });
    }

    /**
     * Posts the registration fields for the given id and token. The context must be an Activity,
     * because the error path casts it to show a snackbar.
     */
    public static void submitRegistration(final Context context, String token, String id, HashMap<String, String> registerDetails, final ActionCallback callback) {
        StreamApiClient
                .getApiService()
                .registerUser(
                        id,
                        token,
                        registerDetails
                ).enqueue(new ApiResponseHandler<LoginModel>() {
            @Override
            public void onSuccess(Response<LoginModel> response) {
                if (response.body() != null) {
                    // An error body shows its first message as a snackbar and also passes that
                    // message to the callback as ERROR, so error_messages must not be empty.
                    if (response.body().error) {
                        AppUtils.showSnackbar((Activity) context, response.body().error_messages[0], 0);
                        callback.actionCompleted(MsgType.ERROR, response.body().error_messages[0]);
                        return;
                    }
                    // Without the error flag, only status_code 200 counts as SUCCESS; any other
                    // status reports ERROR with the server's message.
                    if (response.body().status_code == 200) {
                        callback.actionCompleted(MsgType.SUCCESS, response.body().message);
                    } else {
                        callback.actionCompleted(MsgType.ERROR, response.body().message);
                    }
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                callback.actionCompleted(MsgType.ERROR, errorMessage);
            }
        });
    }

}
