/*
 * Runs the viewer's live-stream screen: it watches a video channel through the base activity's
 * worker and rtcEngine, shows chat and gift traffic carried by two PubNub clients, and spends
 * coins on gifts, paid super-send comments and timed one-on-one video calls through backend
 * requests. onCreate builds views, listeners and the PubNub clients, reads the CONTENT_OBJ extra
 * and loads gift pages. onResume subscribes, restores the watch-time counter and starts two
 * repeating polls; onPause stops the config poll and onDestroy stops both. Video events from the
 * event handler keep remoteVideoViews keyed by uid and redraw either the grid or a main view with
 * a small-video dock. Gift taps pile into one combo that a delayed runnable flushes as a single
 * publish and purchase, super sends pass through a queue that shows one banner at a time, and
 * one-on-one calls chain a backend request, an RTM invitation and, on acceptance, a
 * countdown-bounded call mode.
 */
package com.jalvovex.florasaini.livestreaming.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.adapters.ChatAdapter2;
import com.jalvovex.florasaini.adapters.EmojiCommentAdapter;
import com.jalvovex.florasaini.adapters.TabsPagerAdapter;
import com.jalvovex.florasaini.activity.ActivityLiveEnded;
import com.jalvovex.florasaini.activity.DialogBuyCoins;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.Completion;
import com.jalvovex.florasaini.listeners.GiftSelectionListener;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.fragments.GiftPageData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.BackendUrl;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.heartflyer.HeartLayout;
import com.jalvovex.florasaini.livestreaming.adapter.SmallVideoAdapter;
import com.jalvovex.florasaini.livestreaming.callback.ItemEventHandler;
import com.jalvovex.florasaini.livestreaming.model.VideoEventListener;
import com.jalvovex.florasaini.livestreaming.model.VideoProfiles;
import com.jalvovex.florasaini.livestreaming.rtm.RtmClientManager;
import com.jalvovex.florasaini.livestreaming.rtm.session.IpAddressProvider;
import com.jalvovex.florasaini.livestreaming.rtm.session.RtmSessionHelper;
import com.jalvovex.florasaini.livestreaming.ui.GridVideoViewContainer;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.ContentPurchase.PurchaseData;
import com.jalvovex.florasaini.models.ContentPurchase.PurchaseResponse;
import com.jalvovex.florasaini.models.GridItemsCopy;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.gifts.GiftsAllPackages;
import com.jalvovex.florasaini.models.gifts.GiftsPackItem;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;
import com.jalvovex.florasaini.utils.AgoraConfigTask;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class LiveRoomActivity extends BaseLiveActivity implements View.OnClickListener, ResultCallback2, GiftSelectionListener, VideoEventListener {
    private final String logTag = LiveRoomActivity.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LiveRoomActivity.class);

    /**
     * Set to true by finishCall when a block message targets this device; as a static flag it
     * outlives this activity instance, and nothing in this class sets it back to false.
     */
    public static boolean sessionEnded;
    /**
     * These channel names and PubNub keys are read from SessionManager when the activity object is
     * constructed, before onCreate, so a config change made later does not reach an instance that
     * already exists.
     */
    private final String channelNamespace = SessionManager.getInstance().getArtistConfig().channel_namespace;
    private final String commentChannel = SessionManager.getInstance().getLiveConfig().comment_channel;
    private final  String giftChannel = SessionManager.getInstance().getLiveConfig().gift_channel;
    private final String publishKey = SessionManager.getInstance().getLiveConfig().pubnub_publish_key;
    private final  String subscribeKey = SessionManager.getInstance().getLiveConfig().pubnub_subcribe_key;

    /**
     * Holds the packs from the last successful gift request; being static, it is shared by every
     * instance and is overwritten, not merged, on each successful load.
     */
    private static ArrayList<GiftsPackItem> giftPacks;

    /**
     * Field names used both in the maps this class publishes and in the JSON it reads back, so the
     * sending and receiving sides agree only while these strings match.
     */
    private final String userNameKey = "userName";
    private final String userIdKey = "user_id";
    private final String userCommentKey = "userComment";
    private final String userProfilePicKey = "userProfilePic";
    private final String userUidKey = "userUid";
    private final String userTimeStampKey = "userTimeStamp";

    /**
     * Keys for gift combo messages: sendGiftMessage writes all four, and showComboTwoGift reads
     * the url and combo count back from other viewers' messages.
     */
    private final String giftUrlKey = "giftUrl";
    private final String giftComboCountKey = "giftComboCount";
    private final String giftComboNameKey = "giftComboName";
    private final String giftCostKey = "giftCost";

    /**
     * The presence of this key in a gift-channel message marks it as a super send; sendSuperSend
     * writes the key with its own name as the value, and the listener only tests whether the key
     * exists.
     */
    private final String superSendKey = "SUPER_SEND";
    private final String superSendUserNameKey = "superSendUserName";
    private final String superSendUserCommentKey = "superSendUserComment";
    private final String superSendUserProfilePicKey = "superSendUserProfilePic";

    /**
     * Carries the purchase id of a super send, added only when the purchase response contains a
     * non-empty id.
     */
    private final String sentIdKey = "sentID";

    /**
     * Two clients share one configuration: commentPubNub publishes comments and reads channel
     * history, while giftPubNub carries gifts, control flags and super sends. Only giftPubNub gets
     * pubNubListener, so other viewers' comments reach the chat through the history poll rather
     * than through live delivery.
     */
    private PubNub commentPubNub;
    private PubNub giftPubNub;

    private Context context;
    private int screenHeight;
    private int screenWidth;

    private Animation blinkAnimation;

    private ImageView closeButton;
    private ImageView broadcastRequestButton;
    private TextView reportInfoButton;
    private TextView videoPauseResumeText;
    private TextView broadcastTimerText;

    private ImageView likeButton;
    private ImageView giftBoxButton;
    private TextView postCommentButton;
    private EditText commentInput;
    private RelativeLayout comboListLayout;

    private TextView sendGiftsText;
    private TextView coinsBalanceText;
    private TextView lowBalanceAlert;

    private TextView buyCoinsText;

    private TextView unreadText;
    private TextView liveTimerText;

    private RecyclerView chatList;

    private LinearLayout giftsContainer;

    private ViewPager giftPager;
    private TextView allStickersText;
    private TextView recentStickersText;
    private ViewPager recentGiftPager;
    private LinearLayout allGiftsLayout;

    private RelativeLayout sendGiftLayout;
    private RelativeLayout giftComboLayout;
    private RelativeLayout giftComboTwoLayout;

    private TextView connectedPeopleText;

    private TextView connectingText;

    private CirclePageIndicator pageIndicator;

    private HeartLayout heartLayout;

    private ListView comboListView;
    private TextView comboCountText;
    private String screenName = "Live Room Screen";
    private AppCompatImageView superSendButton;

    /**
     * Created with the activity as its context; besides the rows, it stores the last history
     * timetoken that showHistory compares each new batch against.
     */
    private ChatAdapter2 chatAdapter = new ChatAdapter2(this);
    private RecyclerView emojiList;

    //OneOnOne
    private LinearLayout oneOnOneLayout;
    private ImageView giftButtonOne, giftButtonTwo, giftButtonThree;

    /**
     * Profile values default to an empty string when the session user lacks them, because they are
     * copied into every comment, gift and super-send message this screen publishes.
     */
    private String userFirstName = SessionManager.getInstance().getUser().first_name != null ? SessionManager.getInstance().getUser().first_name : "";
    private String userId = SessionManager.getInstance().getUser()._id != null ? SessionManager.getInstance().getUser()._id : "";
    private String userPicture = SessionManager.getInstance().getUser().picture != null ? SessionManager.getInstance().getUser().picture : "";
    /**
     * Only the exact string "true" enables the call controls in setupOneOnOneControls; any other
     * value, including a missing config, keeps them hidden.
     */
    private String oneOnOneEnabled = (SessionManager.getInstance().getArtistConfig() != null && SessionManager.getInstance().getArtistConfig().oneonone != null && !TextUtils.isEmpty(SessionManager.getInstance().getArtistConfig().oneonone.visibility)) ? SessionManager.getInstance().getArtistConfig().oneonone.visibility : "false";
    /**
     * Call length in seconds, 30 when unset. It is parsed during object construction, so a
     * non-numeric duration throws NumberFormatException before onCreate runs; callCountDown below
     * reads this value, which works because field initializers run in textual order.
     */
    private int oneOnOneDurationSeconds = (SessionManager.getInstance().getArtistConfig() != null && SessionManager.getInstance().getArtistConfig().oneonone != null && !TextUtils.isEmpty(SessionManager.getInstance().getArtistConfig().oneonone.duration)) ?Integer.parseInt( SessionManager.getInstance().getArtistConfig().oneonone.duration) : 30;
    /**
     * Call price as text, "0" when unset; it is parsed with Long.parseLong for the balance check
     * and with Integer.parseInt in the dialog and in the deduction on acceptance.
     */
    private String oneOnOneCoins = (SessionManager.getInstance().getArtistConfig() != null && SessionManager.getInstance().getArtistConfig().oneonone != null && !TextUtils.isEmpty(SessionManager.getInstance().getArtistConfig().oneonone.coins)) ? SessionManager.getInstance().getArtistConfig().oneonone.coins: "0";
    /**
     * Set to "paid" or "free" by the dialog's send button just before requestVideoCall; it goes
     * into the invitation JSON and decides at acceptance whether the call price is taken off the
     * balance label.
     */
    private String commercialType = "";
    /**
     * Per-device PubNub uuid; it is also the basis of the publish filter, the userUid written into
     * outgoing messages, and the value a block message must match for finishCall to run.
     */
    private final String userUuid = "uid_" + AppUtils.getDeviceId();

    private CircleImageView giftProfileImage;
    private TextView giftUserNameText;
    private TextView giftComboNameText;
    private TextView giftComboCountText;
    private ImageView giftImageView;
    private View giftGradientBack;
    private CircleImageView giftProfileImageTwo;
    private TextView giftUserNameTextTwo;
    private TextView giftComboNameTextTwo;
    private TextView giftComboCountTextTwo;
    private ImageView giftImageViewTwo;
    private View giftGradientBackTwo;

    private LinearLayout bottomContainer;
    private LinearLayout armsLogo;

    /**
     * Watch-time state: storedConsumeTime is the total carried over from earlier visits through
     * preferences, consumeStartUptime is the uptime at the last resume, and consumeElapsed is the
     * time since then. Example: 65000 stored plus 12500 elapsed shows 1:17.
     */
    private long storedConsumeTime = 0L;
    private long consumeStartUptime = 0L;
    private long consumeElapsed = 0L;

    /**
     * Counts comments that arrived while the user was touching the chat list; updateUnreadBadge
     * shows it and resets it once the list is allowed to scroll again.
     */
    private int unreadCount = 0;

    private int oneSecondMs = 1000;
    /**
     * Derived as five seconds, this value serves as the period of the history poll in
     * pollCommentsAll; the combo timers use their own literal delays of 2000 and 2400 ms.
     */
    private long giftComboTimeout = 5 * oneSecondMs;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the chat list; while it is set,
     * new comments raise the unread badge instead of scrolling the list.
     */
    private boolean chatTouched = false;
    /**
     * Units of pendingGift tapped but not yet published or purchased; reset to 0 each time the
     * combo is sent.
     */
    private long giftComboCount = 0;

    private BucketInnerContent content;

    private Random randomGen = new Random();
    /**
     * Period of tokenRunnable, which pollComments reposts on each run.
     */
    private long commentScheduleDelay = 5 * oneSecondMs;
    /**
     * History messages waiting to be shown; showNextComment drains it one entry at a time with
     * random pauses so a batch appears gradually.
     */
    private List<PNHistoryItemResult> pendingComments = new ArrayList<>();
    /**
     * Quantities offered in the combo picker; loadGiftsFromServer replaces the array when the
     * server returns quantities, and ComboAdapter reads the field on each call.
     */
    private int[] comboCounts = new int[]{
            1, 10, 99, 188, 999
    };
    private CircleImageView userProfileImage;
    private AppCompatTextView sentUserNameText;
    private AppCompatTextView sentCommentText;
    private EditText superCommentInput;
    private LinearLayout coinsTextLayout;
    private TextView commentCounterText;
    private TextView coinsValueText;
    private RelativeLayout superSendInputLayout;
    private RelativeLayout superSendCommentLayout;
    private AppCompatImageView giftBoxScButton;
    private AppCompatTextView sendSuperCommentButton;
    private LoadingDialog2 sendingDialog;
    /**
     * Non-null while a super-send banner is on screen; both show methods refuse to start another
     * item until onSuperSendHidden clears it.
     */
    private Map<String, String> currentSuperSend;
    private String authToken;
    /**
     * FIFO of super sends. The head stays in the list while it is shown and is removed only after
     * its banner fades out.
     */
    private ArrayList<Map<String, String>> superSendQueue = new ArrayList<Map<String, String>>();
    /**
     * Super-send price as text from the content extra; compared with the balance before purchase
     * and used for the fallback balance after it.
     */
    private String superSendCoins = "0";

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 2500 ms after a super-send banner fades in; it starts the fade out that ends by
     * showing the next queued item.
     */
    private Runnable hideSuperSendRunnable = new Runnable() {
        @Override
        public void run() {
            hideSuperSendDelayed(superSendCommentLayout);
        }
    };

    private Handler giftComboHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires when no further tap extends the combo: it sends the accumulated count for pendingGift
     * as one message and one purchase, clears the count and slides the banner away. Each extending
     * tap removes and reposts it, so only the last tap's timer runs.
     */
    private Runnable giftComboRunnable = new Runnable() {
        @Override
        public void run() {
            sendGiftMessage(pendingGift, giftComboCount);
            giftComboCount = 0;
            slideOutView(giftComboLayout);
        }
    };
    /**
     * Remember the last state received from control messages so a repeated "visible" message does
     * not rerun setCommentEnabled or setSuperCommentVisibility; setCommentEnabled(VISIBLE) clears
     * the input, so a repeat would wipe text the user is typing.
     */
    private boolean commentBoxVisible;
    private boolean superCommentVisible;

    //PubNub
    private SubscribeCallback pubNubListener;

    private GridVideoViewContainer videoContainer;
    private int lastRemoteUid;
    private SmallVideoAdapter smallVideoAdapter;
    /**
     * Surfaces keyed by uid. A preview surface may be stored under key 0 until
     * onJoinChannelSuccess moves it to the uid the engine assigned.
     */
    private final HashMap<Integer, SurfaceView> remoteVideoViews = new HashMap<>();
    /**
     * 0 means the grid layout from layoutRemoteViews; 1 means one main view plus the small-video
     * dock from showSmallVideoView. renderRemoteVideo and removeRemoteVideo choose their redraw
     * path from it.
     */
    public int videoViewType = 0;
    private RelativeLayout smallVideoDock;
    private GoLiveGiftsItem pendingGift;
    /**
     * Set by onGiftSelected from the gift pages; the send and combo-count buttons act on it. It is
     * static, so a selection can outlive this instance.
     */
    public static GoLiveGiftsItem selectedGift;
    private RtmClientManager rtmManager;
    /**
     * Published statically from initRtmClient; sendCallInvitation reads it, so an invitation needs
     * initRtmClient to have run first.
     */
    public static RtmClient rtmClient;

    private TextView sendVideoRequestText;

    private String expectedRtmText = "";
    /**
     * Id of the last accepted backend call request; requestVideoCall stores it before
     * sendCallInvitation builds the invitation JSON that carries it.
     */
    private String requestId = "";
    /**
     * Set when the host drops offline; while true, a good-quality network report does not hide the
     * offline notice. Nothing in this class clears it.
     */
    private boolean remoteOffline;
    private Handler consumeHandler = new Handler();
    /**
     * Each run redraws the watch timer and posts itself again with no delay, so it repeats until
     * pauseConsumeTimer or resetConsumeTimer removes it.
     */
    private Runnable consumeRunnable = new Runnable() {
        @Override
        public void run() {
            updateConsumeTimer();
        }
    };
    private Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * First posted 3000 ms after onResume, then reposted by pollCommentsAll every giftComboTimeout
     * ms; onDestroy removes it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollCommentsAll();
        }
    };

    private Handler tokenHandler = new Handler(Looper.getMainLooper());
    /**
     * Drives pollComments, which queues the next run before starting the config task.
     */
    private Runnable tokenRunnable = new Runnable() {
        @Override
        public void run() {
            pollComments();
        }
    };

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the activity. Messages with arg1 equal to 1 carry text for the connected-people
     * label; others are ignored.
     */
    private Handler agoraConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                connectedPeopleText.setText("" + msg.obj.toString());
            }
        }
    };
    private RtmClientListener rtmClientListener;
    private boolean callConnected = false;
    /**
     * Handler for the comment drip; its runnable shows one pending history message per run.
     */
    private Handler commentHandler = new Handler();
    private Runnable commentRunnable = new Runnable() {
        @Override
        public void run() {
            showNextComment();
        }
    };
    private Handler comboTwoHandler = new Handler(Looper.getMainLooper());
    /**
     * Slides away the banner for another viewer's gift 2000 ms after it appears.
     */
    private Runnable comboTwoHideRunnable = new Runnable() {
        @Override
        public void run() {
            slideOutView(giftComboTwoLayout);
        }
    };

    /**
     * Counts the one-on-one call down in one-second ticks from oneOnOneDurationSeconds;
     * switchCallMode(true) starts it and switchCallMode(false) cancels it.
     */
    private CountDownTimer callCountDown = new CountDownTimer(oneOnOneDurationSeconds * 1000, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Formats the remaining time as two-digit minutes and seconds. Example: 75000 ms left
            // gives 75 seconds, that is 1 minute and 15 seconds, shown as 01:15; 9000 ms left
            // gives 00:09.
            int totalSeconds = (int) (millisUntilFinished / 1000L);
            int seconds = totalSeconds % 60;
            int minutes = totalSeconds / 60;
            String secondsText = String.valueOf(seconds);
            String paddedSeconds = secondsText.length() == 1 ? "0" + secondsText : secondsText;
            String minutesText = String.valueOf(minutes);
            String paddedMinutes = minutesText.length() == 1 ? "0" + minutesText : minutesText;
            broadcastTimerText.setText(paddedMinutes + ":" + paddedSeconds);
        }

        @Override
        public void onFinish() {
            // When time runs out the label returns to its idle text, callConnected clears so a new
            // request can be made, and switchCallMode(false) restores the viewing profile and
            // removes this device's video one second later.
            LiveRoomActivity.this.callCountDown.cancel();
            broadcastTimerText.setText(getString(R.string.activity_live_room_label_video_call));
            callConnected = false;
            switchCallMode(false);
        }
    };

    private int agoraUid;
    /**
     * Runs every commentScheduleDelay ms while the activity is resumed. It queues its own next run
     * first, so the loop continues even when there is no content, then starts an AgoraConfigTask
     * for the content's agora_config that reports back through agoraConfigHandler.
     */
    private void pollComments() {
        tokenHandler.postDelayed(tokenRunnable, commentScheduleDelay);

        if(content!=null && content.agora_config!=null) {
            new AgoraConfigTask(this, agoraConfigHandler, content.agora_config, agoraUid).execute();
        }
    }

    /**
     * Starts the screen for a piece of live content. With null content no extra is added, so
     * onCreate finds no extras and leaves comments disabled and the report button hidden.
     */
    public static void launch(Context context, BucketInnerContent content) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        if (content != null) {
            intent.putExtra("CONTENT_OBJ", (Parcelable) content);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the buy-coins link only when remote config is loaded and its flag is true; a missing
     * remote config hides it.
     */
    private void updateCoinsButton() {
        if(RazrApplication.remoteConfig!=null){
            boolean isVisible = RazrApplication.remoteConfig.getBoolean("showBuyCoinsButtonForLiveAndroid");
            if(isVisible){
                buyCoinsText.setVisibility(View.VISIBLE);
            }else{
                buyCoinsText.setVisibility(View.GONE);
            }
        }else{
            buyCoinsText.setVisibility(View.GONE);
        }
    }
    /**
     * Runs on every return to the screen: refreshes balance and links, rereads the auth token,
     * closes an open combo picker, attaches the listener before subscribing so early gift messages
     * are handled, restarts the watch timer, clears notifications and starts both polls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCoinsBalance();
        updateCoinsButton();
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token","");
        if (comboListLayout.getVisibility() == View.VISIBLE) {
            comboListLayout.setVisibility(View.GONE);
        }
        // onPause removes this listener, so each resume adds it back once.
        giftPubNub.addListener(pubNubListener);
        commentPubNub.subscribe().channels(Arrays.asList(commentChannel)).execute();
        giftPubNub.subscribe().channels(Arrays.asList(giftChannel)).execute();
        startConsumeTimer();

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        AppUtils.sendCrashTest(screenName);

        // The first history fetch waits 3000 ms; pollCommentsAll then repeats it every
        // giftComboTimeout ms.
        pollHandler.postDelayed(pollRunnable, 3000);
        tokenHandler.postDelayed(tokenRunnable, commentScheduleDelay);
    }

    /**
     * Copies the session balance into the label and updates the low-balance alert; an exception
     * from either step is caught and printed here.
     */
    private void refreshCoinsBalance() {
        try {
            if (SessionManager.getInstance().getCoins() != null) {
                ViewHelper.setTextOrHide(coinsBalanceText, SessionManager.getInstance().getCoins());
                updateLowBalanceAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the number back from the balance label. Example: "10" shows the alert, "11" hides it,
     * and empty text leaves it as it was; non-numeric text throws NumberFormatException to the
     * caller.
     */
    private void updateLowBalanceAlert() {
        if (coinsBalanceText.getText().toString().trim().length()>0) {
            long amount = Long.parseLong(coinsBalanceText.getText().toString().trim());
            if (amount <=10) {
                lowBalanceAlert.setVisibility(View.VISIBLE);
            } else {
                lowBalanceAlert.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the config poll, saves the watch time to preferences, unsubscribes both clients and
     * detaches the listener, so no gift or control messages are handled while paused.
     */
    @Override
    protected void onPause() {
        tokenHandler.removeCallbacks(tokenRunnable);
        pauseConsumeTimer();
        commentPubNub.unsubscribe().channels(Arrays.asList(commentChannel)).execute();
        giftPubNub.unsubscribe().channels(Arrays.asList(giftChannel)).execute();

        giftPubNub.removeListener(pubNubListener);

        super.onPause();
    }

    /**
     * Order matters: views must exist before listeners and one-on-one controls use them, and
     * setupPubNub must build the clients before onResume subscribes them. The content extra then
     * decides the comment, super-send and report controls, followed by gift loading and an
     * optional phone verification dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        context = LiveRoomActivity.this;
        // Keeps the display on while watching; screenshots are blocked with FLAG_SECURE when the
        // session forbids them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(!SessionManager.getInstance().isScreenshotAllowed()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token","");

        initViews();
        setupListeners();
        setupOneOnOneControls();
        setupPubNub();

        if(getIntent()!=null && getIntent().getExtras()!=null){
            content = getIntent().getParcelableExtra("CONTENT_OBJ");
            // supersend is compared ignoring case, so "TRUE" enables super send, while comment_box
            // below must be exactly "true".
            if(content!=null && !TextUtils.isEmpty(content.supersend)){
                boolean isSuperSend = "true".equalsIgnoreCase(content.supersend);
                setSuperSendVisibility(isSuperSend ? View.VISIBLE : View.GONE);
                showSuperSendShowcase();
            }
            // A non-empty price is shown beside the super-send input and replaces the "0" default
            // used in the balance check.
            if(content!=null && !TextUtils.isEmpty(content.supersend_coins)){
                superSendCoins = content.supersend_coins;
                coinsValueText.setText(superSendCoins);
                coinsTextLayout.setVisibility(View.VISIBLE);
            }

            // The report button appears only when the content sets comment_box and the report
            // config has at least one tag.
            if(content!=null && !TextUtils.isEmpty(content.comment_box)){
                boolean isCommentBoxEnabled = "true".equals(content.comment_box);
                if(isCommentBoxEnabled){
                    setCommentEnabled(View.VISIBLE);
                }else{
                    setCommentEnabled(View.INVISIBLE);
                }
                if(SessionManager.getInstance().getReportConfig().reported_tags != null && SessionManager.getInstance().getReportConfig().reported_tags.size() > 0) {
                    reportInfoButton.setVisibility(View.VISIBLE);
                }
            }else{
                setCommentEnabled(View.INVISIBLE);
            }
        }else{
            reportInfoButton.setVisibility(View.INVISIBLE);
            setCommentEnabled(View.INVISIBLE);
        }

        // Cached gifts are used without a request only when is_gift_updated is false and the cache
        // is non-empty; otherwise the list, and combo quantities when present, come from the
        // server.
        if(!UserPrefs.getInstance().getPreferences().getBoolean("is_gift_updated", false)) {
            if (CacheManager.getInstance().getGifts("general") != null &&
                    CacheManager.getInstance().getGifts("general").size() > 0) {
                loadAllGifts(context, CacheManager.getInstance().getGifts("general"));
            } else {
                loadGiftsFromServer();
            }
        }else{
            loadGiftsFromServer();
        }

        // When verification is on and the number is unverified, a dialog asks for it; on success a
        // balanceUpdated broadcast is sent.
        if (SessionManager.getInstance().isMobileVerificationEnabled() && !SessionManager.getInstance().isMobileVerified()) {
            Dialog mobileNumberDialogue = new Dialog(context, R.style.DialogSlideAnimTwo);
            AppUtils.showMobileVerification(context, mobileNumberDialogue, false, false, new AppUtils.StringCallback() {
                @Override
                public void onResult(String success) {
                    AppUtils.showSuccessToast(context,success);
                    context.sendBroadcast(new Intent("balanceUpdated"));

                }
            });
        }
    }

    /**
     * Requests the paid gift packages. On success the cached list is replaced and the pages
     * rebuilt, and server quantities replace the combo choices; on failure the cached list, if
     * any, is shown instead.
     */
    private void loadGiftsFromServer() {
        MainApiClient.getApiService().getGiftPackages("5ecbc8786338901abc4ff3b2","android","paid","general", "1.0.6").enqueue(new ApiResponseHandler<GiftsAllPackages>() {
            @Override
            public void onSuccess(Response<GiftsAllPackages> response) {
                if (response.body()!=null && response.body().data!=null &&
                        response.body().data.list!=null && response.body().data.list.size()>0 ) {
                    giftPacks = response.body().data.list;

                    if (giftPacks.size() > 0) {

                        // The old cache is cleared before the new items are inserted, so it holds
                        // this response's list rather than a mix of old and new entries.
                        CacheManager.getInstance().deleteGifts("general");
                        List<GoLiveGiftsItem> mList = new ArrayList<GoLiveGiftsItem>();
                        for (GiftsPackItem pack : giftPacks) {
                            GoLiveGiftsItem goLiveGiftsItem = new GoLiveGiftsItem();
                            goLiveGiftsItem._id = pack._id;
                            // Packs without a photo or thumb are still listed; only their thumb
                            // field is left unset.
                            if(pack.photo!=null && pack.photo.thumb !=null){
                                goLiveGiftsItem.thumb = pack.photo.thumb;
                            }
                            goLiveGiftsItem.coins = pack.coins;
                            goLiveGiftsItem.type = pack.type;
                            mList.add(goLiveGiftsItem);
                            CacheManager.getInstance().insertGift(CacheManager.GIFTS, goLiveGiftsItem);

                        }
                        if(mList.size()>0) {
                            loadAllGifts(context, mList);
                        }
                    }

                }

                // Checked separately from the list, so quantities apply even when the response has
                // no gifts. The picker adapter reads comboCounts on each call, so
                // notifyDataSetChanged is enough to show the new array.
                if (response.body()!=null && response.body().data!=null &&
                        response.body().data.quantities!=null && response.body().data.quantities.length>0 ){
                    comboCounts = response.body().data.quantities;
                    ((ComboAdapter)comboListView.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Falls back to cached gifts; with an empty cache the pager keeps whatever pages
                // it already had.
                if(CacheManager.getInstance().getGifts("general")!=null && CacheManager.getInstance().getGifts("general").size()>0) {
                    loadAllGifts(context, CacheManager.getInstance().getGifts("general"));
                }
                Log.d("Call Gift", "onResponseFailure: " + errorMsg);
            }
        });
    }

    /**
     * Splits gifts into pages of up to six for the all-gifts pager. Example: 14 gifts give pages
     * of 6, 6 and 2, with positions restarting at 0 on each page. The context argument must
     * implement GiftSelectionListener, which holds when the activity passes itself.
     */
    private void loadAllGifts(Context context,List<GoLiveGiftsItem> goLiveGiftsItems) {

        List<GiftPageData> gifts = new ArrayList<>();
        Iterator<GoLiveGiftsItem> listIterator = goLiveGiftsItems.iterator();

        while (listIterator.hasNext()) {
            ArrayList<GridItemsCopy> gridItems = new ArrayList<GridItemsCopy>();
            // up to 6 gifts per page
            for (int index = 0; index < 6; index++) {
                if (listIterator.hasNext()) {
                    GridItemsCopy gridItemsCopy = new GridItemsCopy(index, listIterator.next());
                    gridItems.add(gridItemsCopy);
                }
            }

            GridItemsCopy[] pageGridItems = gridItems.toArray(new GridItemsCopy[0]);
            gifts.add(new GiftPageData(pageGridItems, LiveRoomActivity.this, ((GiftSelectionListener) context)));
        }

        // Each call installs a new adapter and rebinds the indicator, so a later load replaces the
        // earlier pages.
        giftPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), gifts));
        pageIndicator.setViewPager(giftPager);
    }

    /**
     * With the feature on, the call button and timer appear after 5000 ms; otherwise both are
     * removed from the layout.
     */
    private void setupOneOnOneControls() {
        if("true".equals(oneOnOneEnabled)){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    broadcastRequestButton.setVisibility(View.VISIBLE);
                    broadcastTimerText.setVisibility(View.VISIBLE);
                }
            }, 5000);
        }else{
            broadcastRequestButton.setVisibility(View.GONE);
            broadcastTimerText.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view and sets starting visibility: the bottom bar, logo, connecting notice
     * and live timer stay hidden until the delayed join in setupVideoEngine shows them. It also
     * creates the sending dialog and ipHelper and records the screen size that showGiftCombo uses.
     */
    private void initViews() {
        context = LiveRoomActivity.this;
        sendingDialog = new LoadingDialog2(context, "Sending...");
        ipHelper = new IpAddressProvider(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);

        broadcastRequestButton = findViewById(R.id.iv_broadcast_request);
        reportInfoButton = findViewById(R.id.iv_report_info);
        broadcastTimerText = findViewById(R.id.tvBroadcasterTimer);
        connectingText  = findViewById(R.id.tvConnecting);
        connectingText.setVisibility(View.GONE);
        videoPauseResumeText  = findViewById(R.id.tvVideoPauseResume);
        bottomContainer  = findViewById(R.id.bottom_container);
        bottomContainer.setVisibility(View.GONE);
        armsLogo = findViewById(R.id.llArmsLogo);
        armsLogo.setVisibility(View.GONE);

        closeButton = findViewById(R.id.ivTopClose);
        closeButton.setOnClickListener(this);

        giftBoxButton = findViewById(R.id.iv_gift_box);
        postCommentButton = findViewById(R.id.post_btn);
        likeButton = findViewById(R.id.iv_like_live);
        commentInput = findViewById(R.id.et_comment);
        comboListLayout = findViewById(R.id.relative_list_count);

        coinsBalanceText = findViewById(R.id.tvCoinsBalance);
        lowBalanceAlert = findViewById(R.id.tv_low_balance_alert);
        giftPager = findViewById(R.id.vp_gift_grid);
        sendGiftLayout = findViewById(R.id.relative_send);
        comboListView = findViewById(R.id.list_combo_count);
        pageIndicator = findViewById(R.id.pagerIndicator);
        comboCountText = findViewById(R.id.tv_count);
        sendGiftsText = findViewById(R.id.tv_send_gifts);

        buyCoinsText = findViewById(R.id.tvGetCoins);
        buyCoinsText.setVisibility(View.GONE);

        chatList = findViewById(R.id.rcv_list_chat);
        chatList.setHasFixedSize(true);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        layoutManager.setReverseLayout(false);
        // Stacking from the end keeps the newest comments at the bottom when the list is short.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);

        giftsContainer = findViewById(R.id.gifts);
        giftButtonOne = findViewById(R.id.btn_1);
        giftButtonTwo = findViewById(R.id.btn_2);
        giftButtonThree = findViewById(R.id.btn_3);

        unreadText = findViewById(R.id.tv_unread);
        giftComboLayout = findViewById(R.id.relative_gift_combo);
        giftComboTwoLayout = findViewById(R.id.relative_gift_combo_two);

        connectedPeopleText = findViewById(R.id.tv_connected_people);
        liveTimerText = findViewById(R.id.tvLiveTimer);
        liveTimerText.setVisibility(View.INVISIBLE);

        sendVideoRequestText = findViewById(R.id.tvSendVideoRequest);

        oneOnOneLayout = findViewById(R.id.layoutSendOneOnOneVideoRequest);
        oneOnOneLayout.setVisibility(View.GONE);

        giftProfileImage = findViewById(R.id.iv_gift_profile_piv);
        giftUserNameText = findViewById(R.id.txtGiftUserName);
        giftComboNameText = findViewById(R.id.tv_combo_name);
        giftComboCountText = findViewById(R.id.tv_combo_count);
        giftImageView = findViewById(R.id.iv_gift_image);
        giftGradientBack = findViewById(R.id.view_gradient_back);

        heartLayout = findViewById(R.id.heart_layout4);

        giftProfileImageTwo = findViewById(R.id.iv_gift_profile_piv_two);
        giftUserNameTextTwo = findViewById(R.id.txtGiftUserName_two);
        giftComboNameTextTwo = findViewById(R.id.tv_combo_name_two);
        giftComboCountTextTwo = findViewById(R.id.tv_combo_count_two);
        giftImageViewTwo = findViewById(R.id.iv_gift_image_two);
        giftGradientBackTwo = findViewById(R.id.view_gradient_back_two);

        emojiList = findViewById(R.id.rcv_emoji_list);
        emojiList.setHasFixedSize(true);
        LinearLayoutManager layoutManagerChat =
                new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        emojiList.setLayoutManager(layoutManagerChat);
        emojiList.setAdapter( new EmojiCommentAdapter(context,AppConstants.emojiCodePoints,this));
        emojiList.setVisibility(View.GONE);

        allStickersText = findViewById(R.id.tv_all_stickers);
        recentStickersText = findViewById(R.id.tv_recent_stickers);
        recentGiftPager = findViewById(R.id.vp_recent_gift_grid);
        allGiftsLayout = findViewById(R.id.layout_all);

        superSendButton = findViewById(R.id.iv_super_send);
        superSendInputLayout = findViewById(R.id.rly_super_send_input_fields);
        superSendInputLayout.setVisibility(View.GONE);
        superCommentInput = findViewById(R.id.et_super_comment);
        commentCounterText = findViewById(com.fans.florasainiapp.R.id.tv_msg_counter);
        coinsTextLayout = findViewById(R.id.lly_coins_text);
        coinsValueText = findViewById(R.id.txt_coins_val);
        giftBoxScButton = findViewById(R.id.iv_gift_box_sc);
        sendSuperCommentButton = findViewById(R.id.tv_send_super_comment);

        userProfileImage = findViewById(R.id.iv_user_profile_pic);
        sentUserNameText = findViewById(R.id.txtSentUserName);
        sentCommentText = findViewById(R.id.txtSentComment);
        superSendCommentLayout = findViewById(R.id.relative_super_send_comment);

        // Starts with the all-stickers tab drawn as the selected one.
        tintTextAndDrawables(allStickersText,R.color.tertiary_text);
        setupListeners();
    }

    /**
     * Colours the text and every compound drawable; SRC_IN keeps each drawable's shape and alpha
     * while replacing its colour.
     */
    private void tintTextAndDrawables(TextView textView, int colorIdText) {
        textView.setTextColor(ContextCompat.getColor(context, colorIdText));
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable: drawables){
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), colorIdText), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Shows the super-send tap target once: the preference is set to false right after the
     * sequence starts, and a hidden button skips it.
     */
    private void showSuperSendShowcase() {
        if (UserPrefs.getInstance().getPreferences().getBoolean("showcase_super_send", true) && superSendButton.getVisibility()==View.VISIBLE) {
            final List<TapTarget> tapTargets = new ArrayList<>();
            tapTargets.add(AppUtils.buildTapTarget(superSendButton, getResources().getString(R.string.showcaseSuperSendTitle), getResources().getString(R.string.showcaseSuperSendDescription)));
            new TapTargetSequence(this).targets(tapTargets).start();
            UserPrefs.getInstance().getPreferences().edit().putBoolean("showcase_super_send", false).apply();
        }
    }

    /**
     * Changes only the label; the balance stored in SessionManager is left as it is.
     */
    private void setCoinsBalance(long balance) {
        coinsBalanceText.setText("" + balance);
    }

    private void setupListeners() {
        broadcastRequestButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        sendGiftsText.setOnClickListener(this);
        giftBoxButton.setOnClickListener(this);
        postCommentButton.setOnClickListener(this);
        buyCoinsText.setOnClickListener(this);
        unreadText.setOnClickListener(this);
        sendVideoRequestText.setOnClickListener(this);
        reportInfoButton.setOnClickListener(this);
        allStickersText.setOnClickListener(this);
        recentStickersText.setOnClickListener(this);
        giftBoxScButton.setOnClickListener(this);
        sendSuperCommentButton.setOnClickListener(this);

        // The keyboard send action clicks the post button, so the same login, rapid-click and
        // empty-text checks apply.
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    postCommentButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

         // Tracks whether a finger is on the chat list; returning false leaves the touch to the
         // list so scrolling still works.
         chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chatTouched = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        chatTouched = false;
                        break;
                }

                return false;
            }
        });

        comboCountText.setOnClickListener(this);
        comboListView.setAdapter(new ComboAdapter());
        // The picked quantity is written into the count label, which getComboCount parses on the
        // next send.
        comboListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                comboCountText.setText("" + comboCounts[position]);
                comboListLayout.setVisibility(View.GONE);
            }
        });

        superCommentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows the typed length out of 60 and swaps the price label for the send button while
            // there is text; an empty field brings the price back and hides the button.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence!=null && charSequence.length()>0){
                    commentCounterText.setText(charSequence.length()+"/60");
                    sendSuperCommentButton.setVisibility(View.VISIBLE);
                    coinsTextLayout.setVisibility(View.GONE);

                }else{
                    commentCounterText.setText("0/60");
                    sendSuperCommentButton.setVisibility(View.GONE);
                    coinsTextLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Parses the count label; a value that is not a whole number throws NumberFormatException.
     */
    private long getComboCount() {
        return Long.parseLong(comboCountText.getText().toString().trim());
    }

    /**
     * Builds both clients from one configuration with TLS on and the device uuid, then creates the
     * listener that onResume attaches to giftPubNub.
     */
    private void setupPubNub() {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(subscribeKey);
        pnConfiguration.setPublishKey(publishKey);
        pnConfiguration.setUuid(userUuid);
        // The filter expression asks the service not to deliver messages published under this
        // uuid, so live delivery skips this device's own messages; sendComment and sendSuperSend
        // add their own items locally.
        pnConfiguration.setFilterExpression("uuid != '" + userUuid + "'");
        pnConfiguration.setSecure(true);
        commentPubNub = new PubNub(BackendUrl.pubnub(pnConfiguration));
        giftPubNub = new PubNub(pnConfiguration);

        pubNubListener = new SubscribeCallback() {

            @Override
            public void status(PubNub pubnub, PNStatus status) {

                // Unexpected disconnects and timeouts trigger an immediate reconnect; the other
                // categories are only logged.
                switch (status.getCategory()) {
                    case PNConnectedCategory:
                        Log.d(logTag, "Pubnub Connected");
                        break;
                    case PNReconnectedCategory:
                        Log.d(logTag, "Pubnub reconnected");
                        break;
                    case PNDisconnectedCategory:
                        Log.d(logTag, "Pubnub disconnected");
                        break;
                    case PNUnexpectedDisconnectCategory:
                        Log.d(logTag, "Pubnub Unexcpected disconnect");
                        pubnub.reconnect();
                        break;
                    case PNTimeoutCategory:
                        Log.d(logTag, "Pubnub Timeout");
                        pubnub.reconnect();
                        break;

                    default:
                        Log.d(logTag, "Pubnub: " + status.getCategory().name());
                        Log.d(logTag, "status: " + status);
                        break;

                }
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                // Handles gift-channel messages whose publisher differs from this client's uuid, a
                // check made here in addition to the filter expression.
                if (message.getChannel() != null && message.getChannel().equals(giftChannel) &&
                        !message.getPublisher().equalsIgnoreCase(giftPubNub.getConfiguration().getUuid())) {
                    try {
                        final String msg = message.getMessage().toString();
                        JSONObject jsonObject = new JSONObject(msg);
                        // The first matching key wins: comment-box flag, super-comment flag, block
                        // notice, then super send, and anything else is read as a gift combo from
                        // another viewer.
                        if (jsonObject.has("COMMENT_BOX_VISIBLE")) {
                            final boolean visible = jsonObject.optBoolean("COMMENT_BOX_VISIBLE");

                            // View changes are wrapped in runOnUiThread, which also works when the
                            // callback arrives off the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Enabling is skipped when comments are already enabled, but
                                    // disabling runs every time the flag is false.
                                    if (visible && !commentBoxVisible) {
                                        commentBoxVisible = true;
                                        setCommentEnabled(View.VISIBLE);
                                    }
                                    if (!visible) {
                                        commentBoxVisible = false;
                                        setCommentEnabled(View.INVISIBLE);

                                    }
                                }
                            });

                        } else if (jsonObject.has("IS_SUPER_COMMENT_ON")) {
                            final boolean visible = jsonObject.optBoolean("IS_SUPER_COMMENT_ON");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (visible && !superCommentVisible) {
                                        superCommentVisible = true;
                                        setSuperCommentVisibility(View.VISIBLE);
                                    }
                                    if (!visible) {
                                        superCommentVisible = false;
                                        setSuperCommentVisibility(View.INVISIBLE);

                                    }
                                }
                            });
                        } else if(jsonObject.has("is_user_blocked")){
                            // A block notice acts only when both ids are present and the uid
                            // equals this device's userUuid; the screen is then closed on the UI
                            // thread.
                            final String uid = jsonObject.optString(userUidKey);
                            final String user_id = jsonObject.optString(userIdKey);

                            boolean isUserUid = !TextUtils.isEmpty(uid);
                            boolean isUserId = !TextUtils.isEmpty(user_id);

                            if(isUserId & isUserUid){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(uid.equals(userUuid)){
                                            finishCall();
                                        }
                                    }
                                });

                            }

                        } else {

                            JSONObject jsonObject1 = new JSONObject(message.getMessage().toString());
                            if (jsonObject.has(superSendKey)) {
                                final Map<String, String> superSendMap = new HashMap<String, String>();
                                superSendMap.put(superSendUserNameKey, jsonObject.optString(superSendUserNameKey));
                                superSendMap.put(superSendUserProfilePicKey, jsonObject.optString(superSendUserProfilePicKey));
                                superSendMap.put(superSendUserCommentKey, jsonObject.optString(superSendUserCommentKey));
                                superSendMap.put(userTimeStampKey, jsonObject.optString(userTimeStampKey));
                                superSendMap.put(userUidKey, jsonObject.optString(userUidKey));
                                // Queued on the UI thread; showNextSuperSend starts it only if no
                                // other banner is showing, otherwise it waits in order.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            superSendQueue.add(superSendMap);
                                            showNextSuperSend();
                                    }
                                });
                            } else {
                                // Other messages are read as another viewer's gift combo.
                                // showComboTwoGift ignores it when the second banner is already
                                // visible, so gifts arriving while that banner is up are not
                                // shown.
                                final Map<String, String> commentMap = new HashMap<String, String>();
                                commentMap.put(userNameKey, jsonObject1.optString(userNameKey));
                                commentMap.put(userUidKey, jsonObject1.optString(userUidKey));
                                commentMap.put(userProfilePicKey, jsonObject1.optString(userProfilePicKey));
                                commentMap.put(giftComboCountKey, jsonObject1.optString(giftComboCountKey));
                                commentMap.put(giftCostKey, jsonObject1.optString(giftCostKey));
                                commentMap.put(giftComboNameKey, jsonObject1.optString(giftComboNameKey));
                                commentMap.put(giftUrlKey, jsonObject1.optString(giftUrlKey));
                                commentMap.put(userTimeStampKey, jsonObject1.optString(userTimeStampKey));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            showComboTwoGift(commentMap);

                                    }
                                });
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {

            }
        };
    }

    /**
     * Marks the session as ended and closes the screen.
     */
    private void finishCall() {
        sessionEnded = true;
        finish();
    }

    /**
     * Any value other than VISIBLE disables. Enabling clears the input and restores the hint;
     * disabling writes the disabled notice into the input itself, dims both views and blocks
     * focus.
     */
    private void setCommentEnabled(int visibility) {
        if(visibility==View.VISIBLE) {
            postCommentButton.setEnabled(true);
            commentInput.setEnabled(true);
            postCommentButton.setAlpha(1);
            commentInput.setAlpha(1);
            commentInput.setText("");
            commentInput.setHint("Write your comment...");
            commentInput.setFocusable(true);
            commentInput.setFocusableInTouchMode(true);
        }else{
            commentInput.setText(R.string.str_comment_disabled);
            commentInput.setFocusable(false);
            commentInput.setFocusableInTouchMode(false);
            postCommentButton.setAlpha(.5f);
            commentInput.setAlpha(.5f);
            postCommentButton.setEnabled(false);
            commentInput.setEnabled(false);
        }
    }

    /**
     * When shown, the button appears at once and the input slides up 1500 ms later; when hidden,
     * the button takes the grey disabled look and the input row is removed.
     */
    private void setSuperSendVisibility(int visibility) {
        if(visibility==View.VISIBLE) {
            superSendButton.setVisibility(View.VISIBLE);
            superSendButton.setImageResource(R.drawable.ic_super_send);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    superSendInputLayout.setVisibility(View.VISIBLE);
                    superSendInputLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                }
            }, 1500);

        }else{
            superSendButton.setVisibility(View.GONE);
            superSendButton.setImageResource(R.drawable.ic_super_send_disable);
            superSendButton.setBackgroundResource(R.drawable.back_grey_gradient);
            superSendInputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setSuperSendVisibility, this leaves the button's visibility alone and changes only
     * its icon and the input row.
     */
    private void setSuperCommentVisibility(int visibility) {
        if(visibility==View.VISIBLE) {
            superSendInputLayout.setVisibility(View.VISIBLE);
            superSendButton.setImageResource(R.drawable.ic_super_send);

        }else{
            superSendInputLayout.setVisibility(View.GONE);
            superSendButton.setImageResource(R.drawable.ic_super_send_disable);
            superSendButton.setBackgroundResource(R.drawable.back_grey_gradient);

        }
    }

    /**
     * Fades the banner out, then onSuperSendHidden advances the queue.
     */
    private void hideSuperSendDelayed(final View view) {
        try {
            AppUtils.fadeOut(view, () -> onSuperSendHidden(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes one cycle: hides the banner, clears currentSuperSend, removes the finished head
     * and tries the next item. The full cycle is show, image callback, fade in, 2500 ms, fade out,
     * then this method.
     */
    private void onSuperSendHidden(View view) {
        view.setVisibility(View.GONE);
        currentSuperSend = null;
        if (!superSendQueue.isEmpty()) {
            superSendQueue.remove(0);
            showNextSuperSend();
        }
    }

    private void showNextSuperSend() {
        // Starts an item only when the queue is non-empty, nothing is marked current and the
        // banner is hidden; the head stays queued while on screen.
        if (hasSuperSendQueued() && currentSuperSend == null && superSendCommentLayout.getVisibility() != View.VISIBLE) {
            Map<String, String> showitem = superSendQueue.get(0);
            currentSuperSend = showitem;
            sentUserNameText.setText(showitem.get(superSendUserNameKey));
            sentCommentText.setText(showitem.get(superSendUserCommentKey));
            superSendCommentLayout.setVisibility(View.VISIBLE);
            // The fade-in waits for the image loader's callback, so the 2500 ms display time
            // starts after the profile picture request completes.
            ImageLoader.loadImageWithCallback(userProfileImage, showitem.get(superSendUserProfilePicKey), R.drawable.user_profile,
                    () -> fadeInSuperSendComment());
        }
    }

    private void fadeInSuperSendComment() {
        AppUtils.fadeIn(superSendCommentLayout);
        mainHandler.postDelayed(hideSuperSendRunnable, 2500);
    }

    private Boolean hasSuperSendQueued() {
        return !superSendQueue.isEmpty();
    }

    /**
     * Shows another viewer's gift in the second banner only if that banner is not already visible.
     * Old images are cleared first so a previous gift does not flash, and the banner slides in
     * when the gift image loader reports completion, then slides out 2000 ms later.
     */
    private void showComboTwoGift(Map<String, String> giftMap) {
        if (giftComboTwoLayout.getVisibility() != View.VISIBLE) {
            giftImageViewTwo.setImageResource(0);
            giftProfileImageTwo.setImageResource(0);
            giftUserNameTextTwo.setText(giftMap.get(userNameKey));
            // Example: a giftComboCount of "5" shows as "x5 ".
            giftComboNameTextTwo.setText("x" + giftMap.get(giftComboCountKey) + " ");

            ImageLoader.loadImageWithCallback(giftProfileImageTwo, giftMap.get(userProfilePicKey), R.drawable.user_profile, null);

            ImageLoader.loadImageWithCallback(giftImageViewTwo, giftMap.get(giftUrlKey), R.color.transparent, new AppUtils.OnTaskCompletedListener() {
                @Override
                public void onTaskCompleted() {
                    showGiftCombo(giftComboTwoLayout);
                    comboTwoHandler.postDelayed(comboTwoHideRunnable, 2000);
                }
            });
        }
    }

    /**
     * Fetches the ten newest messages with timetokens and reschedules itself whatever the result,
     * so the poll continues after a failed request.
     */
    private void pollCommentsAll() {

        commentPubNub.history().channel(commentChannel).count(10).includeTimetoken(true).async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(PNHistoryResult result, PNStatus status) {
                if (result != null) {
                    showHistory(result);
                }
            }
        });

        pollHandler.postDelayed(pollRunnable, giftComboTimeout);
    }

    /**
     * A batch is used only when getStartTimetoken() is greater than the adapter's stored token. The token is
     * replaced by getEndTimetoken() before the items are queued. This keeps the repeated history polls from
     * queuing the same batch twice.
     */
    private void showHistory(PNHistoryResult historyResult) {
        if (historyResult.getStartTimetoken() != null && historyResult.getStartTimetoken() > chatAdapter.getLastTimeToken()) {
            // Example: with a stored token of 200, a batch starting at 210 and ending at 260 is
            // taken and the token becomes 260; a batch starting at 150 is skipped even if it ends
            // at 250.
            chatAdapter.setLastTimeToken(historyResult.getEndTimetoken());
            if (historyResult.getMessages().size() > 0) {
                pendingComments.addAll(historyResult.getMessages());

                // Each accepted batch starts the drip after a random 500 to 3999 ms.
                commentHandler.postDelayed(commentRunnable, randomCommentDelay());

            }

        }
        refreshChatList();
    }

    /**
     * Reads the adapter's item count on the UI thread; it neither notifies the adapter nor
     * scrolls.
     */
    private void refreshChatList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter !=null) {
                    chatAdapter.getItemCount();
                }
            }
        });
    }

    /**
     * nextInt(3500) yields 0 to 3499, so the delay is 500 to 3999 ms.
     */
    private long randomCommentDelay() {
        return (long) randomGen.nextInt(3500) + 500;
    }

    /**
     * Moves the head of pendingComments into the chat and updates the badge, then schedules itself
     * again while items remain. It must run with a non-empty queue, since get(0) throws on an
     * empty list.
     */
    private void showNextComment() {
        chatAdapter.addHistoryItem(pendingComments.get(0));
        updateUnreadBadge();
        pendingComments.remove(0);

        if (pendingComments.size() > 0) {
            commentHandler.postDelayed(commentRunnable, randomCommentDelay());
        } else {
            commentHandler.removeCallbacks(commentRunnable);
        }
    }

    /**
     * While the user holds the list, each new item raises the unread count; starting from zero,
     * three arrivals show "3 Unread". Otherwise the list scrolls to its last item once it has more
     * than two, and the badge is hidden and reset.
     */
    private void updateUnreadBadge() {
        if (chatTouched) {
            unreadCount++;
            unreadText.setText(unreadCount + " Unread");
            if (unreadText.getVisibility()!=View.VISIBLE) {
                if (unreadCount>0) {
                    unreadText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (chatList.getAdapter() != null && chatAdapter.getItemCount() > 2) {
                chatList.smoothScrollToPosition(chatList.getAdapter().getItemCount() - 1);
            }
            if (unreadText.getVisibility()==View.VISIBLE) {
                unreadText.setVisibility(View.GONE);
            }
            if (unreadCount>0) {
                unreadCount=0;
            }

        }
    }

    /**
     * Cancels the pending combo timer and, if anything was accumulated, sends it now for the given
     * gift; onGiftTapped calls it when switching gifts or when the next tap is unaffordable.
     */
    private void flushGiftCombo(GoLiveGiftsItem gift) {
        giftComboHandler.removeCallbacks(giftComboRunnable);
        if (giftComboCount > 0) {
            sendGiftMessage(gift, giftComboCount);
            giftComboCount = 0;
            slideOutView(giftComboLayout);
        }
    }

    /**
     * Publishes the combo to the gift channel and then requests the purchase. Cost is per-unit
     * coins times count, for example 10 coins times 99 gives 990. A null gift sends nothing.
     */
    private void sendGiftMessage(GoLiveGiftsItem gift, long comboCount) {
        if (gift != null) {
            Map<String, String> internetData = new HashMap<String, String>();
            internetData.put(userNameKey, userFirstName);
            internetData.put(userUidKey, userUuid);
            internetData.put(userProfilePicKey, userPicture);
            internetData.put(giftComboCountKey, "" + comboCount);
            internetData.put(giftComboNameKey, comboCount + " ");
            internetData.put(giftCostKey, "" + (gift.coins * comboCount));
            internetData.put(giftUrlKey, gift.thumb);
            internetData.put(userTimeStampKey, "" + System.currentTimeMillis());
            publishGiftMessage(internetData);
            purchaseGift(gift, "" + comboCount);

        }
    }

    /**
     * The publish callback only logs the result and its error flag; nothing is retried.
     */
    private void publishGiftMessage(Map<String, String> stuff) {
        giftPubNub.publish().message(stuff).channel(giftChannel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                Log.d(logTag, "onResponse: result :" + result);

                Log.d(logTag, "onResponse: status :" + status.isError());

            }
        });
    }

    /**
     * Slides the view left to twice its width past the left edge in 300 ms, then sets it
     * INVISIBLE; the banner checks compare against VISIBLE, so INVISIBLE counts as free.
     */
    private void slideOutView(final View view) {
        try {
            view.animate().x(
                    -(view.getWidth() * 2)).setDuration(300).
                    withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }).
                    start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the view beyond the right edge of the screen, then after 200 ms slides it to x = 0
     * over 500 ms.
     */
    private void showGiftCombo(final View view) {
        try {
            view.setVisibility(View.VISIBLE);
            view.setX(screenWidth +(view.getWidth() * 2));
            view.animate().x(0).setStartDelay(200).setDuration(500).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved total and notes the current uptime; the first redraw is posted at once.
     */
    private void startConsumeTimer() {
        storedConsumeTime = UserPrefs.getInstance().getPreferences().getLong("user_live_consume_time", 0L);
        consumeStartUptime = SystemClock.uptimeMillis();
        consumeHandler.postDelayed(consumeRunnable, 0);
    }

    /**
     * The shown total is saved time plus uptime since resume. Example: 65000 saved plus 12500
     * elapsed is 77500 ms, that is 77 s, shown as "1:17"; minutes are not padded, seconds are.
     */
    private void updateConsumeTimer() {

        consumeElapsed = SystemClock.uptimeMillis() - consumeStartUptime;
        long totalMillis = storedConsumeTime + consumeElapsed;
        int seconds = (int) (totalMillis / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        int millis = (int) (totalMillis % 1000);

        liveTimerText.setText("" + minutes + ":"
                + String.format("%02d", seconds));
        // Reposted with no delay, so the label redraws as often as the handler's message queue
        // allows.
        consumeHandler.postDelayed(consumeRunnable, 0);
    }

    /**
     * Zeros the in-memory and saved watch time and stops the redraws, so the next live starts
     * counting from 0:00.
     */
    private void resetConsumeTimer() {
        storedConsumeTime = 0L;
        consumeElapsed = 0L;
        consumeHandler.removeCallbacks(consumeRunnable);
        UserPrefs.getInstance().getPreferences().edit().putLong("user_live_consume_time", 0L).apply();
    }

    /**
     * Folds the time since resume into the saved total and persists it; startConsumeTimer reads it
     * back on the next resume.
     */
    private void pauseConsumeTimer() {
        storedConsumeTime += consumeElapsed;
        consumeHandler.removeCallbacks(consumeRunnable);
        UserPrefs.getInstance().getPreferences().edit().putLong("user_live_consume_time", storedConsumeTime).apply();
    }

    /**
     * True when the engine config's client role is 2, the value isVideoMode accepts;
     * leaveAgoraChannel uses it to decide whether to stop the preview.
     */
    private boolean isCallJoined() {
        return isVideoMode(config().clientRole);
    }

    /**
     * Registers this activity for engine events, applies profile 2 and prepares the grid
     * container. After 1000 ms it reveals the timer, bottom bar and blinking logo and joins the
     * configured channel; customer_uid must parse as an int or the join throws
     * NumberFormatException.
     */
    @Override
    protected void setupVideoEngine() {
        eventHandler().addEventHandler(this);

        setVideoProfile(2);

        videoContainer = findViewById(R.id.grid_video_view_container);

        videoContainer.setItemEventHandler(new ItemEventHandler() {
            @Override
            public void onItemClick(View view, Object item) {
            }
        });

        if (isVideoMode(1)) {
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, 1, 0));
            remoteVideoViews.put(0, surface);
            videoContainer.setVideoViews(getApplicationContext(), 0, remoteVideoViews);
            worker().preview(true, surface, 0);
        }

        UserPrefs.getInstance().getPreferences().getString("agora_random_uid", "0");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveTimerText!=null) {
                    liveTimerText.setVisibility(View.VISIBLE);
                }
                connectingText.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.VISIBLE);
                armsLogo.setVisibility(View.VISIBLE);
                armsLogo.startAnimation(blinkAnimation);
                worker().joinChannel(SessionManager.getInstance().getLiveConfig().channel,Integer.parseInt(SessionManager.getInstance().getLiveConfig().customer_uid));
            }
        },1000);
    }

    /**
     * Reads the saved dimension index, default 4, resets an index past the end of VIDEO_DIMENSIONS
     * to 4, and passes the dimensions with the given profile to the worker. Example: a saved 9
     * with seven entries becomes 4.
     */
    private void setVideoProfile(int profile) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int index = pref.getInt("pref_profile_index", 4);

        // in case mis-configured
        if (index > VideoProfiles.VIDEO_DIMENSIONS.length - 1) {
            index = 4;
        }
        VideoEncoderConfiguration.VideoDimensions dimensions = VideoProfiles.VIDEO_DIMENSIONS[index];

        worker().configEngine(profile, dimensions);
    }

    /**
     * Leaves the channel, stops receiving engine events and drops every stored surface.
     */
    @Override
    protected void releaseVideoEngine() {
        leaveAgoraChannel();
        eventHandler().removeEventHandler(this);
        remoteVideoViews.clear();
    }

    private void leaveAgoraChannel() {
        worker().leaveChannel(config().channel);

        if (isCallJoined()) {
            worker().preview(false, null, 0);
        }
    }

    /**
     * On the UI thread: ignores a uid that already has a view, records the assigned uid in the
     * engine config, moves any surface stored under key 0 to that uid, then starts RTM, so RTM
     * login waits until the video join succeeds.
     */
    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (remoteVideoViews.containsKey(uid)) {
                    logger.debug("already added to UI, ignore it " + (uid & 0xFFFFFFFFL) + " " + remoteVideoViews.get(uid));
                    return;
                }
                boolean joined = isCallJoined();
                logger.debug("onJoinChannelSuccess " + channel + " " + uid + " " + elapsed + " " + joined);
                worker().getEngineConfig().uid = uid;

                SurfaceView surface = remoteVideoViews.remove(0);
                if (surface != null) {
                    remoteVideoViews.put(uid, surface);
                }

                initRtmClient();
            }
        });
    }

    /**
     * Hides the pause notice and removes the user's view. Reason 0 may open the live-ended screen,
     * and reason 1 shows the offline notice if no other notice is up.
     */
    @Override
    public void onUserOffline(final int uid, final int reason) {
        logger.debug("onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPauseResumeText.getVisibility()==View.VISIBLE) {
                    videoPauseResumeText.setVisibility(View.GONE);
                }
                removeRemoteVideo(uid);

                    // reason 0: the host left, 1: the host dropped offline
                    switch (reason) {
                        case 0:
                                // This runs on the UI thread, so removeRemoteVideo's runOnUiThread
                                // body has already removed uid unless the activity is finishing;
                                // the screen then ends when no views are left.
                                if (remoteVideoViews.size()==0 || remoteVideoViews.containsKey(uid)) {
                                    openLiveEnded();
                                }
                            break;
                        case 1:
                            remoteOffline = true;

                            if(connectingText.getVisibility()==View.GONE) {
                                connectingText.setText(context.getResources().getString(R.string.str_celeb_offline));
                                connectingText.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteTransColorFilter));
                                connectingText.setVisibility(View.VISIBLE);
                                connectingText.setTextColor(context.getResources().getColor(R.color.dim_background));
                            }
                            break;
                        default:
                            break;
                    }
            }
        });
    }

    /**
     * When the second argument is 2, a visible connecting notice is hidden.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int width, int height, int elapsed) {
        if(width==2 && connectingText.getVisibility()==View.VISIBLE) {
            connectingText.setVisibility(View.GONE);
        }
    }

    /**
     * Remembers the newest remote uid and gives it a surface.
     */
    @Override
    public void onUserJoined(final int uid, int reason) {
        lastRemoteUid = uid;
        renderRemoteVideo(uid);
    }

    /**
     * A receive quality of 1 hides the notice unless the host went offline; 6 shows a
     * check-connection notice; other values change nothing.
     */
    @Override
    public void onNetworkQuality(int lastMileQuality, int txQuality, int rxQuality) {
        super.onNetworkQuality(lastMileQuality, txQuality, rxQuality);

        switch (rxQuality) {
            case 1: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!remoteOffline) {
                            if (connectingText != null && connectingText.getVisibility() == View.VISIBLE) {
                                connectingText.setVisibility(View.GONE);
                            } else {
                                connectingText.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                break;
            }
            case 6:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The condition covers VISIBLE and GONE, so the notice is replaced unless
                        // it is INVISIBLE.
                        if (connectingText.getVisibility() == View.VISIBLE || connectingText.getVisibility() == View.GONE) {
                            connectingText.setText("Please check internet connection");
                            connectingText.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                            connectingText.setTextColor(context.getResources().getColor(R.color.white));
                            connectingText.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Clears the pause notice on every change; states 0 and -1 show a connection notice only when
     * none is up, and 5 hides a visible one.
     */
    @Override
    public void onConnectionStatusChanged(int state) {
        super.onConnectionStatusChanged(state);
        if (videoPauseResumeText.getVisibility()==View.VISIBLE) {
            videoPauseResumeText.setVisibility(View.GONE);
        }
        switch (state) {
            case 0:
                if (connectingText.getVisibility()==View.GONE) {
                    connectingText.setText("Poor internet connection...");
                    connectingText.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                    connectingText.setVisibility(View.VISIBLE);
                    connectingText.setTextColor(context.getResources().getColor(R.color.white));
                }
                break;
            case -1:
                if (connectingText.getVisibility()==View.GONE) {
                    connectingText.setText("Please check internet connection...");
                    connectingText.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                    connectingText.setVisibility(View.VISIBLE);
                    connectingText.setTextColor(context.getResources().getColor(R.color.white));
                }
                break;
            case 5:
                if (connectingText!=null && connectingText.getVisibility()==View.VISIBLE) {
                    connectingText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * updateRemoteNotice touches views, so it runs through runOnUiThread.
     */
    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRemoteNotice(uid, muted);
            }
        });
    }

    /**
     * After 500 ms it keeps stream type 0 for the remote view with the greatest height and sets
     * type 1 on the rest, skipping the local uid. Example in iteration order A 300, B 600, C 200:
     * A starts as largest, B demotes A and takes its place, C is demoted, and B gets type 0.
     */
    private void requestRemoteStreamType(final int currentHostCount) {
        logger.debug("requestRemoteStreamType " + currentHostCount);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map.Entry<Integer, SurfaceView> bigBoy = null;

                for (Map.Entry<Integer, SurfaceView> item : remoteVideoViews.entrySet()) {
                    logger.debug("requestRemoteStreamType " + currentHostCount
                            + " local " + (config().uid & 0xFFFFFFFFL)
                            + " " + (item.getKey() & 0xFFFFFFFFL)
                            + " " + item.getValue().getHeight()
                            + " " + item.getValue().getWidth());
                    if (item.getKey() != config().uid &&
                            (bigBoy == null || bigBoy.getValue().getHeight() < item.getValue().getHeight())) {
                        if (bigBoy == null) {
                            bigBoy = item;
                        } else {
                            // 1: low stream
                            rtcEngine().setRemoteVideoStreamType(bigBoy.getKey(), 1);
                            logger.debug("setRemoteVideoStreamType switch highest VIDEO_STREAM_LOW " + currentHostCount
                                    + " " + (bigBoy.getKey() & 0xFFFFFFFFL)
                                    + " " + bigBoy.getValue().getWidth() + " " + bigBoy.getValue().getHeight());
                            bigBoy = item;
                        }
                    } else if (item.getKey() != config().uid &&
                                    (bigBoy!=null &&
                                            bigBoy.getValue().getHeight() >= item.getValue().getHeight())) {
                        rtcEngine().setRemoteVideoStreamType(item.getKey(), 1);
                        logger.debug("setRemoteVideoStreamType VIDEO_STREAM_LOW " + currentHostCount
                                + " " + (item.getKey() & 0xFFFFFFFFL)
                                + " " + item.getValue().getWidth() + " " + item.getValue().getHeight());

                    }
                }

                // The entry under key 0 is excluded from receiving the high type.
                if (bigBoy!=null && bigBoy.getKey() != 0) {
                    // 0: high stream
                    rtcEngine().setRemoteVideoStreamType(bigBoy.getKey(), 0);
                    logger.debug("setRemoteVideoStreamType VIDEO_STREAM_HIGH " + currentHostCount
                            + " " + (bigBoy.getKey() & 0xFFFFFFFFL)
                            + " " + bigBoy.getValue().getWidth() + " " + bigBoy.getValue().getHeight());
                }
            }
        }, 500);
    }

    /**
     * Drops uid's surface, then in the small layout redraws around the current main uid when
     * another user left; if the main user left, or in grid mode, the grid is rebuilt.
     */
    private void removeRemoteVideo(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                remoteVideoViews.remove(uid);
                int bigBossUid = -1;
                if (smallVideoAdapter != null) {
                    bigBossUid = smallVideoAdapter.getMainUid();
                }
                logger.debug("doRemoveRemoteUi " + (uid & 0xFFFFFFFFL) + " " + (bigBossUid & 0xFFFFFFFFL));
                if (videoViewType != 0 && uid != bigBossUid) {
                    showSmallVideoView(bigBossUid);
                } else {
                    layoutRemoteViews();
                }
            }
        });
    }

    /**
     * Entering a call: profile 1 now, then after 1000 ms this device's uid gets a video surface,
     * the countdown starts and callConnected is set. Leaving: countdown stopped, label reset,
     * profile 2, btn_1 re-enabled, and this device's surface removed 1000 ms later.
     */
    private void switchCallMode(boolean isCalling) {
        final int currentHostCount = remoteVideoViews.size();

        final int uid = config().uid;

        logger.debug("doSwitchToBroadcaster " + currentHostCount + " " + (uid & 0xFFFFFFFFL) + " " + isCalling);

        final ImageView button1 =  findViewById(R.id.btn_1);
        final ImageView button2 =  findViewById(R.id.btn_2);
        final ImageView button3 =  findViewById(R.id.btn_3);

        if(isCalling){
            setVideoProfile(1);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    renderRemoteVideo(uid);

                    callCountDown.start();
                    broadcastTimerText.setVisibility(View.VISIBLE);
                    callConnected = true;

                }
            }, 1000);

        }else{
            callCountDown.cancel();
            broadcastTimerText.setText(getString(R.string.activity_live_room_label_video_call));

            setVideoProfile(2);
            button1.setEnabled(true);
            scheduleRemoveVideo(currentHostCount, uid);
        }
    }

    /**
     * Removes uid's view after 1000 ms through removeRemoteVideo.
     */
    private void scheduleRemoveVideo(final int currentHostCount, final int uid) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeRemoteVideo(uid);
            }
        }, 1000L);
    }

    /**
     * On the UI thread, creates a fresh surface for uid, replacing any previous entry, binds it as
     * the local canvas when uid is this device's or as a remote one otherwise, then redraws the
     * current layout.
     */
    private void renderRemoteVideo(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                remoteVideoViews.put(uid, surface);

                if (config().uid == uid) {
                    rtcEngine().setupLocalVideo(new VideoCanvas(surface, 1, uid));
                } else {
                    rtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, uid));
                }
                if (videoViewType == 0) {
                    logger.debug("doRenderRemoteUi VIEW_TYPE_DEFAULT " + (0xFFFFFFFFL & uid));
                    layoutRemoteViews();
                } else {
                    int bigBossUid = smallVideoAdapter.getMainUid();
                    logger.debug("doRenderRemoteUi VIEW_TYPE_SMALL " + (uid & 0xFFFFFFFFL) + " " + (0xFFFFFFFFL & bigBossUid));
                    showSmallVideoView(bigBossUid);
                }
            }
        });
    }

    // remove remote view(s) and render in order
    private void layoutRemoteViews() {
        // Hides the dock, hands every surface to the grid with this device's uid, and switches to
        // grid mode. Only the first four grid items get their stream type and priority set; with
        // six views, items five and six are left unchanged.
        if (smallVideoDock != null) {
            smallVideoDock.setVisibility(View.GONE);
        }
        videoContainer.setVideoViews(getApplicationContext(), config().uid, remoteVideoViews);
        videoViewType = 0;
        int count = remoteVideoViews.size();

        if (count > 4) {
            count = 4;
        }

        for (int i = 0; i < count; i++) {
            int itemUid = videoContainer.getItem(i).uid;
            if (config().uid != itemUid) {
                // Every non-local item among those first four asks for stream type 0.
                rtcEngine().setRemoteVideoStreamType(itemUid, 0);
                logger.debug("setRemoteVideoStreamType VIDEO_STREAM_HIGH " + remoteVideoViews.size() + " " + (0xFFFFFFFFL & itemUid));
            }
        }

        // the first remote user gets high priority (50), the rest normal (100)
        boolean firstUid = false;
        for (int i = 0; i < count; i++) {
            int itemUid = videoContainer.getItem(i).uid;
            if (config().uid != itemUid) {
                if (!firstUid) {
                    rtcEngine().setRemoteUserPriority(itemUid, 50);
                    logger.debug("setRemoteUserPriority USER_PRIORITY_HIGH " + remoteVideoViews.size() + " " + (itemUid & 0xFFFFFFFFL));
                    firstUid = true;
                } else {
                    rtcEngine().setRemoteUserPriority(itemUid, 100);
                    logger.debug("setRemoteUserPriority USER_PRIORITY_NORANL " + remoteVideoViews.size() + " " + (itemUid & 0xFFFFFFFFL));
                }
            }
        }
    }

    private void showSmallVideoView(int bigBossUid) {
        // The main container receives a one-entry map holding just the main uid's surface; the
        // dock list shows the rest.
        HashMap<Integer, SurfaceView> mButton = new HashMap<Integer, SurfaceView>(1);

        mButton.put(bigBossUid,remoteVideoViews.get(bigBossUid));

        videoContainer.setVideoViews(getApplicationContext(), bigBossUid, mButton);

        setupSmallVideoList(bigBossUid);

        videoViewType = 1;

        requestRemoteStreamType(remoteVideoViews.size());
    }

    /**
     * Inflates the dock from its stub on first use and creates the adapter once; later calls
     * refresh the existing adapter with the current map and main uid. The main uid then gets
     * priority 50 and every other remote uid 100.
     */
    private void setupSmallVideoList(int bigBossUid) {
        if (smallVideoDock == null) {
            ViewStub stub = findViewById(R.id.small_video_view_dock);
            smallVideoDock = (RelativeLayout) stub.inflate();
        }

        RecyclerView listView = findViewById(R.id.small_video_view_container);

        boolean create = false;
        if (smallVideoAdapter == null) {
            create = true;
            smallVideoAdapter = new SmallVideoAdapter(this,
                    bigBossUid,
                    remoteVideoViews,
                    new ItemEventHandler() {
                        @Override
                        public void onItemClick(View item, Object data) {
                            layoutRemoteViews();
                        }
                    });
            smallVideoAdapter.setHasStableIds(true);
        }

        listView.setHasFixedSize(true);

        listView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));

        listView.setAdapter(smallVideoAdapter);

        listView.setDrawingCacheEnabled(true);

        listView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        if (!create) {
            smallVideoAdapter.updateData(remoteVideoViews, bigBossUid, null, null);
        }

        for (int i : remoteVideoViews.keySet()) {
            if (config().uid != i) {
                if (i == bigBossUid) {
                    rtcEngine().setRemoteUserPriority(i, 50);
                    logger.debug("setRemoteUserPriority USER_PRIORITY_HIGH " + remoteVideoViews.size() + " " + (0xFFFFFFFFL & i));
                } else {
                    rtcEngine().setRemoteUserPriority(i, 100);
                    logger.debug("setRemoteUserPriority USER_PRIORITY_NORANL " + remoteVideoViews.size() + " " + (0xFFFFFFFFL & i));
                }
            }
        }

        listView.setVisibility(View.VISIBLE);
        smallVideoDock.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the quantities and lines the picker's left edge up with the count label's left
     * edge on screen.
     */
    private void showComboList(RelativeLayout sendGiftLayout) {
        comboListView.invalidate();
        ((ComboAdapter)comboListView.getAdapter()).notifyDataSetChanged();
        comboListLayout.setVisibility(View.VISIBLE);
        Rect rect = getViewRect(comboCountText);
        comboListView.setX(rect.left);
    }

    /**
     * Returns the on-screen rectangle of the view.
     * @param aboveView the view to measure
     * @return the rectangle, or null if the view is null or cannot be located
     */
    private static Rect getViewRect(View aboveView) {
        int location[] = new int[2];
        if (aboveView == null) {
            return null;
        }
        try {
            aboveView.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return null;
        }

        // Example: an 80 by 40 view at screen position (120, 900) gives left 120, top 900, right
        // 200, bottom 940.
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + aboveView.getWidth();
        rect.bottom = rect.top + aboveView.getHeight();

        return rect;
    }

    /**
     * Checks login, a digit-only price, and that price times count fits a positive balance.
     * Example: balance 500, price 20, count 10 costs 200, so it passes and the label shows 300
     * while the stored balance is unchanged. A price whose text is not all digits, such as a
     * negative one, gets the same login toast as a logged-out user.
     */
    private boolean canAffordGift(GoLiveGiftsItem gift, long count) {
        boolean canAfford = false;
        if (SessionManager.getInstance().isLoggedIn()) {

            if (("" + gift.coins).matches("[0-9]+")) {

                if (SessionManager.getInstance().getCoins() != null && SessionManager.getInstance().getCoins().length() > 0 && Long.parseLong(SessionManager.getInstance().getCoins()) > 0 && gift.coins * count <= Long.parseLong(SessionManager.getInstance().getCoins())) {

                    canAfford = true;
                    setCoinsBalance(Long.parseLong(SessionManager.getInstance().getCoins()) - (gift.coins * count));
                } else {
                    AppUtils.showNotLoginDialog(context, "Recharge", "Not Enough Coins", "Please recharge and try again");
                }

            } else {
                Toast.makeText(getApplicationContext(), "Please Login first to send gifts", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Please Login first to send gifts", Toast.LENGTH_SHORT).show();
        }

        return canAfford;
    }

    /**
     * If the banner is up with units pending, adds the next count and restarts a 2000 ms timer; if
     * it is hidden, fills it with this user's name and picture, adds the count and starts a 2400
     * ms timer when the gift image loader reports completion. Example: two taps of 10 within two
     * seconds send one message for 20.
     */
    private void accumulateGiftCombo(final GoLiveGiftsItem gift) {
        if (giftComboLayout.getVisibility() == View.VISIBLE) {
            // A visible banner with no pending units is left as it is, and the tap adds nothing.
            if (giftComboCount > 0) {
                giftComboHandler.removeCallbacks(giftComboRunnable);
                giftComboCount = giftComboCount + getComboCount();
                giftComboNameText.setText("x" + giftComboCount + " ");
                giftComboCountText.setText(giftComboCount + " ");

                giftComboHandler.postDelayed(giftComboRunnable, 2000);
            }
        } else {
            giftImageView.setImageResource(0);
            giftProfileImage.setImageResource(0);
            ImageLoader.loadImageWithCallback(giftProfileImage, userPicture, R.drawable.user_profile, null);
            giftUserNameText.setText(userFirstName);
            giftComboCount = giftComboCount + getComboCount();
            giftComboCountText.setText("x" + giftComboCount + " ");
            giftComboNameText.setText("x" + giftComboCount + " ");

            ImageLoader.loadImageWithCallback(giftImageView, gift.thumb, R.color.transparent, new AppUtils.OnTaskCompletedListener() {
                @Override
                public void onTaskCompleted() {
                    showGiftCombo(giftComboLayout);
                    giftComboHandler.postDelayed(giftComboRunnable, 2400);
                }
            });
            ImageLoader.pulseView(giftImageView);
        }
    }

    /**
     * Routes a send tap. The first gift becomes pendingGift; tapping the same object checks the
     * total so far plus the new count, then accumulates, or flushes what is pending when the total
     * is unaffordable. A different gift flushes the old combo if its banner is up, takes over
     * pendingGift, and reruns once through the same-gift branch.
     */
    private void onGiftTapped(GoLiveGiftsItem gift) {

        if (pendingGift==null) {
            pendingGift=gift;
        }
        // Compared by reference, so an equal but separate gift object counts as a different gift.
        if (pendingGift == gift ) {
            if (canAffordGift(pendingGift,giftComboCount + getComboCount())) {

                accumulateGiftCombo(pendingGift);

            } else if (giftComboCount > 0){
                flushGiftCombo(pendingGift);
            }

        }else {
            if (giftComboLayout.getVisibility()==View.VISIBLE) {
                flushGiftCombo(pendingGift);
            }
            pendingGift = gift;
            onGiftTapped(pendingGift);
        }
    }

    /**
     * Close and back share a cascade: an open combo picker closes first, then the gift panel, and
     * only then the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTopClose:
                if (comboListLayout.getVisibility() == View.VISIBLE) {
                    comboListLayout.setVisibility(View.GONE);
                } else if (giftsContainer.getVisibility() == View.VISIBLE) {
                    giftsContainer.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_like_live:
                // Adds one flying heart per tap on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        heartLayout.addHeart(getResources().getColor(R.color.red), R.drawable.heart, R.drawable.heart);
                    }
                });

                break;
            case R.id.iv_arrow_down:
            case R.id.tv_count:
                if (selectedGift!=null) {
                    showComboList(sendGiftLayout);

                }
                break;
            case R.id.tv_send_gifts:
                // Without a network the tap stops here, and nothing is accumulated or charged.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(selectedGift!=null) {
                    onGiftTapped(selectedGift);
                }else{
                    Toast.makeText(context, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.relative_parent:
                AppUtils.hideKeyboard(context);
                if (comboListLayout.getVisibility() == View.VISIBLE) {
                    comboListLayout.setVisibility(View.GONE);
                } else if (giftsContainer.getVisibility() == View.VISIBLE) {
                    giftsContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_gift_box:
            case R.id.iv_gift_box_sc:
                AppUtils.hideKeyboard(context);
                giftsContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.post_btn:
                // Posting needs a login and must pass the rapid-click guard; the trimmed text is
                // sent and the input cleared.
                if (SessionManager.getInstance().isLoggedIn() && !AppUtils.isRapidClick()) {
                    if (commentInput.getText().toString().trim().length() > 0) {
                        sendComment(commentInput.getText().toString().trim());
                        commentInput.setText("");
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.str_write_something), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,getResources().getString(R.string.str_login_first),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvGetCoins:
                startActivity(new Intent(context, DialogBuyCoins.class));
                break;
            case R.id.iv_report_info:
                if(content!=null && !TextUtils.isEmpty(content._id)){
                    if(SessionManager.getInstance().getReportConfig().reported_tags != null && SessionManager.getInstance().getReportConfig().reported_tags.size() > 0) {
                        AppUtils.showReportDialog(context, content._id, "Report an issue");
                    }
                }
                break;
            case R.id.tv_all_stickers:
                allGiftsLayout.setVisibility(View.VISIBLE);
                recentGiftPager.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.VISIBLE);
                tintTextAndDrawables(allStickersText,R.color.tertiary_text);
                tintTextAndDrawables(recentStickersText,R.color.color_grey_deselected);
                break;
            case R.id.tv_recent_stickers:
                allGiftsLayout.setVisibility(View.GONE);
                recentGiftPager.setVisibility(View.VISIBLE);
                pageIndicator.setVisibility(View.INVISIBLE);

                // The recent tab rebuilds its pages from the cache on each selection, so gifts
                // sent since the last visit are included.
                loadRecentGifts(context, CacheManager.getInstance().getRecentGifts());

                tintTextAndDrawables(recentStickersText, R.color.tertiary_text);
                tintTextAndDrawables(allStickersText,R.color.color_grey_deselected);
                break;
            case R.id.iv_broadcast_request:
            case R.id.tvSendVideoRequest:
                // During a call a toast says it is already connected; otherwise the request dialog
                // opens after its own balance check.
                if(callConnected){
                    Toast.makeText(getApplicationContext(), R.string.live_call_connected,
                            Toast.LENGTH_LONG).show();
                }else{
                    showVideoRequestDialog(context);
                }
                break;
            case R.id.tv_send_super_comment:

                if (SessionManager.getInstance().isLoggedIn() && !AppUtils.isRapidClick()) {

                    // Blocks the purchase when the balance is below the price, for example 40
                    // coins against 50; both values are parsed as long.
                    if(Long.parseLong(SessionManager.getInstance().getCoins())<Long.parseLong(superSendCoins)){
                        AppUtils.showNotLoginDialog(context,"Recharge", "Not Enough Coins", "Please recharge and try again");
                        return;
                    }
                    if (superCommentInput.getText().toString().trim().length() > 0) {
                        purchaseSuperComment(superCommentInput.getText().toString().trim());
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.str_write_something), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,getResources().getString(R.string.str_login_first),Toast.LENGTH_SHORT).show();
                }
                break;
            // Tapping the badge counts as releasing the list, so updateUnreadBadge scrolls to the
            // newest comment and clears the count.
            case R.id.tv_unread:
                chatTouched = false;
                updateUnreadBadge();
                break;
        }
    }

    /**
     * Same paging as loadAllGifts with up to twelve per page, so 14 recent gifts make pages of 12
     * and 2; this pager is not bound to the page indicator.
     */
    private void loadRecentGifts(Context context, List<GoLiveGiftsItem> goLiveGiftsItems) {

        List<GiftPageData> gifts = new ArrayList<>();
        Iterator<GoLiveGiftsItem> listIterator = goLiveGiftsItems.iterator();

        while (listIterator.hasNext()) {
            ArrayList<GridItemsCopy> gridItems = new ArrayList<GridItemsCopy>();
            // up to 12 gifts per page
            for (int index = 0; index < 12; index++) {
                if (listIterator.hasNext()) {
                    GridItemsCopy gridItemsCopy = new GridItemsCopy(index, listIterator.next());
                    gridItems.add(gridItemsCopy);
                }
            }

            GridItemsCopy[] pageGridItems = gridItems.toArray(new GridItemsCopy[0]);
            gifts.add(new GiftPageData(pageGridItems, LiveRoomActivity.this, ((GiftSelectionListener) context)));
        }

        recentGiftPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), gifts));
    }

    /**
     * Clears the video views and logo animation, zeroes the saved watch time, opens the ended
     * screen in a new task with CLEAR_TOP, and finishes this one.
     */
    private void openLiveEnded() {
        videoContainer.removeAllViews();
        armsLogo.clearAnimation();
        resetConsumeTimer();

        Intent i = new Intent(context, ActivityLiveEnded.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Compares uid with the first key of remoteVideoViews, whose order follows HashMap hashing
     * rather than arrival, and hides the pause notice unless that user turned video off. An error
     * reading the key leaves usrId empty.
     */
    private void updateRemoteNotice(int uid, boolean isAudioOnly) {
        try {
            String usrId = "";
            try {
                if (remoteVideoViews.size()>0) {
                    usrId = String.valueOf(remoteVideoViews.keySet().toArray()[0]);
                }
            }catch (Exception e){

            }
            if (!isAudioOnly || !String.valueOf(uid).equals(usrId)) {
                videoPauseResumeText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the close button, deferring to the default back behaviour once both panels are
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (comboListLayout.getVisibility() == View.VISIBLE) {
            comboListLayout.setVisibility(View.GONE);
        } else if (giftsContainer.getVisibility() == View.VISIBLE) {
            giftsContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Stops both polls, unsubscribes and destroys both clients, detaches the RTM listener and logs
     * out. rtmManager is set only by initRtmClient, which this class calls from
     * onJoinChannelSuccess; if it is still null, the catch lets super.onDestroy run.
     */
    @Override
    protected void onDestroy() {
        try {
            tokenHandler.removeCallbacks(tokenRunnable);
            pollHandler.removeCallbacks(pollRunnable);
            commentPubNub.unsubscribe().channels(Arrays.asList(commentChannel)).execute();
            giftPubNub.unsubscribe().channels(Arrays.asList(giftChannel)).execute();

            giftPubNub.removeListener(pubNubListener);
            commentPubNub.destroy();
            giftPubNub.destroy();
            rtmManager.removeListener(rtmClientListener);
            RtmSessionHelper.logout(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void onVideoSizeChanged(int i, int i1, int i2, int i3) {

    }

    /**
     * Treats data as comment text and sends it, or shows a login toast to a logged-out user; data
     * that is not a String throws ClassCastException.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Object data) {
        if (SessionManager.getInstance().isLoggedIn()) {
            sendComment((String) data);
        } else {
            Toast.makeText(context, getResources().getString(R.string.str_login_first), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds the comment to the local chat and updates the badge at once, then publishes it on the
     * comment channel; the publish result is only logged.
     */
    private void sendComment(String text) {
        Map<String, String> internetData = new HashMap<String, String>();
        internetData.put(userNameKey, userFirstName);
        internetData.put(userIdKey, userId);
        internetData.put(userCommentKey, text);
        internetData.put(userUidKey, userUuid);
        internetData.put(userProfilePicKey, userPicture);
        internetData.put(userTimeStampKey, "" + System.currentTimeMillis());

        chatAdapter.addComment(internetData);
        updateUnreadBadge();
        commentPubNub.publish().message(internetData).channel(commentChannel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {

                Log.e("TEst", "Test");

            }
        });

    }

    /**
     * Queues and shows the super send locally, then publishes it to the gift channel, where other
     * viewers' listeners queue it in turn.
     */
    private void sendSuperSend(String text,PurchaseData purchaseData) {
        Map<String, String> internetData = new HashMap<String, String>();
        internetData.put(superSendKey, superSendKey);
        internetData.put(superSendUserNameKey, userFirstName);
        internetData.put(superSendUserCommentKey, text);
        internetData.put(userUidKey, userUuid);
        internetData.put(superSendUserProfilePicKey, userPicture);
        internetData.put(userTimeStampKey, "" + System.currentTimeMillis());
        if(purchaseData.purchase!=null && !TextUtils.isEmpty(purchaseData.purchase._id)) {
            internetData.put(sentIdKey, "" + purchaseData.purchase._id);
        }

        superSendQueue.add(internetData);
        showNextSuperSendItem();
        giftPubNub.publish().message(internetData).channel(giftChannel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                status.isError();
            }
        });

    }

    /**
     * Same gating as showNextSuperSend; this is the path for this user's own super sends after a
     * purchase.
     */
    private void showNextSuperSendItem() {
        if (hasSuperSendQueued() && currentSuperSend == null && superSendCommentLayout.getVisibility() != View.VISIBLE) {
            Map<String, String> showitem = superSendQueue.get(0);
            currentSuperSend = showitem;
            sentUserNameText.setText(showitem.get(superSendUserNameKey));
            sentCommentText.setText(showitem.get(superSendUserCommentKey));
            superSendCommentLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithCallback(userProfileImage, showitem.get(superSendUserProfilePicKey), R.drawable.user_profile,
                    () -> hideSuperSendAfterSend());
        }
    }
    /**
     * Fades the banner in and schedules the same 2500 ms hide that fadeInSuperSendComment uses.
     */
    private void hideSuperSendAfterSend(){
        AppUtils.fadeIn(superSendCommentLayout);
        mainHandler.postDelayed(hideSuperSendRunnable, 2500);
    }

    /**
     * Stores the tapped gift statically and dims the send area to 0.3 alpha when the selection is
     * null.
     */
    @Override
    public void onGiftSelected(GoLiveGiftsItem giftsPackItem) {
        selectedGift = giftsPackItem;

        if (selectedGift!=null){
            sendGiftLayout.setAlpha(1);
        } else {
            sendGiftLayout.setAlpha(0.3f);
        }

    }

    /**
     * Logs in to RTM again with the token and customer id that HomeScreen holds statically.
     */
    private void reconnectRtm(){

        RtmSessionHelper.login(context, HomeScreen.rtmToken, HomeScreen.customerId, new Completion() {
            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Creates and initialises the manager, publishes its client, attaches the connection listener,
     * then logs in, so state changes caused by the login reach the listener.
     */
    public void initRtmClient(){
        rtmManager = new RtmClientManager(this);
        rtmManager.init();
        rtmClient = rtmManager.getClient();

        rtmClientListener = new ClientListener();
        rtmManager.addListener(rtmClientListener);

        RtmSessionHelper.login(context, HomeScreen.rtmToken, HomeScreen.customerId, new Completion() {
            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Sends an RTM invitation carrying the request JSON to a fixed peer. On success the call
     * button shows an already-queued toast, and after 60000 ms the normal handler returns with an
     * analytics event. The call event listener is registered after sending, whatever the outcome.
     */
    public void sendCallInvitation(final Context context) {

        RtmCallManager callManager = rtmClient.getRtmCallManager();

        LocalInvitation localInvitation =
                callManager.createLocalInvitation("5ecbc8786338901abc4ff3b2");

        if(buildVideoRequestJson()!=null){
            localInvitation.setContent(String.valueOf(buildVideoRequestJson()));

            callManager.sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                    broadcastRequestButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Toast.makeText(context, "Request is already in queue", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // allow a new request after one minute
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {

                                    broadcastRequestButton.setEnabled(true);
                                    broadcastRequestButton.setAlpha((float) 1.0);

                                    broadcastRequestButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (callConnected) {
                                                Toast.makeText(getApplicationContext(), R.string.live_call_connected,
                                                        Toast.LENGTH_LONG).show();
                                            } else {
                                                AnalyticsTracker.trackUiClickWithLabel("VideoCalling", "ShowingCallPopup");
                                                showVideoRequestDialog(context);
                                            }

                                        }
                                    });
                                }
                            },
                            60000);

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }

        callManager.setEventListener(new CallEventListener(context));
    }

    private IpAddressProvider ipHelper;

    /**
     * Asks the backend for a one-on-one request with the live id ("NA" without content) and this
     * device's IP. A reply with a request id stores it in requestId before calling
     * sendCallInvitation, which reads it into the invitation.
     */
    private void requestVideoCall(){
        String liveId = "NA";
        if(content!=null && !TextUtils.isEmpty(content._id)){
            liveId = content._id;
            Log.e("liveId",liveId);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("artist_id", "5ecbc8786338901abc4ff3b2");
        params.put("live_id", liveId);
        params.put("type", "oneonone");
        params.put("platform", "android");
        params.put("v", "1.0.6");
        params.put("ip", ipHelper.getIpAddress2());

        StreamApiClient.getApiService().requestOneOnOneCall(SessionManager.getInstance().getAuthToken(), params).enqueue(new ApiResponseHandler<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
               Login data = response.body();
                if (data.data!=null && data.data.livevideorequest !=null && !TextUtils.isEmpty(data.data.livevideorequest._id)) {
                    AnalyticsTracker.trackUiClickWithLabel("VideoCalling","RequestSentSuccessfully");
                    requestId = data.data.livevideorequest._id;
                    sendCallInvitation(context);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Builds the invitation body from requestId, commercialType and the session user, using
     * "Guest" for a missing first name and empty text for a missing photo.
     */
    private JSONObject buildVideoRequestJson() {
            JSONObject requestObject = null;
        try {
            requestObject = new JSONObject();
            requestObject.put("request_id", requestId);
            requestObject.put("id", ""+SessionManager.getInstance().getUser()._id);
            requestObject.put("name", ""+(!TextUtils.isEmpty(SessionManager.getInstance().getUser().first_name) ? SessionManager.getInstance().getUser().first_name : "Guest"));
            requestObject.put("photo", ""+(!TextUtils.isEmpty(SessionManager.getInstance().getUser().picture) ? SessionManager.getInstance().getUser().picture : ""));
            requestObject.put("request_type", "oneToone");
            requestObject.put("commercial_type",commercialType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject;
    }

    /**
     * Stops with a recharge dialog if the balance is below the call price. Otherwise it shows a
     * full-screen dialog whose send button sets commercialType from the price, "free" at 0 or when
     * unparseable, and then calls requestVideoCall.
     */
    public void showVideoRequestDialog(final Context context) {
        if(Long.parseLong(SessionManager.getInstance().getCoins())<Long.parseLong(oneOnOneCoins)){
            AppUtils.showNotLoginDialog(context,"Recharge", "Not Enough Coins", "Please recharge and try again");
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_send_video_request);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setCanceledOnTouchOutside(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        dialog.findViewById(R.id.tvSendCallRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackUiClickWithLabel("VideoCalling","SendClicked");
                dialog.dismiss();
                int coins = 0;
                try {
                    coins = Integer.parseInt(oneOnOneCoins);
                }catch (Exception e){

                }

                if (coins>0) {
                    commercialType = "paid";
                }else{
                    commercialType = "free";
                }

                requestVideoCall();
            }
        });

        dialog.findViewById(R.id.tvCancelCallRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackUiClickWithLabel("VideoCalling","CancelClicked");
                dialog.dismiss();
            }
        });

        TextView tvCoinsDeductionDetails = dialog.findViewById(R.id.tvDeductionDetails);
        // commercialType still holds the previous request's value here, "" on the first open; the
        // deduction line shows unless that value is "free" or the price is 0.
        if(!"free".equals(commercialType) && !TextUtils.isEmpty(oneOnOneCoins) && (!TextUtils.isEmpty(oneOnOneCoins) && (Integer.parseInt(oneOnOneCoins))!=0)) {
            dialog.findViewById(R.id.iv_coins).setVisibility(View.VISIBLE);
            tvCoinsDeductionDetails.setVisibility(View.VISIBLE);
            tvCoinsDeductionDetails.setText(TextUtils.concat(oneOnOneCoins, "  will be deducted from your account balance only if your request is accepted"));
        } else{
            tvCoinsDeductionDetails.setVisibility(View.GONE);
            dialog.findViewById(R.id.iv_coins).setVisibility(View.GONE);
        }

        ImageView userImage = dialog.findViewById(R.id.iv_user_pic);
        TextView termContent = dialog.findViewById(R.id.txt_terms);
        String content = termContent.getText().toString();
        SpannableString ss = new SpannableString(termContent.getText());
        ClickableSpan clickableTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String str = SessionManager.getInstance().getTermsUrl();
                if (!TextUtils.isEmpty(str)){
                    AppUtils.openWebLink(context, str, "Terms & Conditions");
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickablePrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String str = SessionManager.getInstance().getPrivacyUrl();
                if (!TextUtils.isEmpty(str)){
                    AppUtils.openWebLink(context, str, "Privacy Policy");
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The span offsets are fixed character positions in the layout's terms text; text shorter
        // than those positions makes setSpan throw.
        ss.setSpan(clickableTerms, 44 ,64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickablePrivacy, 69,content.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termContent.setText(ss);
        termContent.setMovementMethod(LinkMovementMethod.getInstance());

        ImageLoader.loadImageWithProgress(userImage, SessionManager.getInstance().getUser().picture, null);
        TextView warningTxt = dialog.findViewById(R.id.txt_call_warning);
        // Example: with the default of 30, the warning describes a 30 seconds call.
        warningTxt.setText(TextUtils.concat("This will be ",String.valueOf(oneOnOneDurationSeconds), " seconds video call, can be disconnected if any misbehaviour found during call"));
    }

    /**
     * Adds the gift to recents, then requests the purchase with the auth token read at create or
     * resume. A 200 status with data sets the balance from coins_after_txn, or from the stored
     * balance minus selectedGift.coins when that is null; other replies toast the server message.
     */
    private void purchaseGift(GoLiveGiftsItem goLiveGiftsItem,String quantity) {
        if (SessionManager.getInstance().isLoggedIn()) {
            CacheManager.getInstance().addRecentGift(goLiveGiftsItem);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gift_id", goLiveGiftsItem._id);
            params.put("total_quantity", quantity);

            StreamApiClient.getApiService().purchaseGift(authToken, params, "1.0.6").enqueue(new ApiResponseHandler<GiftsAllPackages>() {
                @Override
                public void onSuccess(Response<GiftsAllPackages> response) {
                   if(response.body()!=null) {

                        GiftsAllPackages data = response.body();
                        if(data.data!=null) {

                           if (data.status_code == 200) {
                               SessionManager.getInstance().setCoins(data.data.purchase.coins_after_txn!=null ? data.data.purchase.coins_after_txn : ""+(Long.parseLong(SessionManager.getInstance().getCoins()) - (selectedGift.coins)));
                               ViewHelper.setTextOrHide(coinsBalanceText,data.data.purchase.coins_after_txn!=null ? data.data.purchase.coins_after_txn : ""+(Long.parseLong(SessionManager.getInstance().getCoins()) - (selectedGift.coins)));

                               updateLowBalanceAlert();
                           }else{
                               Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show();
                           }

                        }else{
                            Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(context,"Please Login first",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests a super-comment purchase for the current content, showing the sending dialog until
     * a reply arrives. On success it sends the text still in the input, clears it, and updates the
     * balance from coins_after_txn or by subtracting superSendCoins.
     */
    private void purchaseSuperComment(String comment) {
        if (SessionManager.getInstance().isLoggedIn()) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("artist_id", "5ecbc8786338901abc4ff3b2");
            params.put("live_id", content._id);
            params.put("comment", comment);
            params.put("platform", "android");
            params.put("v", "1.0.617");

            if (sendingDialog != null) {
                sendingDialog.show();
            }

            StreamApiClient.getApiService().purchaseSuperComment(authToken, params).enqueue(new ApiResponseHandler<PurchaseResponse>() {
                @Override
                public void onSuccess(Response<PurchaseResponse> response) {

                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.cancel();
                    }
                    if (response.body() != null) {

                        PurchaseResponse data = response.body();
                        if (data.data != null) {

                            if (data.status_code == 200) {

                                // The text is reread from the input when the reply arrives rather
                                // than taken from the comment argument.
                                sendSuperSend(superCommentInput.getText().toString().trim(), data.data);
                                superCommentInput.setText("");

                                SessionManager.getInstance().setCoins(data.data.purchase.coins_after_txn!=null ? data.data.purchase.coins_after_txn : ""+(Long.parseLong(SessionManager.getInstance().getCoins()) -  Integer.parseInt(superSendCoins)));
                                ViewHelper.setTextOrHide(coinsBalanceText,data.data.purchase.coins_after_txn!=null ? data.data.purchase.coins_after_txn : ""+(Long.parseLong(SessionManager.getInstance().getCoins()) -  Integer.parseInt(superSendCoins)));
                                updateLowBalanceAlert();

                            }else{
                                Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.cancel();
                    }
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(context,"Please Login first",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Role 2 is the one value treated as video mode.
     */
    private boolean isVideoMode(int role) {
        return role == 2;
    }

    /**
     * Of the invitation events, only acceptance and an incoming "endCall" change state; the other
     * callbacks post empty runnables.
     */
    class CallEventListener implements RtmCallEventListener {

        private Context context;

        CallEventListener(Context context) {
            this.context = context;
        }

        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
            LiveRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /**
         * On acceptance a free call switches mode at once; a paid call first requests a coin
         * refresh and lowers the label by the price, so 500 minus 100 shows 400, then switches.
         */
        @Override
        public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.trackUiClickWithLabel("VideoCalling","CallConnected");
                    if (!TextUtils.isEmpty(commercialType) && commercialType.equals("free")) {
                        switchCallMode(true);
                    } else {
                        AppUtils.fetchUserCoins(SessionManager.getInstance().getAuthToken(), null);
                        setCoinsBalance(Long.parseLong(SessionManager.getInstance().getCoins())-Long.parseLong(oneOnOneCoins));
                        switchCallMode(true);
                    }
                }
            });
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
            LiveRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation invitation) {
            LiveRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
            LiveRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /**
         * Any incoming invitation clears callConnected; one whose content is exactly "endCall"
         * also leaves call mode, which cancels the countdown.
         */
        @Override
        public void onRemoteInvitationReceived(final RemoteInvitation invitation) {
            LiveRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callConnected = false;
                    if (invitation!=null && !TextUtils.isEmpty(invitation.getContent()) && invitation.getContent().equals("endCall")) {
                        switchCallMode(false);
                    }
                }
            });
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
            LiveRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation invitation) {
            LiveRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
            LiveRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
            LiveRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    // RTM
    class ClientListener implements RtmClientListener {

        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            // Reconnects are posted 500 ms later through a Handler created on the UI thread; state
            // 5 logs out first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // log in again shortly after the RTM connection is lost (1) or aborted (5)
                    switch (state) {
                        case 1:
                            new Handler().postDelayed(() -> reconnectRtm(), 500L);
                            break;
                        case 5:
                            RtmSessionHelper.logout(context);
                            new Handler().postDelayed(() -> reconnectRtm(), 500L);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onMessageReceived(final RtmMessage message, final String peerId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    message.getText();
                    peerId.equals(expectedRtmText);
                }
            });
        }

        @Override
        public void onTokenExpired() {
        }
    }

    /**
     * Lists comboCounts as the quantity picker; it reads the field on each call, so replacing the
     * array and notifying is enough to refresh it.
     */
    class ComboAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comboCounts.length;
        }

        @Override
        public Object getItem(int position) {
            return comboCounts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a freshly inflated view showing one quantity as text.
            View view = getLayoutInflater().inflate(R.layout.item_list_combo, null);
            TextView tvCountQ = view.findViewById(R.id.tv_count_q);
            tvCountQ.setText("" + comboCounts[position]);
            return view;
        }
    }
}
