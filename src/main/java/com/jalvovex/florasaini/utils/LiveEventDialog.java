/*
 * Builds a title-less dialog in code for one live event, or a notice with an OK button when the
 * event is null. The one action button is bound by bindAction: an event costing zero coins or
 * already bought offers Join, enabled only when roomReady is true, and any other event offers a
 * coin purchase. Buying checks login and wallet balance locally, then calls the purchase API. On
 * success it records the purchase in CacheManager, refreshes the coins, tells the listener and
 * rebinds the button, so it can switch to Join without the dialog being reopened.
 */
package com.jalvovex.florasaini.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.livestreaming.activity.LiveRoomActivity;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.HomePageResponse;
import com.jalvovex.florasaini.models.sqlite.LiveEventPurchase;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;

import java.util.HashMap;

import retrofit2.Response;

/**
 * The upcoming live event: its picture, name, date and ticket price. A bought (or free) ticket
 * lets the user join once the room is ready; otherwise the ticket can be bought with coins. With
 * no event it says so.
 */
public class LiveEventDialog extends Dialog {

    private static final String SCREEN = "Live Event Dialog";
    /**
     * May be null; the other methods dereference it, but they are only reached through bindAction,
     * which runs only for a non-null event.
     */
    private final BucketInnerContent event;
    private final PurchaseResponseListener listener;
    /**
     * Fixed for the dialog's lifetime, so a ticket holder sees "Starting soon" until a new dialog
     * is created with true.
     */
    private final boolean roomReady;
    private final Button action;

    public LiveEventDialog(Context context, BucketInnerContent event, PurchaseResponseListener listener, boolean roomReady) {
        super(context);
        this.event = event;
        this.listener = listener;
        this.roomReady = roomReady;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = (int) AppUtils.dpToPx(16, context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        layout.addView(title);
        action = new Button(context);

        if (event == null) {
            title.setText("There is no live event right now. Stay tuned!");
            action.setText("OK");
            action.setOnClickListener(v -> dismiss());
        } else {
            ImageView picture = new ImageView(context);
            int height = (int) AppUtils.dpToPx(180, context);
            // Index 0 puts the picture above the title, which was added first.
            layout.addView(picture, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            // Uses the nested photo's cover, and photo_cover when photo is null.
            ImageLoader.loadImage(picture, event.photo != null ? event.photo.cover : event.photo_cover);
            // A name X with date D gives two lines; a null name reads "Live", and an empty date
            // adds no second line.
            title.setText((event.name != null ? event.name : "Live") + (TextUtils.isEmpty(event.date) ? "" : "\n" + event.date));
            bindAction();
        }
        layout.addView(action);
        setContentView(layout);
    }

    private boolean hasTicket() {
        // A price that parseIntOrZero reads as 0 counts as free, so no purchase record is checked.
        return AppUtils.parseIntOrZero(event.coins) == 0 || AppUtils.isLiveEventPurchased(event._id);
    }

    private void bindAction() {
        if (hasTicket()) {
            action.setText(roomReady ? "Join" : "Starting soon");
            action.setEnabled(roomReady);
            action.setOnClickListener(v -> join());
        } else {
            action.setText("Buy ticket for " + event.coins + " coins");
            action.setOnClickListener(v -> buyTicket());
        }
    }

    private void join() {
        Intent intent = new Intent(getContext(), LiveRoomActivity.class);
        // The cast requires BucketInnerContent to be Parcelable; the event is passed under the
        // CONTENT_OBJ key.
        intent.putExtra("CONTENT_OBJ", (Parcelable) event);
        getContext().startActivity(intent);
        dismiss();
    }

    private void buyTicket() {
        SessionManager session = SessionManager.getInstance();
        if (!session.hasUserDetails()) {
            AppUtils.showLoginPromptDialog(getContext());
            return;
        }
        // Compares whole-coin amounts; e.g. a balance of 40 against a price of 50 opens the
        // recharge options instead of calling the API.
        if (AppUtils.parseIntOrZero(session.getWalletBalance()) < AppUtils.parseIntOrZero(event.coins)) {
            AppUtils.showRechargeOptionsDialog(getContext(), event.coins);
            return;
        }
        // A new overlay for each purchase attempt, hidden on both success and error.
        final LoadingDialog2 loading = new LoadingDialog2(getContext(), null);
        loading.showLoading();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("live_id", event._id);
        fields.put("coins", event.coins);
        fields.put("artist_id", "5ecbc8786338901abc4ff3b2");
        fields.put("platform", "android");
        fields.put("v", "1.0.6");
        String authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        StreamApiClient.getApiService().purchaseLive(authToken, fields).enqueue(new ApiResponseHandler<HomePageResponse>() {
            @Override
            public void onSuccess(Response<HomePageResponse> response) {
                loading.hideLoading();
                HomePageResponse body = response.body();
                if (body != null && !body.error) {
                    // Records the bought event in CacheManager's live-event purchases before the
                    // button is rebound.
                    CacheManager.getInstance().save(CacheManager.LIVE_EVENT_PURCHASES, new LiveEventPurchase(event._id));
                    // Fetches the user's coins again after the spend, with no callback.
                    AppUtils.fetchUserCoins(authToken, null);
                    AppUtils.sendAnalyticsEvent(SCREEN, "Buy Ticket : " + event._id, "Success");
                    // true with 0 reports a successful purchase to the caller.
                    if (listener != null)
                        listener.contentPurchaseResponse(true, 0);
                    bindAction();
                } else {
                    // Shows the first server error, or a generic text when the body or its error
                    // list is missing or empty.
                    String message = body != null && body.errorMessages != null && !body.errorMessages.isEmpty()
                            ? body.errorMessages.get(0) : "Something went wrong";
                    AppUtils.sendAnalyticsEvent(SCREEN, "Buy Ticket : " + event._id, "Failed : " + message);
                    AppUtils.showDismissableMessageDialog(getContext(), message);
                }
            }

            @Override
            public void onError(int code, String message) {
                loading.hideLoading();
                // Unlike a failed reply, a transport error sends no analytics event and only shows
                // the message.
                AppUtils.showDismissableMessageDialog(getContext(), message);
            }
        });
    }
}
