/*
 * Full-screen video playback screen. onCreate reads the URL, title and id from the launching
 * intent and, when a URL is present, builds an ExoPlayer whose source is HLS or progressive
 * depending on the URL path, wrapped to loop. One player event listener drives a lazily created
 * loading dialog, clears the retry counter, reports readiness, and re-prepares the same looping
 * source on errors. Buttons switch the requested orientation and open a track dialog backed by the
 * shared trackSelector. The pause, destroy and back handlers check player for null, since it
 * exists only when a URL was given.
 */
package com.jalvovex.florasaini.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.AppSession;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.TextViewUtils;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.razrcorp.customui.LoadingDialog;

public class ExoplayerView extends BaseActivity implements VideoRendererEventListener {

    private final String TAG = ExoplayerView.class.getSimpleName();
    private String videoUrl;
    private String coverImageUrl;
    private String videoName;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private TextView titleText;
    private LoadingDialog toast;
    private String screenName = "Internal Video Screen";
    /**
     * Label used in tracking events; it stays "NA" unless the intent supplies a non-empty
     * VIDEO_NAME or, failing that, a non-empty VIDEO_ID.
     */
    private String videoTitle = "NA";
    private MediaSource mediaSource;
    /**
     * Set in initializePlayer and read by showQualitySelector, which returns early while it is
     * still null.
     */
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private SwitchCompat autoPlaySwitch;
    private ImageView rotateLandButton, rotatePortraitButton, qualityButton;
    private LoadingDialog2 loadingDialog;
    private Context context;
    private Context applicationContext;

    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private String videoId;
    /**
     * Counts consecutive playback errors in onPlayerError; the READY state sets it back to 0, so
     * the limit applies to each run of failures rather than to the whole activity.
     */
    private int playerRetries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When capture is disallowed, FLAG_SECURE keeps the window content out of screenshots and
        // non-secure displays.
        if (!AppSession.getInstance().isScreenCaptureAllowed()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_exoplayer);
        applicationContext = getApplicationContext();
        context = this;
        autoPlaySwitch = findViewById(R.id.autoPlaySwitchButton);
        autoPlaySwitch.setVisibility(View.GONE);
        rotateLandButton = findViewById(R.id.imgRotateLand);
        rotatePortraitButton = findViewById(R.id.imgRotatePotrait);
        qualityButton = findViewById(R.id.ivQuality);
        titleText = findViewById(R.id.tvVideoTitle);

        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("VIDEO_URL");
            coverImageUrl = getIntent().getStringExtra("COVER_IMG");
            videoName = getIntent().getStringExtra("VIDEO_NAME");
            videoId = getIntent().getStringExtra("VIDEO_ID");

            // Only a non-empty VIDEO_NAME sets the on-screen title and attaches the LoadingDialog
            // to it; the VIDEO_ID fallback changes only the tracking label and leaves the title
            // text as laid out.
            if (getIntent().getStringExtra("VIDEO_NAME") != null && getIntent().getStringExtra("VIDEO_NAME").length() > 0) {
                videoTitle = getIntent().getStringExtra("VIDEO_NAME");
                TextViewUtils.applyText(titleText, videoTitle);
                toast = new LoadingDialog.Builder(getApplicationContext()).build();
                toast.attach(titleText, videoTitle);
            } else if (getIntent().getStringExtra("VIDEO_ID") != null && getIntent().getStringExtra("VIDEO_ID").length() > 0) {
                videoTitle = getIntent().getStringExtra("VIDEO_ID");
            }

        }
        // Without a URL no player is built, so player, playerView and trackSelector stay null.
        if (videoUrl != null)
            initializePlayer();

        // The two rotate buttons swap visibility so that only the button for the other orientation
        // shows; for example, tapping the landscape button locks landscape and reveals the
        // portrait button.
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
                showQualitySelector();
            }
        });
    }

    /**
     * Builds the track selector, player and media source, then attaches the listener and starts
     * playback; it reads videoUrl, so onCreate calls it only after that field is set.
     */
    private void initializePlayer() {
        //TrackSelector
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl();
        trackSelector.setParameters(new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder().build());
        //Player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, defaultLoadControl);
        playerView = new SimpleExoPlayerView(this);
        playerView = findViewById(R.id.player_view);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // A freshly created player reports position 0, so this seeks to 1 ms before any source is
        // prepared.
        player.seekTo(player.getCurrentPosition() + 1);
        playerView.setPlayer(player);
        // The back icon inside the controller layout routes to onBackPressed, which stops and
        // releases the player.
        playerView.findViewById(R.id.ivPlayerBack).setOnClickListener(this::onPlayerBackClick);
        //Media Source
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, ""), defaultBandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();
        // The HLS branch is taken when the URL path ends in ".m3u8", so "a.m3u8" and
        // "a.m3u8?t=1" both match; anything else falls to the other source.
        String videoPath = Uri.parse(videoUrl).getPath();
        if(videoPath != null && videoPath.endsWith(".m3u8")){
            mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource(Uri.parse(videoUrl), dataSourceFactory, new Handler(), null);
        }else {
            mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null, null);
        }
        // The looping wrapper restarts the source after each pass; onPlayerError re-prepares this
        // same wrapper instance.
        LoopingMediaSource mediaSourceAdapter = new LoopingMediaSource(mediaSource);
        player.prepare(mediaSourceAdapter);

        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
                // The next and previous controls are hidden on every timeline change and every
                // state change, not once during setup.
                hideNavigationButtons();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG, "Listener-onTracksChanged...");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                hideNavigationButtons();
                // The loading dialog appears only while buffering with playWhenReady set; every
                // other state, and any paused state, dismisses it. For example, pausing mid-buffer
                // arrives here with playWhenReady false and hides the dialog.
                if (playWhenReady) {
                    switch (playbackState) {
                        case ExoPlayer.STATE_IDLE:
                            hideLoading();
                            break;
                        case ExoPlayer.STATE_BUFFERING:
                            showLoading();
                            break;
                        case ExoPlayer.STATE_READY:
                            hideLoading();
                            playerRetries = 0;
                            // Readiness is reported with videoId, which is null when the intent
                            // carried no VIDEO_ID; this fires each time the player re-enters READY
                            // while playing, such as after each buffering pause.
                            if (AppSession.getInstance().isVideoReportingEnabled()) {
                                AppUtils.reportVideoReady(videoId, context);
                            }
                            break;
                        case ExoPlayer.STATE_ENDED:
                            hideLoading();
                            break;
                        default:
                            break;
                    }
                } else {
                    hideLoading();
                    // paused
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors retry with the same mediaSourceAdapter captured above, at most 3 times
                // until the player is ready again; after that the player stays stopped.
                Log.v(TAG, "Listener-onPlayerError...");
                // Because of the pre-increment, errors one to three each re-prepare, and the
                // fourth makes the count 4 and returns.
                if (++playerRetries > 3) {
                    return;
                }
                // Stopping first discards the failed load, so prepare starts loading again;
                // setPlayWhenReady(true) resumes playback once the source is ready.
                player.stop();
                player.prepare(mediaSourceAdapter);
                player.setPlayWhenReady(true);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }
        });

        // Playback begins as soon as enough is buffered, and the BUFFERING case above shows the
        // dialog until then.
        player.setPlayWhenReady(true);
        // Registers this activity for the video renderer callbacks, all of which are empty here.
        player.setVideoDebugListener(this);
    }

    private void onPlayerBackClick(View view) {
        onBackPressed();
    }

    /**
     * exo_next and exo_prev are the default controller's skip buttons, looked up inside
     * playerView; only player callbacks call this, so playerView is already set.
     */
    private void hideNavigationButtons() {
        playerView.findViewById(R.id.exo_next).setVisibility(View.GONE);
        playerView.findViewById(R.id.exo_prev).setVisibility(View.GONE);
    }

    /**
     * The callbacks below are required by VideoRendererEventListener and are intentionally empty.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                  float pixelWidthHeightRatio) {
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoInputFormatChanged(com.google.android.exoplayer2.Format format) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen(screenName);
        AppUtils.trackEvent(screenName, "Video : " + videoTitle, "Played");
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // The watched share is tracked only when getCurrentPosition() is non-zero.
            if (player.getCurrentPosition() != 0) {
                // Float division, then the int cast truncates. For example, getCurrentPosition()=30 and getDuration()=120
                // give 25.0, sent as "Watched : 25%", and 99.9 would be sent as 99.
                float totalGone = (((float) player.getCurrentPosition() / (float) player.getDuration())) * 100;
                AppUtils.trackEvent(screenName, "Video : " + videoTitle, "Watched : "+(int) totalGone+"%");
            }
            // Pausing rather than releasing keeps the loaded media and position for when the
            // activity returns.
            player.setPlayWhenReady(false);
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The dialog is dismissed first so it is not left showing over a finishing activity; the
        // player is then stopped and released before the default back handling runs.
        hideLoading();
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onBackPressed();
    }

    private void showQualitySelector() {
        if (trackSelector == null) {
            return;
        }
        // Mapped track info is null until the selector has chosen tracks for a prepared source, so
        // a tap before the tracks load shows nothing.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            int type = mappedTrackInfo.getRendererType(0);
            if (type == C.TRACK_TYPE_VIDEO) {

            } else if (type == C.TRACK_TYPE_AUDIO) {
                mappedTrackInfo.getTrackGroups(2);
            }

            // The dialog edits renderer index 0 of trackSelector; with the disable option and
            // adaptive selections turned off, the user picks a single track, which the dialog
            // applies to the selector.
            Pair<AlertDialog, TrackSelectionView> videoTrackDialogPair = TrackSelectionView.getDialog(this, " Video Quality", trackSelector, 0);
            videoTrackDialogPair.second.setShowDisableOption(false);
            videoTrackDialogPair.second.setAllowAdaptiveSelections(false);
            videoTrackDialogPair.first.show();
        }

    }

    private void showLoading() {
        // A single dialog is created lazily and reused for every buffering period; because it is
        // cancelable, the user can dismiss it while buffering continues.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(context, "Loading...");
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so the frequent calls from the idle,
        // ready, ended and paused states do nothing when no dialog is up.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
