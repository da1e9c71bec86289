/*
 * Runs a video call. It reads call details from the launching intent and requests audio, camera
 * and storage permissions one at a time. It then creates the Agora engine, joins the channel and
 * subscribes to the PubNub gift channel. A view model drives the remaining-time label, which
 * starts when the remote user joins and grows on extension messages. Buying a gift charges the
 * wallet and publishes a message, and incoming and own gifts share one queue shown one at a time
 * by slide animations. Ending the call by button, back confirmation or the remote user leaving
 * releases the engine and opens feedback.
 */
package com.jalvovex.florasaini.videocall

import android.Manifest.permission
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.adapters.GiftsAdapter
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.listeners.GiftSelectionListener
import com.jalvovex.florasaini.network.ApiCallback
import com.jalvovex.florasaini.network.ApiClient
import com.jalvovex.florasaini.network.ApiServices
import com.jalvovex.florasaini.network.BackendUrl
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.models.GridItemsCopy
import com.jalvovex.florasaini.models.agoramodel.AgoraData
import com.jalvovex.florasaini.models.gifts.GiftsAllPackages
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem
import com.jalvovex.florasaini.utils.CoinsAnimator
import com.jalvovex.florasaini.utils.ImageLoader
import com.jalvovex.florasaini.utils.Utils
import com.jalvovex.florasaini.videocall.factory.VideoCallVmFactory
import com.jalvovex.florasaini.widget.dialog.ProgressDialog
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.razrcorp.customui.CircleImageView
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

/**
 * Besides handling clicks on its own controls, the activity is the gift picker's selection
 * callback, which setupGiftAdapter relies on when it casts mContext to GiftSelectionListener.
 */
class VideoCallActivity : AppCompatActivity(), View.OnClickListener, GiftSelectionListener {

    /**
     * Null until setupCall creates it, and null again once endCall or onDestroy releases it; the
     * !! calls in the media helpers assume the call was set up.
     */
    private var rtcEngine: RtcEngine? = null
    /**
     * Parsed from a string extra in onCreate and used both as the join uid and as the uid of the
     * local video canvas.
     */
    private var customerUid:Int = 0
    /**
     * Set from PubNub extension messages: extensionPending mirrors the last IS_EXTENSION flag, and
     * extensionMinutes holds that message's EXTENSION_VALUE.
     */
    var extensionMinutes = 0
    var extensionPending = false
    private var viewModel: VideoCallVm? = null
    private lateinit var parentLayout: ConstraintLayout
    private lateinit var remoteView: FrameLayout
    private lateinit var localView: FrameLayout
    private lateinit var tvArtistName:TextView
    private lateinit var tvCoins:TextView
    private lateinit var txtTimer: TextView
    private lateinit var btnVoice: ImageView
    private lateinit var btnMute: ImageView
    private lateinit var btnSwitchCamera: ImageView
    lateinit var mContext: Context
    private lateinit var btnEndCall: ImageView
    private lateinit var ivMotionOff: ImageView
    private lateinit var ivGiftSend: AppCompatImageView
    private lateinit var ivCloseProfanityMsg: AppCompatImageView
    private lateinit var tvNoProfanityMsg: AppCompatTextView
    private lateinit var cardNoProfanityMsg: CardView
    lateinit var privateCallObj: ContentDetailsPojo
    private lateinit var stickerList: RecyclerView
    private lateinit var giftsItemList:ArrayList<GoLiveGiftsItem>
    lateinit var agoraData: AgoraData
    lateinit var customProgressBar : ProgressDialog

    // VARIABLES PUBNUB
    private var pubnubFilter: String = ""
    /**
     * Random PubNub UUID for this instance; initPubNub filters out messages published under it,
     * and publishGiftMessage sends it as the sender uid.
     */
    private val senderUuid = "uid_" + Utils.getRandomId()
    /**
     * JSON field names shared by publishGiftMessage and the message listener, so both ends of a
     * gift exchange must use the same keys.
     */
    private val keyUserName = "userName" + ""
    private val keyUserComment = "userComment" + ""
    private val keyUserProfilePic = "userProfilePic" + ""
    private val keyUserUid = "userUid" + ""
    private val keyTimeStamp = "userTimeStamp" + ""
    private val keyGiftUrl = "giftUrl" + "";
    private val keyGiftComboCount = "giftComboCount" + "";
    private val keyGiftComboName = "giftComboName" + "";
    private val keyGiftCost = "giftCost" + "";
    /**
     * FIFO queue of gifts waiting to be displayed; while currentGift is set, index 0 is the one on
     * screen and is removed when its slide-out ends.
     */
    private val othersGiftList = ArrayList<HashMap<String, String>>()
    /**
     * Used to post giftComboHideTask on the main looper after a gift has slid in.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Assigned by the init block at the end of the class, together with userFirstName and
     * userPicture.
     */
    private var authToken: String? = ""
    private val userFirstName: String
    private val userPicture: String
    /**
     * Returns the gift's thumb, or an empty string when it is null or empty; callers treat an
     * empty result as a gift that cannot be sent.
     */
    private fun getGiftThumb(giftsPackItem: GoLiveGiftsItem): String {
        var ti = ""
        if (giftsPackItem.thumb != null && giftsPackItem.thumb!!.isNotEmpty()) {
            ti = giftsPackItem.thumb!!
        }
        return ti
    }

    /**
     * Filled from intent extras in onCreate and consumed by initRtcEngine and joinChannel.
     */
    private var agoraAppId = ""
    private var agoraToken = ""
    private var channelName = ""
    private var optionalInfo = ""

    // GIFT COMBO
    private var currentGift: Map<String, String>? = null

    private lateinit var frameGiftCombo: FrameLayout
    private lateinit var ivGiftImageTwo: ImageView
    private lateinit var ivGiftProfilePivTwo: CircleImageView
    private lateinit var txtGiftUserNameTwo: TextView
    private lateinit var tvComboNameTwo: TextView

    /**
     * Read once in bindViews and used as the off-screen start position for animateGiftIn.
     */
    private var screenWidth: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this
        setContentView(R.layout.activity_video_call)

        // Keeps the screen on during the call; FLAG_SECURE blocks screenshots and keeps the window
        // out of recordings and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)

        // Defaults apply only when a key is missing. The parcelable reads throw if their extra is
        // absent, and toInt throws on a non-numeric customerUid.
        if (intent != null) {
            val mBundle = intent.extras
            if (mBundle != null) {
                agoraAppId = mBundle.getString("agoraAppId", "0")!!
                agoraToken = mBundle.getString("agoraToken", "")!!
                channelName = mBundle.getString("channelName", "")!!
                customerUid = mBundle.getString("customerUid", "0")!!.toInt()
                privateCallObj = intent.getParcelableExtra("privateCallObj")!!
                agoraData = intent.getParcelableExtra("agoraData")!!
            }
        }

        // The list is created before bindViews because bindViews starts the gift fetch, whose
        // success callback appends to giftsItemList.
        othersGiftList.clear()
        giftsItemList = ArrayList()

        bindViews()

        // The && chain short-circuits: if any permission is missing, only that first one is
        // requested, and onRequestPermissionsResult continues the chain and runs setupCall after
        // the last grant.
        if ((requestPermission(permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO) &&
                        requestPermission(permission.CAMERA, PERMISSION_REQ_ID_CAMERA)
                        && requestPermission(permission.READ_EXTERNAL_STORAGE, PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE)
                        && requestPermission(permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE))) {
            setupCall()
            bindClickListeners()
            startPubNub()
        } else {
            Toast.makeText(mContext,"Check Permissions",Toast.LENGTH_SHORT).show()
        }

        // Created whether or not permissions were granted. The engine callbacks reach the view
        // model through a safe call, so a callback arriving while it is still null is skipped.
        initViewModel()
    }

    /**
     * The order matters: the engine must exist before it is configured, and the local preview and
     * encoder settings are in place before the channel is joined.
     */
    private fun setupCall(){

        Utils.beginTransition(parentLayout)
        cardNoProfanityMsg.visibility = View.VISIBLE
        initRtcEngine()
        configureRtcEngine()
        setupLocalVideo()
        joinChannel()
    }

    private fun initRtcEngine(){
        try {
            // Registers rtcEventHandler for all engine events. A creation failure is rethrown with
            // its stack trace, so the activity crashes rather than running on with a null engine.
            rtcEngine = RtcEngine.create(mContext, agoraAppId, rtcEventHandler)
        } catch (e: Exception) {
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e))
        }
    }

    private fun configureRtcEngine() {
        // Sets the communication profile and broadcaster role, encodes 320x240 video at 15 fps
        // fixed to portrait, and uses the default audio profile and scenario.
        rtcEngine!!.apply {
            enableVideo()
            setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)
            setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            setVideoEncoderConfiguration(VideoEncoderConfiguration(VideoEncoderConfiguration.VD_320x240,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT))
            setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, Constants.AUDIO_SCENARIO_DEFAULT)
        }
    }

    private fun joinChannel(){
        // Joins with the token, channel name, optionalInfo and customerUid; the outcome arrives
        // through rtcEventHandler.
        rtcEngine!!.joinChannel(agoraToken, channelName, optionalInfo, customerUid)
    }

    /**
     * Callbacks that touch views or the view model wrap that work in runOnUiThread. The empty
     * overrides and those that only call super add nothing beyond the base handler.
     */
    private val rtcEventHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            runOnUiThread {
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {

            runOnUiThread {
                // The countdown starts when a remote user joins, not when this client joins.
                viewModel?.startCountDownTimer()
            }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            runOnUiThread {
                // A remote user going offline for any reason ends the call.
                onRemoteUserLeft()
            }
        }

        override fun onLeaveChannel(stats: RtcStats) {
            runOnUiThread { }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
        }

        override fun onNetworkTypeChanged(type: Int) {
            super.onNetworkTypeChanged(type)
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            // The first decoded remote frame is the point at which a renderer is attached for that
            // uid.
            runOnUiThread { setupRemoteVideo(uid) }

        }

    }

    private fun setupRemoteVideo(uid: Int) {
        // A renderer is attached only when the remote container is empty or holds a text view at
        // index 0, so repeated first-frame callbacks do not stack surfaces.
        if (isRemoteViewEmpty() || (remoteView.getChildAt(0) is AppCompatTextView)) {
            val surfaceView = RtcEngine.CreateRendererView(mContext)
            addRemoteView(surfaceView)
            rtcEngine!!.setupRemoteVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
        }
    }

    fun switchCamera() {
        rtcEngine!!.switchCamera()
    }

    fun muteLocalAudio(mute: Boolean) {
        rtcEngine!!.muteLocalAudioStream(mute)
    }

    fun muteLocalVideo(mute: Boolean) {
        rtcEngine!!.muteLocalVideoStream(mute)
    }

    fun hangUp() {
        endCall()
    }

    /**
     * The factory receives the activity; the observer below formats the remaining time, which it
     * receives in milliseconds.
     */
    private fun initViewModel() {

        val viewModelFactory = VideoCallVmFactory(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(VideoCallVm::class.java)

        viewModel!!.videoCallDurationLeft.observe(this, Observer<Long> { time ->
            if (time <= 0) {
                txtTimer.visibility = View.INVISIBLE
            } else {
                txtTimer.visibility = View.VISIBLE
                // For example, 95000 ms gives 95 / 60 = 1 minute and 95 % 60 = 35 seconds, shown
                // as "1:35 s" over "remaining".
                val minutes = time / 1000 / 60
                val seconds = time / 1000 % 60
                txtTimer.text = "$minutes:$seconds s\nremaining"

                // Highlight at or below 30 whole seconds: 30999 ms divides to 30 and gets the
                // highlight colour, while 31000 ms stays white.
                if (time / 1000 <= 30) {
                    txtTimer.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryLightExtra))
                } else {
                    txtTimer.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
            }
        })
    }

    private fun setupLocalVideo() {
        // setZOrderMediaOverlay(true) draws the local preview surface above the remote surface in
        // the same window; onLocalVideoMuteClicked switches this off while video is muted.
        rtcEngine!!.enableVideo()
        val view = RtcEngine.CreateRendererView(mContext)
        view.setZOrderMediaOverlay(true)
        addLocalView(view)
        rtcEngine!!.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, customerUid))
    }


    private fun bindViews() {

        // This dialog is shown while a gift purchase request is in flight and is cancelled in both
        // of its callbacks.
        customProgressBar = ProgressDialog(this, "Sending...")

        val dM = DisplayMetrics()
        val windowManager = windowManager
        // The display width in pixels is the start offset for gift slide-in animations.
        windowManager.defaultDisplay.getMetrics(dM)
        screenWidth = dM.widthPixels

        parentLayout = findViewById(R.id.parentLayout)
        tvCoins = findViewById(com.fans.florasainiapp.R.id.tvCoins)
        tvArtistName = findViewById(R.id.tvArtistName)
        remoteView = findViewById(R.id.remoteView)
        localView = findViewById(R.id.localView)
        txtTimer = findViewById(R.id.txtTimer)
        btnVoice = findViewById(R.id.btnVoice)
        btnMute = findViewById(R.id.btnMute)
        btnSwitchCamera = findViewById(R.id.btnSwitchCamera)
        btnEndCall = findViewById(R.id.btnEndCall)
        ivMotionOff = findViewById(R.id.iv_motion_off)
        ivCloseProfanityMsg = findViewById(R.id.ivCloseProfanityMsg)
        tvNoProfanityMsg = findViewById(R.id.tvNoProfanityMsg)
        cardNoProfanityMsg = findViewById(R.id.cardNoProfanityMsg)

        // GIFT COMBO / send sticker container
        frameGiftCombo = findViewById(R.id.frame_gift_combo)
        ivGiftProfilePivTwo = findViewById(R.id.iv_gift_profile_piv_two)
        txtGiftUserNameTwo = findViewById(R.id.txtGiftUserName_two)
        tvComboNameTwo = findViewById(R.id.tv_combo_name_two)
        ivGiftImageTwo = findViewById(R.id.iv_gift_image_two)
        ivGiftSend = findViewById(R.id.ivGiftVc)
        stickerList = findViewById(R.id.rcv_vc_upfront_sticker)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        stickerList.setLayoutManager(layoutManager)
        stickerList.setHasFixedSize(true)

        // Shows the cached wallet balance string as it is; purchaseGift later replaces it with the
        // post-purchase value.
        tvCoins.text = SingletonUserInfo.getInstance().walletBalance

        tvNoProfanityMsg.text = TextUtils.concat(
            Utils.getStyledText(
                "Note : ",
                1f,
                true,
                ContextCompat.getColor(
                    mContext,
                    R.color.secondary_text
                )
            ), getString(
                R.string.no_profanity_msg
            )
        )

        // The gift fetch starts here, before the permission result, so the picker can load even if
        // the call itself is never set up.
        fetchGiftPackages()
    }

    /**
     * Called only after all permissions are granted, so the call controls and gift button do
     * nothing until then.
     */
    private fun bindClickListeners() {
        btnEndCall.setOnClickListener(this)
        btnMute.setOnClickListener(this)
        btnSwitchCamera.setOnClickListener(this)
        btnVoice.setOnClickListener(this)
        ivCloseProfanityMsg.setOnClickListener(this)
        ivGiftSend.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The pubNub client exists only after startPubNub, which runs after all grants; initPubNub
        // also calls this method directly to subscribe right away.
        if (pubNub != null && pubNubListener != null) {
            pubNub!!.addListener(pubNubListener!!)
            pubNub!!.subscribe().channels(listOf<String>(agoraData.gift_channel)).execute()
        }
    }

    protected override fun onPause() {
        super.onPause()
        // PubNub is only set up once all permissions were granted
        if (pubNub != null && pubNubListener != null) {
            // Unsubscribing and removing the listener while paused means gift messages arriving in
            // the background are not queued.
            pubNub!!.unsubscribe().channels(listOf<String>(agoraData.gift_channel)).execute()
            pubNub!!.removeListener(pubNubListener!!)
        }
    }

    /**
     * Returns true when the permission is already held. Otherwise it starts an asynchronous
     * request and returns false; the answer comes back to onRequestPermissionsResult under the
     * same request code.
     */
    private fun requestPermission(permission: String, requestCode: Int): Boolean {
        Log.i("Log", "checkSelfPermission $permission $requestCode")
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Log.i(TAG, "onRequestPermissionsResult ${grantResults.joinToString()} $requestCode")

        // Each grant requests the next permission in turn: audio, camera, read storage, then write
        // storage. A denial or an empty result, as on a cancelled dialog, shows a toast and closes
        // the screen.
        when (requestCode) {
            PERMISSION_REQ_ID_RECORD_AUDIO -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermission(permission.CAMERA, PERMISSION_REQ_ID_CAMERA)
                } else {
                    showToast("No permission for " + permission.RECORD_AUDIO)

                    finish()
                }
            }
            PERMISSION_REQ_ID_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermission(permission.READ_EXTERNAL_STORAGE, PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE)
                } else {
                    showToast("No permission for " + permission.CAMERA)
                    finish()
                }
            }
            PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermission(permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE)
                } else {
                    showToast("No permission for " + permission.RECORD_AUDIO)
                    finish()
                }
            }
            PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The final grant runs the same three steps that onCreate runs when everything
                    // was already granted.
                    setupCall()
                    bindClickListeners()
                    startPubNub()
                } else {
                    showToast("No permission for " + permission.RECORD_AUDIO)
                    finish()
                }
            }
        }
    }

    private fun showToast(message: String) {
        // Posting through runOnUiThread lets this helper be used from any thread; it uses the
        // application context for the toast.
        runOnUiThread { Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show() }
    }

    /**
     * Clears the remote renderer before endCall tears down the engine and leaves the screen.
     */
    fun onRemoteUserLeft() {
        remoteView.removeAllViews()
        endCall()
    }


    fun isRemoteViewEmpty(): Boolean {
        return remoteView.childCount < 1
    }

    /**
     * The container is cleared only when it is already empty, and the new surface is then added to
     * it.
     */
    fun addRemoteView(surfaceView: SurfaceView) {
        if (isRemoteViewEmpty()) {
            remoteView.removeAllViews()
        }
        remoteView.addView(surfaceView)
    }

    fun addLocalView(surfaceView: SurfaceView) {
        localView.addView(surfaceView)
    }

    override fun onClick(view: View) {
        // Dispatches by view id. btnVoice toggles the local video stream and btnMute the local
        // audio stream.
        if (view.id == btnEndCall.id) {
            endCall()
        } else if (view.id == btnMute.id) {
            onLocalAudioMuteClicked(view)
        } else if (view.id == btnSwitchCamera.id) {
            switchCamera()
        } else if (view.id == btnVoice.id) {
            onLocalVideoMuteClicked(view)
        } else if (view.id == ivCloseProfanityMsg.id) {
            Utils.beginTransition(parentLayout)
            cardNoProfanityMsg.visibility = View.GONE
        } else if (view.id == ivGiftSend.id) {
            // The gift button toggles the picker, but opens it only once at least one gift has
            // loaded.
            if (stickerList.visibility == View.VISIBLE) {
                stickerList.visibility = View.GONE
            } else {
                if (giftsItemList.size > 0) {
                    stickerList.visibility = View.VISIBLE
                } else {
                    Toast.makeText(mContext, "No Gift available", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The button's selected state holds the muted state. On the first tap it becomes selected,
     * turns red, mutes video, shows the motion-off icon and drops the preview's overlay ordering.
     * It assumes the local container's first child is the SurfaceView from setupLocalVideo, or the
     * cast throws.
     */
    fun onLocalVideoMuteClicked(view: View) {
        val iv = view as ImageView
        if (iv.isSelected) {
            iv.isSelected = false
            iv.clearColorFilter()
        } else {
            iv.isSelected = true
            iv.setColorFilter(resources.getColor(R.color.disable_red), PorterDuff.Mode.MULTIPLY)
        }

        muteLocalVideo(iv.isSelected)

        ivMotionOff.visibility = if (iv.isSelected) View.VISIBLE else View.GONE

        val surfaceView = localView.getChildAt(0) as SurfaceView
        surfaceView.setZOrderMediaOverlay(!iv.isSelected)
    }

    /**
     * Same toggle as the video button, but applied to the local audio stream only.
     */
    fun onLocalAudioMuteClicked(view: View) {
        val iv = view as ImageView
        if (iv.isSelected) {
            iv.isSelected = false
            iv.clearColorFilter()
        } else {
            iv.isSelected = true
            iv.setColorFilter(resources.getColor(R.color.disable_red), PorterDuff.Mode.MULTIPLY)
        }

        muteLocalAudio(iv.isSelected)
    }

    /**
     * The null check makes repeated calls, such as the remote user leaving after the end button
     * was pressed, do nothing after the first.
     */
    private fun endCall() {
        if (rtcEngine != null) {
            rtcEngine!!.leaveChannel()
            RtcEngine.destroy()
            rtcEngine = null

            // The feedback screen receives the call object before this activity finishes.
            VcFeedbackActivity.launch(mContext, privateCallObj)
            finish()
        }
    }


    private fun startPubNub() {
        initPubNub()
    }

    private var pubNub: PubNub? = null
    private var pubNubListener: SubscribeCallback? = null
    /**
     * Builds the PubNub client and its listener, then subscribes through onResume. It must run
     * after agoraData is read, because it uses that object's keys and channel.
     */
    private fun initPubNub() {
        val config = PNConfiguration()
        config.setSubscribeKey(agoraData.pubnub_subcribe_key)
        config.setPublishKey(agoraData.pubnub_publish_key)

        config.setUuid(senderUuid)
        // The server-side filter keeps messages published under senderUuid from being delivered
        // back to this client.
        config.setFilterExpression("uuid != '$senderUuid'")

        // A non-empty pubnubFilter replaces the UUID but not the filter expression, which still
        // names senderUuid.
        if (!TextUtils.isEmpty(pubnubFilter)) {
            config.setUuid(pubnubFilter)
        }

        pubNub = PubNub(BackendUrl.pubnub(config))

        pubNubListener = object : SubscribeCallback() {
            // Connection, reconnection and disconnection are only logged. Unexpected disconnects
            // and timeouts trigger a reconnect, and any other category falls through to the logs
            // below.
            override fun status(pubnub: PubNub, pnStatus: PNStatus) {
                val pnStatusCategory = pnStatus.category
                if (pnStatusCategory != null) {
                    when (pnStatusCategory) {
                        PNStatusCategory.PNConnectedCategory -> {
                            Log.d("pubnub_log", "Pubnub Connected")
                            return
                        }
                        PNStatusCategory.PNReconnectedCategory -> {
                            Log.d("pubnub_log", "Pubnub reconnected")
                            return
                        }
                        PNStatusCategory.PNDisconnectedCategory -> {
                            Log.d("pubnub_log", "Pubnub disconnected")
                            return
                        }
                        PNStatusCategory.PNUnexpectedDisconnectCategory -> {
                            Log.d("pubnub_log", "Pubnub Unexcpected disconnect")
                            pubnub.reconnect()
                            return
                        }
                        PNStatusCategory.PNTimeoutCategory -> {
                            Log.d("pubnub_log", "Pubnub Timeout")
                            pubnub.reconnect()
                            return
                        }
                        else -> {
                        }
                    }
                }
                Log.d("pubnub_log", "Pubnub: " + pnStatus.category.name)
                Log.d("pubnub_log", "status: $pnStatus")

            }

            override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {
                // Only messages on the gift channel are handled. The publisher check compares the
                // sender with the client's current UUID, case-insensitively, as a second guard
                // after the filter expression.
                if (pnMessageResult.channel != null && pnMessageResult.channel == agoraData.gift_channel) {

                    if (pnMessageResult.publisher
                            .equals(pubNub!!.configuration.uuid, ignoreCase = true)) {
                        // Ignore my messages
                    } else {
                        try {
                            val jsonObject = JSONObject(pnMessageResult.message.toString())
                            Log.v("VideoCallVM", "" + jsonObject.toString())

                            // Extension branch: a message with IS_EXTENSION true and
                            // EXTENSION_VALUE 5 shows a toast and adds 5 minutes via
                            // addVcDuration. A missing value gives 0, and a false flag adds
                            // nothing.
                            if (jsonObject.has("IS_EXTENSION")) {

                                extensionPending = jsonObject.optBoolean("IS_EXTENSION")

                                runOnUiThread {
                                    if (extensionPending) {
                                        extensionMinutes = 0
                                        extensionMinutes =
                                            jsonObject.optInt("EXTENSION_VALUE")
                                        Toast.makeText(mContext,
                                                "Congrats! Your call duration has been extended by " + extensionMinutes + " minute with " + getString(
                                                    R.string.str_celeb_first_name),
                                                Toast.LENGTH_SHORT).show()

                                        viewModel?.addVcDuration(extensionMinutes.toLong())
                                    }
                                }

                            } else {
                                // Gift branch: optString gives an empty string for any missing
                                // key. The entry is appended to the queue on the UI thread and
                                // showNextGift is triggered.
                                val map = HashMap<String, String>()
                                map.put(keyUserName, jsonObject.optString(keyUserName))
                                map.put(keyUserUid, jsonObject.optString(keyUserUid))
                                map.put(keyUserProfilePic,
                                    jsonObject.optString(keyUserProfilePic))
                                map.put(keyGiftComboCount,
                                    jsonObject.optString(keyGiftComboCount))
                                map.put(keyGiftCost,
                                    jsonObject.optString(keyGiftCost))
                                map.put(keyGiftUrl, jsonObject.optString(keyGiftUrl))
                                map.put(keyTimeStamp, jsonObject.optString(keyTimeStamp))
                                runOnUiThread {
                                    othersGiftList.add(map)
                                    showNextGift()
                                }
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                }
            }

            override fun presence(pubnub: PubNub, pnPresenceEventResult: PNPresenceEventResult) {
            }
        }
        // Calling onResume here adds the listener and subscribes immediately through the same
        // guarded path the lifecycle uses.
        onResume()
    }


    /**
     * A new gift starts only when the queue has entries, no gift is current and the frame is
     * hidden. Otherwise the entry waits until animateGiftOut calls back in.
     */
    private fun showNextGift() {
        if (hasOthersGifts() && currentGift == null) {
            if (frameGiftCombo.visibility != View.VISIBLE) {

                val map = othersGiftList[0]
                currentGift = map

                // init
                ivGiftImageTwo.setImageResource(0)
                ivGiftProfilePivTwo.setImageResource(0)

                // set data
                txtGiftUserNameTwo.text = map[keyUserName]
                // The label under the sender's name shows the gift's cost.
                tvComboNameTwo.text = map[keyGiftCost]

                // load
                ImageLoader.load(ivGiftProfilePivTwo,
                    map[keyUserProfilePic],
                    R.drawable.user_profile,
                    null)

                // The slide-in and the 1500 ms hide timer start only after the gift image has
                // loaded, so the queue advances from this callback.
                ImageLoader.load(ivGiftImageTwo,
                    map[keyGiftUrl],
                    R.color.transparent,
                    object : Utils.TaskCallback {
                        override fun onTaskCompleted() {
                            // animate in
                            animateGiftIn(frameGiftCombo)

                            // hide frame after some time
                            mainHandler.postDelayed(giftComboHideTask, 1500)
                        }
                    })
            }
        }
    }

    /**
     * Slides the current gift out; its end action then advances the queue.
     */
    private val giftComboHideTask: Runnable = Runnable { animateGiftOut(frameGiftCombo) }

    private fun hasOthersGifts(): Boolean {
        return othersGiftList.isNotEmpty()
    }

    /**
     * Starts off-screen to the right and slides to x = 0 after 200 ms over 500 ms. With a 1080 px
     * screen and a 300 px frame, it starts at 1080 + 600 = 1680.
     */
    private fun animateGiftIn(view: View) {
        try {
            view.visibility = View.VISIBLE
            view.x = (screenWidth + (2 * view.width)).toFloat()
            view.animate().x(0.toFloat()).setStartDelay(200).setDuration(500).start()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Slides left to minus twice the width in 300 ms. The end action clears currentGift before
     * calling showNextGift, so the next queued gift passes its check.
     */
    private fun animateGiftOut(view: View) {
        try {
            view.animate().x(-(2 * view.width).toFloat()).setDuration(300)
                .withEndAction {
                    // gone
                    view.visibility = View.INVISIBLE // edit view to next iteration
                    currentGift = null // remove the current gift

                    // remove old shown view from array
                    if (othersGiftList.isNotEmpty()) {
                        othersGiftList.removeAt(0)
                    }

                    // shift to next gift
                    showNextGift()
                }.start()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * The try block also absorbs the failure when PubNub was never created, since pubNub!! throws
     * then. The engine is released here only if endCall has not already done it.
     */
    override fun onDestroy() {
        try {
            pubNub!!.unsubscribe().channels(listOf<String>(agoraData.gift_channel)).execute()
            pubNub!!.removeListener(pubNubListener!!)
            pubNub!!.destroy()
        } catch (e: Exception) {

        }
        if (rtcEngine != null) {
            rtcEngine!!.leaveChannel()
            RtcEngine.destroy()
            rtcEngine = null
        }
        super.onDestroy()
    }

    fun fetchGiftPackages() {
        // Requests the gift packages for the video call context. A failure is shown as a toast and
        // logged.
        ApiServices.getInstance().getGiftPackages("YOUR_ARTIST_ID", "android", "all","videocall", "1.0.7")
            .enqueue(object : ApiCallback<GiftsAllPackages>() {
                override fun onResponseFailure(errorCode: Int, msg: String) {

                    Toast.makeText(mContext, "Call Gift - $msg", Toast.LENGTH_SHORT).show()
                    Log.d("Call Gift", "onResponseFailure: $msg")
                }

                override fun onResponseSuccess(response: Response<GiftsAllPackages>?) {

                    val giftData = response?.body()
                    if (giftData != null && giftData.data != null &&
                        giftData.data.list != null && giftData.data.list.size > 0) {
                        // Each package item becomes a GoLiveGiftsItem; thumb is copied only when
                        // both photo and its thumb are present. Items are appended to the existing
                        // list, not replacing it.
                        for (item in giftData.data.list) {
                            val giftsItem = GoLiveGiftsItem()
                            giftsItem._id = item._id
                            if (item.photo != null && item.photo.thumb != null) {
                                giftsItem.thumb = item.photo.thumb
                            }
                            giftsItem.coins = item.coins
                            giftsItem.type = item.type
                            giftsItemList.add(giftsItem)
                        }

                        // The adapter, gift button and tutorial are set up only when at least one
                        // gift was mapped.
                        if (giftsItemList.size > 0) {
                            setupGiftAdapter(giftsItemList)
                        }
                    }
                }
            })
    }

    /**
     * Wraps each gift with its position and installs the adapter with the activity as selection
     * listener, then reveals the gift button, which stays hidden until gifts exist.
     */
    private fun setupGiftAdapter(list: ArrayList<GoLiveGiftsItem>) {
        val giftItems = ArrayList<GridItemsCopy>()
        val totalSize = list.size
        for (i in 0 until totalSize) {
            val giftsItem = list[i]
            val dataItem = GridItemsCopy(i, giftsItem)
            giftItems.add(dataItem)
        }
        val giftsAdapter = GiftsAdapter(mContext, giftItems, (mContext as GiftSelectionListener))
        stickerList.setAdapter(giftsAdapter)

        ivGiftSend.visibility = View.VISIBLE

        showGiftTutorial()
    }

    /**
     * After 1000 ms, shows a one-step tap-target tour on the gift button if the preference flag,
     * which defaults to true, is still set and the button is visible. It then stores false so the
     * tour shows once.
     */
    private fun showGiftTutorial() {
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            val appPrefs = PPSharedPreference.getInstance()
            if (appPrefs.prefs.getBoolean(
                    "vc_gift_visible",
                    true
                ) && ivGiftSend.visibility == View.VISIBLE) {
                val tapTargetLists = ArrayList<TapTarget>()

                val giftTarget = Utils.getTargetView(
                    ivGiftSend,
                    mContext.getString(R.string.vcGiftSendTitle),
                    mContext.getString(R.string.vcGiftSendDescription)
                )

                // add items to the list
                tapTargetLists.add(giftTarget)

                // create the tour
                TapTargetSequence(this)
                    .targets(tapTargetLists)
                    .start()

                // cache
                PPSharedPreference.getInstance().prefs.edit().putBoolean("vc_gift_visible", false).apply()
            }
        }, 1000)
    }

    /**
     * Back does not leave directly: a non-cancelable dialog asks for confirmation, and Yes goes
     * through endCall.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(mContext).setMessage("Are you sure you want to exit from call?")
            .setCancelable(false).setPositiveButton("Yes"
            ) { dialog, id -> endCall() }.setNegativeButton("CANCEL", null).show()
    }

    override fun onGiftSelected(giftItem: GoLiveGiftsItem?) {
        // Both a missing network and a rapid repeat click show the same no-internet toast and
        // stop.
        if (!Utils.isNetworkConnected(mContext) || Utils.isRapidClick()) {
            Toast.makeText(mContext, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT)
                .show()
            return
        }
        if (giftItem != null) {

            val ti = getGiftThumb(giftItem)

            // Paid gifts need enough coins. With a balance string of "50", a 30-coin gift is
            // bought and an 80-coin gift raises the recharge alert; an empty balance string counts
            // as 0.
            if (giftItem.coins > 0) {
                val balString = SingletonUserInfo.getInstance().walletBalance
                var walletBalance: Long = 0
                if (balString.isNotEmpty()) {
                    walletBalance = balString.toLong()
                }

                if (walletBalance >= giftItem.coins) {
                    // A non-empty thumb is required because publishGiftMessage dereferences thumb
                    // with !!.
                    if (ti.isNotEmpty()) {
                        purchaseGift(giftItem, ti)
                    } else {
                        Toast.makeText(mContext,
                            getString(R.string.str_something_wrong),
                            Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Utils.showAlert(this,
                        "Recharge",
                        "Not Enough Coins",
                        "Please recharge and try again")
                }
            } else {
                // Gifts costing zero or less skip the balance check but still need a thumb.
                if (ti.isNotEmpty()) {
                    purchaseGift(giftItem, ti)
                } else {
                    Toast.makeText(mContext,
                        getString(R.string.str_something_wrong),
                        Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(mContext, R.string.str_select_gift, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends one unit of the gift tied to this call's id, with the auth token read in the init
     * block. The progress dialog blocks further input until a callback cancels it.
     */
    private fun purchaseGift(giftItem: GoLiveGiftsItem, ti: String) {

        customProgressBar.show()

        val credentials = HashMap<String, String>()
        credentials.put("gift_id", giftItem._id)
        credentials.put("total_quantity", "1")
        credentials.put("type", "videocall")
        credentials["type_id"] = privateCallObj._id

        ApiClient.getInstance().buyGift(authToken, credentials, "1.0.7")
            .enqueue(object : ApiCallback<GiftsAllPackages>() {
                override fun onResponseFailure(errorCode: Int, msg: String) {


                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                    if (customProgressBar.isShowing) {
                        customProgressBar.cancel()
                    }
                }

                override fun onResponseSuccess(response: Response<GiftsAllPackages>?) {

                    if (customProgressBar.isShowing) {
                        customProgressBar.cancel()
                    }
                    val normalFeedPojo = response?.body()
                    // An error flag in the response body shows its message and returns before any
                    // publish or wallet change.
                    if (normalFeedPojo!!.error) {

                        Toast.makeText(mContext, normalFeedPojo.message, Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (normalFeedPojo != null) {
                        if (normalFeedPojo.data != null) {
                            // Only a 200 status with data publishes the gift and updates the
                            // balance; any other case shows the server message.
                            if (normalFeedPojo.status_code == 200) {
                                // send pubnubMessage
                                publishGiftMessage(giftItem)
                                var totalCoins: String
                                // The server's coins_after_txn is preferred. If it is null, the
                                // balance is computed locally: a cached "100" minus a 30-coin gift
                                // gives "70".
                                if (normalFeedPojo.data.purchase.coins_after_txn != null) {
                                    totalCoins = normalFeedPojo.data.purchase.coins_after_txn
                                } else {
                                    val currentWalletValue =
                                        SingletonUserInfo.getInstance().walletBalance.toLong()
                                    val walletValueAfterTxn =
                                        currentWalletValue - giftItem.coins
                                    totalCoins = "" + walletValueAfterTxn
                                }

                                // update wallet
                                SingletonUserInfo.getInstance().walletBalance = totalCoins

                                var newCoins: String
                                if (normalFeedPojo.data.purchase.coins_after_txn != null) {
                                    newCoins = normalFeedPojo.data.purchase.coins_after_txn
                                } else {
                                    val currentWalletValue =
                                        SingletonUserInfo.getInstance().walletBalance.toLong()
                                    val walletValueAfterTxn =
                                        currentWalletValue - giftItem.coins
                                    newCoins = walletValueAfterTxn.toString()
                                }

                                // Animates the on-screen counter to newCoins.
                                CoinsAnimator.animate(tvCoins, newCoins)
                            } else {
                                Toast.makeText(mContext,
                                    normalFeedPojo.message,
                                    Toast.LENGTH_SHORT).show()
                            }

                        } else {
                            Toast.makeText(mContext,
                                normalFeedPojo.message,
                                Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(mContext, "response body is null", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })

    }

    /**
     * Builds the gift message from the user's name and picture, senderUuid, the gift thumb, a
     * combo count of 1, the cost and the current time in milliseconds.
     */
    private fun publishGiftMessage(giftsPackItem: GoLiveGiftsItem) {
        val map = HashMap<String, String>()
        map.put(keyUserName, userFirstName)
        map.put(keyUserUid, senderUuid)
        map.put(keyUserProfilePic, userPicture)
        map.put(keyGiftUrl, giftsPackItem.thumb!!)
        map.put(keyGiftComboCount, "1")
        map.put(keyGiftCost, giftsPackItem.coins.toString())
        map.put(keyTimeStamp, "" + System.currentTimeMillis().toString())

        // The gift is queued locally because the filter expression stops this client's own publish
        // from coming back. It is then published asynchronously, with GiftResponseLogger logging
        // the result.
        othersGiftList.add(map)

        showNextGift() // show this gift

        // send pubnub
        pubNub!!.publish()
            .message(map)
            .channel(agoraData.gift_channel)
            .async(GiftResponseLogger())
    }

    companion object {
        private val TAG = VideoCallActivity::class.java.simpleName

        /**
         * Consecutive request codes 22 to 25 let onRequestPermissionsResult tell each step of the
         * permission chain apart.
         */
        private const val PERMISSION_REQ_ID_RECORD_AUDIO = 22
        private const val PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1
        private const val PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE = PERMISSION_REQ_ID_CAMERA + 1
        private const val PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE + 1

        /**
         * Exposes the private tag so GiftResponseLogger logs under the same name.
         */
        fun getTag(): String {
            return TAG
        }


        /**
         * The extra keys must match those read in onCreate, and customerUid must be a numeric
         * string because onCreate parses it with toInt.
         */
        @JvmStatic
        fun start(mContext: Context, agoraData: AgoraData, agoraAppId: String, agoraToken: String, channelName: String, customerUid: String, privateCall: ContentDetailsPojo) {
            val intent = Intent(mContext, VideoCallActivity::class.java).apply {

                putExtra("agoraAppId", agoraAppId)
                putExtra("agoraToken", agoraToken)
                putExtra("channelName", channelName)
                putExtra("customerUid", customerUid)
                putExtra("privateCallObj", privateCall)
                putExtra("agoraData", agoraData)
            }

            mContext.startActivity(intent)
        }


    }

    /**
     * Runs at construction, after the property initializers declared above it and before onCreate.
     * It reads the saved auth token and the user's first name and picture, using an empty string
     * when a value is null.
     */
    init {
        this.authToken = PPSharedPreference.getInstance().prefs.getString("auth_token", "")
        this.userFirstName = SingletonUserInfo.getInstance().userInfo.first_name ?: ""
        this.userPicture = SingletonUserInfo.getInstance().userInfo.picture ?: ""
    }
}
