/*
 * Shows a wallet screen with a coins tab and a purchase-history tab in a view pager. When the
 * launching Intent has a true IS_LIVE extra, it also plays a looping HLS live stream in a floating
 * player window that the user can drag. onCreate builds the toolbar, the tabs and the drag
 * handling, and onResume starts the stream. onPause, the close button and a tap on the player each
 * stop and release the player. setupPlayerDrag records the screen size, toolbar height and touch
 * offsets, and the touch listener uses them to keep the player inside those bounds and snap it to
 * a side on release.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.fragments.CoinsFragment;
import com.jalvovex.florasaini.fragments.LedgerHistoryFragment;
import com.jalvovex.florasaini.fragments.PurchaseHistoryFragment2;
import com.jalvovex.florasaini.fragments.UserExpFragment;
import com.jalvovex.florasaini.fragments.UserLevelFragment;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.tabs.TabLayout;
import com.razrcorp.customui.CustomViewPager;

import java.util.ArrayList;

public class WalletActivity extends BaseSlideActivity {
    /**
     * Used as the log tag by the player event listener in startLiveStream.
     */
    private String tag = WalletActivity.class.getSimpleName();

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private WalletPagerAdapter pagerAdapter;
    private Context context;

    private RelativeLayout playerContainer;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private ImageView closeButton;
    /**
     * Set true on each loading change and false after a playback error.
     */
    private boolean playbackReady = true;
    private boolean isLoaded = false;
    /**
     * Distance from the raw touch point to the container's top-left corner, captured at
     * ACTION_DOWN so that each move keeps the container at the same spot under the finger.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Screen size in pixels, filled in setupPlayerDrag; these are the right and bottom bounds for
     * dragging.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Reset at touch-down and set by any move, so the release handler can tell a tap from a drag.
     */
    private boolean isDragging = false;
    /**
     * The same list is passed to WalletPagerAdapter, and its getPageTitle reads it through the
     * outer instance, so both see the same tab order.
     */
    public ArrayList<Fragment> fragments;

    /**
     * Top bound for dragging in pixels, so the player cannot cover the 56dp toolbar.
     */
    private int toolbarHeight;
    PurchaseHistoryFragment2 historyFragment;
    CoinsFragment coinsFragment;

    /**
     * Passed to AppUtils.sendCrashTest on every onResume.
     */
    private String screenName = "Wallet Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setStatusBarColor2(context);
        // The layout must be set before the setup calls below, because each one looks up its views
        // by id.
        setContentView(R.layout.activity_wallet);
        context = this;
        setupToolbar();
        setupTabs();
        // Runs after context is assigned, because it converts the toolbar height from dp using
        // context.
        setupPlayerDrag();

    }

    /**
     * Stores the display size and the toolbar height in pixels, then wires the close button and
     * the drag listener of the floating player container. For example, at density 3 the toolbar
     * bound is 56 * 3 + 0.5 = 168.5, which the int cast stores as 168.
     */
    private void setupPlayerDrag() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        toolbarHeight = (int) dpToPx(56, context);

        playerContainer = (RelativeLayout) findViewById(R.id.relative_container_exoplayer);
        closeButton = (ImageView) findViewById(R.id.iv_closeLiveWindow);
        // Hides the player window and stops and releases the player, but leaves the activity open,
        // unlike the tap path in the touch listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerContainer.setVisibility(View.GONE);
                if (player != null) {
                    player.stop();
                    player.release();
                }
            }
        });

        playerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDragging = false;
                        // Example: a container at x 100 touched at rawX 130 gives an offset of
                        // -30, so moving the finger to rawX 200 places the container at x 170.
                        dragOffsetX = view.getX() - motionEvent.getRawX();
                        dragOffsetY = view.getY() - motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isDragging = true;

                        // Follow the finger, clamped to the screen and kept below the toolbar
                        if (motionEvent.getRawX() + dragOffsetX > 0 && motionEvent.getRawY() + dragOffsetY > toolbarHeight
                                && motionEvent.getRawX() + dragOffsetX + view.getWidth() < screenWidth
                                && motionEvent.getRawY() + dragOffsetY + view.getHeight() < screenHeight) {
                            // setDuration(0) makes each move jump straight to the target, so the
                            // window tracks the finger with no lag.
                            view.animate().x(motionEvent.getRawX() + dragOffsetX).y(motionEvent.getRawY() + dragOffsetY)
                                    .setDuration(0).start();
                        } else if (motionEvent.getRawX() + dragOffsetX <= 0 && motionEvent.getRawY() + dragOffsetY <= toolbarHeight) {
                            // When the target leaves the bounds, corners are checked first so that
                            // both coordinates are pinned together. Here the window goes to the
                            // left edge, just below the toolbar.
                            view.animate().x(0).y(toolbarHeight).setDuration(0).start();
                        } else if (motionEvent.getRawX() + dragOffsetX <= 0 && motionEvent.getRawY() + dragOffsetY + view.getHeight() >= screenHeight) {
                            view.animate().x(0).y(screenHeight - view.getHeight()).setDuration(0).start();
                        } else if (motionEvent.getRawX() + dragOffsetX + view.getWidth() >= screenWidth && motionEvent.getRawY() + dragOffsetY + view.getHeight() >= screenHeight) {
                            view.animate().x(screenWidth - view.getWidth()).y(screenHeight - view.getHeight()).setDuration(0).start();
                        } else if (motionEvent.getRawX() + dragOffsetX + view.getWidth() >= screenWidth && motionEvent.getRawY() + dragOffsetY <= toolbarHeight) {
                            view.animate().x(screenWidth - view.getWidth()).y(toolbarHeight).setDuration(0).start();
                        } else if (motionEvent.getRawX() + dragOffsetX <= 0) {
                            // Only one edge is crossed in these branches, so that coordinate is
                            // pinned and the other keeps following the finger. For example, with
                            // screenWidth 1080, width 400 and target x 700, the sum 1100 reaches
                            // the right edge and x is pinned at 680.
                            view.animate().x(0).y(motionEvent.getRawY() + dragOffsetY).setDuration(0).start();
                        } else if (motionEvent.getRawY() + dragOffsetY <= toolbarHeight) {
                            view.animate().x(motionEvent.getRawX() + dragOffsetX).y(toolbarHeight).setDuration(0).start();
                        } else if (motionEvent.getRawX() + dragOffsetX + view.getWidth() >= screenWidth) {
                            view.animate().x(screenWidth - view.getWidth()).y(motionEvent.getRawY() + dragOffsetY).setDuration(0).start();
                        } else if (motionEvent.getRawY() + dragOffsetY + view.getHeight() >= screenHeight) {
                            view.animate().x(motionEvent.getRawX() + dragOffsetX).y(screenHeight - view.getHeight()).setDuration(0).start();
                        }
                        break;
                    // A cancelled gesture is handled like a release, so an interrupted drag still
                    // snaps to a side.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A drag snaps to the nearest side; a tap closes the player and the screen
                        if (isDragging) {
                            // Snaps to the side nearest the window's centre over 200 ms. With
                            // screenWidth 1080 and width 400, x 300 gives a centre of 500, below
                            // 540, so the window goes to 0; x 400 gives 600, so it goes to 680.
                            if (view.getX() + (view.getWidth() / 2) < (screenWidth / 2))
                                view.animate().x(0).setDuration(200).start();
                            else
                                view.animate().x(screenWidth - view.getWidth()).setDuration(200).start();
                        } else {
                            // A tap with no move hides and releases the player and then finishes
                            // the whole activity.
                            playerContainer.setVisibility(View.GONE);
                            if (player != null) {
                                player.stop();
                                player.release();
                            }
                            finish();
                        }
                        break;
                    default:
                        // Any other action is not consumed and is passed on.
                        Log.d("DRAG", "onTouch: return false");
                        return false;
                }
                // Returning true, especially for ACTION_DOWN, keeps the later move and up events
                // of the gesture coming to this listener.
                return true;
            }
        });
    }


    /**
     * Builds a new player with an adaptive track selector and binds it to the layout's player_view
     * with no on-screen controls. It then prepares a looping HLS source from the URL stored under
     * pref_live_stream_url and starts playback. Each call replaces the player field.
     */
    private void startLiveStream() {
        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeterA);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector =
                new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        playerView = new SimpleExoPlayerView(this);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        playerView.setUseController(false);
        playerView.setResizeMode(3);
        playerView.setPlayer(player);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The stream URL comes from the shared preferences, not from the Intent.
        HlsMediaSource mediaSource = new HlsMediaSource(Uri.parse(UserPrefs.getInstance().getPreferences().getString("pref_live_stream_url", ""))
                , dataSourceFactory, 1, null, null);
        // Wrapping the source makes the player restart it each time it ends.
        LoopingMediaSource mSource1 = new LoopingMediaSource(mediaSource);
        player.prepare(mSource1);
        // Of these callbacks, only the loading-change and error callbacks act; the rest just log.
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.v(tag, "Listener-onTimelineChanged...");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(tag, "Listener-onTracksChanged...");

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(tag, "Listener-onLoadingChanged...isLoading:" + isLoading);
                // The window is shown on any loading change, whether loading starts or stops, so
                // it appears once the stream begins to buffer.
                playerContainer.setVisibility(View.VISIBLE);
                playbackReady = true;
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(tag, "Listener-onPlayerStateChanged..." + playbackState);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(tag, "Listener-onPlayerError...");
                // The player recovers by stopping, preparing the same looping source again and
                // resuming. The window stays hidden until the next loading change shows it again.
                player.stop();
                player.prepare(mSource1);
                player.setPlayWhenReady(true);
                playerContainer.setVisibility(View.GONE);
                playbackReady = false;
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(tag, "Listener-onPositionDiscontinuity...");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(tag, "Listener-onPlaybackParametersChanged...");
            }
        });
        // Playback starts on its own as soon as the source is ready.
        player.setPlayWhenReady(true);
        player.setVideoDebugListener(new com.google.android.exoplayer2.video.VideoRendererEventListener() {
            @Override
            public void onDroppedFrames(int count, long elapsedMs) {

            }

            @Override
            public void onRenderedFirstFrame(Surface surface) {

            }

            @Override
            public void onVideoInputFormatChanged(Format format) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onVideoEnabled(DecoderCounters decoderCounters) {

            }

            @Override
            public void onVideoDisabled(DecoderCounters decoderCounters) {

            }

            @Override
            public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after each onPause, which released the player, so a live screen
        // builds a fresh player every time it returns to the foreground.
        if (getIntent() != null && getIntent().getBooleanExtra("IS_LIVE", false)) {
            startLiveStream();
        }
        AppUtils.sendCrashTest(screenName);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player whenever the screen leaves the foreground; onResume creates a new
        // one if the stream is needed.
        if (player != null) {
            player.stop();
            player.release();
        }

    }


    /**
     * The navigation icon hides the soft keyboard before going back.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.setupToolbar(context, toolbar, true, "Wallet");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(WalletActivity.this);
                onBackPressed();
            }
        });
    }


    /**
     * Fills the pager with the coins page at index 0 and the history page at index 1, and links
     * the tab strip to the pager. It reports the first tab right away, because the page-change
     * listener only reports later changes.
     */
    private void setupTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        fragments = new ArrayList<>();
        coinsFragment = new CoinsFragment();
        fragments.add(coinsFragment);
        historyFragment = new PurchaseHistoryFragment2();
        fragments.add(historyFragment);
        pagerAdapter = new WalletPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page alive when the other page is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        // With the coins page first, this reports Wallet_Page_Coins_Tab.
        AnalyticsTracker.trackUiClick("Wallet_Page_" + pagerAdapter.getPageTitle(0).toString() + "_Tab");


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // For example, selecting index 1 reports Wallet_Page_History_Tab.
                AnalyticsTracker.trackUiClick("Wallet_Page_" + pagerAdapter.getPageTitle(i).toString() + "_Tab");

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
    }


    /**
     * Serves pages by index from the list it is given. Titles are chosen from each fragment's type
     * rather than its position.
     */
    public class WalletPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public WalletPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Checks the type of the page at this index, read from the activity's list; a type not
            // matched below gets an empty title.
            if (WalletActivity.this.fragments.get(position) instanceof CoinsFragment) {
                return "Coins";
            } else if (WalletActivity.this.fragments.get(position) instanceof UserLevelFragment) {
                return "Level";
            } else if (WalletActivity.this.fragments.get(position) instanceof UserExpFragment) {
                return "Xp";
            } else if (WalletActivity.this.fragments.get(position) instanceof PurchaseHistoryFragment2) {
                return "History";
            } else if (WalletActivity.this.fragments.get(position) instanceof LedgerHistoryFragment) {
                return "Passbook";
            }

            return "";
        }
    }

    /**
     * Adds 0.5 so that an int cast by the caller rounds to the nearest pixel. For example, 56dp at
     * density 2 is 112.5, which is stored as 112.
     */
    public static float dpToPx(int dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().density) + 0.5f;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
