/*
 * Shows the artist's how-to video for greetings, a horizontal list of fans' greeting videos, and a
 * button that checks the user's greeting quota before opening either the request screen or a
 * waitlist. onCreateView inflates and binds the views, wires clicks and starts the list request,
 * and onActivityCreated attaches the bottom-sheet callback once the fragment's view exists. Each
 * onResume builds a fresh ExoPlayer that loops the HLS video, and onPause and onStop release it.
 * The player, the volume saved for unmuting and the bottom-sheet state are shared by the click
 * handler, the sheet callback and the lifecycle methods.
 */
package com.jalvovex.florasaini.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.ExoplayerView
import com.jalvovex.florasaini.activity.HomeScreen
import com.jalvovex.florasaini.activity.PublicCelebyteListActivity
import com.jalvovex.florasaini.activity.RequestGreetingActivity
import com.jalvovex.florasaini.activity.VideoGreetingListActivity
import com.jalvovex.florasaini.activity.WaitlistActivity
import com.jalvovex.florasaini.adapters.CelebyteAdapter
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.BucketDetails
import com.jalvovex.florasaini.models.GreetingsList
import com.jalvovex.florasaini.models.GreetingsQuota
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.MainApiClient
import com.jalvovex.florasaini.utils.AppUtils
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetBehavior
import retrofit2.Response
import java.util.HashMap

/**
 * Handles every tap on its interactive views itself through the single onClick below.
 */
class CelebyteFragment : Fragment(), View.OnClickListener {
    private lateinit var rootView: View
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var playerView: PlayerView
    /**
     * Nullable because it is only built in initPlayer on each resume, while the helpers that touch
     * it dereference it with !!, so they assume initPlayer has already run.
     */
    private var player: SimpleExoPlayer? = null
    private lateinit var ibVolumeUp: ImageButton
    private lateinit var ibVolumeOff: ImageButton
    /**
     * The new player's own volume, read in initPlayer before any muting, so unmuting restores that
     * level rather than a hard-coded one.
     */
    private var savedVolume = 0.0f
    private lateinit var tvNoVideo: TextView
    private lateinit var tvSubmit: TextView
    private lateinit var tvViewAll: TextView
    private lateinit var tvNoFanVideos: TextView
    private lateinit var layoutVideo: ConstraintLayout
    private lateinit var layoutPublicGreetings: ConstraintLayout
    private lateinit var llMyGreetings: LinearLayout
    private lateinit var layoutVolume: RelativeLayout
    private lateinit var relativeLayoutList: RelativeLayout
    private lateinit var llRequestBtn: LinearLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var rvFansVideos: RecyclerView
    /**
     * Built in initViews with do-nothing listeners, but only attached to rvFansVideos once
     * loadGreetings receives a non-empty list.
     */
    private var videoAdapter: CelebyteAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(detail: BucketDetails): CelebyteFragment {
            val fragment = CelebyteFragment()
            val bundle = Bundle()
            bundle.putParcelable("detail", detail)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazily created map from view id to found view, filled by findCachedViewById and emptied in
     * onDestroyView.
     */
    private var viewCache: java.util.HashMap<Int?, View?>? = null
    /**
     * Order matters: rootView must be inflated before initViews binds the lateinit views, and
     * loadGreetings must come after initViews because its callback uses videoAdapter and
     * rvFansVideos.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_celebyte, container, false)
        initViews()
        setClickListeners()
        loadGreetings()
        return rootView
    }

    private fun initViews() {
        playerView = rootView.findViewById(R.id.playerView)
        ibVolumeOff = rootView.findViewById(R.id.ibVolumeOff)
        tvSubmit = rootView.findViewById(com.fans.florasainiapp.R.id.tv_submit)
        ibVolumeUp = rootView.findViewById(R.id.ibVolumeUp)
        tvNoVideo = rootView.findViewById(R.id.tvNoVideo)
        tvNoFanVideos = rootView.findViewById(R.id.tvNoFanVideos)
        layoutVideo = rootView.findViewById(R.id.layoutVideo)
        layoutPublicGreetings = rootView.findViewById(R.id.layoutPublicGreetings)
        llMyGreetings = rootView.findViewById(R.id.ll_my_greetings)
        llRequestBtn = rootView.findViewById(com.fans.florasainiapp.R.id.ll_request_btn)
        relativeLayoutList = rootView.findViewById(R.id.relativeLayoutList)
        tvViewAll = rootView.findViewById(R.id.tvViewAll)
        rvFansVideos = rootView.findViewById(R.id.rvFansVideos)
        layoutVolume = rootView.findViewById(R.id.layoutVolume)
        progressBar = rootView.findViewById(R.id.progressBar)
        // Only runs when both artistConfig and shoutout are present; if greeting_coins is 50, the
        // text becomes the label string immediately followed by 50, with no separator added here.
        SingletonUserInfo.getInstance().artistConfig?.shoutout?.let { shoutout ->
            tvSubmit.text = context?.resources?.getString(R.string.str_greetings_label_request) + shoutout.greeting_coins
        }

        rvFansVideos.setHasFixedSize(true)
        rvFansVideos.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Throws if the fragment is detached, but during onCreateView it is attached to a context.
        val fragmentContext = context!!

        videoAdapter = CelebyteAdapter(fragmentContext, NoOpListener, NoOpCallback)
    }

    private fun setClickListeners() {
        ibVolumeUp.setOnClickListener(this)
        ibVolumeOff.setOnClickListener(this)
        llMyGreetings.setOnClickListener(this)
        llRequestBtn.setOnClickListener(this)
        tvViewAll.setOnClickListener(this)
        layoutVideo.setOnClickListener(this)
    }

    /**
     * The sheet is looked up here rather than in initViews because findCachedViewById reads the
     * fragment's view, which is only set after onCreateView has returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The View with the BottomSheetBehavior
        bottomSheetBehavior = BottomSheetBehavior.from<LinearLayout>(findCachedViewById(R.id.bottom_sheet) as LinearLayout)
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // React to state change
                when (newState) {
                    // Collapsing brings the volume controls back to full size over 300 ms and
                    // resumes playback of the prepared video.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        layoutVolume.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start()
                        startPlayer()
                    }
                    // Expanding only pauses, so the buffered video and its position are kept for
                    // when the sheet collapses again.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        pausePlayer()
                    }
                    // Dragging shrinks the volume controls to zero; settling and hidden states are
                    // not handled, so the controls stay as they were.
                    BottomSheetBehavior.STATE_DRAGGING -> layoutVolume.animate().scaleX(0.0f).scaleY(0.0f).setDuration(300).start()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    override fun onClick(view: View?) {
        // ibVolumeOff is the button shown while muted, so tapping it unmutes, and tapping
        // ibVolumeUp mutes.
        if (view == ibVolumeOff) {
            setMuted(false)
        } else if (view == ibVolumeUp) {
            setMuted(true)
        } else if (view == llMyGreetings) {
            val sessionManager = SingletonUserInfo.getInstance()
            // Both the greeting list and a new request require stored user details; without them a
            // login prompt is shown instead.
            if (sessionManager.hasUserDetails()) {
                activity?.let { VideoGreetingListActivity.start(it) }
            } else {
                AppUtils.showLoginPromptDialog(activity)
            }
        } else if (view == llRequestBtn) {
            val sessionManager = SingletonUserInfo.getInstance()
            if (sessionManager.hasUserDetails()) {
                requestGreeting()
            } else {
                AppUtils.showLoginPromptDialog(activity)
            }
        } else if (view == tvViewAll) {
            activity?.let { PublicCelebyteListActivity.start(it) }
        } else if (view == layoutVideo) {
            openHowToVideo()
        }
    }

    /**
     * Runs on every resume and creates a new SimpleExoPlayer with default track selection, load
     * control and renderers; zoom resize mode crops the video to fill playerView instead of
     * letterboxing it.
     */
    fun initPlayer() {
        val trackSelector = DefaultTrackSelector()
        val loadControl: LoadControl = DefaultLoadControl()
        val renderersFactory: RenderersFactory = DefaultRenderersFactory(getContext())
        val shoutout = SingletonUserInfo.getInstance().artistConfig.shoutout
        player = ExoPlayerFactory.newSimpleInstance(getContext(), renderersFactory, trackSelector, loadControl)
        playerView.player = player
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        savedVolume = player!!.volume
        // With a how-to URL the video area and volume controls are shown and playback starts;
        // without one the "no video" text replaces them and the video area stops being clickable.
        if (shoutout.how_to_video != null && shoutout.how_to_video?.url != null) {
            layoutVideo.visibility = View.VISIBLE
            tvNoVideo.visibility = View.GONE
            layoutVolume.visibility = View.VISIBLE
            layoutVideo.setClickable(true)
            val videoUrl = shoutout.how_to_video?.url
            videoUrl?.run { playVideo(videoUrl) }

        } else {
            layoutVideo.visibility = View.GONE
            tvNoVideo.visibility = View.VISIBLE
            layoutVolume.visibility = View.GONE
            layoutVideo.setClickable(false)
        }
    }

    /**
     * Treats the URL as an HLS stream and wraps it in a LoopingMediaSource so it repeats without
     * end; after prepare, startPlayer sets play-when-ready so playback begins once enough is
     * buffered.
     */
    fun playVideo(url: String) {
        val userAgent = Util.getUserAgent(context, context?.getString(R.string.app_name))
        val videoExtension = url.substring(url.indexOf(".", 0))
        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(getContext(), userAgent, bandwidthMeter)
        val extractorsFactory = DefaultExtractorsFactory()
        val hlsMediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
        val loopingSource = LoopingMediaSource(hlsMediaSource)
        player!!.prepare(loopingSource)
        startPlayer()

    }

    /**
     * Swaps which volume icon is visible so it always offers the opposite action; muting sets
     * volume 0 without touching savedVolume, so unmuting restores it.
     */
    fun setMuted(muted: Boolean) {
        if (muted) {
            ibVolumeUp.visibility = View.GONE
            ibVolumeOff.visibility = View.VISIBLE
            player!!.volume = 0f
        } else {
            ibVolumeUp.visibility = View.VISIBLE
            ibVolumeOff.visibility = View.GONE
            player!!.volume = savedVolume
        }
    }

    fun pausePlayer() {
        // Play-when-ready false pauses without dropping the prepared source, unlike release.
        player!!.setPlayWhenReady(false)
        player!!.getPlaybackState()
    }

    fun startPlayer() {
        player!!.setPlayWhenReady(true)
        player!!.getPlaybackState()
    }

    /**
     * Paired with the release in onPause, so a new player is built each time the fragment comes
     * back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        initPlayer()
    }

    override fun onPause() {
        super.onPause()
        // Releasing frees the decoder while hidden; the icons are reset to the unmuted state
        // because the next initPlayer starts at the player's default volume.
        player?.release()
        ibVolumeUp.visibility = View.VISIBLE
        ibVolumeOff.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        player?.release()
        // Collapses the sheet so the fragment comes back with the sheet down and the video area
        // visible.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        ibVolumeUp.visibility = View.VISIBLE
        ibVolumeOff.visibility = View.GONE
    }

    /**
     * The request button is set INVISIBLE rather than GONE so the layout keeps its space while the
     * progress bar shows; both callbacks restore them before doing anything else.
     */
    private fun requestGreeting() {
        llRequestBtn.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        val call = MainApiClient.getApiService().getGreetingsQuota("YOUR_ARTIST_ID", "android", "1.0.6")
        call.enqueue(object : ApiResponseHandler<GreetingsQuota>() {
            override fun onSuccess(response: Response<GreetingsQuota>) {
                llRequestBtn.visibility = View.VISIBLE
                progressBar.visibility = View.INVISIBLE
                val result = response.body()
                if (result != null) {
                    if (response.code() == 200) {
                        if (result.data != null && result.data?.shoutout != null) {
                            // Fewer than one remaining greeting opens the waitlist:
                            // quota_remaining 0 gives compareTo -1 and goes to the waitlist, while
                            // 1 or more opens the request screen.
                            if (result.data?.shoutout?.quota_remaining?.compareTo(1)!! < 0) {
                                activity?.let { WaitlistActivity.launch(it) }
                            } else {
                                // Casts the host to HomeScreen to set dismissEnabled, so this
                                // fragment must be hosted by that activity or the cast throws
                                // ClassCastException.
                                activity?.let {
                                    RequestGreetingActivity.launch(it)
                                    (getActivity() as HomeScreen).dismissEnabled = true
                                }
                            }
                        } else {
                            // A 200 reply without shoutout data, like a non-200 reply with a body,
                            // shows the server's message; a missing body shows the generic error
                            // string.
                            activity?.let {
                                val message = result.message
                                val toast = Toast.makeText(it, message, Toast.LENGTH_LONG)
                                toast.show()
                            }
                        }
                    } else {
                        activity?.let {
                            val message = result.message
                            val toast = Toast.makeText(it, message, Toast.LENGTH_LONG)
                            toast.show()
                        }
                    }
                } else {
                    activity?.let {
                        val toast = Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_LONG)
                        toast.show()
                    }
                }
            }

            // Restores the button and hides the progress bar so a failed call can be retried.
            override fun onError(errorCode: Int, msg: String) {
                llRequestBtn.visibility = View.VISIBLE
                progressBar.visibility = View.INVISIBLE
                activity?.let {
                    val toast = Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_LONG)
                    toast.show()
                }
            }
        })
    }

    /**
     * Fires once per view creation; the adapter is attached only in the non-empty branch, so an
     * empty or failed result leaves the list without an adapter.
     */
    private fun loadGreetings() {
        val call = MainApiClient.getApiService().getGreetingsList("YOUR_ARTIST_ID", "android", "1.0.6", 1)
        call.enqueue(object : ApiResponseHandler<GreetingsList>() {
            override fun onSuccess(response: Response<GreetingsList>) {
                val result = response.body()
                if (result != null) {
                    if (response.code() == 200) {
                        if (result.data != null && result.data?.list != null) {
                            if (result.data?.list?.size == 0) {
                                // An empty list hides the whole list section but keeps its space
                                // in the layout.
                                relativeLayoutList.visibility = View.INVISIBLE
                            } else {
                                // The !! cannot throw here because list was checked for null just
                                // above.
                                val list : MutableList<GreetingsList.Data.List> = result.data?.list!!
                                videoAdapter!!.setItems(list)
                                rvFansVideos.adapter = videoAdapter
                                relativeLayoutList.visibility = View.VISIBLE
                            }
                        } else {
                            activity?.let {
                                val message = result.message
                                val toast = Toast.makeText(it, message, Toast.LENGTH_LONG)
                                toast.show()
                            }
                        }
                    } else {
                        activity?.let {
                            val message = result.message
                            val toast = Toast.makeText(it, message, Toast.LENGTH_LONG)
                            toast.show()
                        }
                    }
                } else {
                    activity?.let {
                        val toast = Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_LONG)
                        toast.show()
                    }
                }
            }

            // No progress UI was shown for this call, so only a toast is needed.
            override fun onError(errorCode: Int, msg: String) {
                activity?.let {
                    val toast = Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_LONG)
                    toast.show()
                }
            }
        })
    }

    /**
     * Opens the how-to video in the full-screen ExoplayerView, passing the URL, the cover when
     * present, a fixed title and an empty id.
     */
    private fun openHowToVideo() {
        val shoutout = SingletonUserInfo.getInstance().artistConfig.shoutout

        val intent = Intent(activity, ExoplayerView::class.java)
        // Started with FLAG_ACTIVITY_NEW_TASK, so the player activity is launched as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (shoutout.how_to_video != null && shoutout.how_to_video?.url != null) {
            intent.putExtra("VIDEO_URL", shoutout.how_to_video?.url)
            if (shoutout.how_to_video?.cover != null) {
                intent.putExtra("COVER_IMG", shoutout.how_to_video?.cover)
            }
            intent.putExtra("VIDEO_NAME", "How it works")
            intent.putExtra("VIDEO_ID", "")
            startActivity(intent)
        } else {
            // Without a URL nothing is launched and only a short generic error toast is shown.
            activity?.let {
                val toast = Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * Swallows any exception thrown by release and leaves the player field as it was.
     */
    fun releasePlayer() {
        if (player != null) {
            try {
                player!!.release()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Returns null while the fragment has no view; once a view is found it is cached, while a
     * failed lookup is stored as null and so is searched again on the next call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            cachedView = view ?: return null
            cachedView = cachedView.findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clearing the cache here keeps a later view hierarchy from being served views that belong to
     * the destroyed one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // No-op listeners passed to the adapter
    private object NoOpListener : Refreshable {
        override fun onRefresh2() = Unit
    }

    /**
     * Kotlin objects, so every fragment instance passes the same stateless instances to its
     * adapter.
     */
    private object NoOpCallback : ResultCallback2 {
        override fun onResult(requestCode: Int, resultCode: Int, data: Any?) = Unit
    }
}
