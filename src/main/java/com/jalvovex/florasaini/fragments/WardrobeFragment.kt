/*
 * Shows a wardrobe screen with a looping intro video at the top, mute controls, a bottom sheet,
 * and a two-column grid of wardrobe items that loads page by page from the API. When the view is
 * created, the fragment reads the bucket id and type from its arguments, binds the views and the
 * adapter, requests page 1, and then attaches the click and scroll listeners. Later pages are
 * requested by the scroll listener and by the adapter's refresh callback. Both share the counters
 * currentPage, totalPages, lastPage and loading with the response handlers. The player is rebuilt
 * in onResume and released in onPause and onStop, and the bottom sheet pauses or resumes it.
 */
package com.jalvovex.florasaini.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.RazrApplication
import com.jalvovex.florasaini.activity.ExoplayerView
import com.jalvovex.florasaini.activity.WardrobeDetailsActivity
import com.jalvovex.florasaini.adapters.WardrobeAdapter
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.BucketDetails
import com.jalvovex.florasaini.models.WardrobeList
import com.jalvovex.florasaini.models.WardrobeResponse
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.MainApiClient
import com.jalvovex.florasaini.utils.AppUtils.sendAnalyticsEvent
import com.jalvovex.florasaini.utils.AppUtils.sendCrashTest
import com.jalvovex.florasaini.utils.GridPaginationScrollListener
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.razrcorp.customui.GridSpacingItemDecoration
import retrofit2.Call
import retrofit2.Response

class WardrobeFragment : Fragment(), View.OnClickListener, Refreshable {
    /**
     * Used as the analytics screen name and as the log tag for every event this fragment sends.
     */
    val screenName: String = "WardrobeList"
    /**
     * Set to true once a response for the final page has been handled, and reset to false when
     * loadFirstPage clears existing items.
     */
    var lastPage = false
    /**
     * The scroll listener sets this to true before asking for the next page, and every response
     * handler clears it again.
     */
    var loading = false
    /**
     * This page number is 1-based. It is incremented before requestPage runs, and requestPage
     * rolls it back on a network error.
     */
    private var currentPage: Int = 1
    /**
     * Stays -1 until the first successful response. While it is -1, the loadMore check currentPage
     * <= totalPages fails, so no further page is requested.
     */
    private var totalPages: Int = -1
    private var mExoPlayer: SimpleExoPlayer? = null
    /**
     * Holds the player's volume as read right after creation, and setMuted restores this level
     * when unmuting.
     */
    private var volume = 0f
    /**
     * Read from the fragment arguments in onCreateView.
     */
    private var bucketId = ""
    private var bucketType = ""
    private lateinit var rootView: View
    /**
     * Assigned in onActivityCreated, so onStop depends on that callback having already run.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var simpleExoPlayerView: PlayerView
    private lateinit var volumeUpButton: ImageButton
    private lateinit var volumeOffButton: ImageButton
    private lateinit var noVideoText: TextView
    private lateinit var videoLayout: ConstraintLayout
    private lateinit var volumeLayout: RelativeLayout
    private lateinit var wardrobeListView: RecyclerView
    private lateinit var noDataText: TextView
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Nullable because it is only built when the fragment is attached to an activity.
     */
    private var adapter: WardrobeAdapter? = null

    companion object {

        @JvmStatic
        fun newInstance(detail: BucketDetails): WardrobeFragment {
            val fragment = WardrobeFragment()
            val bundle = Bundle()
            bundle.putString("BUCKET_ID", detail._id)
            bundle.putString("BUCKET_TYPE", detail.code)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_wardrobe_new, container, false)
        // Calling toString on the nullable result turns a missing key into the text "null" instead
        // of throwing.
        bucketId = arguments!!.getString("BUCKET_ID").toString()
        bucketType = arguments!!.getString("BUCKET_TYPE").toString()
        // Views and the adapter must exist before loadFirstPage, because its response callback
        // touches them. setListeners must come after bindViews because it needs gridLayoutManager.
        bindViews()
        loadFirstPage();
        setListeners()
        return rootView
    }

    private fun bindViews() {
        simpleExoPlayerView = rootView.findViewById(R.id.playerView)
        volumeOffButton = rootView.findViewById(R.id.ibVolumeOff)
        volumeUpButton = rootView.findViewById(R.id.ibVolumeUp)
        noVideoText = rootView.findViewById(R.id.tvNoVideo)
        videoLayout = rootView.findViewById(R.id.layoutVideo)
        volumeLayout = rootView.findViewById(R.id.layoutVolume)
        wardrobeListView = rootView.findViewById(R.id.rcv_wardrobe_list)
        noDataText = rootView.findViewById(R.id.tv_no_data)
        gridLayoutManager = GridLayoutManager(activity, 2)
        wardrobeListView.layoutManager = gridLayoutManager
        wardrobeListView.addItemDecoration(GridSpacingItemDecoration(2, 8, true))
        adapter = activity?.let {
            // The adapter calls this to fetch the next page. Unlike loadMore, this path does not
            // compare currentPage with totalPages.
            WardrobeAdapter(it, object : Refreshable {
                override fun onRefresh2() {
                    currentPage += 1
                    requestPage()
                }

            }, object : ResultCallback2 {
                // The requestCode and resultCode are ignored. Only non-null data is cast to
                // WardrobeList and opened in the details screen.
                override fun onResult(requestCode: Int, resultCode: Int, data: Any?) {
                    val activity = activity
                    if (activity != null && data != null) {
                        WardrobeDetailsActivity.start(activity, (data as WardrobeList?)!!)
                    }
                }

            }, bucketType)
        }
        wardrobeListView.setHasFixedSize(true)
    }

    private fun setListeners() {
        volumeUpButton.setOnClickListener(this)
        volumeOffButton.setOnClickListener(this)
        videoLayout.setOnClickListener(this)
        wardrobeListView.addOnScrollListener(object :
                GridPaginationScrollListener(gridLayoutManager) {
            // The page counter is incremented even when no request follows. For example, with
            // totalPages 3 and currentPage 3, the counter becomes 4 and nothing is fetched.
            override fun loadMore() {
                loading = true
                currentPage += 1
                if (currentPage <= totalPages) {
                    requestPage()
                }
            }

            override val isLoading: Boolean
                get() = lastPage

            override val isLastPage: Boolean
                get() = loading

        })
    }

    /**
     * Resets paging to page 1 and replaces whatever the adapter holds. It runs on view creation
     * and on onRefresh2.
     */
    private fun loadFirstPage() {
        currentPage = 1
        // The page number is the only argument that differs between this call and the one in
        // requestPage.
        val call: Call<WardrobeResponse> =
            MainApiClient.getApiService().getWardrobe(
                "YOUR_ARTIST_ID",
                "android",
                "1.0.6",
                currentPage,
                "store"
            )
        call.enqueue(object : ApiResponseHandler<WardrobeResponse>() {
            override fun onSuccess(response: Response<WardrobeResponse>) {
                loading = false
                // An empty body is logged to analytics and shown as a generic error toast, and the
                // handler returns without changing totalPages or the list.
                val res: WardrobeResponse = response.body() ?: run {
                    sendAnalyticsEvent(
                        screenName,
                        "API Pagination Number $currentPage",
                        "Error : Null"
                    )
                    Toast.makeText(activity, R.string.str_something_wrong, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Data is shown only when the error flag is false, status_code is 200, and lists
                // is non-null and non-empty. Each failing level shows a different toast.
                if (!res.error) {
                    if (res.status_code == 200) {
                        // last_page becomes the upper bound that loadMore checks before requesting
                        // more pages.
                        totalPages = res.data.paginate_data.last_page
                        if (res.data.lists != null) {
                            if (res.data.lists.size > 0) {
                                noDataText.visibility = View.GONE
                                wardrobeListView.visibility = View.VISIBLE
                                // Existing rows are cleared first, so a refresh shows page 1 alone
                                // rather than page 1 after the old items. lastPage is reset so
                                // paging can start again.
                                if (adapter!!.itemCount > 0) {
                                    adapter!!.clearItems()
                                    adapter!!.notifyDataSetChanged()
                                    lastPage = false
                                }
                                adapter?.setItems(res.data.lists)
                                // The adapter is attached to the RecyclerView only here, after the
                                // first batch of data has been set.
                                wardrobeListView.adapter = adapter
                                // For example, with totalPages 3 a loading row is appended after
                                // page 1. With totalPages 1, lastPage becomes true and no loading
                                // row is added.
                                if (currentPage < totalPages) {
                                    adapter!!.addLoadingItem()
                                } else {
                                    lastPage = true
                                }
                                sendAnalyticsEvent(
                                    screenName,
                                    "API Pagination Number $currentPage",
                                    "Success"
                                )
                                Log.v(
                                    screenName,
                                    " CurrentPage: " + currentPage + " TOTAL_PAGES : " + res.data.paginate_data.total
                                )
                            } else {
                                sendAnalyticsEvent(
                                    screenName,
                                    "API Pagination Number $currentPage",
                                    "No Data Found"
                                )
                                Toast.makeText(activity, "No data found", Toast.LENGTH_SHORT)
                                    .show()
                                // An empty first page swaps the grid for the no-data text. A later
                                // empty page in requestPage only shows a toast.
                                noDataText.visibility = View.VISIBLE
                                wardrobeListView.visibility = View.GONE
                            }
                        } else {
                            Toast.makeText(activity, R.string.str_something_wrong, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        sendAnalyticsEvent(
                            screenName,
                            "API Pagination Number $currentPage",
                            "Error : not 200"
                        )
                        Toast.makeText(activity, res.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // When the error flag is set, only the first entry of error_messages is shown.
                    Toast.makeText(activity, res.error_messages[0], Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onError(code: Int, msg: String) {
                // A failure here leaves currentPage at 1 and the previous list untouched.
                loading = false
                sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", msg)
            }
        })
    }

    /**
     * Fetches page currentPage, which the caller has already incremented, and passes the result to
     * the existing adapter without clearing it first.
     */
    private fun requestPage() {
        val call: Call<WardrobeResponse> =
            MainApiClient.getApiService().getWardrobe(
                "YOUR_ARTIST_ID",
                "android",
                "1.0.6",
                currentPage,
                "store"
            )
        call.enqueue(object : ApiResponseHandler<WardrobeResponse>() {
            override fun onSuccess(response: Response<WardrobeResponse>) {
                loading = false
                val res = response.body()
                // Unlike loadFirstPage, this handler does not check the error flag. A non-null
                // body with status_code 200 is treated as success.
                if (res != null && res.status_code == 200) {
                        if (res.data.lists != null) {
                            if (res.data.lists.size > 0) {
                                adapter!!.setItems(res.data.lists)
                                // The comparison is != rather than <. Page 2 of 3 gets a loading
                                // row, while page 3 of 3 sets lastPage instead.
                                if (currentPage != totalPages) {
                                    adapter!!.addLoadingItem()
                                } else
                                    lastPage = true
                                sendAnalyticsEvent(
                                    screenName,
                                    "API Pagination Number $currentPage",
                                    "Success"
                                )
                                Log.v(
                                    screenName,
                                    " CurrentPage: " + currentPage + " TOTAL_PAGES : " + res.data.paginate_data.total
                                )
                            } else {
                                sendAnalyticsEvent(
                                    screenName,
                                    "API Pagination Number $currentPage",
                                    "No Data Found"
                                )
                                Toast.makeText(activity, "No data found", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        } else {
                            Toast.makeText(activity, R.string.str_something_wrong, Toast.LENGTH_SHORT)
                                .show()
                        }
                } else {
                    sendAnalyticsEvent(
                        screenName,
                        "API Pagination Number $currentPage",
                        "Error : Null or not 200"
                    )
                    // When the body itself is null, res?.message is null and the toast gets no
                    // message text.
                    Toast.makeText(activity, res?.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(code: Int, msg: String) {
                loading = false
                // Rolls the counter back so the next scroll retries the same page. For example, a
                // failed request for page 4 returns currentPage to 3, and the next loadMore asks
                // for page 4 again. The analytics event below reports the rolled-back number.
                currentPage -= 1
                Toast.makeText(activity, R.string.str_something_wrong, Toast.LENGTH_SHORT).show()
                sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", msg)
            }
        })
    }

    /**
     * A refresh from the Refreshable interface always restarts paging from page 1.
     */
    override fun onRefresh2() {
        loadFirstPage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The screen is reported only when the visibility hint is true and the fragment's view is
        // actually visible. A hint that arrives before the view is shown sends nothing.
        if (isVisibleToUser && isVisible) {
            sendCrashTest(screenName);
            RazrApplication.firebaseAnalytics.setCurrentScreen(
                activity!!,
                screenName,
                null /* class override */
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses requireView, so this throws if the view was not created. The bottom sheet must be a
        // LinearLayout with the id bottom_sheet in the inflated layout.
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.bottom_sheet))
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // While the sheet is being dragged, the volume controls shrink to nothing over
                    // 300 ms. Collapsing scales them back and resumes the video, expanding pauses
                    // it, and any other state does nothing.
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        volumeLayout.animate().scaleX(0F).scaleY(0F)
                            .setDuration(300L).start()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        volumeLayout.animate().scaleX(1F).scaleY(1F)
                            .setDuration(300L).start()
                        resumePlayback()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> pausePlayback()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    override fun onClick(v: View) {
        // volumeOffButton is the one shown while muted, so tapping it unmutes. Tapping
        // volumeUpButton mutes.
        if (v == volumeOffButton) {
            setMuted(false)
        } else if (v == volumeUpButton) {
            setMuted(true)
        } else if (v == videoLayout) {
            // Fullscreen opens only when the configured intro video URL is non-empty.
            if (!SessionManager.getInstance().artistConfig.wardrobe.intro_video_url.isNullOrEmpty()) {
                openFullscreenVideo()
            }
        }
    }

    /**
     * Any earlier player is released before a new one replaces it. The video area, the no-video
     * text and the volume controls are then shown or hidden depending on whether the wardrobe
     * config has an intro URL.
     */
    fun initPlayer() {
        val trackSelector = DefaultTrackSelector()
        val loadControl = DefaultLoadControl()
        val renderersFactory: RenderersFactory = DefaultRenderersFactory(context)
        val artistConfig = SessionManager.getInstance().artistConfig
        mExoPlayer?.release()
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(
                context,
                renderersFactory,
                trackSelector,
                loadControl
        )
        simpleExoPlayerView.player = mExoPlayer
        simpleExoPlayerView.resizeMode = RESIZE_MODE_ZOOM
        // This captures the new player's initial volume, which becomes the unmute level used by
        // setMuted.
        volume = mExoPlayer?.volume!!
        if (artistConfig?.wardrobe != null && !artistConfig.wardrobe.intro_video_url.isNullOrEmpty()) {
            videoLayout.visibility = View.VISIBLE
            noVideoText.visibility = View.GONE
            volumeLayout.visibility = View.VISIBLE
            videoLayout.isClickable = true
            playVideo(artistConfig.wardrobe.intro_video_url)
        } else {
            videoLayout.visibility = View.GONE
            noVideoText.visibility = View.VISIBLE
            volumeLayout.visibility = View.GONE
            videoLayout.isClickable = false
        }
    }

    /**
     * mExoPlayer must already exist, since prepare is called on it with !!. initPlayer creates it
     * before calling this method.
     */
    fun playVideo(videoUrl: String) {
        val context = this.context
        val userAgent = Util.getUserAgent(context, context?.getString(R.string.app_name))
        // The extension is read from the URL path, so a query string is ignored. For
        // ".../intro/master.m3u8" and ".../master.m3u8?t=1" the suffix is "m3u8".
        val extn = (Uri.parse(videoUrl).path ?: videoUrl).substringAfterLast(".")
        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(context, userAgent, bandwidthMeter)
        val extractorsFactory = DefaultExtractorsFactory()
        // HLS playlists get their own source; everything else is loaded progressively
        val finalSource = if (extn == "m3u8") {
            // LoopingMediaSource repeats the wrapped source, so the intro video replays without
            // end.
            com.google.android.exoplayer2.source.LoopingMediaSource(
                    HlsMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(
                                    Uri.parse(videoUrl)
                            )
            )
        } else {
            com.google.android.exoplayer2.source.LoopingMediaSource(
                    com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(
                                    Uri.parse(videoUrl)
                            )
            )
        }
        // Preparing loads the source, and resumePlayback sets playWhenReady so playback starts as
        // soon as enough is buffered.
        mExoPlayer!!.prepare(finalSource)
        resumePlayback()
    }

    /**
     * The two buttons swap visibility to show the current state. Muting sets the volume to 0, and
     * unmuting restores the volume captured in initPlayer.
     */
    fun setMuted(mute: Boolean) {
        if (mute) {
            volumeUpButton.visibility = View.GONE
            volumeOffButton.visibility = View.VISIBLE
            mExoPlayer!!.volume = 0f
        } else {
            volumeUpButton.visibility = View.VISIBLE
            volumeOffButton.visibility = View.GONE
            mExoPlayer!!.volume = volume
        }
    }

    fun pausePlayback() {
        // Has no effect when no player exists. Only playWhenReady changes; the player is not
        // released.
        mExoPlayer?.playWhenReady = false
        mExoPlayer?.getPlaybackState()
    }

    fun resumePlayback() {
        mExoPlayer?.playWhenReady = true
        mExoPlayer?.getPlaybackState()
    }

    /**
     * A fresh player is built each time the fragment resumes, so the video restarts from the
     * beginning after returning to the screen.
     */
    override fun onResume() {
        super.onResume()
        initPlayer()
    }

    override fun onPause() {
        super.onPause()
        // The field keeps the released instance until initPlayer releases it again and replaces
        // it. The buttons are reset to the unmuted look so they match the fresh player's full
        // volume.
        mExoPlayer?.release()
        volumeUpButton.visibility = View.VISIBLE
        volumeOffButton.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        mExoPlayer?.release()
        // Collapsing the sheet here means the screen returns with the sheet down. It also fires
        // the collapsed callback, which calls resumePlayback.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        volumeUpButton.visibility = View.VISIBLE
        volumeOffButton.visibility = View.GONE
    }

    private fun openFullscreenVideo() {
        // Opens the intro video in the fullscreen player activity as a new task. It passes the
        // configured URL, a fixed title and an empty id.
        val intent = Intent(activity, ExoplayerView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("VIDEO_URL", SessionManager.getInstance().artistConfig.wardrobe.intro_video_url)
        intent.putExtra("VIDEO_NAME", "Wardrobe video")
        intent.putExtra("VIDEO_ID", "")
        activity?.startActivity(intent)
    }

    /**
     * Public release that ignores any exception thrown while releasing the player.
     */
    fun releasePlayer() {
        try {
            mExoPlayer?.release()
        } catch (e: Exception) {
        }
    }
}
