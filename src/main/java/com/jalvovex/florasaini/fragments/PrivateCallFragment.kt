/*
 * Shows a screen for booking a private video call, where an intro video loops in an ExoPlayer view
 * with mute toggles, a booking button and a button that opens the user's requests. onCreateView
 * inflates the layout, binds the views and attaches click listeners, and onActivityCreated links a
 * bottom sheet whose state changes pause or resume playback. Each onResume builds a new player and
 * starts the intro video taken from the artist config in SingletonUserInfo, and onPause and onStop
 * release it. setMuted, pausePlayer and resumePlayer all dereference the shared player, so they
 * need initPlayer to have run first.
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

import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.ExoplayerView
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.models.BucketDetails
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.videocall.MyVideoCallRequestsActivity
import com.jalvovex.florasaini.videocall.VideoCallRequestActivity
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PrivateCallFragment : Fragment(), View.OnClickListener {
    private lateinit var rootView: View


    /**
     * Holds the new player's volume, captured in initPlayer, so that unmuting restores it. It
     * stays 0f until the first initPlayer.
     */
    private var previousVolume: Float = 0f
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var playerView: PlayerView
    /**
     * Null until the first onResume, then replaced by a new instance on every onResume.
     */
    private var player: SimpleExoPlayer? = null

    private lateinit var requestLayout: LinearLayout
    /**
     * Speaker-on button, shown while sound plays; tapping it mutes.
     */
    private lateinit var volumeLayout: ImageButton
    /**
     * Container of both volume buttons; its scale is animated as the bottom sheet moves.
     */
    private lateinit var volumeLayout2: RelativeLayout
    /**
     * Speaker-off button, shown while muted; tapping it unmutes.
     */
    private lateinit var volumeLayout3: ImageButton

    private lateinit var noVideoText: TextView
    private lateinit var videoLayout: ConstraintLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var submitText: TextView
    private lateinit var durationText: TextView
    private lateinit var requestButton: TextView

    companion object {
        @JvmStatic
        fun newInstance(detail: BucketDetails): PrivateCallFragment {
            val fragment = PrivateCallFragment()
            val args = Bundle()
            // The detail is stored under the "detail" key, so any reader must use that same key.
            args.putParcelable("detail", detail)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_private_call, container, false)
        initViews()
        setListeners()
        return rootView
    }

    private fun initViews() {
        playerView = rootView.findViewById(R.id.playerView)
        volumeLayout3 = rootView.findViewById(R.id.ibVolumeOff)
        submitText = rootView.findViewById(R.id.tv_submit)
        volumeLayout = rootView.findViewById(R.id.ibVolumeUp)
        noVideoText = rootView.findViewById(R.id.tvNoVideo)
        videoLayout = rootView.findViewById(R.id.layoutVideo)
        requestLayout = rootView.findViewById(R.id.ll_request_btn)
        volumeLayout2 = rootView.findViewById(R.id.layoutVolume)
        progressBar = rootView.findViewById(R.id.progressBar)
        requestButton = rootView.findViewById(R.id.tv_requests_btn)
        durationText = rootView.findViewById(R.id.tv_call_duration)

        // The labels are changed only when both the config and private_video_call exist; otherwise
        // the layout's own text stays. For example, a time_interval of 15 gives "Video call
        // duration: 15 minutes".
        val config = SingletonUserInfo.getInstance().artistConfig
        if (config != null) {
            val videoCall = config.private_video_call
            if (videoCall != null) {
                submitText.text = "Book Now"
                durationText.text = "Video call duration: " + videoCall.time_interval + " minutes"
            }
        }
    }

    private fun setListeners() {
        volumeLayout.setOnClickListener(this)
        volumeLayout3.setOnClickListener(this)
        requestLayout.setOnClickListener(this)
        videoLayout.setOnClickListener(this)
        requestButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // activity!! throws if the fragment is not attached to an activity when tapped.
                MyVideoCallRequestsActivity.launch(activity!!)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView returns the rootView from onCreateView. BottomSheetBehavior.from throws if
        // bottom_sheet does not have a BottomSheetBehavior in a CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById(R.id.bottom_sheet))
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Volume controls hide while the sheet is dragged; the video pauses while the sheet is expanded.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        // Shrinks the volume controls to nothing over 300 ms.
                        volumeLayout2.animate().scaleX(0f).scaleY(0f).setDuration(300).start()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        pausePlayer()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // Collapsing grows the controls back to full size and restarts playback.
                        volumeLayout2.animate().scaleX(1f).scaleY(1f).setDuration(300).start()
                        resumePlayer()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }

    override fun onClick(v: View?) {
        // Views are compared by reference; the speaker-off button unmutes and the speaker-on
        // button mutes.
        if (v === volumeLayout3) {
            setMuted(false)
        } else if (v === volumeLayout) {
            setMuted(true)
        } else if (v == requestLayout) {
            // Only users with stored details can open the booking screen; others get a login
            // prompt.
            if (SingletonUserInfo.getInstance().hasUserDetails())
                VideoCallRequestActivity.start(activity!!)
            else
                AppUtils.showLoginPromptDialog(activity)
        } else if (v == videoLayout) {
            openFullScreenVideo()
        }
    }

    /**
     * Builds the player from default track selection, load control and renderers, attaches it to
     * the view in zoom mode, then shows the video or the no-video message depending on the config.
     */
    private fun initPlayer() {
        val trackSelector = DefaultTrackSelector()
        var loadControl = DefaultLoadControl()
        var renderersFactory = DefaultRenderersFactory(context)
        val callFeature = SingletonUserInfo.getInstance().getArtistConfig()?.private_video_call
        player = ExoPlayerFactory.newSimpleInstance(
            context, renderersFactory, trackSelector, loadControl
        )
        playerView.player = player
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        // Playback starts unmuted at this volume, which matches the unmuted buttons that onPause
        // and onStop restore.
        previousVolume = player!!.volume

        // The video area is shown and made clickable only when the config has an intro video with
        // a URL. Otherwise the "no video" text replaces it and the volume controls are hidden.
        if (callFeature != null && callFeature.intro_video != null && callFeature.intro_video.url != null) {
            videoLayout.visibility = View.VISIBLE
            noVideoText.visibility = View.GONE
            volumeLayout2.visibility = View.VISIBLE
            videoLayout.setClickable(true)
            var url = callFeature.intro_video.url
            playVideo(url)
        } else {
            videoLayout.visibility = View.GONE
            noVideoText.visibility = View.VISIBLE
            volumeLayout2.visibility = View.GONE
            videoLayout.setClickable(false)
        }
    }

    fun playVideo(url: String) {
        // Network reads use a user agent built from the app name and report to a bandwidth meter.
        val dataSourceFactory = DefaultDataSourceFactory(
            context, Util.getUserAgent(context, context?.getString(R.string.app_name)), DefaultBandwidthMeter()
        )
        val source: MediaSource
        // The extension is everything after the last dot of the URL's path, e.g. "intro.m3u8?t=1"
        // gives "m3u8". The match is exact and case-sensitive.
        var fileType = (Uri.parse(url).path ?: url).substringAfterLast(".")

        // An extension of "m3u8" selects an HLS stream; anything else, such as "mp4", is treated
        // as a single progressive file.
        if (fileType == "m3u8") {
            source = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
        } else {
            val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
            source = ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(extractorsFactory).createMediaSource(Uri.parse(url))
        }
        // The intro video repeats endlessly
        val loopingSource = LoopingMediaSource(source)
        // Preparing and then setting playWhenReady makes playback begin as soon as enough is
        // buffered.
        player!!.prepare(loopingSource)
        resumePlayer()
    }

    fun setMuted(muted: Boolean) {
        // Muting swaps the speaker-on button for the speaker-off one and sets the volume to 0.
        // Unmuting swaps them back and restores previousVolume.
        if (muted) {
            volumeLayout.visibility = View.GONE
            volumeLayout3.visibility = View.VISIBLE
            player!!.volume = 0f
        } else {
            volumeLayout.visibility = View.VISIBLE
            volumeLayout3.visibility = View.GONE
            player!!.volume = previousVolume
        }
    }

    fun pausePlayer() {
        // Pauses while keeping the loaded source and position, so resumePlayer continues from the
        // same point.
        player!!.playWhenReady = false
        player!!.getPlaybackState()
    }

    fun resumePlayer() {
        player!!.playWhenReady = true
        player!!.getPlaybackState()
    }

    override fun onResume() {
        super.onResume()
        // A fresh player is built on every resume because onPause releases the previous one.
        initPlayer()
    }

    override fun onPause() {
        super.onPause()
        if (player != null) {
            player!!.release()
        }
        // Resets the buttons to the unmuted look to match the unmuted volume that the next player
        // starts with.
        volumeLayout.visibility = View.VISIBLE
        volumeLayout3.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        if (player != null) {
            player!!.release()
        }
        // Leaves the sheet collapsed, so the screen comes back with the sheet down.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        volumeLayout.visibility = View.VISIBLE
        volumeLayout3.visibility = View.GONE
    }

    private fun openFullScreenVideo() {
        // Opens ExoplayerView full screen with the intro URL, the title "How it works" and an
        // empty VIDEO_ID. Without a URL it shows a short error toast instead.
        var call = SingletonUserInfo.getInstance().getArtistConfig().private_video_call
        var intent = Intent(getActivity(), ExoplayerView::class.java)
        // FLAG_ACTIVITY_NEW_TASK launches the player activity as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (call.intro_video != null && call.intro_video.url != null) {
            intent.putExtra("VIDEO_URL", call.intro_video.url)
            intent.putExtra("VIDEO_NAME", "How it works")
            intent.putExtra("VIDEO_ID", "")
            this@PrivateCallFragment.startActivity(intent)
        } else {
            activity?.let {
                Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
