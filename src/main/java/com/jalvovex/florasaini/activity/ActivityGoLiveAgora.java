/*
 * Runs the viewer screen of a live video broadcast. It joins an Agora RTC channel with its own
 * audio muted and renders the first remote video stream it decodes. Two PubNub clients handle chat
 * and gifts: comments are polled from channel history every 8000 ms and revealed one at a time
 * after random delays, and gift notices from other users appear in a second banner. The user's own
 * gifts build up as a combo, and each pause of 2 s or more publishes and buys the total. onCreate
 * builds the engine (once permissions are granted) and the clients, onResume subscribes and starts
 * the timers and watch clock, onPause reverses this and saves watch time, and onDestroy releases
 * everything.
 */
package com.jalvovex.florasaini.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.adapters.ChatAdapter2;
import com.jalvovex.florasaini.adapters.EmojiCommentAdapter;
import com.jalvovex.florasaini.adapters.TabsPagerAdapter;
import com.jalvovex.florasaini.fragments.GiftPageData;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.GiftSelectionListener;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.BackendUrl;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.heartflyer.HeartLayout;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.GridItemsCopy;
import com.jalvovex.florasaini.models.gifts.GiftsAllPackages;
import com.jalvovex.florasaini.models.gifts.GiftsPackItem;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;
import com.squareup.picasso.Picasso;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class ActivityGoLiveAgora extends BaseActivity implements View.OnClickListener, ResultCallback2, GiftSelectionListener {
    /**
     * Static, so it holds across activity instances. It is set true once the first remote frame
     * has been decoded and the video view attached, and reset to false in onPause.
     */
    public static boolean isRemoteVideoShown=false;
    private static final String log_tag = "Screen GoLive";
    /**
     * Bound in bindViews. giftComboLayout holds this user's own gift combo banner and
     * giftComboLayoutTwo holds the banner for gifts published by other users. Both are hidden by
     * slideViewOut and revealed by slideViewIn.
     */
    private RelativeLayout parentLayout, giftComboLayout, giftComboLayoutTwo, claimRewardLayout;
    private LinearLayout liveImageLayout, giftsLayout;
    private TextView liveTimeText, backButton, connectedPeopleText, connectingText, pauseResumeText;
    private TextView unreadText, buyCoinsText;
    private ImageView userImage;
    private RecyclerView userListView;
    private RecyclerView chatList;
    private LinearLayout coinLayout;
    private CircleImageView backJointImage, jointImage;
    private TextView coinsBalanceText;
    private RelativeLayout sendLayout, comboListLayout;
    private TextView countText, sendGiftsText;
    private ImageView arrowDown;
    private ListView comboListView;
    private TextView lowBalanceText;
    private CircleImageView giftProfilePic;
    private TextView giftUserName;
    private TextView comboName;
    private TextView comboCount;
    private ImageView giftImage;
    private View gradientBack;
    /**
     * Second banner set, filled only by showGiftComboTwo from gift-channel messages sent by other
     * publishers.
     */
    private CircleImageView giftProfilePicTwo;
    private TextView giftUserNameTwo, comboNameTwo, comboCountTwo;
    private ImageView giftImageTwo;
    private View gradientBackTwo;

    private ImageView giftBoxImage, likeImage, claimClock;
    private EditText commentEdit;
    private TextView postButton;
    private RecyclerView emojiList;
    private HeartLayout heartLayout, heartLayoutTwo, heartLayoutThree, heartLayoutFour;
    /**
     * New Timer objects are created on every onResume in startTimers and cancelled in onPause
     * through cancelTimers. A cancelled Timer cannot schedule again, which is why each resume
     * makes fresh ones.
     */
    private Timer commentTimer, heartTimer, heartBurstTimer;

    private LinearLayout claimCoinLayout;
    private TextView claimCoinsText, claimText;
    private TextView claimHourText, claimMinutesText, claimSecondsText;

    private Context context;

    private Animation blinkAnimation;
    private LinearLayout inputLayout;
    private ViewPager giftPager;
    private CirclePageIndicator pagerIndicator;
    /**
     * Checked by every heart timer tick on the main thread before a heart is added to a
     * HeartLayout.
     */
    private boolean isVisible;
//AGORA
    private static final String[] REQUESTED_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Uid of the remote stream whose SurfaceView sits in the video container. It is recorded by
     * setupRemoteVideo and only logged on connection loss.
     */
    private int remoteUid;
    /**
     * Static gift chosen in the gift grid through onGiftSelected. The send and combo-count buttons
     * require it to be non-null, and purchaseGift reads its coin price for a fallback balance.
     */
    public static GoLiveGiftsItem selectedGift;
    /**
     * Created in startRtc and set to null in onDestroy. The deferred remote-video binding checks
     * this field for null so it does nothing after teardown.
     */
    private RtcEngine mRtcEngine;
    private int screenWidth, screenHeight;

    protected PowerManager.WakeLock wakeLock;
    /**
     * Gift of the combo now in progress. onGiftSendClick compares it by reference with each tapped
     * gift to decide whether to extend the combo or start a new one.
     */
    private GoLiveGiftsItem currentGift;
    /**
     * subscribeClient carries the comment channel (publish, history, subscribe) and pubClient
     * carries the gift channel. Only pubClient gets pubnubListener, in onResume.
     */
    private PubNub subscribeClient, pubClient;
    private SubscribeCallback pubnubListener;

    private static String artistKey;
    private BucketInnerContent bucketContent;
    private static ArrayList<GiftsPackItem> giftPackList;
    /**
     * JSON keys shared by outgoing comment and gift maps and by parsing of incoming gift messages.
     * Other clients on the channels must use the same key names for the fields to be read.
     */
    private final String userNameKey = "userName";
    private final String userCommentKey = "userComment";
    private final String userProfilePicKey = "userProfilePic";
    private final String userUidKey = "userUid";
    private final String userTimeStampKey = "userTimeStamp";
    private final String giftUrlKey = "giftUrl";
    private final String giftComboCountKey = "giftComboCount";
    private final String giftComboNameKey = "giftComboName";
    private final String giftCostKey = "giftCost";

    private String authToken;

    /**
     * Per-device id that serves as the PubNub uuid, in the subscribe filter expression, and as the
     * sender uid inside every message this screen builds.
     */
    private final String localUid = "uid_" + AppUtils.getDeviceId();
    /**
     * Read once, when the activity object is constructed, from the session user. A null name or
     * picture becomes an empty string so the message maps never carry null.
     */
    private final String firstName = SessionManager.getInstance().getUserData().first_name != null ? SessionManager.getInstance().getUserData().first_name : "";
    private final String profilePicUrl = SessionManager.getInstance().getUserData().picture != null ? SessionManager.getInstance().getUserData().picture : "";

    /**
     * Publish and subscribe keys come from the artist config when the activity is constructed and
     * are applied in initPubnub.
     */
    private final String pubnubPublishKey = SessionManager.getInstance().getArtistConfig().pubnub_publish_key;
    private final String pubnubSubscribeKey = SessionManager.getInstance().getArtistConfig().pubnub_subcribe_key;
    /**
     * Uses the first entry of the configured comment channel list when the list and that entry are
     * non-null, otherwise a fixed default channel name. The gift channel below follows the same
     * rule.
     */
    private final String commentChannel = SessionManager.getInstance().getArtistConfig().comment_channel_name != null &&
            SessionManager.getInstance().getArtistConfig().comment_channel_name.get(0) != null ?
            SessionManager.getInstance().getArtistConfig().comment_channel_name.get(0) :
            "5ecbc8786338901abc4ff3b2.c.0";
    private final String giftChannel = SessionManager.getInstance().getArtistConfig().gift_channel_name != null &&
            SessionManager.getInstance().getArtistConfig().gift_channel_name.get(0) != null ?
            SessionManager.getInstance().getArtistConfig().gift_channel_name.get(0) :
            "5ecbc8786338901abc4ff3b2.g.0";

    private int unreadCount = 0;
    /**
     * Default quantity choices in the combo list. loadGiftPackages may replace the whole array
     * with server quantities, and ComboListAdapter reads this field directly, so a replacement
     * shows after notifyDataSetChanged.
     */
    private int[] comboQuantities = new int[]{1, 10, 99, 188, 999};
    /**
     * consumedTime is watch time in ms from earlier sessions, persisted under
     * "user_live_consume_time". startUptime is SystemClock.uptimeMillis() at the last resume.
     * elapsedTime is the ms since then, as last computed by updateTimeText.
     */
    private long consumedTime = 0;
    private long startUptime = 0;
    private long elapsedTime = 0;

    Random random = new Random();
    Handler timeHandler = new Handler();
    /**
     * Quantity gathered in the current combo. comboRunnable and finishGiftCombo send it and reset
     * it to 0, and showGiftCombo adds the selected quantity on each accepted tap.
     */
    private long comboTotal = 0;
    /**
     * Drives the watch clock; updateTimeText reposts this runnable each time it runs.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            updateTimeText();
        }
    };
    /**
     * commentInterval = 1000 * 8 = 8000 ms between comment history polls after the first poll,
     * which onResume delays by 3000 ms.
     */
    private int commentDelay = 1000;
    private long commentInterval = commentDelay * 8;
    /**
     * True while a finger is down on the chat list (set by its touch listener). While true,
     * updateChatUnread counts unread messages instead of auto-scrolling.
     */
    private boolean isChatScrolling = false;

    /**
     * History items waiting to be revealed. handleHistory appends to it and showNextPendingComment
     * consumes it from the front.
     */
    private List<PNHistoryItemResult> pendingComments = new ArrayList<>();
    private ChatAdapter2 chatAdapter = new ChatAdapter2(this);
    private Handler commentHandler = new Handler(Looper.getMainLooper());
    Runnable commentRunnable = new Runnable() {
        @Override
        public void run() {
            fetchComments();
        }
    };
    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity, which is the main thread.
     */
    Handler pendingHandler = new Handler();
    Runnable pendingRunnable = new Runnable() {
        @Override
        public void run() {
            showNextPendingComment();
        }
    };
    private Handler comboHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs when no new tap extends the combo before the timer expires. sendGiftCombo must read
     * comboTotal before it is zeroed, and the banner then slides off.
     */
    Runnable comboRunnable = new Runnable() {
        @Override
        public void run() {
            sendGiftCombo(currentGift, comboTotal);
            comboTotal = 0;
            slideViewOut(giftComboLayout);
        }
    };
    private Handler giftHandler = new Handler(Looper.getMainLooper());
    /**
     * Hides the incoming gift banner; showGiftComboTwo posts it 2400 ms after the banner slides
     * in.
     */
    Runnable giftRunnable = new Runnable() {
        @Override
        public void run() {
            slideViewOut(giftComboLayoutTwo);
        }
    };
    /**
     * Set true when the host drops offline. An EXCELLENT network-quality report then leaves the
     * offline notice on screen instead of hiding it.
     */
    private boolean isHostOffline;

    // 5 seconds.
    private int delayShort = 1000;
    /**
     * delayLong = 1000 * 5 = 5000 ms, the repeat period of guidelineRunnable.
     */
    private long delayLong = delayShort * 5;
    private boolean guidelinesShown;
    private Handler guidelineHandler = new Handler(Looper.getMainLooper());

    /**
     * Each run posts itself again after delayLong, so it repeats every 5000 ms until onPause or
     * onDestroy removes it. It does no other work.
     */
    private Runnable guidelineRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleGuidelineCheck();
        }
    };

    // Updates the connected people count when a message with arg1 == 1 arrives
    private Handler connectedCountHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.arg1 == 1) {
                // message.obj must be non-null. Its string form replaces the connected-people
                // count shown on screen.
                connectedPeopleText.setText("" + message.obj.toString());
            }
        }
    };

    /**
     * Schedules guidelineRunnable once, after delayLong.
     */
    private void scheduleGuidelineCheck() {
        guidelineHandler.postDelayed(guidelineRunnable, delayLong);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole time the live screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Users who are not internal get FLAG_SECURE, which stops screenshots and screen recording
        // of this window.
        if(!SessionManager.getInstance().isInternalUser()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_go_live_agora);
        context = this;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is acquired with no timeout.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.acquire();
        // screenWidth is used later by slideViewIn to start banners beyond the right edge of the
        // screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        AppUtils.saveDefaultPreferences(context);
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        artistKey = UserPrefs.getInstance().getPreferences().getString("artist_key", "");
        bindViews();

        refreshCoinBalance();

        // Grant permission at runtime
        if (checkAndRequestPermission(REQUESTED_PERMISSIONS[0], 22)
                && checkAndRequestPermission(REQUESTED_PERMISSIONS[1], 22)) {
            startRtc();
        }
        // If the "is_gift_updated" flag is false and the "general" gift cache is non-empty, the
        // pager is built from the cache. Otherwise the gift list is fetched from the network,
        // which also refreshes the cache.
        if (!UserPrefs.getInstance().getPreferences().getBoolean("is_gift_updated", false)) {
            if (CacheManager.getInstance().getGifts("general") != null && CacheManager.getInstance().getGifts("general").size() > 0) {
                setupGiftPager(context, CacheManager.getInstance().getGifts("general"));
            } else {
                loadGiftPackages();
            }
        } else {
            loadGiftPackages();
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The content object is held only so endLive can pass it to the live-ended screen.
            bucketContent = getIntent().getParcelableExtra("CONTENT_OBJ");
        }

        initPubnub();
    }

    /**
     * Creation, configuration and join must run in this order, because the last two dereference
     * mRtcEngine.
     */
    private void startRtc() {
        createRtcEngine();
        configureRtcEngine();
        joinRtcChannel();
    }

    @Override
    public boolean checkAndRequestPermission(String permission, int requestCode) {
        Log.i(log_tag, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Relies on the order set by checkAndRequestPermission: grantResults[0] is camera and grantResults[1] is
     * storage. If both are granted, video starts; otherwise the screen closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(log_tag, "onRequestPermissionsResult " + Arrays.toString(grantResults) + " " + requestCode);

        // 22 matches the request code passed from onCreate.
        switch (requestCode) {
            case 22:
                // An empty grantResults, which the platform delivers when the request is
                // interrupted, fails the length check. The screen then shows the toast and
                // finishes.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startRtc();
                } else {
                    showToast("Need permissions " + Manifest.permission.CAMERA + "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    finish();
                }
                break;
        }
    }

    /**
     * Posts to the UI thread, so it can be called from RTC or network callback threads.
     */
    public final void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the engine with the artist config's app id and mRtcEventHandler. Any failure is
     * logged and rethrown as a RuntimeException, which ends the activity.
     */
    private void createRtcEngine() {
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), SessionManager.getInstance().getArtistConfig().agora_id, mRtcEventHandler);
        } catch (Exception e) {
            Log.e(log_tag, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Sets the live-broadcast channel profile, enables video, and asks for 640x360 at 15 fps with
     * a fixed portrait orientation. The local audio stream is muted so the viewer sends no sound.
     */
    private void configureRtcEngine() {
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        mRtcEngine.enableVideo();
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT)
        );

        // mute local audio
        mRtcEngine.muteLocalAudioStream(true);
    }

    /**
     * Token and uid come from preferences. The stored uid must be a decimal integer string,
     * because Integer.parseInt throws on the empty default.
     */
    private void joinRtcChannel() {
        String accessToken = UserPrefs.getInstance().getPreferences().getString("agora_token", "");
        String randomUid = UserPrefs.getInstance().getPreferences().getString("agora_random_uid", "");
        mRtcEngine.joinChannel(accessToken, SessionManager.getInstance().getArtistConfig().channel_namespace, "Extra Optional Data", Integer.parseInt(randomUid));
    }

    /**
     * Attaches only the first remote stream: once the container has a child, later calls return at
     * once. The renderer view is added now, but binding it to the engine waits 1000 ms and is
     * skipped if onDestroy has already set mRtcEngine to null.
     */
    private void setupRemoteVideo(int uid) {
        FrameLayout container = findViewById(R.id.remote_video_view_container);
        if (container.getChildCount() >= 1) {
            return;
        }
        final SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        container.addView(surfaceView);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRtcEngine != null) {
                    mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                }
            }
        }, 1000);

        // The uid tag lets setRemoteVideoPaused match mute events to this view.
        surfaceView.setTag(uid);
        remoteUid = uid;
    }

    /**
     * Engine callbacks arrive off the main thread, so any handler that touches views posts its
     * work through runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Shows the connecting text, then 500 ms later marks the video as shown, hides that text,
        // starts the blinking live badge and attaches the remote view.
        @Override
        // Listen for the remote host joining the channel to get the uid of the host.
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectingText.setVisibility(View.VISIBLE);
                    // This Handler is created inside runOnUiThread, so it posts to the main
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Code to start livestream here and stop showing loader
                            isRemoteVideoShown = true;
                            connectingText.setVisibility(View.GONE);
                            liveImageLayout.startAnimation(blinkAnimation);
                            setupRemoteVideo(uid);

                        }
                    }, 500);
                }
            });        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            Log.v(log_tag,"onConnectionLost : "+remoteUid);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            Log.v(log_tag,"onError : "+err);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showAlertDialog(context, "Alert", context.getResources().getString(R.string.txt_something_wrong), false);
                }
            });
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, final int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            switch (rxQuality) {
                case Quality.DOWN:
                    runOnUiThread(new Runnable() {// In case of no internet
                        @Override
                        public void run() {
                            // True for any visibility except INVISIBLE.
                            if (connectingText.getVisibility() == View.VISIBLE || connectingText.getVisibility() == View.GONE) {
                                connectingText.setText("Please check internet connection");
                                connectingText.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                                connectingText.setTextColor(context.getResources().getColor(R.color.white));
                                connectingText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    break;
                case Quality.EXCELLENT:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches hide the notice, so while the host is online an
                            // EXCELLENT report always hides it.
                            if (!isHostOffline) {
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
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            super.onNetworkTypeChanged(type);
            if (pauseResumeText.getVisibility() == View.VISIBLE) {
                pauseResumeText.setVisibility(View.GONE);
            }
            switch (type) {
                case Constants.NETWORK_TYPE_DISCONNECTED:
                    if (connectingText.getVisibility() == View.GONE) {
                        connectingText.setText("Poor internet connection...");
                        connectingText.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                        connectingText.setVisibility(View.VISIBLE);
                        connectingText.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    break;
                case Constants.NETWORK_TYPE_MOBILE_4G:
                    if (connectingText != null && connectingText.getVisibility() == View.VISIBLE) {
                        connectingText.setVisibility(View.GONE);
                    }
                    break;
                case Constants.NETWORK_TYPE_UNKNOWN:
                    if (connectingText.getVisibility() == View.GONE) {
                        connectingText.setText("Please check internet connection...");
                        connectingText.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                        connectingText.setVisibility(View.VISIBLE);
                        connectingText.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    break;
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pauseResumeText.getVisibility() == View.VISIBLE) {
                        pauseResumeText.setVisibility(View.GONE);
                    }
                    switch(reason){
                        case Constants.USER_OFFLINE_QUIT:
                            //Code when user is quitting the live stream
                            endLive();
                            break;
                        case Constants.USER_OFFLINE_DROPPED:
                            isHostOffline = true;
                            if (connectingText.getVisibility() == View.GONE) {
                                connectingText.setText(context.getResources().getString(R.string.str_celeb_offline));
                                connectingText.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteTransColorFilter));
                                connectingText.setVisibility(View.VISIBLE);
                                connectingText.setTextColor(context.getResources().getColor(R.color.dim_background));
                            }
                            break;
                    }
                }
            });        }

        /**
         * Called when a remote user enables/disables the video.
         */
        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRemoteVideoPaused(uid, muted);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            mRtcEngine.renewToken(token);
        }
    };

    private void leaveRtcChannel() {
        // Guards against the engine never being created, as happens when permissions were refused.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * Removes the video view, stops the badge animation and resets the persisted watch time to 0.
     * It then opens ActivityLiveEnded with the content object, using CLEAR_TOP and NEW_TASK, and
     * finishes this screen.
     */
    private void endLive() {
        FrameLayout container = findViewById(R.id.remote_video_view_container);
        container.removeAllViews();
        liveImageLayout.clearAnimation();
        resetTimeCounter();

        Intent intent = new Intent(context, ActivityLiveEnded.class);
        intent.putExtra("Object", (Parcelable) bucketContent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Hides or shows the remote view only when its tag equals the muted uid. The pause notice is
     * shown on any pause event and cleared on any resume. Exceptions, such as a first child that
     * is not a SurfaceView, are caught and logged.
     */
    private void setRemoteVideoPaused(int uid, boolean paused) {
        try {
            FrameLayout container = findViewById(R.id.remote_video_view_container);
            SurfaceView remoteVideoView = (SurfaceView) container.getChildAt(0);
            if (remoteVideoView != null && remoteVideoView.getTag() != null) {
                Object tag = remoteVideoView.getTag();
                if (tag != null && ((int) tag) == uid) {
                    remoteVideoView.setVisibility(paused == true ? View.GONE : View.VISIBLE);
                }
            }
            if (paused) {
                if (pauseResumeText.getVisibility() == View.GONE) {
                    pauseResumeText.setText("Live streaming is paused");
                    pauseResumeText.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                    pauseResumeText.setTextColor(context.getResources().getColor(R.color.white));
                    pauseResumeText.setVisibility(View.VISIBLE);
                }
            } else {
                pauseResumeText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCoinBalance();
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        if (comboListLayout.getVisibility() == View.VISIBLE) {
            comboListLayout.setVisibility(View.GONE);
        }
        if (claimRewardLayout.getVisibility() == View.VISIBLE) {
            claimRewardLayout.setVisibility(View.GONE);
        }

        // The listener goes only on pubClient, so live message callbacks here come from the gift
        // channel. Comments reach the chat through history polling.
        pubClient.addListener(pubnubListener);
        subscribeClient.subscribe().channels(Arrays.asList(commentChannel)).execute();
        pubClient.subscribe().channels(Arrays.asList(giftChannel)).execute();

        startTimers();
        startTimeCounter();

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // screenName is passed here as the label for the crash-report call.
        AppUtils.sendCrashTest(screenName);

        commentHandler.postDelayed(commentRunnable, 3000);
        guidelineHandler.postDelayed(guidelineRunnable, delayLong);
        if (!guidelinesShown) {
            guidelinesShown = true;
            showGuidelines();
        }
    }

    /**
     * A non-empty remote-config "messageLiveGuidelines" string takes priority; otherwise the
     * bundled guideline string is used. Any exception from remote config is caught so the screen
     * still opens.
     */
    private void showGuidelines() {
        try {
            if (RazrApplication.remoteConfig != null && RazrApplication.remoteConfig.getString("messageLiveGuidelines").length() > 0) {
                showGuidelineMessage(RazrApplication.remoteConfig.getString("messageLiveGuidelines"));
            } else {
                showGuidelineMessage(context.getString(R.string.str_live_msg_guideline));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String screenName = "Celeb Live Screen";

    /**
     * Must run after setContentView. It also sets initial texts and visibility, wires the click
     * listeners and starts the one-time showcase.
     */
    private void bindViews() {
        connectingText = findViewById(R.id.tvConnecting);
        pauseResumeText = findViewById(R.id.tvVideoPauseResume);
        connectingText.setVisibility(View.VISIBLE);
        parentLayout = findViewById(R.id.relative_parent);
        liveImageLayout = findViewById(R.id.imgLive);
        liveTimeText = findViewById(R.id.tvLiveTime);
        liveTimeText.setText("00:00");

        buyCoinsText = findViewById(R.id.tvGetCoins);
        buyCoinsText.setVisibility(View.GONE);
        backButton = findViewById(R.id.tvBackButton);
        connectedPeopleText = findViewById(R.id.tv_connected_people);
        connectedPeopleText.setText("1");
        userImage = findViewById(R.id.iv_user);
        userImage.setVisibility(View.GONE);
        userListView = findViewById(R.id.rcv_user_list);
        chatList = findViewById(R.id.rcv_list_chat);
        chatList.setHasFixedSize(true);
        // Stack-from-end keeps a short chat anchored to the bottom, with new items growing upward.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);

        backJointImage = findViewById(R.id.iv_back_live_joint);
        jointImage = findViewById(R.id.iv_live_joint);
        // A blurred launcher icon (radius 25, downsampling 2) fills the backdrop image behind the
        // joint image.
        Picasso.get().load(R.mipmap.ic_launcher_round).placeholder(android.R.color.transparent).fit()
                .transform(new BlurTransformation(context, 25, 2)).into(backJointImage);

        unreadText = findViewById(R.id.tv_unread);
        giftComboLayout = findViewById(R.id.relative_gift_combo);
        giftComboLayoutTwo = findViewById(R.id.relative_gift_combo_two);
        claimRewardLayout = findViewById(R.id.relative_claim_reward);
        giftsLayout = findViewById(R.id.gifts);

        // A two-page pager: page 0 is relative_page_one and page 1 is the main overlay
        // relative_parent. It opens on page 1, so the user can swipe toward page 0.
        GoLivePagerAdapter goLivePagerAdapter = new GoLivePagerAdapter();
        ViewPager pager = findViewById(R.id.pager_go_live);
        pager.setAdapter(goLivePagerAdapter);
        pager.setCurrentItem(1);

        coinLayout = findViewById(R.id.linear_coin);
        coinsBalanceText = findViewById(R.id.tvCoinsBalance);

        giftPager = findViewById(R.id.vp_gift_grid);
        pagerIndicator = findViewById(R.id.pagerIndicator);
        sendLayout = findViewById(R.id.relative_send);
        countText = findViewById(R.id.tv_count);
        arrowDown = findViewById(R.id.iv_arrow_down);
        sendGiftsText = findViewById(R.id.tv_send_gifts);
        comboListLayout = findViewById(R.id.relative_list_count);
        comboListView = findViewById(R.id.list_combo_count);
        lowBalanceText = findViewById(R.id.tv_low_balance_alert);
        giftProfilePic = findViewById(R.id.iv_gift_profile_piv);
        giftUserName = findViewById(R.id.txtGiftUserName);
        comboName = findViewById(R.id.tv_combo_name);
        comboCount = findViewById(R.id.tv_combo_count);
        giftImage = findViewById(R.id.iv_gift_image);
        gradientBack = findViewById(R.id.view_gradient_back);

        giftProfilePicTwo = findViewById(R.id.iv_gift_profile_piv_two);
        giftUserNameTwo = findViewById(R.id.txtGiftUserName_two);
        comboNameTwo = findViewById(R.id.tv_combo_name_two);
        comboCountTwo = findViewById(R.id.tv_combo_count_two);
        giftImageTwo = findViewById(R.id.iv_gift_image_two);
        gradientBackTwo = findViewById(R.id.view_gradient_back_two);

        inputLayout = findViewById(R.id.linear_input_show);
        giftBoxImage = findViewById(R.id.iv_gift_box);
        likeImage = findViewById(R.id.iv_like_live);
        claimClock = findViewById(R.id.iv_claim_clock);
        postButton = findViewById(R.id.post_btn);
        commentEdit = findViewById(R.id.et_comment);
        // Disabling long-press, and returning false from onCreateActionMode, stops the copy/paste
        // selection menu from appearing in the comment box.
        commentEdit.setLongClickable(false);
        commentEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        emojiList = findViewById(R.id.rcv_emoji_list);
        emojiList.setHasFixedSize(true);
        emojiList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The activity is passed as ResultCallback2, so a tapped emoji comes back through onResult
        // and is sent as a comment.
        emojiList.setAdapter(new EmojiCommentAdapter(context, AppConstants.emojiCodePoints, (ResultCallback2) context));

        claimCoinLayout = findViewById(R.id.linear_coin_claim);
        claimCoinsText = findViewById(R.id.tvCoinsCountlaim);
        claimText = findViewById(R.id.tv_claim);
        claimHourText = findViewById(R.id.tv_hour_claim);
        claimMinutesText = findViewById(R.id.tv_minutes_claim);
        claimSecondsText = findViewById(R.id.tv_seconds_claim);

        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        heartLayout = findViewById(R.id.heart_layout);
        heartLayoutTwo = findViewById(R.id.heart_layout2);
        heartLayoutThree = findViewById(R.id.heart_layout3);
        heartLayoutFour = findViewById(R.id.heart_layout4);
        updateBuyCoinsVisibility();
        bindClickListeners();
        showShowcase();
    }

    /**
     * Runs the tap-target tutorial for the comment button and the gift box. The "showcase_go_live"
     * flag defaults to true and is cleared right after the sequence starts, so the tutorial runs
     * once per stored preferences.
     */
    private void showShowcase() {
        if (UserPrefs.getInstance().getPreferences().getBoolean("showcase_go_live", true)) {

            List<TapTarget> tagets=new ArrayList<>();
            tagets.add(AppUtils.buildTapTarget(postButton,getResources().getString(R.string.showcaseLiveCommentTitle),getResources().getString(R.string.showcaseLiveCommentDescription)));
            tagets.add(AppUtils.buildTapTarget(giftBoxImage,getResources().getString(R.string.showcaseGiftsTitle),getResources().getString(R.string.showcaseGiftsDescription)));

            new TapTargetSequence(this).targets(tagets).start();
            UserPrefs.getInstance().getPreferences().edit().putBoolean("showcase_go_live", false).apply();
        }
    }

    private void bindClickListeners() {
        parentLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userImage.setOnClickListener(this);
        unreadText.setOnClickListener(this);
        buyCoinsText.setOnClickListener(this);
        // Tracks finger down and up to set isChatScrolling. It returns false so the RecyclerView
        // still receives the touches and scrolls.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isChatScrolling = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isChatScrolling = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        coinLayout.setOnClickListener(this);
        sendGiftsText.setOnClickListener(this);
        arrowDown.setOnClickListener(this);
        countText.setOnClickListener(this);
        // Consumes every touch that reaches the overlay itself and hides the overlay when the
        // finger lifts or the gesture is cancelled.
        comboListLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    comboListLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });
        comboListView.setAdapter(new ComboListAdapter());
        comboListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes comboQuantities. The chosen number becomes countText,
                // which getSelectedQuantity later parses.
                countText.setText("" + comboQuantities[position]);
                comboListLayout.setVisibility(View.GONE);
            }
        });
        giftBoxImage.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        claimClock.setOnClickListener(this);
        postButton.setOnClickListener(this);
        // The keyboard's send action runs the same path as tapping the post button.
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    postButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });
        claimText.setOnClickListener(this);
    }

    /**
     * Shows the session wallet balance and updates the low-balance alert. Exceptions, for example
     * from parsing a non-numeric balance, are caught and logged.
     */
    private void refreshCoinBalance() {
        try {
            if (SessionManager.getInstance().getWalletBalance() != null) {
                ViewHelper.setTextOrHide(coinsBalanceText, SessionManager.getInstance().getWalletBalance());
                updateLowBalanceAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the shown balance and shows the alert at 10 coins or fewer. For example, "10" shows
     * it and "11" hides it. Empty text leaves the alert unchanged.
     */
    private void updateLowBalanceAlert() {
        if (coinsBalanceText.getText().toString().trim().length() > 0) {
            if (Long.parseLong(coinsBalanceText.getText().toString().trim()) <= 10) {
                lowBalanceText.setVisibility(View.VISIBLE);
            } else {
                lowBalanceText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits the gift list into pages of up to 6. For example, 14 gifts give pages of 6, 6 and 2
     * items, each indexed 0 to 5 within its page. The context argument must be the activity,
     * because it is cast to GiftSelectionListener.
     */
    private void setupGiftPager(Context context, List<GoLiveGiftsItem> currency) {
        List<GoLiveGiftsItem> items = currency;
        List<GiftPageData> giftPages = new ArrayList<>();
        for (Iterator<GoLiveGiftsItem> i = items.iterator(); i.hasNext(); ) {
            List<GridItemsCopy> gifts = new ArrayList<GridItemsCopy>();
            for (int j = 0; j < 6; j++) {
                if (i.hasNext()) {
                    gifts.add(new GridItemsCopy(j, i.next()));
                }
            }
            giftPages.add(new GiftPageData(gifts.toArray(new GridItemsCopy[0]), this, (GiftSelectionListener) context));
        }

        giftPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), giftPages));
        pagerIndicator.setViewPager(giftPager);
    }

    /**
     * On a non-empty response, the cached "general" gifts are deleted and each package is mapped
     * to a GoLiveGiftsItem (thumb set only when a photo thumb exists). Each item is inserted into
     * the cache and the pager is rebuilt. Server quantities, when present, replace the combo
     * choices. On error, the pager falls back to any cached gifts.
     */
    private void loadGiftPackages() {
        MainApiClient.getApiService().getGiftPackages("5ecbc8786338901abc4ff3b2", "android", "paid", "general", "1.0.6")
                .enqueue(new ApiResponseHandler<GiftsAllPackages>() {
            @Override
            public void onSuccess(Response<GiftsAllPackages> response) {
                if (response.body() != null && response.body().data != null && response.body().data.list != null && response.body().data.list.size() > 0) {
                    giftPackList = response.body().data.list;
                    if (giftPackList.size() > 0) {
                        CacheManager.getInstance().deleteGifts("general");
                        List<GoLiveGiftsItem> goLiveGiftsItems = new ArrayList<>();
                        for (GiftsPackItem giftsPackItem : giftPackList) {
                            GoLiveGiftsItem goLiveGiftsItem = new GoLiveGiftsItem();
                            goLiveGiftsItem._id = giftsPackItem._id;
                            if (giftsPackItem.photo != null && giftsPackItem.photo.thumb != null) {
                                goLiveGiftsItem.thumb = giftsPackItem.photo.thumb;
                            }
                            goLiveGiftsItem.coins = giftsPackItem.coins;
                            goLiveGiftsItem.type = giftsPackItem.type;
                            goLiveGiftsItems.add(goLiveGiftsItem);
                            CacheManager.getInstance().insertItem(CacheManager.GIFTS, goLiveGiftsItem);

                        }
                        if (goLiveGiftsItems.size() > 0) {
                            setupGiftPager(context, goLiveGiftsItems);
                        }
                    }
                }
                if (response.body() != null && response.body().data != null && response.body().data.quantities != null && response.body().data.quantities.length > 0) {
                    // The adapter reads comboQuantities directly, so it must be notified after the
                    // array is swapped.
                    comboQuantities = response.body().data.quantities;
                    ((ComboListAdapter) comboListView.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (CacheManager.getInstance().getGifts("general") != null && CacheManager.getInstance().getGifts("general").size() > 0) {
                    setupGiftPager(context, CacheManager.getInstance().getGifts("general"));
                }
                Log.d("Call Gift", "onResponseFailure: " + msg);
            }
        });

    }

    /**
     * Both clients share one configuration: the same keys, localUid as uuid, and a filter
     * expression comparing uuid with localUid. subscribeClient is built from the config returned
     * by BackendUrl.pubnub, and pubClient from the config directly.
     */
    private void initPubnub() {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(pubnubSubscribeKey);
        pnConfiguration.setPublishKey(pubnubPublishKey);
        pnConfiguration.setUuid(localUid);
        pnConfiguration.setFilterExpression("uuid != '" + localUid + "'");
        pnConfiguration.setSecure(false);
        subscribeClient = new PubNub(BackendUrl.pubnub(pnConfiguration));
        pubClient = new PubNub(pnConfiguration);
        pubnubListener = new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                if (status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory) {
                    // internet got lost, reconnect
                    pubnub.reconnect();
                } else if (status.getCategory() == PNStatusCategory.PNTimeoutCategory) {
                    pubnub.reconnect();
                } else {
                    Log.d(log_tag, "status: " + status);
                }
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult pnMessageResult) {
                if (pnMessageResult.getChannel() != null && pnMessageResult.getChannel().equals(giftChannel)&&(!pnMessageResult.getPublisher().equalsIgnoreCase(pubClient.getConfiguration().getUuid()))) {
                    try {
                        JSONObject jsonObject = new JSONObject(pnMessageResult.getMessage().toString());
                            final Map map = new HashMap();
                            map.put(userNameKey, jsonObject.optString(userNameKey));
                            map.put(userUidKey, jsonObject.optString(userUidKey));
                            map.put(userProfilePicKey, jsonObject.optString(userProfilePicKey));
                            map.put(giftComboCountKey, jsonObject.optString(giftComboCountKey));
                            map.put(giftCostKey, jsonObject.optString(giftCostKey));
                            map.put(giftComboNameKey, jsonObject.optString(giftComboNameKey));
                            map.put(giftUrlKey, jsonObject.optString(giftUrlKey));
                            map.put(userTimeStampKey, jsonObject.optString(userTimeStampKey));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showGiftComboTwo(map);
                                }
                            });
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
     * Requests the latest 10 comment-channel messages and reposts itself after commentInterval,
     * without waiting for the reply. The reply is handed to handleHistory only when the result is
     * non-null.
     */
    private void fetchComments() {
        subscribeClient.history().channel(commentChannel).count(Integer.valueOf(10)).async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(PNHistoryResult result, PNStatus status) {
                if (result != null) {
                    handleHistory(result);
                }
            }
        });
        commentHandler.postDelayed(commentRunnable, commentInterval);
    }

    /**
     * A page is queued only when getStartTimetoken() is greater than the adapter's last timetoken, which is then
     * replaced by getEndTimetoken(). showNextPendingComment reveals the queued messages one at a time.
     */
    private void handleHistory(PNHistoryResult result) {
        // Example: with a last timetoken of 100, a page spanning 150 to 190 is queued and the last
        // timetoken becomes 190. A later page that also starts at 190 is not greater and is
        // dropped.
        if (result.getStartTimetoken() != null && result.getStartTimetoken() > chatAdapter.getLastTimetoken()) {
            chatAdapter.setLastTimetoken(result.getEndTimetoken());
            if (result.getMessages().size() > 0) {
                pendingComments.addAll(result.getMessages());
                pendingHandler.postDelayed(pendingRunnable, randomCommentDelay());
            }
        }
    }

    /**
     * nextInt(3500) + 500 gives a delay from 500 to 3999 ms.
     */
    private long randomCommentDelay() {
        return random.nextInt(4000 - 500) + 500;
    }

    /**
     * Takes the head of the queue, which must be non-empty. It reschedules itself with a new
     * random delay until the queue drains, so queued comments appear one by one.
     */
    private void showNextPendingComment() {
        chatAdapter.addHistoryItem(pendingComments.get(0));
        updateChatUnread();
        pendingComments.remove(0);
        if (pendingComments.size() > 0) {
            pendingHandler.postDelayed(pendingRunnable, randomCommentDelay());
        } else {
            pendingHandler.removeCallbacks(pendingRunnable);
        }
    }

    /**
     * The comment is shown locally at once, then published to the comment channel; the publish
     * outcome is ignored.
     */
    private void sendComment(String message) {
        Map userData = new HashMap();
        userData.put(userNameKey, firstName);
        userData.put(userCommentKey, message);
        userData.put(userUidKey, localUid);
        userData.put(userProfilePicKey, profilePicUrl);
        userData.put(userTimeStampKey, "" + System.currentTimeMillis());

        chatAdapter.addMessage(userData);
        updateChatUnread();
        subscribeClient.publish().message(userData).channel(commentChannel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
            }
        });
    }

    /**
     * Publishes on the gift channel through pubClient; the outcome is only logged.
     */
    private void publishGift(Map<String, String> message) {
        pubClient.publish().message(message).channel(giftChannel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                Log.d(log_tag, "onResponse: result :" + result);
                Log.d(log_tag, "onResponse: status :" + status.isError());
            }
        });
    }

    /**
     * Timer threads post each heart to the main looper. Every 500 ms one heart goes to
     * heartLayout, every 3000 ms one goes to heartLayoutTwo, and every 3000 ms a burst of 9 hearts
     * spaced 100 ms apart (0 to 800 ms) goes to heartLayoutThree.
     */
    private void startTimers() {
        commentTimer = new Timer();
        heartTimer = new Timer();
        heartBurstTimer = new Timer();
        commentTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayout.addHeartWithDrawables(getResources().getColor(R.color.white), R.drawable.heart, R.drawable.heart);
                        }
                    }
                });
            }
        }, 500, 500);

        heartTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutTwo.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                });
            }
        }, 3000, 3000);
        heartBurstTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutThree.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                });
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutThree.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                }, 100);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutThree.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                }, 200);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutThree.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                }, 300);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutThree.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                }, 400);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutThree.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                }, 500);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutThree.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                }, 600);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutThree.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                }, 700);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible) {
                            heartLayoutThree.addHeart(getResources().getColor(R.color.white));
                        }
                    }
                }, 800);
            }
        }, 3000, 3000);
    }

    /**
     * Resumes the clock from the persisted watch time and marks the current uptime as the new
     * start.
     */
    private void startTimeCounter() {
        consumedTime = UserPrefs.getInstance().getPreferences().getLong("user_live_consume_time", 0);
        startUptime = SystemClock.uptimeMillis();
        timeHandler.postDelayed(timeRunnable, 0);
    }

    /**
     * Example: consumedTime 65000 plus elapsedTime 5500 gives 70500 ms, which is 70 s, shown as
     * "1:10". Minutes are not wrapped into hours, so 3725 s shows "62:05". The zero-delay repost
     * makes it run again as soon as the main looper is free.
     */
    private void updateTimeText() {
        elapsedTime = SystemClock.uptimeMillis() - startUptime;
        long totalElapsedTime = consumedTime + elapsedTime;
        int seconds = (int) (totalElapsedTime / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        long milliseconds = totalElapsedTime % 1000;
        ViewHelper.setTextOrHide(liveTimeText, minutes + ":" + String.format("%02d", seconds));
        timeHandler.postDelayed(timeRunnable, 0);
    }

    /**
     * Zeroes the in-memory and persisted watch time and stops the clock; endLive calls it.
     */
    private void resetTimeCounter() {
        consumedTime = 0;
        elapsedTime = 0;
        timeHandler.removeCallbacks(timeRunnable);
        UserPrefs.getInstance().getPreferences().edit().putLong("user_live_consume_time", 0).apply();
    }

    /**
     * Adds the last computed elapsedTime to consumedTime and persists it. Example: 60000 plus
     * 30000 stores 90000, so the next resume shows "1:30".
     */
    private void saveTimeCounter() {
        consumedTime += elapsedTime;
        timeHandler.removeCallbacks(timeRunnable);
        UserPrefs.getInstance().getPreferences().edit().putLong("user_live_consume_time", consumedTime).apply();
    }

    /**
     * Throws if startTimers never ran; onPause wraps the call in try/catch.
     */
    private void cancelTimers() {
        commentTimer.cancel();
        heartTimer.cancel();
        heartBurstTimer.cancel();
    }

    /**
     * While the user is dragging the chat, each new message increments the counter, so three
     * messages show "3 Unread". Otherwise it scrolls to the last item once more than 2 exist,
     * hides the badge and resets the count.
     */
    private void updateChatUnread() {
        if (isChatScrolling) {
            unreadCount++;
            unreadText.setText(unreadCount + " Unread");
            if (unreadText.getVisibility() != View.VISIBLE && unreadCount > 0) {
                unreadText.setVisibility(View.VISIBLE);
            }
        } else {
            if (chatList.getAdapter() != null && chatAdapter.getItemCount() > 2) {
                chatList.smoothScrollToPosition(chatList.getAdapter().getItemCount() - 1);
            }
            if (unreadText.getVisibility() == View.VISIBLE) {
                unreadText.setVisibility(View.GONE);
            }
            if (unreadCount > 0) {
                unreadCount = 0;
            }
        }
    }

    /**
     * Returns the on-screen bounds of a view.
     *
     * @param v the view to measure
     * @return the view's rect on screen, or null if the view is null or its location cannot be read
     */
    private static Rect getViewRect(View v) {
        // Example: a view at screen location (40, 900) that is 120 by 60 gives a rect from (40,
        // 900) to (160, 960).
        int[] loc = new int[2];
        if (v == null) {
            return null;
        }
        try {
            v.getLocationOnScreen(loc);
        } catch (NullPointerException noe) {
            return null;
        }
        Rect rect = new Rect();
        rect.left = loc[0];
        rect.top = loc[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        return rect;
    }

    /**
     * Refreshes the rows, shows the overlay and lines the list's x up with the on-screen left edge
     * of the count text.
     */
    private void showComboList(View v) {
        comboListView.invalidate();
        ((ComboListAdapter) comboListView.getAdapter()).notifyDataSetChanged();
        comboListLayout.setVisibility(View.VISIBLE);
        comboListView.setX(getViewRect(countText).left);
    }

    /**
     * countText must hold digits only; it is set from comboQuantities.
     */
    private long getSelectedQuantity() {
        return Long.parseLong(countText.getText().toString().trim());
    }

    /**
     * Example: a gift costing 5 coins with quantity 10 publishes count "10", name "10 " and cost
     * "50", then requests a purchase of "10". A null gift does nothing.
     */
    private void sendGiftCombo(GoLiveGiftsItem gift, long quantity) {
        if (gift != null) {
            Map userData = new HashMap();
            userData.put(userNameKey, firstName);
            userData.put(userUidKey, localUid);
            userData.put(userProfilePicKey, profilePicUrl);
            userData.put(giftComboCountKey, "" + quantity);
            userData.put(giftComboNameKey, "" + quantity + " ");
            userData.put(giftCostKey, "" + (gift.coins.intValue() * quantity));
            userData.put(giftUrlKey, gift.thumb);
            userData.put(userTimeStampKey, "" + System.currentTimeMillis());
            publishGift(userData);
            purchaseGift(gift,"" + quantity);
        }
    }

    /**
     * Moves the view to minus twice its width over 300 ms, then makes it INVISIBLE. Until the
     * animation ends it still counts as VISIBLE for the visibility checks in the combo methods.
     */
    private void slideViewOut(final View view) {
        try {
            view.animate().x(-(view.getWidth() * 2)).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the view beyond the right edge of the screen, then slides it to x = 0 over 500 ms
     * after a 200 ms delay.
     */
    private void slideViewIn(final View view) {
        try {
            view.setVisibility(View.VISIBLE);
            view.setX(screenWidth + view.getWidth() * 2);
            view.animate().x(0).setStartDelay(200).setDuration(500).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a wallet of 100, a gift costing 5 and a quantity of 10. The first tap checks 50 and
     * shows balance 50, and the second checks 100 and shows 0. The third checks 150, fails, and
     * sends the pending combo of 20. Tapping a different gift finishes a visible combo first, then
     * recurses into the same-gift branch.
     */
    private void onGiftSendClick(GoLiveGiftsItem gift) {
        if (currentGift == null) {
            currentGift = gift;
        }
        if (currentGift == gift) {
            if (canSendGift(currentGift, comboTotal + getSelectedQuantity())) {
                showGiftCombo(currentGift);
            } else {
                if (comboTotal > 0) {
                    finishGiftCombo(currentGift);
                }
            }
        } else {
            if (giftComboLayout.getVisibility() == View.VISIBLE) {
                finishGiftCombo(currentGift);
            }
            currentGift = gift;
            onGiftSendClick(currentGift);
        }
    }

    /**
     * If the banner is up with a running total, the tap adds the quantity and restarts the 2000 ms
     * send timer. Otherwise the banner is filled, the quantity added, and once the gift image
     * loads the banner slides in and the timer is set to 2400 ms.
     */
    private void showGiftCombo(GoLiveGiftsItem gift) {
        if (giftComboLayout.getVisibility() == View.VISIBLE) {
            if (comboTotal > 0) {
                comboHandler.removeCallbacks(comboRunnable);
                comboTotal += getSelectedQuantity();
                comboName.setText("x" + comboTotal + " ");
                comboCount.setText(comboTotal + " ");
                comboHandler.postDelayed(comboRunnable, 2000);
            }
        } else {
            giftImage.setImageResource(0);
            giftProfilePic.setImageResource(0);
            ImageLoader.loadImageWithCallback(giftProfilePic, profilePicUrl, R.drawable.user_profile, null);

            giftUserName.setText(firstName);
            comboTotal += getSelectedQuantity();
            comboCount.setText("x" + comboTotal + " ");
            comboName.setText("x" + comboTotal + " ");
            ImageLoader.loadImageWithCallback(giftImage, gift.thumb, R.color.transparent, new AppUtils.OnTaskCompletedListener() {
                @Override
                public void onTaskCompleted() {
                    slideViewIn(giftComboLayout);
                    comboHandler.postDelayed(comboRunnable, 2400);
                }
            });

            ImageLoader.pulseView(giftImage);
        }
    }

    /**
     * Removing the pending runnable first stops the same combo from being sent a second time by
     * the timer.
     */
    private void finishGiftCombo(GoLiveGiftsItem gift) {
        comboHandler.removeCallbacks(comboRunnable);
        if (comboTotal > 0) {
            sendGiftCombo(gift, comboTotal);
            comboTotal = 0;
            slideViewOut(giftComboLayout);
        }

    }

    /**
     * Requires a logged-in session, a coin price made only of digits, a positive numeric wallet
     * balance, and a cost of price times totalQuantity no greater than the balance. On success
     * only the displayed balance drops; the session balance changes after the purchase reply.
     */
    private boolean canSendGift(GoLiveGiftsItem gift, long totalQuantity) {
        if (SessionManager.getInstance().hasUserDetails()) {
            if (("" + gift.coins).matches("[0-9]+")) {
                if (SessionManager.getInstance().getWalletBalance() != null && SessionManager.getInstance().getWalletBalance().length() > 0 &&
                        Long.parseLong(SessionManager.getInstance().getWalletBalance()) > 0 &&
                        (gift.coins.intValue() * totalQuantity <= (Long.parseLong(SessionManager.getInstance().getWalletBalance())))) {
                    setCoinBalance(Long.parseLong(SessionManager.getInstance().getWalletBalance()) - (gift.coins.intValue() * totalQuantity));
                    return true;
                } else {
                    AppUtils.showNotLoginDialog(context, "Recharge", "Not Enough Coins",
                            "Please recharge and try again");
                    return false;
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Login first to send gifts", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Login first to send gifts", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Changes only the displayed text, not the session wallet balance.
     */
    private void setCoinBalance(long amount) {
        coinsBalanceText.setText("" + amount);
    }

    /**
     * Incoming gifts that arrive while the banner is visible, including during its slide-out, are
     * not shown. The banner hides 2400 ms after it slides in.
     */
    private void showGiftComboTwo(Map<String, String> data) {
        if (giftComboLayoutTwo.getVisibility() != View.VISIBLE) {
            giftImageTwo.setImageResource(0);
            giftProfilePicTwo.setImageResource(0);
            giftUserNameTwo.setText(data.get(userNameKey));
            comboNameTwo.setText("x" + data.get(giftComboNameKey) + " ");

            ImageLoader.loadImageWithCallback(giftProfilePicTwo, data.get(userProfilePicKey), R.drawable.user_profile, null);
            ImageLoader.loadImageWithCallback(giftImageTwo, data.get(giftUrlKey), R.color.transparent, new AppUtils.OnTaskCompletedListener() {
                @Override
                public void onTaskCompleted() {
                    slideViewIn(giftComboLayoutTwo);
                    giftHandler.postDelayed(giftRunnable, 2400);
                }
            });

            ImageLoader.pulseView(giftImageTwo);

        }
    }

    /**
     * Sends the gift id and total quantity. On status 200, the server's coins_after_txn becomes
     * the session and displayed balance; if it is null, the old balance minus one selectedGift
     * price is used. Other statuses or missing data show the server message, and a null body shows
     * a generic error.
     */
    private void purchaseGift(GoLiveGiftsItem gift,String quantity) {
        if (SessionManager.getInstance().hasUserDetails()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("gift_id", gift._id);
            map.put("total_quantity", quantity);

            StreamApiClient.getApiService().buyGift(authToken, map, "1.0.6").enqueue(new ApiResponseHandler<GiftsAllPackages>() {
                @Override
                public void onSuccess(Response<GiftsAllPackages> response) {
                    if (response.body() != null) {
                        if (response.body().data != null) {
                            if (response.body().status_code == 200) {
                                SessionManager.getInstance().setWalletBalance(response.body().data.purchase.coins_after_txn != null ? response.body().data.purchase.coins_after_txn : "" + (Long.parseLong(SessionManager.getInstance().getWalletBalance()) - selectedGift.coins.intValue()));
                                ViewHelper.setTextOrHide(coinsBalanceText, response.body().data.purchase.coins_after_txn != null ? response.body().data.purchase.coins_after_txn : "" + (Long.parseLong(SessionManager.getInstance().getWalletBalance()) - selectedGift.coins.intValue()));
                                updateLowBalanceAlert();
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(context, "Please Login first", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        guidelineHandler.removeCallbacks(guidelineRunnable);
        saveTimeCounter();
        isRemoteVideoShown=false;
        liveImageLayout.clearAnimation();
        try {
            cancelTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        subscribeClient.unsubscribe().channels(Arrays.asList(commentChannel)).execute();
        pubClient.unsubscribe().channels(Arrays.asList(giftChannel)).execute();
        pubClient.removeListener(pubnubListener);
    }

    @Override
    public void onBackPressed() {
        if (comboListLayout.getVisibility() == View.VISIBLE) {
            comboListLayout.setVisibility(View.GONE);
        } else if (giftsLayout.getVisibility() == View.VISIBLE) {
            giftsLayout.setVisibility(View.GONE);
        } else if (claimRewardLayout.getVisibility() == View.VISIBLE) {
            claimRewardLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscribeClient.destroy();
        pubClient.destroy();
        guidelineHandler.removeCallbacks(guidelineRunnable);
        leaveRtcChannel();
        RtcEngine.destroy();
        mRtcEngine = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the user list and swaps the icon between cancel and avatar.
            case R.id.iv_user: {
                if (userListView.getVisibility() == View.VISIBLE) {
                    userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel));
                    userListView.setVisibility(View.GONE);
                } else {
                    userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar));
                    userListView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.iv_claim_clock: {
                claimRewardLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_claim: {
                claimRewardLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_gift_box: {
                AppUtils.hideKeyboard(context);
                giftsLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_unread: {
                isChatScrolling = false;
                updateChatUnread();
                break;
            }
            // Tapping the background hides the keyboard and closes one overlay, in the same order
            // as back.
            case R.id.relative_parent: {
                AppUtils.hideKeyboard(context);
                if (comboListLayout.getVisibility() == View.VISIBLE) {
                    comboListLayout.setVisibility(View.GONE);
                } else if (giftsLayout.getVisibility() == View.VISIBLE) {
                    giftsLayout.setVisibility(View.GONE);
                } else if (claimRewardLayout.getVisibility() == View.VISIBLE) {
                    claimRewardLayout.setVisibility(View.GONE);
                }
            }
            break;
            // Each tap adds one red heart to the fourth heart layout.
            case R.id.iv_like_live: {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        heartLayoutFour.addHeartWithDrawables(getResources().getColor(R.color.red), R.drawable.heart, R.drawable.heart);
                    }
                });
                break;
            }
            // A stored auth token is required. The paytm_build flag chooses between the wallet
            // screen and the coin purchase screen, which is told it was opened from live.
            case R.id.linear_coin: {
                if (authToken.length() > 0) {
                    if (getResources().getBoolean(R.bool.paytm_build)) {
                        context.startActivity(new Intent(context, WalletActivity.class));
                    } else {
                        startActivity(new Intent(context, ActivityPurchaseCoins.class).putExtra("IS_LIVE", true));
                    }
                } else {
                    AppUtils.showLoginPromptDialog(context);
                }
                break;
            }
            // The quantity list opens only after a gift has been selected.
            case R.id.iv_arrow_down:
            case R.id.tv_count: {
                if (selectedGift != null) {
                    showComboList(sendLayout);
                }
                break;
            }
            // Requires network access and a selected gift before starting or extending a combo.
            case R.id.tv_send_gifts: {
                if (AppUtils.isNetworkAvailable(context)) {
                    if (selectedGift != null) {
                        onGiftSendClick(selectedGift);
                    } else {
                        Toast.makeText(context, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tvBackButton: {
                onBackPressed();
                break;
            }
            case R.id.tvGetCoins:
                startActivity(new Intent(context, DialogBuyCoins.class));
                break;
            case R.id.tv_comment:
                AppUtils.toggleKeyboard((Activity) context, false);
                break;
            // A logged-in user with non-blank text sends the trimmed comment and clears the box.
            case R.id.post_btn:
                if (SessionManager.getInstance().hasUserDetails()) {
                    if (commentEdit.getText().toString().trim().length() > 0) {
                        sendComment(commentEdit.getText().toString().trim());
                        commentEdit.setText("");
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.str_write_something), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.str_login_first), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onResult(int requestCode, int resultCode, Object data) {
        if (SessionManager.getInstance().hasUserDetails()) {
            sendComment((String) data);
            if (emojiList.getVisibility() == View.VISIBLE) {
                emojiList.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.str_login_first), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onGiftSelected(GoLiveGiftsItem gift) {
        selectedGift = gift;
        if (selectedGift != null) {
            sendLayout.setAlpha(1.0f);
        } else {
            sendLayout.setAlpha(0.3f);
        }
    }

    /**
     * The remote-config flag "showBuyCoinsButtonForLiveAndroid" decides whether the buy-coins
     * button shows.
     */
    private void updateBuyCoinsVisibility() {
        if (RazrApplication.remoteConfig.getBoolean("showBuyCoinsButtonForLiveAndroid")) {
            buyCoinsText.setVisibility(View.VISIBLE);
        } else {
            buyCoinsText.setVisibility(View.GONE);
        }
    }

    // Adds the live guidelines as a local chat message from the artist
    private void showGuidelineMessage(String message) {
        // The guideline message goes only into the local chat adapter and is not published. It
        // carries the "$C-Guidelines$" name and the artist's xsmall photo.
        Map userData = new HashMap();
        userData.put(userNameKey, "$C-Guidelines$");
        userData.put(userCommentKey, message);
        userData.put(userUidKey, localUid);
        userData.put(userProfilePicKey, SessionManager.getInstance().artistDetails.artist.photo.xsmall);
        userData.put(userTimeStampKey, "" + System.currentTimeMillis());
        chatAdapter.addMessage(userData);
        updateChatUnread();
    }

    /**
     * Returns views that already exist in the layout instead of inflating new ones. Position 0
     * maps to relative_page_one and position 1 to relative_parent.
     */
    class GoLivePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            return findViewById(position == 0?R.id.relative_page_one:position == 1?R.id.relative_parent:0);
        }
    }

    /**
     * Reads comboQuantities at call time, so server-supplied quantities appear after a notify.
     * Each row is inflated fresh with its number.
     */
    class ComboListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comboQuantities.length;
        }

        @Override
        public Object getItem(int position) {
            return comboQuantities[position];
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.item_list_combo, null);
            TextView title = convertView.findViewById(R.id.tv_count_q);
            title.setText("" + comboQuantities[position]);
            return convertView;
        }
    }
}
