/*
 * Plays the videos passed in the launching Intent as one ExoPlayer playlist and gates paid items
 * behind a purchase dialog. onCreate reads the extras and calls initPlayer, which keeps only items
 * with an id and URL, builds one media source per item and seeks to the chosen one, so each player
 * window index is also an index into playableVideos. A player event listener does the gating: on
 * track changes and on the ready state it schedules a message at the item's partial-play position,
 * and on position changes it refreshes the current item's details and decides whether to keep
 * playing. Purchase results come back through contentPurchaseResponse, which resumes playback. The
 * lifecycle callbacks send watch-percentage analytics.
 */
package com.jalvovex.florasaini.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.fragments.VideoListFragment;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.VideoBucketContentsData;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.razrcorp.customui.LoadingDialog;

import java.util.ArrayList;

/**
 * Serves as the purchase dialog's listener through contentPurchaseResponse, and as the player's
 * video debug listener, registered at the end of initPlayer.
 */
public class ExoplayerPlayListView extends BaseSlideActivity implements PurchaseResponseListener, VideoRendererEventListener {

    private final String TAG = ExoplayerPlayListView.class.getSimpleName();
    /**
     * Label used as the analytics screen and event name and as a log prefix.
     */
    private String screenName = "Internal Video PlayList Screen";
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayerView playerView;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private Context activityContext, appContext;
    private ArrayList<VideoBucketContentsData> videoList;
    /**
     * Read from the Intent as an index into videoList, then rewritten in initPlayer to an index
     * into playableVideos.
     */
    private int startPosition;
    /**
     * Created on the thread that builds the activity. It delivers HLS events, the partial-play
     * player messages and the delayed resume after a purchase.
     */
    private Handler handler = new Handler();
    private TextView titleView, loadingView;
    private LoadingDialog customToast;
    /**
     * Created lazily by showLoading and reused after that.
     */
    private LoadingDialog2 loadingDialog;
    /**
     * The last purchase dialog created. contentPurchaseResponse dismisses it on success.
     */
    private Dialog purchaseDialog;
    /**
     * Details of the current item. They start from the Intent extras and are overwritten on each
     * position change. coins is later read with Long.parseLong for analytics.
     */
    private String videoName = "NA", coins, videoId, bucketCode, videoUrl, coverImageUrl;
    /**
     * Window index seen at the previous position change, starting at 0. A different current index
     * means playback moved to another item.
     */
    private int lastIndex = 0;
    /**
     * The subset of videoList that can be played. It stays null when the Intent list is null or
     * empty, and no media is prepared in that case.
     */
    private ArrayList<VideoBucketContentsData> playableVideos;
    private ImageView rotateLandButton, rotatePortraitButton, qualityButton;
    private SwitchCompat autoPlaySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // For non-internal users, FLAG_SECURE keeps the video out of screenshots and non-secure
        // displays.
        if (!SessionManager.getInstance().isInternalUser()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        }
        setContentView(R.layout.activity_exoplayer);

        appContext = getApplicationContext();
        activityContext = ExoplayerPlayListView.this;

        autoPlaySwitch = findViewById(R.id.autoPlaySwitchButton);

        // The switch is forced on and hidden, and no shown code turns it off, so the listener's
        // isChecked() tests see true.
        autoPlaySwitch.setChecked(true);

        autoPlaySwitch.setVisibility(View.GONE);


        titleView = findViewById(R.id.tvVideoTitle);
        rotateLandButton = findViewById(R.id.imgRotateLand);
        rotatePortraitButton = findViewById(R.id.imgRotatePotrait);
        loadingView = findViewById(R.id.tvLoading);

        qualityButton = findViewById(R.id.ivQuality);

        // These extras are read before initPlayer, which needs videoList and startPosition.
        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("VIDEO_URL");
            coverImageUrl = getIntent().getStringExtra("COVER_IMG");
            videoName = getIntent().getStringExtra("VIDEO_NAME");
            startPosition = getIntent().getIntExtra("POSITION", 0);
            videoList = getIntent().getParcelableArrayListExtra("VIDEO_LIST");
            bucketCode = getIntent().getStringExtra("BUCKET_CODE");

            // The title is shown, and the customToast built, only for a non-null, non-empty name.
            if (videoName != null && videoName.length() > 0) {
                ViewHelper.setTextOrHide(titleView, videoName);
                customToast = new LoadingDialog.Builder(getApplicationContext()).build();
                customToast.setText(titleView, videoName);
            }

            videoId = getIntent().getStringExtra("VIDEO_ID");
            coins = getIntent().getStringExtra("COINS");
        }

        initPlayer();

        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        // The two rotation buttons replace each other: picking one orientation hides its button
        // and shows the other.
        rotateLandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                rotatePortraitButton.setVisibility(View.VISIBLE);
                rotateLandButton.setVisibility(View.GONE);
            }
        });
        rotatePortraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rotateLandButton.setVisibility(View.VISIBLE);
                rotatePortraitButton.setVisibility(View.GONE);
            }
        });

        qualityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQualityDialog();
            }
        });


    }

    /**
     * Classifies the item at a playableVideos index from its coins and partial_play_duration
     * strings. Coins "10" with partial "30" gives partial_play, coins "10" with partial "0" gives
     * paid, and coins "0" gives free. If either value fails to parse, including null, the method
     * returns "unknown". An index out of range throws, because the get call sits outside the try.
     */
    private String getCommercialType(int position) {

        String type = "unknown";

        VideoBucketContentsData bucketContentsData = playableVideos.get(position);

        try {
            if (Long.parseLong(bucketContentsData.coins) > 0) {
                if (Long.parseLong(bucketContentsData.partial_play_duration) > 0) {
                    type = "partial_play";
                } else {
                    type = "paid";
                }
            } else {
                type = "free";
            }
        } catch (Exception e) {
            System.out.print(e.getLocalizedMessage());
        }
        return type;
    }

    private void initPlayer() {

        // One bandwidth meter feeds both the adaptive track selection and the data source factory,
        // so measured download speed guides the choice of quality.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        //Create a player instance
        DefaultLoadControl loadControl = new DefaultLoadControl();

        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().build());

        player = ExoPlayerFactory.newSimpleInstance(ExoplayerPlayListView.this, trackSelector, loadControl);

        playerView = new SimpleExoPlayerView(ExoplayerPlayListView.this);
        // Binds the player view defined in the layout, which is the one the user sees.
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        playerView.setUseController(true);
        playerView.requestFocus();

        playerView.setResizeMode(0);
        playerView.setPlayer(player);
        // The back button lives inside the player view's controller layout. It goes through
        // onBackPressed, which stops and releases the player.
        playerView.findViewById(R.id.ivPlayerBack).setOnClickListener(this::onBackClicked);
        //Produces DataSource Instances for media to be played
        dataSourceFactory = new DefaultDataSourceFactory(ExoplayerPlayListView.this, Util.getUserAgent(ExoplayerPlayListView.this, getPackageName()), bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();

        //Create Media Source
        if (videoList != null && videoList.size() > 0) {

            // An item is playable only with a non-null _id and a non-empty video_url. Everything
            // indexed by window later relies on this filtered list.
            playableVideos = new ArrayList<>();

            for (VideoBucketContentsData item : videoList) {
                if (item._id != null && !TextUtils.isEmpty(item.video_url)) {
                    playableVideos.add(item);
                }
            }

            // Creates one media source per playable item, in list order, so source i is window i.
            MediaSource mediaSources[] = new MediaSource[playableVideos.size()];

            for (int i = 0; i < mediaSources.length; i++) {

                String url = playableVideos.get(i).video_url;

                if (!TextUtils.isEmpty(url)) {

                    // A URL whose path ends in ".m3u8", such as ".../index.m3u8?t=1", is loaded
                    // as HLS. Any other ending goes through the extractor source.
                    String path = Uri.parse(url).getPath();

                    if (path != null && path.endsWith(".m3u8")) {
                        mediaSources[i] = new HlsMediaSource(Uri.parse(url), dataSourceFactory, handler, null);
                    } else {
                        mediaSources[i] = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
                    }

                    // Maps the Intent's chosen item into playableVideos by id. With videoList [A
                    // without URL, B, C] and startPosition 2, the match happens at i=1, so
                    // startPosition becomes 1. If nothing matches, the original value stays.
                    if (videoList.get(startPosition)._id.equals(playableVideos.get(i)._id)) {
                        startPosition = i;
                    }
                }
            }

            // A single source is used as it is. Otherwise the sources are concatenated, keeping
            // window i aligned with playableVideos index i.
            MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
            player.prepare(mediaSource);
            // The position argument is the library's unset-time value, so playback starts at the
            // default position of window startPosition.
            player.seekTo(startPosition, -9223372036854775807L);
        }

        //Listener
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroup, TrackSelectionArray trackSelection) {
                Log.v(TAG, "Listener-onTracksChanged...");


                // Covers a fully paid, unpurchased item: coins above 0, not purchased, and
                // partial_play_duration exactly "0". It shows the purchase dialog at once. Any
                // other item gets its partial-play check scheduled instead.
                if (playableVideos.get(player.getCurrentWindowIndex()).coins != null && Integer.parseInt(playableVideos.get(player.getCurrentWindowIndex()).coins) > 0 && !AppUtils.isContentPurchased(playableVideos.get(player.getCurrentWindowIndex())._id) && playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0 && Long.parseLong(playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration) == 0) {

                    playerView.setUseController(true);
                    showPurchaseDialog();

                } else if (autoPlaySwitch.isChecked())
                    startTrialPlayback();

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState);

                // The spinner only follows buffering while playback is requested. Any paused state
                // hides it.
                if (playWhenReady) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            showLoading();
                            break;
                        case Player.STATE_ENDED:
                            hideLoading();
                            break;
                        // On ready, the spinner goes away and the partial-play check is scheduled
                        // again. The view is recorded only for users with stored details.
                        case Player.STATE_READY:
                            hideLoading();
                            startTrialPlayback();

                            if (SessionManager.getInstance().hasUserDetails())
                                AppUtils.recordContentView(playableVideos.get(player.getCurrentWindowIndex())._id, activityContext);

                            break;
                        default:
                            break;
                    }
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...");
                player.stop();
                player.setPlayWhenReady(true);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");

                int index = player.getCurrentWindowIndex();

                // When reason is 0, the item at lastIndex is logged as fully watched. videoId,
                // coins and videoName still hold that item's values here, because they are updated
                // only below.
                if (reason == 0) {
                    String commercialType = getCommercialType(lastIndex);
                    float watched = 100;
                    AnalyticsTracker.trackVideoViewed(videoId, Long.parseLong(coins), bucketCode, videoName, commercialType, watched);
                    Log.d(TAG, screenName + " Video viewed : " + videoId + ", videoName: " + videoName + ", coins: " + coins + ", bucket code: " + bucketCode + ", commercial type: " + commercialType + ", percent watched: 100");

                }

                if (playableVideos != null && playableVideos.size() > 0) {

                    // Refreshes the title, id and coins for the item now playing. Later purchase
                    // checks in this callback read videoId.
                    videoName = playableVideos.get(player.getCurrentWindowIndex()).name;
                    videoId = playableVideos.get(player.getCurrentPeriodIndex())._id;
                    coins = playableVideos.get(player.getCurrentPeriodIndex()).coins;

                    ViewHelper.setTextOrHide(titleView, videoName);

                    try {
                        // Hides the controls for items with a non-zero partial_play_duration.
                        // startTrialPlayback, checkPartialPurchase or resumePlayback show them
                        // again.
                        if (playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration != null &&
                                playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0 &&
                                Integer.parseInt(playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration) != 0) {
                            playerView.setUseController(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                // Updating lastIndex first means the next change within the same item takes the
                // else branch.
                if (index != lastIndex) {


                    lastIndex = index;

                    if (!autoPlaySwitch.isChecked()) {
                        player.setPlayWhenReady(false);
                    } else {
                        int watchedPercentage = getWatchedPercent();
                        String screen = screenName + ", Video watching : " + videoId;
                        Log.d(TAG, screen);

                        // Playback is paused first. The branches below set playWhenReady back to
                        // true only when the item may play.
                        player.setPlayWhenReady(false);

                        // A user without details, or an item not yet purchased, goes through the
                        // gating below. A purchased item shows the loading label for 1500 ms and
                        // then plays.
                        if (!SessionManager.getInstance().hasUserDetails() || !AppUtils.isContentPurchased(videoId)) {

                            try {
                                player.setPlayWhenReady(false);

                                // Partial-play items start at once with controls hidden. The
                                // purchase check happens later, at the partial position, through
                                // the message scheduled in startTrialPlayback.
                                if (isPartialPlay()) {
                                    player.setPlayWhenReady(true);
                                    playerView.setUseController(false);
                                } else {
                                    // Paid items only auto-play once purchased or when reached by a seek/transition
                                    if (hasCoins(playableVideos.get(player.getCurrentWindowIndex())) && AppUtils.isContentPurchased(videoId)) {
                                        player.setPlayWhenReady(true);
                                    } else if (reason != 1 && reason != 2) {
                                        player.setPlayWhenReady(false);
                                    } else if (!isPartialPlay() && hasCoins(playableVideos.get(player.getCurrentWindowIndex())) && !AppUtils.isContentPurchased(videoId)) {
                                        player.setPlayWhenReady(false);
                                    } else {
                                        player.setPlayWhenReady(true);
                                    }

                                    playerView.setUseController(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            loadingView.setVisibility(View.VISIBLE);
                            // The runnable runs on the main thread after 1500 ms. It hides the
                            // label and starts playback whether or not the item has changed
                            // meanwhile.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setVisibility(View.GONE);
                                    player.setPlayWhenReady(true);
                                }
                            }, 1500);
                        }
                    }

                } else {
                    // When the item is unchanged, the same decision table as in the gating branch
                    // above decides whether playback continues.
                    if (hasCoins(playableVideos.get(player.getCurrentWindowIndex())) && AppUtils.isContentPurchased(videoId)) {
                        player.setPlayWhenReady(true);
                    } else if (reason != 1 && reason != 2) {
                        player.setPlayWhenReady(false);
                    } else if (!isPartialPlay() && hasCoins(playableVideos.get(player.getCurrentWindowIndex())) && !AppUtils.isContentPurchased(videoId)) {
                        player.setPlayWhenReady(false);
                    } else {
                        player.setPlayWhenReady(true);
                    }
                }

                Log.v(TAG, "Index : " + index);
            }

            // Pauses, then builds the dialog's content from the current item, computing
            // commercial_type with getCommercialType. Any dialog already showing is dismissed
            // first, so only the new one stays open.
            private void showPurchaseVideoDialog() {

                player.setPlayWhenReady(false);

                BucketContentsData newVideoContent = new BucketContentsData();
                newVideoContent._id = playableVideos.get(player.getCurrentWindowIndex())._id;
                newVideoContent.name = playableVideos.get(player.getCurrentWindowIndex()).name;
                newVideoContent.caption = playableVideos.get(player.getCurrentWindowIndex()).caption;
                newVideoContent.coins = playableVideos.get(player.getCurrentWindowIndex()).coins;
                newVideoContent.type = playableVideos.get(player.getCurrentWindowIndex()).type;
                newVideoContent.commercial_type = getCommercialType(player.getCurrentWindowIndex());
                newVideoContent.code = bucketCode;

                if (purchaseDialog != null && purchaseDialog.isShowing()) {
                    purchaseDialog.dismiss();
                }
                purchaseDialog = AppUtils.createPurchaseVideoDialog(activityContext, newVideoContent, ExoplayerPlayListView.this);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }



            // Schedules a check at the partial play position of the current item
            private void startTrialPlayback() {

                // The target runs checkPartialPurchase when the message is delivered.
                PlayerMessage.Target type = (messageType, payload) -> checkPartialPurchase(messageType, payload);

                // This fifth of the duration is only logged. The message position comes from
                // partial_play_duration.
                long duration = player.getDuration() / 5L;
                Log.d(TAG, "trialDuration -> " + duration);

                try {
                    // The value is handed to setPosition as milliseconds in the current window, so
                    // "30000" fires at 30 s. A null or non-numeric value throws, and then no
                    // message is scheduled and the controls are left as they are.
                    long durationP = Long.parseLong(playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration);
                    if (durationP > 0 && !AppUtils.isContentPurchased(playableVideos.get(player.getCurrentWindowIndex())._id)) {
                        playerView.setUseController(false);
                    } else
                        playerView.setUseController(true);

                    // Keeping the message after delivery makes it fire again each time playback
                    // passes that position, for example after seeking back.
                    player.createMessage(type).setHandler(handler).setPosition(durationP).setDeleteAfterDelivery(false).send();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Runs at the partial position. It re-checks the purchase state at that moment, so an
            // item bought in the meantime just gets its controls back instead of a dialog.
            private void checkPartialPurchase(int messageType, Object payload) {

                VideoBucketContentsData tcid = playableVideos.get(player.getCurrentWindowIndex());
                if (!AppUtils.isContentPurchased(tcid._id) && hasCoins(tcid)
                        && playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration != null && playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0 && Long.parseLong(playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration) > 0) {
                    showPurchaseVideoDialog();
                } else {
                    playerView.setUseController(true);
                }

            }

            // Returns false for null, non-numeric, zero or negative coins. It never throws.
            private boolean hasCoins(VideoBucketContentsData tcid) {
                boolean res = false;
                try {
                    if (tcid.coins != null && Long.parseLong(tcid.coins) > 0) {
                        res = true;
                    }
                } catch (Exception e) {

                }
                return res;
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onSeekProcessed() {

            }
        });

        // Playback starts as soon as the first prepared item is ready.
        player.setPlayWhenReady(true);
        player.setVideoDebugListener(this);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * True when the current item's partial_play_duration is non-empty and parses to non-zero. ""
     * and "0" give false and "30" gives true. A non-numeric value throws NumberFormatException to
     * the caller.
     */
    public boolean isPartialPlay() {
        return playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration != null &&
                playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0 &&
                Integer.parseInt(playableVideos.get(player.getCurrentWindowIndex()).partial_play_duration) != 0;
    }

    /**
     * Truncates a float ratio to a whole percent, so 30000 over 120000 gives 25. If player.getDuration() is
     * 0, the division yields NaN or Infinity, which the int cast turns into 0 or
     * Integer.MAX_VALUE.
     */
    private int getWatchedPercent() {
        float watchedPercent = (float) player.getCurrentPosition() / (float) player.getDuration() * 100;
        return (int) watchedPercent;
    }

    /**
     * Builds the dialog's content from the current item, taking its stored commercial_type.
     * Passing this activity as the listener routes the result to contentPurchaseResponse.
     */
    private void showPurchaseDialog() {

        BucketContentsData newVideoContent = new BucketContentsData();
        newVideoContent._id = playableVideos.get(player.getCurrentWindowIndex())._id;
        newVideoContent.name = playableVideos.get(player.getCurrentWindowIndex()).name;
        newVideoContent.caption = playableVideos.get(player.getCurrentWindowIndex()).caption;
        newVideoContent.coins = playableVideos.get(player.getCurrentWindowIndex()).coins;
        newVideoContent.type = playableVideos.get(player.getCurrentWindowIndex()).type;
        newVideoContent.commercial_type = playableVideos.get(player.getCurrentWindowIndex()).commercial_type;
        newVideoContent.code = bucketCode;

        purchaseDialog = AppUtils.createPurchaseVideoDialog(activityContext, newVideoContent, ExoplayerPlayListView.this);

    }


    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.v(TAG, "onVideoDecoderInitialized : " + initializationDurationMs);

    }

    /**
     * When a paid item is current and no user details are stored, a login prompt is shown on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.sendCrashTest(screenName);
        AppUtils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Played");

        if (player != null && playableVideos != null && playableVideos.size() > 0) {
            if (Integer.parseInt(playableVideos.get(player.getCurrentWindowIndex()).coins) > 0 && !SessionManager.getInstance().hasUserDetails()) {
                AppUtils.showLoginPromptDialog(activityContext);
            }
        }
    }

    /**
     * Reports the watched percentage only for a non-zero position, then pauses the player.
     */
    @Override
    protected void onPause() {
        if (player != null) {
            // Watch percentage is reported only when player.getCurrentPosition() is non-zero.
            if (player.getCurrentPosition() != 0) {
                float watchedPercent = getWatchedPercent();
                AppUtils.sendAnalyticsEvent(screenName, "Video : " + videoName, "Watched : " + (int) watchedPercent + "%");

            }
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    /**
     * Logs the current item as viewed, using its own commercial type and the percentage reached so
     * far.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (player.getCurrentPosition() != 0) {
            String commercialType = getCommercialType(player.getCurrentWindowIndex());
            float watched = getWatchedPercent();

            AnalyticsTracker.trackVideoViewed(videoId, Long.parseLong(coins), bucketCode, videoName, commercialType, watched);
            Log.d(TAG, screenName + " Video viewed : " + videoId + ", videoName: " + videoName + ", coins: " + coins + ", bucket code: " + bucketCode + ", commercial type: " + commercialType + ", percent watched: " + watched);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Stops and releases the player before the activity goes back.
     */
    @Override
    public void onBackPressed() {
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onBackPressed();
    }

    /**
     * On success it flags the video list for refresh, records the purchase, closes the dialog and
     * resumes after one second. An exception in these steps is only logged, and playback is not
     * resumed. A failed purchase does nothing here.
     */
    @Override
    public void contentPurchaseResponse(boolean success, int responseCode) {
        if (success) {
            try {
                VideoListFragment.needsRefresh = true;

                UserPrefs.getInstance().addRecentPurchaseId(playableVideos.get(player.getCurrentWindowIndex())._id);
                purchaseDialog.dismiss();

                handler.postDelayed(() -> {
                    resumePlayback();
                }, 1000);
            } catch (Exception e) {
                Log.d(TAG, "Error occurred while playing video");
            }
        }
    }

    /**
     * Restores playback and the controls that partial-play gating may have hidden.
     */
    private void resumePlayback() {
        player.setPlayWhenReady(true);
        playerView.setUseController(true);
    }

    /**
     * Does nothing until tracks are mapped. With the disable option and adaptive selection turned
     * off, the user must choose one fixed track for renderer 0.
     */
    private void showQualityDialog() {

        if (trackSelector.getCurrentMappedTrackInfo() != null) {

            Pair<AlertDialog, TrackSelectionView> dialogPair =
                    TrackSelectionView.getDialog(this, "Video Quality", trackSelector, 0);

            dialogPair.second.setShowDisableOption(false);
            dialogPair.second.setAllowAdaptiveSelections(false);
            dialogPair.first.show();
        }
    }

    /**
     * Shows the shared loading dialog, creating it on first use.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(activityContext, "Loading...");
        }

        loadingDialog.show();

    }

    /**
     * Dismisses the loading dialog only if it exists and is showing, so calling it repeatedly does
     * no harm.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * These remaining video renderer callbacks are required by the interface and do nothing.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onDroppedFrames(int droppedFrames, long elapsedMs) {

    }

}
