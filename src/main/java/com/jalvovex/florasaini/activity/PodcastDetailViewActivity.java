/*
 * Shows a podcast album: a header built from intent extras, a paged track list loaded from the
 * bucket-contents API into MusicListAdapter, and a sliding-up player panel driven by the shared
 * AudioStreamingManager. initViews reads the extras into the album fields and bucketParams, builds
 * the adapter and the player, and, when a content id is given, fetches and plays that single item.
 * onResume attaches the listeners and reloads page one, whose playable tracks fill trackList, the
 * list initPlayer hands to the player; scrolling appends later pages through fetchNextPage. Player
 * callbacks such as updatePlaybackState, currentSeekBarPosition and playNext go through bindTrack
 * and updateProgress to keep the panel, the bottom strip and the list row in step, while onStart
 * and onStop subscribe and unsubscribe this activity as the player's callback.
 */
package com.jalvovex.florasaini.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.MusicListAdapter;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.commonclasses.WaveAnimator;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.MenuBucket;
import com.jalvovex.florasaini.models.Notification;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.slidinguppanel.SlidingUpPanelLayout;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.jalvovex.florasaini.widget.LineProgress;
import com.jalvovex.florasaini.widget.PlayPauseView;
import com.jalvovex.florasaini.widget.Slider;
import com.gelitenight.waveview.library.WaveView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import dm.audiostreamer.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PodcastDetailViewActivity extends BaseSlideActivity implements View.OnClickListener, PurchaseResponseListener, Refreshable, Slider.OnValueChangedListener, dm.audiostreamer.CurrentSessionCallback {

    private final String logTag = "PodcastDetailViewActivity";
    /**
     * Raw items of the most recently loaded page only; each load replaces it, while the playable
     * tracks from all pages build up in trackList.
     */
    private ArrayList<BucketInnerContent> bucketContents = null;
    /**
     * Set to true once refreshData has started a first-page load, which happens only while the
     * network is available.
     */
    private boolean isDataLoaded = false;
    /**
     * Holds exactly the keys "bucket_id" and "parent_id", written by setBucketParams; both page
     * loads read them to build their requests.
     */
    private HashMap<String, String> bucketParams = new HashMap<>();
    String authToken;
    private Context context;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout dragViewBelow;
    private final int initialPage = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Sent as the sixth argument of every bucket-contents request; it starts at 5, and after the
     * first page it is overwritten with paginate_data.total, so later requests send that total
     * instead.
     */
    private int totalPages = 5;
    /**
     * Starts at 1, loadFirstPage resets it to 1, loadMore raises it before each next-page request,
     * and fetchNextPage's onError lowers it again so the failed page is asked for once more.
     */
    private int currentPage = initialPage;
    private MusicListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout timerLayout;
    private ImageView albumCoverView;
    private TextView captionText;
    private TextView dateText;
    private TextView albumCountText;
    private TextView bottomSongAlb, bottomSongName;
    private TextView albumTitleText;
    private ProgressBar playPauseProgress;
    private PlayPauseView playButton, playButtonMain;
    private LineProgress lineProgress;
    private Slider audioProgress;
    private ImageView backwardButton;
    private ImageView forwardButton;
    private TextView songNameText;
    private TextView songAlbumText;
    private ImageView songAlbumArt, bottomAlbumArt;
    private TextView panelTimeProgress;
    private TextView panelTimeTotal;
    private TextView bottomTimeProgress;
    private TextView bottomTimeTotal;
    private SlidingUpPanelLayout slidingLayout;
    private dm.audiostreamer.AudioStreamingManager audioPlayer;
    /**
     * Handed to the purchase dialog, so the dialog's result comes back to contentPurchaseResponse
     * in this activity.
     */
    private PurchaseResponseListener purchaseListener = this;
    /**
     * Decides what back does: when true, back collapses the panel instead of leaving the activity.
     */
    private boolean isPanelExpanded = false;
    private RelativeLayout slideBottomView;
    /**
     * Track shown in the panel; bindTrack, restorePlayback and updateProgress reassign it, and
     * togglePlayPause resumes playback with it.
     */
    dm.audiostreamer.MediaMetaData currentTrack;
    private String userId;
    /**
     * Playable tracks from every loaded page, holding only items that have an audio URL;
     * initPlayer passes this same list object to the player through setMediaList.
     */
    private List<dm.audiostreamer.MediaMetaData> trackList = new ArrayList<>();
    /**
     * Latest page request; each load overwrites it with a new call.
     */
    private Call<MenuBucket> menuBucketCall;
    private String screenName;

    /**
     * Placeholder until initViews replaces it with the ALBUM_NAME extra or the parent id; it feeds
     * the screenName analytics label.
     */
    private String albumName = "No ALbum Name";
    private String albumCaption = "", albumTitle = "", albumDate = "", coverUrl = "", albumCount = "0";
    private String heading = "";
    private String bucketCode;
    private String parentId;
    private String bucketId, contentId = "", extraInfo = "";

    //animators
    private WaveAnimator waveAnimator;

    /**
     * Border colour for the wave view, applied together with waveOffset in initViews.
     */
    private int waveColor = Color.parseColor("#44FFFFFF");

    private int waveOffset = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this call
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music);
        context = this;
        // Provisional analytics label; initViews replaces it with one that includes the bucket
        // code once the album name is known.
        screenName = "Podcast Album Screen : " + albumName;
        // An empty string when no token is stored; onResume reads it again on every resume.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");

        initViews();
    }

    private void initViews() {
        timerLayout = (LinearLayout) findViewById(R.id.ll_timer);
        albumTitleText = (TextView) findViewById(R.id.tv_album_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        dragViewBelow = (RelativeLayout) findViewById(R.id.dragViewBelow);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        albumCountText = (TextView) findViewById(R.id.tv_album_count);
        albumCoverView = (ImageView) findViewById(R.id.iv_album_cover);
        captionText = (TextView) findViewById(R.id.tv_caption);
        dateText = (TextView) findViewById(R.id.tv_date);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout)
                findViewById(R.id.collapsing_toolbar_layout);
        playPauseProgress = (ProgressBar) findViewById(R.id.pgPlayPause);
        playButton = (PlayPauseView) findViewById(R.id.btn_play);
        playButtonMain = (PlayPauseView) findViewById(R.id.btn_play_main);
        songAlbumArt = (ImageView) findViewById(R.id.image_songAlbumArt);
        bottomAlbumArt = (ImageView) findViewById(R.id.img_bottom_albArt);
        backwardButton = (ImageView) findViewById(R.id.btn_backward);
        forwardButton = (ImageView) findViewById(R.id.btn_forward);
        audioProgress = (Slider) findViewById(R.id.audio_progress_control);
        lineProgress = (LineProgress) findViewById(R.id.lineProgress);
        panelTimeProgress = (TextView) findViewById(R.id.slidepanel_time_progress);
        panelTimeTotal = (TextView) findViewById(R.id.slidepanel_time_total);
        bottomTimeProgress = (TextView) findViewById(R.id.slidepanel_time_progress_bottom);
        bottomTimeTotal = (TextView) findViewById(R.id.slidepanel_time_total_bottom);
        songNameText = (TextView) findViewById(R.id.text_songName);
        songAlbumText = (TextView) findViewById(R.id.text_songAlb);
        bottomSongName = (TextView) findViewById(R.id.txt_bottom_SongName);
        bottomSongAlb = (TextView) findViewById(R.id.txt_bottom_SongAlb);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slideBottomView = (RelativeLayout) findViewById(R.id.slideBottomView);

        // The bottom strip starts visible and the drag view hidden; the drag view appears once a
        // track is tapped or running playback is restored.
        slideBottomView.setVisibility(View.VISIBLE);
        dragViewBelow.setVisibility(View.GONE);

        if (getIntent() != null) {

            // A missing extra becomes "", so bucketParams and the bucket fields never hold null.
            setBucketParams(
                    getIntent().getStringExtra("BUCKET_ID") != null ? getIntent().getStringExtra("BUCKET_ID") : "",
                    getIntent().getStringExtra("PARENT_ID") != null ? getIntent().getStringExtra("PARENT_ID") : "",
                    getIntent().getStringExtra("BUCKET_CODE") != null ? getIntent().getStringExtra("BUCKET_CODE") : "");

            // With no ALBUM_NAME extra, the album name falls back to the parent id from
            // bucketParams.
            albumName = getIntent().getStringExtra("ALBUM_NAME") != null ? getIntent().getStringExtra("ALBUM_NAME") : bucketParams.get("parent_id");
            // These extras are stored as they arrive and may be null; the later uses of title,
            // date and cover guard against null, and fetchPodcastContent runs only when contentId
            // is non-null.
            albumCaption = getIntent().getStringExtra("CAPTION_ALBUM");
            albumTitle = getIntent().getStringExtra("TITLE_ALBUM");
            albumDate = getIntent().getStringExtra("DATE_ALBUM");
            coverUrl = getIntent().getStringExtra("COVER_ALBUM");
            albumCount = getIntent().getStringExtra("COUNT_ALBUM");
            contentId = getIntent().getStringExtra("content_id");
            heading = getIntent().getStringExtra("HEADING");

            // Example: no ALBUM_NAME extra and an empty PARENT_ID leave albumName as "", so the
            // provisional screenName from onCreate is kept.
            if (albumName.length() > 0) {
                screenName = "Podcast Album Screen : " + bucketCode + " : " + albumName;
            }

        } else {
            // Only the alert is shown in this case; setup goes on below either way.
            AppUtils.showSimpleAlertDialog(context, getString(R.string.str_oops),
                    getString(R.string.str_something_went_wrong), true);
        }

        // Creates the player here, with trackList still empty, so audioPlayer already exists when
        // onStart subscribes and when fetchPodcastContent calls playTrack.
        initPlayer();

        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.black));
        collapsingToolbar.setStatusBarScrimColor(getResources().getColor(R.color.black));

        // setSupportActionBar must run first, because getSupportActionBar returns the bar it
        // installs.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        albumTitleText.setText(heading);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter starts with a single map of album header values; loaded tracks are added to
        // it later through addItems.
        ArrayList<HashMap<String, String>> albumContent = new ArrayList<>();

        HashMap<String, String> map = new HashMap<>();
        map.put("TITLE_ALBUM", albumTitle);
        map.put("CAPTION_ALBUM", albumCaption);
        map.put("DATE_ALBUM", albumDate);
        map.put("COVER_ALBUM", coverUrl);
        map.put("COUNT_ALBUM", albumCount);

        map.put("BUCKET_ID", bucketId);
        map.put("BUCKET_CODE", bucketCode);
        map.put("PARENT_ID", parentId);

        albumContent.add(map);

        adapter = new MusicListAdapter(this, context, albumContent);
        recyclerView.setAdapter(adapter);

        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playButtonMain.setOnClickListener(this);
        slideBottomView.setOnClickListener(this);

        // The wave border is set both before and after the wave colour; the animator starts now,
        // and togglePlayPause later cancels or restarts it.
        WaveView wave1 = (WaveView) findViewById(R.id.wave);

        wave1.setBorder(waveOffset, waveColor);

        waveAnimator = new WaveAnimator(wave1);

        wave1.setShapeType(WaveView.ShapeType.SQUARE);
        wave1.setWaveColor(getResources().getColor(R.color.black), getResources().getColor(R.color.black));

        waveColor = Color.parseColor("#44FFFFFF");

        wave1.setBorder(waveOffset, waveColor);

        waveAnimator.start();

        tintWhite(backwardButton);
        tintWhite(forwardButton);

        // The slider maximum stays 0 until bindTrack sets it from the track's duration in
        // milliseconds.
        audioProgress.setMax(0);
        audioProgress.setOnValueChangedListener(this);

        // Giving the spinner a click listener makes it clickable, so a tap on it is taken and does
        // nothing.
        playPauseProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Picks the singular word for a count of 0 or 1; for example a count of "5" shows "caption
        // | 5 Tracks".
        if (Integer.parseInt(albumCount) > 1) {
            ViewHelper.setTextOrHide(captionText, albumCaption + " | " + albumCount + " Tracks");
        } else {
            ViewHelper.setTextOrHide(captionText, albumCaption + " | " + albumCount + " Track");
        }
        collapsingToolbar.setTitle(albumTitle != null ? albumTitle : "");
        ViewHelper.setTextOrHide(dateText, albumDate != null ? albumDate : "");
        ImageLoader.loadImage(albumCoverView, coverUrl != null ? coverUrl : "");

        // When a content_id extra is present, that single item is fetched and played directly, in
        // addition to the bucket list loaded in onResume.
        if (contentId != null) {
            // call the content api
            fetchPodcastContent(contentId);
        }
    }

    /**
     * Clearing the map first guarantees it ends up with only the two current keys.
     */
    private void setBucketParams(String bucketId, String parentId, String bucketCode) {
        bucketParams.clear();
        bucketParams.put("bucket_id", bucketId);
        bucketParams.put("parent_id", parentId);
        this.bucketCode = bucketCode;
        this.parentId = parentId;
        this.bucketId = bucketId;
    }

    /**
     * Fetches a single content item and plays it at once; on status 200 with data it builds the
     * track from the content's caption, name and audio fields, and since only one track is loaded
     * it hides both skip buttons.
     */
    private void fetchPodcastContent(final String id) {
        MainApiClient.getApiService().getContentDetails(id, "YOUR_APP_ID", "android", "1.0.6")
                .enqueue(new ApiResponseHandler<Notification>() {
            @Override
            public void onSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    // The shared album constants are cleared on any non-null body, whatever status
                    // code it carries.
                    resetAppConstants();
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            dm.audiostreamer.MediaMetaData track = new dm.audiostreamer.MediaMetaData();
                            track.userId = userId;
                            track.mediaId = response.body().data.content._id;
                            track.name = response.body().data.content.name;
                            track.mediaTitle = response.body().data.content.caption;
                            track.mediaAlbum = response.body().data.content.caption;
                            track.mediaArtist = response.body().data.content.name;

                            track.mediaArt = response.body().data.content.audio.cover;
                            track.mediaUrl = response.body().data.content.audio.url;

                            playTrack(track);
                            backwardButton.setVisibility(View.GONE);
                            forwardButton.setVisibility(View.GONE);
                        }
                    } else {
                        // Any non-200 status shows the server's message and plays nothing.
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on every onResume; it wires the list paging, the panel slide states and the row taps.
     */
    private void setupListeners() {
        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // The flag is cleared in fetchNextPage's callbacks, or in loadNextPage when the
                // network is down.
                isLoading = true;
                // The page number rises before the request goes out; a failed request lowers it
                // again in fetchNextPage's onError.
                currentPage += 1; // next page
                loadNextPage();
            }

            @Override
            public boolean isLoading() {
                return isLastPage;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }
        });

        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // An offset of exactly 0 brings the bottom strip back, offsets strictly between 0
                // and 1 change nothing, and any other offset hides the strip and marks the panel
                // expanded.
                if (slideOffset == 0) {
                    isPanelExpanded = false;
                    slideBottomView.setVisibility(View.VISIBLE);
                } else if (slideOffset > 0 && slideOffset < 1.0) {

                } else {
                    isPanelExpanded = true;
                    slideBottomView.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(View panel) {

                // Callback a sets the expanded flag to true and callback b sets it to false; c and
                // d do nothing.
                isPanelExpanded = true;
            }

            @Override
            public void b(View panel) {

                isPanelExpanded = false;
            }

            @Override
            public void c(View panel) {

            }

            @Override
            public void d(View panel) {

            }
        });

        adapter.setOnItemClickListener(new MusicListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(dm.audiostreamer.MediaMetaData musicTrack, int position) {
                // Only the exact string "true" counts as locked; such a row opens the purchase
                // dialog with its position, and that position comes back to
                // contentPurchaseResponse.
                if (musicTrack.locked != null && musicTrack.locked.equals("true")) {
                    AppUtils.showPurchaseAudioDialog(context, musicTrack, position, purchaseListener);
                } else {
                    // An unlocked tap shows the drag view and plays the track at once through
                    // playTrack.
                    dragViewBelow.setVisibility(View.VISIBLE);
                    playTrack(musicTrack);
                }
            }
        });
    }

    /**
     * Without a network nothing is requested, and the list keeps whatever it already shows.
     */
    private void refreshData() {
        if (AppUtils.isNetworkAvailable(context)) {
            loadFirstPage();
            isDataLoaded = true;
        }
    }

    private void loadFirstPage() {
        // A reload always begins again at page 1, whatever page scrolling had reached.
        currentPage = initialPage;
        progressBar.setVisibility(View.VISIBLE);

        menuBucketCall = MainApiClient.getApiService().getBucketContents("YOUR_APP_ID", "android",
                bucketParams.get("bucket_id"), bucketParams.get("parent_id"), currentPage, totalPages, "1.0.6");

        menuBucketCall.enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                if (response.body() != null) {
                    resetAppConstants();
                    if (response.body().status_code == 200) {
                        // On status 200 the spinner is hidden before the list checks, so it
                        // disappears even when the page is empty or its list is null.
                        progressBar.setVisibility(View.GONE);
                        if (response.body().data.list != null) {
                            if (response.body().data.list.size() > 0) {
                                // On a reload the adapter, bucketContents and trackList are
                                // emptied and isLastPage is cleared, so resuming the activity
                                // replaces the list instead of adding the same tracks again.
                                if (adapter.getItemCount() > 0) {
                                    if (bucketContents != null) bucketContents.clear();
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    isLastPage = false;
                                    trackList.clear();
                                }
                                bucketContents = response.body().data.list;
                                // From here on the total from paginate_data is both the last-page
                                // test below and the sixth argument of later requests.
                                totalPages = response.body().data.paginate_data.total;

                                for (int i = 0; i < bucketContents.size(); i++) {
                                    dm.audiostreamer.MediaMetaData track = new dm.audiostreamer.MediaMetaData();

                                    track.userId = userId;
                                    track.mediaId = bucketContents.get(i)._id;
                                    track.mediaType = "1";
                                    track.artistId = bucketContents.get(i).artist_id;
                                    track.bucketId = bucketContents.get(i).bucket_id;
                                    track.type = bucketContents.get(i).type;
                                    track.level = bucketContents.get(i).level;
                                    track.name = bucketContents.get(i).name;
                                    track.mediaTitle = bucketContents.get(i).caption;
                                    track.mediaDuration = bucketContents.get(i).duration;
                                    track.mediaAlbum = bucketContents.get(i).caption;
                                    track.mediaArtist = bucketContents.get(i).name;

                                    track.comments = bucketContents.get(i).stats.comments;
                                    track.likes = bucketContents.get(i).stats.likes;
                                    track.dateText = bucketContents.get(i).date_diff_for_human;

                                    if (bucketContents.get(i).audio != null && bucketContents.get(i).audio.cover != null)
                                        track.mediaArt = bucketContents.get(i).audio.cover;
                                    if (bucketContents.get(i).audio != null && bucketContents.get(i).audio.url != null)
                                        track.mediaUrl = bucketContents.get(i).audio.url;

                                    // Coins default to "0" and locked to "false" when the server
                                    // sends null or empty, so the locked check in the row-tap
                                    // handler always gets a string.
                                    if (bucketContents.get(i).coins != null && !bucketContents.get(i).coins.isEmpty()) {
                                        track.coins = bucketContents.get(i).coins;
                                    } else {
                                        track.coins = "0";
                                    }

                                    if (bucketContents.get(i).locked != null && !bucketContents.get(i).locked.isEmpty()) {
                                        track.locked = bucketContents.get(i).locked;
                                    } else {
                                        track.locked = "false";
                                    }
                                    // Only items with an audio URL become playable; for example, a
                                    // page of 5 items where 2 have no URL adds 3 tracks.
                                    if (bucketContents.get(i).audio != null && bucketContents.get(i).audio.url != null)
                                        trackList.add(track);
                                }

                                // After adding the tracks to the adapter, initPlayer gives the
                                // player the refilled list and restorePlayback rebinds a track
                                // that is already playing.
                                if (trackList.size() > 0) {
                                    adapter.addItems(trackList);
                                    initPlayer();
                                    restorePlayback();
                                }

                                // The skip buttons need more than one playable track; a single
                                // track hides both of them.
                                if (trackList.size() > 1) {
                                    backwardButton.setVisibility(View.VISIBLE);
                                    forwardButton.setVisibility(View.VISIBLE);
                                } else {
                                    backwardButton.setVisibility(View.GONE);
                                    forwardButton.setVisibility(View.GONE);
                                }

                                // Example: a total of 3 with currentPage 1 leaves paging open; a
                                // total of 1 marks the first page as the last.
                                if (currentPage >= totalPages) isLastPage = true;
                                Log.v(logTag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + totalPages);

                            } else {
                                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                        // The success event is sent for every status 200, including an empty or
                        // null list.
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, errorMessage);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When offline, both paging flags are reset so the scroll listener can try again later.
     */
    private void loadNextPage() {
        if (AppUtils.isNetworkAvailable(context)) {
            fetchNextPage();
        } else {
            isLoading = false;
            isLastPage = false;
        }
    }

    private void fetchNextPage() {

        // Same request as the first page, but sent with the already advanced currentPage and the
        // total taken from the first page.
        menuBucketCall = MainApiClient.getApiService().getBucketContents("YOUR_APP_ID", "android", bucketParams.get("bucket_id"), bucketParams.get("parent_id"), currentPage, totalPages, "1.0.6");

        menuBucketCall.enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {

                // Any successful response clears the loading flag first, before its body is
                // checked.
                isLoading = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {

                        if (response.body().data.list.size() > 0) {
                            // The new page replaces bucketContents; only trackList builds up
                            // across pages.
                            bucketContents = response.body().data.list;

                            List<dm.audiostreamer.MediaMetaData> submitList = new ArrayList<>();

                            for (int i = 0; i < bucketContents.size(); i++) {
                                dm.audiostreamer.MediaMetaData track = new dm.audiostreamer.MediaMetaData();

                                track.userId = userId;
                                track.mediaId = bucketContents.get(i)._id;
                                track.mediaType = "1";
                                track.artistId = bucketContents.get(i).artist_id;
                                track.bucketId = bucketContents.get(i).bucket_id;
                                track.type = bucketContents.get(i).type;
                                track.level = bucketContents.get(i).level;
                                track.name = bucketContents.get(i).name;
                                track.mediaTitle = bucketContents.get(i).caption;
                                track.mediaDuration = bucketContents.get(i).duration;
                                track.mediaAlbum = bucketContents.get(i).caption;
                                track.mediaArtist = bucketContents.get(i).name;

                                track.comments = bucketContents.get(i).stats.comments;
                                track.likes = bucketContents.get(i).stats.likes;
                                track.dateText = bucketContents.get(i).date_diff_for_human;

                                if (bucketContents.get(i).audio != null && bucketContents.get(i).audio.cover != null)
                                    track.mediaArt = bucketContents.get(i).audio.cover;
                                if (bucketContents.get(i).audio != null && bucketContents.get(i).audio.url != null)
                                    track.mediaUrl = bucketContents.get(i).audio.url;

                                if (bucketContents.get(i).coins != null && !bucketContents.get(i).coins.isEmpty()) {
                                    track.coins = bucketContents.get(i).coins;
                                } else {
                                    track.coins = "0";
                                }

                                if (bucketContents.get(i).locked != null && !bucketContents.get(i).locked.isEmpty()) {
                                    track.locked = bucketContents.get(i).locked;
                                } else {
                                    track.locked = "false";
                                }
                                if (bucketContents.get(i).audio != null && bucketContents.get(i).audio.url != null) {
                                    submitList.add(track);
                                }
                            }

                            // submitList goes to the adapter and is appended to trackList, which
                            // initPlayer hands to the player.
                            if (submitList.size() > 0) {
                                // Tracks from this page are appended to the adapter and to
                                // trackList, and then the player is handed the grown list again.
                                adapter.addItems(submitList);
                                trackList.addAll(submitList);
                                initPlayer();
                                restorePlayback();
                            }

                            // Visibility follows this page's own count: a page with one playable
                            // track hides both buttons, whatever trackList already holds.
                            if (submitList.size() > 1) {
                                backwardButton.setVisibility(View.VISIBLE);
                                forwardButton.setVisibility(View.VISIBLE);
                            } else {
                                backwardButton.setVisibility(View.GONE);
                                forwardButton.setVisibility(View.GONE);
                            }

                            // Paging stops only when the page number equals the server's last
                            // page exactly. An empty page also stops it, at the else branch below.
                            if (currentPage == response.body().data.paginate_data.last_page) isLastPage = true;
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                            Log.v(logTag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
                        } else {
                            // An empty page marks the end, so no further pages are requested.
                            isLastPage = true;
                        }

                    } else {
                        // A non-200 status shows the server message and leaves isLastPage as it
                        // was.
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, errorMessage);
                isLoading = false;
                // Example: if page 3 fails, currentPage drops back to 2, so the next loadMore asks
                // for page 3 again.
                currentPage -= 1;
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each resume reads the token again, attaches the listeners and reloads page 1, so a list that
     * was already loaded is rebuilt.
     */
    @Override
    public void onResume() {
        super.onResume();
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        setupListeners();
        refreshData();
        AppUtils.sendCrashTest(screenName);
    }

    @Override
    public void onRefresh2() {
        // Refreshable's hook; it requests the next page without changing currentPage.
        loadNextPage();
    }

    /**
     * Builds the intent behind the player's notification, which reopens this activity with the
     * album and bucket extras. ALBUM_NAME, HEADING and content_id are not put on it, so an
     * activity opened this way takes the parent id as its album name and plays no single item.
     */
    private PendingIntent buildPendingIntent(List<dm.audiostreamer.MediaMetaData> trackList) {

        Intent intent = new Intent(context,PodcastDetailViewActivity.class);
        intent.putExtra("TITLE_ALBUM", albumTitle);
        intent.putExtra("CAPTION_ALBUM", albumCaption);
        intent.putExtra("DATE_ALBUM", albumDate);
        intent.putExtra("COVER_ALBUM", coverUrl);
        intent.putExtra("COUNT_ALBUM", albumCount);

        intent.putExtra("BUCKET_ID", bucketId);
        intent.putExtra("BUCKET_CODE", bucketCode);
        intent.putExtra("PARENT_ID", parentId);


        // The action changes every time, so each call makes a distinct intent and PendingIntent
        // matching treats it as new rather than as the earlier one.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // SINGLE_TOP keeps Android from stacking a second copy when this activity is already on
        // top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT writes these extras into any matching PendingIntent that already
        // exists.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_backward:
                // Skipping goes through the player, which reports the new track through playNext
                // or playPrevious, and those rebind the panel.
                audioPlayer.onSkipToPrevious();
                break;
            case R.id.btn_forward:
                audioPlayer.onSkipToNext();
                break;
            case R.id.btn_play:
                // The play buttons do nothing until a track has been bound.
                if (currentTrack != null)
                    togglePlayPause(view);
                break;
            case R.id.btn_play_main:
                if (currentTrack != null)
                    togglePlayPause(view);
                break;
            case R.id.slideBottomView:
                // The panel opens only once bindTrackInfo has put a name into the bottom strip;
                // otherwise the panel is disabled and the user is told to pick a song.
                if (bottomSongName.getText().toString().length() > 0) {
                    slidingLayout.setEnabled(true);
                    slidingLayout.setClickable(true);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {
                    Toast.makeText(context, "Please Select Song First", Toast.LENGTH_SHORT).show();
                    slidingLayout.setEnabled(false);
                    slidingLayout.setClickable(false);
                }
                break;
            case com.fans.florasainiapp.R.id.iv_back_arrow:
                // The back arrow first collapses an open panel; only a collapsed panel lets it
                // leave the activity.
                if (isPanelExpanded) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    super.onBackPressed();
                    finish();
                }
                break;
        }
    }

    @Override
    public void onValueChanged(int milliSeconds) {
        // The slider value is in milliseconds, because bindTrack sets its maximum to the duration
        // in seconds times 1000.
        audioPlayer.onSeekTo(milliSeconds);
        audioPlayer.scheduleSeekBarUpdate();
    }

    private void updateAdapterItem(dm.audiostreamer.MediaMetaData content) {
        adapter.updateItem(content);
    }

    /**
     * Pausing cancels the wave animation; playing resumes currentTrack and starts the wave again.
     */
    private void togglePlayPause(View v) {
        if (audioPlayer.isPlaying()) {
            audioPlayer.onPause();
            ((PlayPauseView) v).b();
            waveAnimator.cancel();
        } else {
            audioPlayer.onPlay(currentTrack);
            ((PlayPauseView) v).a();
            waveAnimator.start();
        }
    }

    private void playTrack(dm.audiostreamer.MediaMetaData song) {
        // Does nothing until initPlayer has run; otherwise the panel is bound at once instead of
        // waiting for a player callback.
        if (audioPlayer != null) {

            audioPlayer.onPlay(song);

            bindTrack(song);

        }
    }

    @Override
    public void onBackPressed() {
        // An expanded panel is collapsed, and only a collapsed panel lets back finish the
        // activity.
        if (isPanelExpanded) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (audioPlayer != null) {
                // Player callbacks reach this activity only while it is started; any exception
                // from subscribing is printed and startup goes on.
                audioPlayer.subscribesCallBack((dm.audiostreamer.CurrentSessionCallback) this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        if (audioPlayer != null) {
            // After this the player keeps running, but no longer updates these views until onStart
            // subscribes again.
            audioPlayer.unSubscribeCallBack();
        }
        super.onStop();
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void tintWhite(ImageView view) {
        // Any exception from setting the filter is printed and the button keeps its tint.
        try {
            view.setColorFilter(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePlaybackState(int state) {
        Logs.debug("updatePlaybackState: ", "" + state);
        // State 6 shows the spinner and hides the small play button, then resets the row's play
        // state to 0.
        if (state != 6) {
            switch (state) {
                // State 0 only resets the row's play state; states 0 and 1 leave the spinner as it
                // is, while states 2 and 3 hide it. Each of states 1 to 3 also calls a method on
                // both play buttons and copies its number onto the row (1 stores 0), and any other
                // state is ignored.
                case 0:
                    if (currentTrack != null) {
                        currentTrack.setPlayState(0);
                        updateAdapterItem(currentTrack);
                    }
                    break;
                case 1:
                    playButton.setVisibility(View.VISIBLE);
                    playButton.b();
                    playButtonMain.b();
                    if (currentTrack != null) {
                        currentTrack.setPlayState(0);
                        updateAdapterItem(currentTrack);
                    }
                    break;
                case 2:
                    playPauseProgress.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.b();
                    playButtonMain.b();
                    if (currentTrack != null) {
                        currentTrack.setPlayState(2);
                        updateAdapterItem(currentTrack);
                    }
                    break;
                case 3:
                    playPauseProgress.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.a();
                    playButtonMain.a();
                    if (currentTrack != null) {
                        currentTrack.setPlayState(3);
                        updateAdapterItem(currentTrack);
                    }
                    break;
                default:
                    break;
            }
        } else {
            playPauseProgress.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            if (currentTrack != null) {
                currentTrack.setPlayState(0);
                updateAdapterItem(currentTrack);
            }
        }
    }

    @Override
    public void playSongComplete() {
        // Once a track ends, all four time labels show "00.00" and both progress bars return to 0.
        bottomTimeTotal.setText("00.00");
        panelTimeTotal.setText("00.00");
        bottomTimeProgress.setText("00.00");
        panelTimeProgress.setText("00.00");
        lineProgress.setLineProgress(0);
        audioProgress.setValue(0);

    }

    @Override
    public void currentSeekBarPosition(int progress) {
        // Player progress arrives in milliseconds; it moves the slider and then the text and line
        // progress.
        audioProgress.setValue(progress);
        updateProgress(progress);
    }

    @Override
    public void playCurrent(int oldState, dm.audiostreamer.MediaMetaData newSong) {
        // Unlike playNext and playPrevious, this callback also refreshes the track's row in the
        // list.
        bindTrack(newSong);
        updateAdapterItem(newSong);

    }

    @Override
    public void playNext(int state, dm.audiostreamer.MediaMetaData newSong) {

        bindTrack(newSong);
    }

    @Override
    public void playPrevious(int newPlayerState, dm.audiostreamer.MediaMetaData newSong) {
        bindTrack(newSong);
    }

    /**
     * Acts only when audioPlayer.isPlaying() is true. It then shows the panel strip and rebinds the
     * player's track to the views and the list.
     */
    private void restorePlayback() {

        if (audioPlayer.isPlaying()) {

            dragViewBelow.setVisibility(View.VISIBLE);

            currentTrack = audioPlayer.getCurrentAudio();
            if (currentTrack != null) {

                // Copies the player's last playback state onto the track, so the list row shows
                // whether it is playing.
                currentTrack.setPlayState(audioPlayer.mLastPlaybackState);
                bindTrack(currentTrack);
                updateAdapterItem(currentTrack);
            }
        }


    }

    private void bindTrack(dm.audiostreamer.MediaMetaData song) {
        currentTrack = song;
        // The slider starts again at 0 for each new track.
        audioProgress.setValue(0);
        audioProgress.setMin(0);

        if (song.getMediaDuration() != null) {
            try {
                // The duration is in seconds; for example "244" gives a maximum of 244000 ms. A
                // value that is not a number hides the timer, but the two calls below still run
                // and catch their own parse errors.
                audioProgress.setMax(Integer.valueOf(song.getMediaDuration()) * 1000);
                timerLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                timerLayout.setVisibility(View.INVISIBLE);
            }
            // updateProgress reads the track from audioPlayer.getCurrentAudio(), not from song,
            // and assigns that track to currentTrack.
            updateProgress(0);
            // Formats the duration of currentTrack; for example "244" shows "04:04" in both total
            // labels.
            showTotalDuration();
        } else {
            timerLayout.setVisibility(View.INVISIBLE);
        }
        bindTrackInfo(song);
    }

    /**
     * Progress arrives in milliseconds and the duration g() in whole seconds. For example,
     * progress 61000 with duration "244" shows "01:01" and a bar of (61 * 100) / 244 = 25, using
     * integer division. If progress equals the duration number exactly, the text stays "00.00" and
     * the bar stays 0. currentTrack is reassigned from audioPlayer.getCurrentAudio() on every call.
     */
    private void updateProgress(int progress) {
        try {
            String progText = "00.00";
            int lineProgressTemp = 0;
            currentTrack = audioPlayer.getCurrentAudio();
            if (currentTrack.getMediaDuration() != null) {

                if (currentTrack != null) {
                    // Only the elapsed text and bar come from progress; updateProgress catches
                    // nothing but NumberFormatException.
                    if (progress != Long.parseLong(currentTrack.getMediaDuration())) {
                        progText = DateUtils.formatElapsedTime(progress / 1000);
                        Long totalDuration = Long.parseLong(currentTrack.getMediaDuration());
                        // progress / 1000 truncates before the multiplication, so 61999 ms counts
                        // as 61 seconds.
                        lineProgressTemp = (int) ((progress / 1000 * 100) / totalDuration);
                    }
                }
                bottomTimeProgress.setText(progText);
                panelTimeProgress.setText(progText);
                lineProgress.setLineProgress(lineProgressTemp);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showTotalDuration() {
        try {
            // DateUtils shows hours once there are any; for example "3725" becomes "1:02:05".
            String totalDuration = DateUtils.formatElapsedTime(Long.parseLong(currentTrack.getMediaDuration()));
            bottomTimeTotal.setText(totalDuration);
            panelTimeTotal.setText(totalDuration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initPlayer() {

        // getInstance returns the shared player; every call re-applies the settings and the
        // notification intent and passes the same trackList object, so pages loaded after the
        // first also reach the player.
        audioPlayer = dm.audiostreamer.AudioStreamingManager.getInstance(context);
        audioPlayer.setPlayMultiple(true);
        audioPlayer.setMediaList(trackList);
        audioPlayer.setShowPlayerNotification(true);
        audioPlayer.setPendingIntentAct(buildPendingIntent(trackList));
    }

    private void bindTrackInfo(final dm.audiostreamer.MediaMetaData song) {
        playButtonMain.setVisibility(View.VISIBLE);
        // The album text fills the bottom song name, and a non-empty name is what lets a tap on
        // the bottom strip open the panel.
        ViewHelper.setTextOrHide(songAlbumText, song.getMediaAlbum() != null ? song.getMediaAlbum() : "");
        ViewHelper.setTextOrHide(bottomSongName, song.getMediaAlbum() != null ? song.getMediaAlbum() : "");

        // The artist text is posted to the views' queues, so it is set after the current message
        // finishes rather than at once.
        bottomSongAlb.post(new Runnable() {
            @Override
            public void run() {
                bottomSongAlb.setText(song.getMediaArtist() != null ? song.getMediaArtist() : "");
            }
        });
        songNameText.post(new Runnable() {
            @Override
            public void run() {
                songNameText.setText(song.getMediaArtist() != null ? song.getMediaArtist() : "");
            }
        });
        // A missing cover is passed to the loader as an empty URL for both images.
        ImageLoader.loadAlbumArt(bottomAlbumArt, song.getMediaArt() != null ? song.getMediaArt() : "");
        ImageLoader.loadAlbumArt(songAlbumArt, song.getMediaArt() != null ? song.getMediaArt() : "");
    }

    @Override
    public void contentPurchaseResponse(boolean whetherPurchased, int position) {
        if (whetherPurchased) {
            // Marks the purchased row unlocked, so the next tap on it plays the track instead of
            // opening the dialog again.
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the album fields held statically in AppConstants and sets both status fields to "NA";
     * it runs after each non-null response in fetchPodcastContent and loadFirstPage, but not in
     * fetchNextPage.
     */
    public void resetAppConstants() {
        AppConstants.albumTitle = "";
        AppConstants.albumCaption = "";
        AppConstants.albumDate = "";
        AppConstants.albumCover = "";
        AppConstants.albumCount = "";
        AppConstants.albumBucketId = "";
        AppConstants.placeholderText = "";
        AppConstants.albumParentId = "";
        AppConstants.albumContentId = "";
        AppConstants.defaultStatus = "NA";
        AppConstants.defaultStatusNa = "NA";
    }
}
