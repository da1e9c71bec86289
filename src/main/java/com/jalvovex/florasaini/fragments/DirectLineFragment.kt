/*
 * Shows a paged chat between the signed-in user and the artist, and lets the user spend coins to
 * send a message into it. Once the views are bound, checkAndLoad decides the path. Signed-out
 * users get two local notices. Offline users get the retry layout. Otherwise the code either
 * fetches a room id, keeps it in preferences and then loads page 1, or loads page 1 at once if the
 * id is already stored. Older pages are fetched as the reversed list scrolls; the scroll listener,
 * retry and loaders share currentPage, isLoading and isLastPage. A send sets the sending state and
 * posts the message. On success it deducts the price from the stored wallet balance and inserts
 * the returned messages at position 0.
 */
package com.jalvovex.florasaini.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.RazrApplication
import com.jalvovex.florasaini.activity.HomeScreen
import com.jalvovex.florasaini.adapters.ChatAdapter
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.commonclasses.UserPrefs
import com.jalvovex.florasaini.listeners.Refreshable
import com.jalvovex.florasaini.models.BucketDetails
import com.jalvovex.florasaini.models.BucketInnerContent
import com.jalvovex.florasaini.models.HomeModel
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.EndlessScrollListener
import com.jalvovex.florasaini.utils.GiftsPanel
import com.jalvovex.florasaini.utils.ImagePreviewHelper
import com.jalvovex.florasaini.utils.RemoteConfig
import retrofit2.Response

class DirectLineFragment : Fragment(), Refreshable {

    /**
     * Message kinds passed to sendMessage, onSendFailed and handleSendResponse. They pick the
     * request params, the analytics labels and which price is deducted; only typeText and
     * typeSticker add a "type" param in sendMessage.
     */
    val typeText = 1
    val typeSticker = 2
    val typePhoto = 3

    private val tag = "FragmentDirectLine"
    /**
     * Dimmed together with the upfront sticker list while a send is in flight.
     */
    private lateinit var vpGiftGrid: android.view.View
    private lateinit var ivAttachment: android.view.View
    /**
     * True from the moment a later page is requested until its response or failure. The scroll
     * listener reads it so it does not ask for another page meanwhile.
     */
    private var isLoading = false
    /**
     * Set once the loaded page reaches the server's lastPage. Cleared when page 1 reloads over
     * existing items, and on an offline retry.
     */
    private var isLastPage = false
    /**
     * Overwritten with paginate.lastPage on every successful first-page load.
     */
    private var totalPages = 5
    private val PAGE_SIZE = 5
    /**
     * One-based history page. loadChatHistory resets it to 1; onLoadMore and onRefresh2 raise it
     * before an older page is fetched, and a failed or offline fetch lowers it again.
     */
    private var currentPage = 1
    /**
     * Replaced by the artist config in bindViews. It drives the input length filter, the "n/limit"
     * counter and the text of the local notices.
     */
    private var messageLength = 500
    /**
     * Price of a text or photo message. -1 means no price is configured: the send button is
     * disabled and a tap only shows a toast. 0 also leaves the button disabled.
     */
    private var coins = -1
    /**
     * Read once, when the fragment object is built, so a token saved afterwards is not seen by
     * this instance.
     */
    private var authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "")
    /**
     * Filled from preferences only in loadChatHistory. loadOlderMessages and sendMessage use this
     * field, so they rely on page 1 having been requested first.
     */
    private var roomId = ""
    /**
     * Rebuilt from the bucket type in onCreateView; used as the analytics category for every event
     * here.
     */
    private var screenName = "Home Direct Line Screen"
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted with a 100 ms delay by onLoadMore, so the older-page request runs on the main thread
     * after the scroll callback returns.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            reloadMessages()
        }
    }
    /**
     * Once the close icon clears this, the upfront sticker row stays hidden for the life of this
     * fragment.
     */
    private var upfrontStickersEnabled = true
    /**
     * Blocks a second text send while one is in flight. Only setSendingState writes it.
     */
    private var sending = false
    /**
     * Both remote flags are read once in onCreateView and gate the sticker icon, gift loading and
     * the attachment icon.
     */
    private var stickersEnabled = false
    private var photoEnabled = false
    private lateinit var dlStickersHandler: GiftsPanel
    private lateinit var dlPhotosHandler: ImagePreviewHelper

    companion object {
        @JvmStatic
        fun newInstance(bucketDetails: BucketDetails): Fragment {
            val fragment = DirectLineFragment()
            val bundle = Bundle()
            bundle.putString("BUCKET_ID", bucketDetails._id)
            bundle.putString("BUCKET_TYPE", bucketDetails.code)
            bundle.putString("BUCKET_NAME", bucketDetails.name)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var txtSendCoins: TextView
    private lateinit var llySendMsg: RelativeLayout
    private lateinit var ivSend: ImageView
    private lateinit var pbCoinsText: ProgressBar
    private lateinit var llyCoinsText: LinearLayout
    private lateinit var txtMsgSize: TextView
    private lateinit var edtMessage: EditText
    private lateinit var btnErrorRetry: Button
    private lateinit var ivStickers: ImageView
    private lateinit var ivArmsCoins: ImageView
    private lateinit var rlStickersContainer: android.view.View
    private lateinit var llSendContainer: ViewGroup
    private lateinit var ivCloseSticker: android.view.View
    private lateinit var llUpfrontStickers: android.view.View
    private lateinit var tvMoreStickers: android.view.View
    private lateinit var rcvUpfrontStickers: android.view.View

    private lateinit var pbDirect: ProgressBar
    private lateinit var errorProgressBar: ProgressBar
    private lateinit var layoutNoInternet: LinearLayout
    private lateinit var mainView: RelativeLayout
    private lateinit var rcvChats: RecyclerView
    private lateinit var mContext: Context
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapterDirectLine: ChatAdapter
    private var bucketId: String? = null
    private var bucketType: String? = null
    private var bucketName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is not attached. Later code casts this context to HomeScreen, so
        // the host must be that activity.
        mContext = activity!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        // arguments!! requires the fragment to be built through newInstance.
        bucketId = arguments!!.getString("BUCKET_ID")
        bucketType = arguments!!.getString("BUCKET_TYPE")
        bucketName = arguments!!.getString("BUCKET_NAME")
        screenName = "Home $bucketType Screen"

        val view = inflater.inflate(R.layout.activity_direct_line, container, false)

        // Read before bindViews, which reveals the attachment icon only when photoEnabled is
        // already set.
        stickersEnabled = RemoteConfig.getInstance().getBoolean("enable_directline_stickers")
        photoEnabled = RemoteConfig.getInstance().getBoolean("enable_directline_send_photo")

        // Must run before GiftsPanel is built, because the panel receives llSendContainer. The
        // listeners and checkAndLoad also use both helpers, so those follow last.
        bindViews(view)

        dlStickersHandler = GiftsPanel(context, this, llSendContainer)
        dlPhotosHandler = ImagePreviewHelper(this)

        setupListeners()
        checkAndLoad()

        return view
    }

    private fun bindViews(view: android.view.View) {
        // Message length and coin price come from the artist's direct line config when present
        if (SessionManager.getInstance().artistConfig != null && SessionManager.getInstance().artistConfig.direct_line != null) {
            if (!TextUtils.isEmpty(SessionManager.getInstance().artistConfig.direct_line.message_length)) {
                // A non-numeric value here throws NumberFormatException. An empty value keeps the
                // default, for example 500.
                messageLength = SessionManager.getInstance().artistConfig.direct_line.message_length.toInt()
            }
            if (!TextUtils.isEmpty(SessionManager.getInstance().artistConfig.direct_line.coins)) {
                coins = SessionManager.getInstance().artistConfig.direct_line.coins.toInt()
            }
        }

        pbCoinsText = view.findViewById(R.id.pb_coins_text)
        ivSend = view.findViewById(R.id.iv_send)
        llyCoinsText = view.findViewById(R.id.lly_coins_text)

        ivArmsCoins = view.findViewById(R.id.iv_arms_coins)
        pbDirect = view.findViewById(R.id.pb_direct)
        mainView = view.findViewById(R.id.main_view)
        errorProgressBar = view.findViewById(com.fans.florasainiapp.R.id.errorProgressBar)
        btnErrorRetry = view.findViewById(com.fans.florasainiapp.R.id.btn_error_retry)
        layoutNoInternet = view.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet)
        txtSendCoins = view.findViewById(R.id.txt_send_coins)
        txtMsgSize = view.findViewById(R.id.txt_msg_size)
        // Starts at "0/500" with the default limit.
        txtMsgSize.setText("0/$messageLength")
        llySendMsg = view.findViewById(R.id.lly_send_msg)
        edtMessage = view.findViewById(R.id.edt_message)
        ivStickers = view.findViewById(R.id.iv_stickers)
        rlStickersContainer = view.findViewById(R.id.rl_stickers_container)
        llSendContainer = view.findViewById(R.id.ll_send_container)
        ivCloseSticker = view.findViewById(R.id.iv_close_sticker)
        llUpfrontStickers = view.findViewById(R.id.llStickers)
        tvMoreStickers = view.findViewById(R.id.tv_stickers_more)
        rcvUpfrontStickers = view.findViewById(R.id.rcv_upfront_sticker)
        vpGiftGrid = view.findViewById(R.id.vp_gift_grid)
        ivAttachment = view.findViewById(R.id.iv_attachment)
        // Caps typing at messageLength, so the counter never shows more than the limit, for
        // example 500/500.
        edtMessage.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(messageLength))

        rcvChats = view.findViewById(R.id.rcv_chats)
        linearLayoutManager = LinearLayoutManager(mContext)
        rcvChats.setHasFixedSize(true)
        rcvChats.layoutManager = linearLayoutManager
        adapterDirectLine = ChatAdapter(mContext, this)
        rcvChats.adapter = adapterDirectLine
        // With reverseLayout, position 0 is drawn at the bottom. That is why sends insert at 0 and
        // scroll to 0 to show the newest message.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true
        rcvChats.setHasFixedSize(true)

        // The text watcher later hides this icon while the field holds text and shows it again
        // when the field is empty.
        if (photoEnabled) ivAttachment.visibility = android.view.View.VISIBLE
    }

    /**
     * The screen is reported only when the page becomes visible to the user while isVisible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isVisible) {
            AppUtils.sendCrashTest(screenName)
            RazrApplication.firebaseAnalytics.setCurrentScreen(activity!!, screenName, null)
        }
    }

    private fun setupListeners() {
        // onLoadMore sets isLoading and advances the page before the delayed reload. After page 1
        // is shown, the first scroll therefore requests page 2.
        rcvChats.addOnScrollListener(object : EndlessScrollListener(linearLayoutManager) {
            override fun onLoadMore() {
                this@DirectLineFragment.isLoading = true
                currentPage++
                handler.postDelayed(refreshRunnable, 100)
            }

            override fun isLoading(): Boolean {
                return this@DirectLineFragment.isLoading
            }

            override fun isLastPage(): Boolean {
                return this@DirectLineFragment.isLastPage
            }
        })

        // Checks run in this order: rapid-click guard, signed-in user, non-empty text, network,
        // configured price, then balance against price. An empty wallet string counts as 0.
        // Example: balance "10" with price 15 opens the recharge dialog with "15".
        llySendMsg.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                if (AppUtils.isRapidClick()) return
                if (SessionManager.getInstance().hasUserDetails()) {
                    if (!TextUtils.isEmpty(edtMessage.text.toString())) {
                        val isNetworkAvailable = AppUtils.isNetworkAvailable(mContext)
                        if (isNetworkAvailable) {
                            if (coins != -1) {
                                var walletBalance = SessionManager.getInstance().getWalletBalance()
                                var balance: Int = if (walletBalance.isEmpty()) 0 else walletBalance.toInt()
                                if (balance >= coins) {
                                    // A tap while a send is still running is ignored with no
                                    // message.
                                    if (!sending) sendMessage(edtMessage.text.toString(), null, typeText)
                                } else {
                                    AppUtils.showRechargeOptionsDialog(mContext, coins.toString())
                                }
                            } else {
                                Toast.makeText(mContext, getString(R.string.str_coins_not_set), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        edtMessage.requestFocus()
                        edtMessage.error = "Type your message here"
                    }
                } else {
                    AppUtils.showLoginPromptDialog(mContext)
                }
            }
        })

        edtMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            // Updates the counter, for example "12/500", and tells HomeScreen whether unsent text
            // is pending. The sticker and attachment icons show only while the field is empty; the
            // sticker icon also needs the gifts to be loaded.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                if (!TextUtils.isEmpty(charSequence)) {
                    txtMsgSize.setText(charSequence.length.toString() + "/" + messageLength)
                    (activity as HomeScreen).setDirectLinePending(true)
                } else {
                    txtMsgSize.setText("0/$messageLength")
                    (activity as HomeScreen).setDirectLinePending(false)
                }
                if (charSequence.isEmpty()) {
                    if (stickersEnabled && dlStickersHandler.isGiftsLoaded()) ivStickers.visibility = android.view.View.VISIBLE
                    if (photoEnabled) ivAttachment.visibility = android.view.View.VISIBLE
                } else {
                    ivStickers.visibility = android.view.View.GONE
                    ivAttachment.visibility = android.view.View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        btnErrorRetry.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                checkAndLoad()
            }
        })

        // Toggles between the full sticker panel and the upfront row. Opening the panel hides the
        // row and calls AppUtils.toggleKeyboard.
        ivStickers.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                if (rlStickersContainer.visibility == android.view.View.VISIBLE) {
                    rlStickersContainer.visibility = android.view.View.GONE
                    if (upfrontStickersEnabled) llUpfrontStickers.visibility = android.view.View.VISIBLE
                } else {
                    rlStickersContainer.visibility = android.view.View.VISIBLE
                    llUpfrontStickers.visibility = android.view.View.GONE
                    AppUtils.toggleKeyboard(this@DirectLineFragment, true)
                }
            }
        })

        // Hides the upfront row and disables it for good, so later taps, focus or
        // showUpfrontStickers do not bring it back.
        ivCloseSticker.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                llUpfrontStickers.visibility = android.view.View.GONE
                upfrontStickersEnabled = false
            }
        })

        // Tapping the field closes the full panel and shows the upfront row again if it is still
        // allowed and the gifts are loaded.
        edtMessage.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                rlStickersContainer.visibility = android.view.View.GONE
                if (upfrontStickersEnabled && stickersEnabled && dlStickersHandler.isGiftsLoaded())
                    llUpfrontStickers.visibility = android.view.View.VISIBLE
            }
        })

        // Same rule as the click listener, applied when the field gains focus without a tap.
        edtMessage.onFocusChangeListener = object : android.view.View.OnFocusChangeListener {
            override fun onFocusChange(v: android.view.View?, focus: Boolean) {
                if (focus) {
                    rlStickersContainer.visibility = android.view.View.GONE
                    if (upfrontStickersEnabled && stickersEnabled && dlStickersHandler.isGiftsLoaded())
                        llUpfrontStickers.visibility = android.view.View.VISIBLE
                }
            }
        }

        // Swaps the upfront row for the full sticker panel.
        tvMoreStickers.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                llUpfrontStickers.visibility = android.view.View.GONE
                rlStickersContainer.visibility = android.view.View.VISIBLE
            }
        })

        ivAttachment.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                dlPhotosHandler.pickImageWithPermission()
            }
        })
    }

    /**
     * The room id is cached in shared preferences under "room_id"; an absent or empty value means
     * it must be fetched.
     */
    private fun hasNoRoomId(): Boolean {
        return TextUtils.isEmpty(UserPrefs.getInstance().getPreferences().getString("room_id", ""))
    }

    /**
     * Also used by the retry button. Signed-out users get the local notices and price label with
     * no network call. Offline users see the retry layout. A cached room id goes straight to
     * history and gifts; otherwise the room is fetched first.
     */
    private fun checkAndLoad() {
        if (SessionManager.getInstance().hasUserDetails()) {
            if (AppUtils.isNetworkAvailable(mContext)) {
                layoutNoInternet.setVisibility(android.view.View.GONE)
                mainView.setVisibility(android.view.View.VISIBLE)
                if (hasNoRoomId()) fetchDirectLineRoom() else {
                    loadChatHistory()
                    if (stickersEnabled) dlStickersHandler.loadGifts()
                }
            } else {
                mainView.setVisibility(android.view.View.GONE)
                layoutNoInternet.setVisibility(android.view.View.VISIBLE)
            }
        } else {
            addSystemMessages()
            updateCoinsLabel()
        }
    }

    /**
     * Added only for signed-out users. Both notices are attributed to "producer" and embed the
     * current messageLength, but only the first is flagged as system.
     */
    private fun addSystemMessages() {
        val rule = BucketInnerContent()
        rule.message = "Max limit of " + messageLength + " characters per message. Say whatever you want, just avoid bad words etc. since that message may be quarantined & coins won't be refunded. Enjoy your Direct Line with her."
        rule.message_by = "producer"
        rule.system = "true"
        rule.type = "text"
        adapterDirectLine.addMessage(rule)

        val intro = BucketInnerContent()
        intro.message = "Hey! Welcome to my Direct Line. You can send me a DM here (upto " + messageLength + " characters) and I will respond only to you. Just avoid bad language coz I would hate that. Let's chat!"
        intro.message_by = "producer"
        intro.system = "false"
        intro.type = "text"
        adapterDirectLine.addMessage(intro)
    }

    /**
     * On success the room id is saved to preferences, then history and gifts load, as on the
     * cached path of checkAndLoad. An error flag shows the first error message. A missing id shows
     * the server message. A failed call switches to the retry layout.
     */
    private fun fetchDirectLineRoom() {
        errorProgressBar.visibility = android.view.View.VISIBLE
        pbDirect.visibility = android.view.View.VISIBLE
        StreamApiClient.getApiService()
            .getDirectLineRoom(authToken, "1.0.6")
            .enqueue(object : ApiResponseHandler<HomeModel>() {
                override fun onSuccess(response: Response<HomeModel>) {
                    pbDirect.setVisibility(android.view.View.GONE)
                    errorProgressBar.setVisibility(android.view.View.GONE)
                    val directLineRoomIdResponse = response.body()
                    if (directLineRoomIdResponse != null) {
                        if (directLineRoomIdResponse.error) {
                            Toast.makeText(mContext, if (directLineRoomIdResponse.errorMessages == null) null else directLineRoomIdResponse.errorMessages!![0], Toast.LENGTH_SHORT).show()
                        } else if (TextUtils.isEmpty(directLineRoomIdResponse.data?.directlineRoomId)) {
                            Toast.makeText(mContext, directLineRoomIdResponse.message, Toast.LENGTH_SHORT).show()
                        } else {
                            UserPrefs.getInstance().getPreferences().edit().putString("room_id", directLineRoomIdResponse.data?.directlineRoomId).apply()
                            loadChatHistory()
                            if (stickersEnabled) dlStickersHandler.loadGifts()
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(code: Int, msg: String) {
                    pbDirect.setVisibility(android.view.View.GONE)
                    layoutNoInternet.setVisibility(android.view.View.VISIBLE)
                    errorProgressBar.setVisibility(android.view.View.GONE)
                    mainView.setVisibility(android.view.View.GONE)
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Always loads page 1 and copies the room id from preferences into roomId for later sends and
     * older pages. A null body or a non-200 status shows a toast, still updates the price label,
     * and returns.
     */
    private fun loadChatHistory() {
        errorProgressBar.setVisibility(android.view.View.VISIBLE)
        pbDirect.setVisibility(android.view.View.VISIBLE)
        currentPage = 1
        val params = HashMap<String, String>()
        params["page"] = currentPage.toString()
        params["platform"] = "android"
        params["v"] = "1.0.6"
        roomId = UserPrefs.getInstance().getPreferences().getString("room_id", "").toString()
        StreamApiClient.getApiService().getDirectLineMessages(roomId, params).enqueue(object : ApiResponseHandler<HomeModel>() {
            override fun onSuccess(response: Response<HomeModel>) {
                pbDirect.setVisibility(android.view.View.GONE)
                errorProgressBar.setVisibility(android.view.View.GONE)
                layoutNoInternet.setVisibility(android.view.View.GONE)
                mainView.setVisibility(android.view.View.VISIBLE)
                val messageResponse = response.body()
                if (messageResponse == null || messageResponse.statusCode == null || messageResponse.statusCode != 200) {
                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", "Error : Null or not 200")
                    Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()
                    updateCoinsLabel()
                    return
                }
                errorProgressBar.setVisibility(android.view.View.GONE)
                totalPages = messageResponse.data.paginate.lastPage
                val list = messageResponse.data.list
                if (list != null) {
                    if (list.size > 0) {
                        // On a reload, for example a retry, existing items are cleared and
                        // isLastPage is reset, so page 1 replaces them rather than being appended.
                        if (adapterDirectLine.itemCount > 0) {
                            adapterDirectLine.clearMessages()
                            adapterDirectLine.notifyDataSetChanged()
                            isLastPage = false
                        }
                        // Walks the server list from its last index to its first, so list[size-1]
                        // is added first.
                        for (i in list.indices.reversed()) adapterDirectLine.addMessage(list[i])
                        // Example: with lastPage 3, page 1 is below it, so a placeholder is added
                        // and scrolling can load more. With lastPage 1, isLastPage becomes true.
                        if (currentPage < messageResponse.data.paginate.lastPage) adapterDirectLine.addPlaceholder() else isLastPage = true
                        // The room's sendMessage flag can disable the input and send button.
                        if (messageResponse.data.message_room != null) setInputEnabled(messageResponse.data.message_room.sendMessage)
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", "Success")
                        rcvChats.smoothScrollToPosition(0)
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", "No data found")
                        Toast.makeText(mContext, messageResponse.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", "No data found")
                    Toast.makeText(mContext, messageResponse.message, Toast.LENGTH_SHORT).show()
                }
                // Runs on success and error alike, so the send button always reflects coins after
                // a load.
                updateCoinsLabel()
            }

            override fun onError(code: Int, msg: String?) {
                updateCoinsLabel()
                pbDirect.setVisibility(android.view.View.GONE)
                layoutNoInternet.setVisibility(android.view.View.VISIBLE)
                errorProgressBar.setVisibility(android.view.View.GONE)
                mainView.setVisibility(android.view.View.GONE)
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", msg)
            }
        })
    }

    /**
     * With -1, sending is disabled, the price and coin icon are hidden and a toast appears. With
     * 0, the button is disabled and dimmed. Otherwise the price text is set, for example "15".
     * Nothing here enables the button again.
     */
    private fun updateCoinsLabel() {
        if (coins == -1) {
            llySendMsg.setEnabled(false)
            llySendMsg.alpha = 0.5f
            txtSendCoins.visibility = android.view.View.GONE
            ivArmsCoins.visibility = android.view.View.GONE
            Toast.makeText(mContext, getString(R.string.str_coins_not_set), Toast.LENGTH_SHORT).show()
        } else {
            if (coins == 0) {
                llySendMsg.setEnabled(false)
                llySendMsg.alpha = 0.5f
            } else {
                txtSendCoins.text = coins.toString()
            }
        }
    }

    /**
     * Any non-zero value passed to setSendingState marks the send as running. Text sends carry the
     * message; sticker sends carry the gift id and need a non-null gift. roomId must already be
     * set by loadChatHistory. The outcome goes to handleSendResponse or onSendFailed.
     */
    fun sendMessage(msg: String, gift: GoLiveGiftsItem?, type: Int) {
        pbDirect.setVisibility(android.view.View.VISIBLE)
        setSendingState(4)
        val params = HashMap<String, String>()
        if (type == typeText) {
            params["type"] = "text"
            params["message"] = msg
        } else if (type == typeSticker) {
            params["type"] = "gift"
            params["gift_id"] = gift!!._id
        }
        params["directline_room_id"] = roomId
        params["message_by"] = "customer"
        params["v"] = "1.0.6"
        params["platform"] = "android"
        StreamApiClient.getApiService().sendDirectLineMessage(authToken, "1.0.6", params).enqueue(object : ApiResponseHandler<HomeModel>() {
            override fun onSuccess(response: Response<HomeModel>) {
                handleSendResponse(response, gift, type)
            }

            override fun onError(code: Int, msg: String?) {
                onSendFailed(msg, type)
            }
        })
    }

    /**
     * Clears the sending state and progress, shows the error and reports it under the message
     * kind's label.
     */
    fun onSendFailed(msg: String?, type: Int) {
        setSendingState(0)
        pbDirect.setVisibility(android.view.View.GONE)
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
        if (type == typeText) {
            AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Message", "Failed: $msg")
            AnalyticsTracker.trackDirectLineMessage(coins, "text", "Failed", msg!!)
        } else if (type == typeSticker) {
            AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Sticker", "Failed: $msg")
            AnalyticsTracker.trackDirectLineMessage(coins, "sticker", "Failed", msg!!)
        } else if (type == typePhoto) {
            AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Photo", "Failed: $msg")
            AnalyticsTracker.trackDirectLineMessage(coins, "photo", "Failed", msg!!)
        }
    }

    /**
     * Checks in order: a null response, a null body, the error flag, then a missing status 200 or
     * chat_message. Each failure clears the sending state, shows a toast and logs an analytics
     * event. Only a response that passes every check deducts coins and adds messages.
     */
    fun handleSendResponse(msgResponse: Response<HomeModel>?, gift: GoLiveGiftsItem?, type: Int) {
        pbDirect.setVisibility(android.view.View.GONE)
        setSendingState(0)
        if (msgResponse == null) {
            Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()
            if (type == typeText) AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Message", "Response object is NULL")
            else if (type == typeSticker) AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Sticker", "Response object is NULL")
            else if (type == typePhoto) AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Photo", "Response object is NULL")
        } else {
            val response = msgResponse.body()
            if (response == null) {
                Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()
                if (type == typeText) AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Message", "Response body is NULL")
                else if (type == typeSticker) AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Sticker", "Response body is NULL")
                else if (type == typePhoto) AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Photo", "Response body is NULL")
            } else if (response.error) {
                Toast.makeText(mContext, response.errorMessages!![0], Toast.LENGTH_SHORT).show()
                // The label is "error", or for example "error : <first message>" when that message
                // is not empty. Sticker failures report the gift's price instead of coins.
                var sb = "error"
                if (!TextUtils.isEmpty(response.errorMessages!![0])) {
                    sb += " : " + response.errorMessages!![0]
                }
                if (type == typeText) {
                    AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Message", sb)
                    AnalyticsTracker.trackDirectLineMessage(coins, "text", "Failed", sb)
                } else if (type == typeSticker) {
                    AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Sticker", sb)
                    AnalyticsTracker.trackDirectLineMessage(gift!!.coins, "sticker", "Failed", sb)
                } else if (type == typePhoto) {
                    AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Photo", sb)
                    AnalyticsTracker.trackDirectLineMessage(coins, "photo", "Failed", sb)
                }
            } else if (response.statusCode == null || response.statusCode != 200 || response.data == null || response.data?.chat_message == null) {
                if (type == typeText) AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Message", "Error : null object or not 200")
                else if (type == typeSticker) AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Sticker", "Error : null object or not 200")
                else if (type == typePhoto) AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Photo", "Error : null object or not 200")
                Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show()
            } else {
                AppUtils.hideKeyboard(mContext)
                if (type == typeText || type == typePhoto) {
                    // The stored balance string is converted to a number and reduced by the price.
                    // Example: "100" with price 15 becomes "85". Stickers deduct the gift's own
                    // coins.
                    SessionManager.getInstance().setWalletBalance((SessionManager.getInstance().getWalletBalance().toLong() - coins).toString())
                } else if (type == typeSticker) {
                    SessionManager.getInstance().setWalletBalance((SessionManager.getInstance().getWalletBalance().toLong() - gift!!.coins).toString())
                }
                (mContext as HomeScreen).updateBalanceDisplay()
                if (response.data != null) {
                    if (response.data?.chat_message != null) {
                        val data = response.data?.chat_message
                        val bucketInnerContent = BucketInnerContent()
                        bucketInnerContent.message = data?.message
                        bucketInnerContent.message_by = data?.message_by
                        bucketInnerContent.type = data?.type
                        bucketInnerContent.read = data?.read
                        bucketInnerContent.reply = data?.reply
                        bucketInnerContent.system = data?.system
                        bucketInnerContent.picture = data?.picture
                        bucketInnerContent.name = data?.name
                        bucketInnerContent.date = data?.date
                        edtMessage.text = Editable.Factory.getInstance().newEditable("")
                        // Position 0 sits at the bottom because of the reversed layout, so the
                        // sent message appears as the newest.
                        adapterDirectLine.insertMessage(0, bucketInnerContent)
                        rcvChats.smoothScrollToPosition(0)
                    }
                    if (response.data?.system_message != null) {
                        val systemMessage = response.data?.system_message
                        val bucketInnerContent2 = BucketInnerContent()
                        bucketInnerContent2.message = systemMessage?.message
                        bucketInnerContent2.message_by = systemMessage?.message_by
                        bucketInnerContent2.type = systemMessage?.type
                        bucketInnerContent2.read = systemMessage?.read
                        bucketInnerContent2.reply = systemMessage?.reply
                        bucketInnerContent2.system = systemMessage?.system
                        bucketInnerContent2.picture = systemMessage?.picture
                        bucketInnerContent2.name = systemMessage?.name
                        bucketInnerContent2.date = systemMessage?.date
                        edtMessage.text = Editable.Factory.getInstance().newEditable("")
                        // Inserted after the chat message, so a returned system message lands at
                        // position 0, below the user's message.
                        adapterDirectLine.insertMessage(0, bucketInnerContent2)
                        rcvChats.smoothScrollToPosition(0)
                    }

                    if (type == typeText) {
                        AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Message", "success")
                        AnalyticsTracker.trackDirectLineMessage(coins, "text", "Success", "")
                        // Only text sends apply the server's send_message flag to the input.
                        setInputEnabled(response.data.send_message)
                    } else if (type == typeSticker) {
                        AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Sticker", "success")
                        AnalyticsTracker.trackDirectLineMessage(coins, "sticker", "Success", "")
                    } else if (type == typePhoto) {
                        AppUtils.sendAnalyticsEvent(screenName, "Post Direct Line Photo", "success")
                        AnalyticsTracker.trackDirectLineMessage(coins, "photo", "Success", "")
                    }
                }

                // Checked after every successful send: such users who are not mobile-verified get
                // the verification dialog. Its callback shows a toast and broadcasts
                // "balanceUpdated".
                if (SessionManager.getInstance().isUserBucketEpu() && !SessionManager.getInstance().isMobileVerified()) {
                    val dialog = Dialog(mContext, R.style.DialogSlideAnimTwo)
                    AppUtils.showMobileVerification(mContext, dialog, false, false, object : AppUtils.StringCallback {
                        override fun onResult(arg: String?) {
                            AppUtils.showSuccessToast(mContext, arg)
                            mContext.sendBroadcast(android.content.Intent("balanceUpdated"))
                        }
                    })
                }
            }
        }
    }

    /**
     * 0 means idle; any other value means sending. While sending, a progress bar replaces the send
     * icon and price, and both sticker views are dimmed to 0.4.
     */
    fun setSendingState(sendingState: Int) {
        if (sendingState == 0) {
            sending = false
            pbCoinsText.setVisibility(android.view.View.INVISIBLE)
            ivSend.setVisibility(android.view.View.VISIBLE)
            llyCoinsText.visibility = android.view.View.VISIBLE
            rcvUpfrontStickers.setAlpha(1.0f)
            vpGiftGrid.setAlpha(1.0f)
        } else {
            sending = true
            pbCoinsText.setVisibility(android.view.View.VISIBLE)
            ivSend.setVisibility(android.view.View.INVISIBLE)
            llyCoinsText.visibility = android.view.View.INVISIBLE
            rcvUpfrontStickers.setAlpha(0.4f)
            vpGiftGrid.setAlpha(0.4f)
        }
    }

    /**
     * Only disabling changes the alpha, dimming both views to 0.5.
     */
    private fun setInputEnabled(enable: Boolean) {
        edtMessage.setEnabled(enable)
        llySendMsg.setEnabled(enable)
        if (!enable) {
            edtMessage.alpha = 0.5f
            llySendMsg.alpha = 0.5f
        }
    }

    override fun onRefresh2() {
        // Retry asks for the page after the last one shown, as a scroll does; an offline or
        // failed attempt has already put currentPage back.
        isLoading = true
        currentPage++
        reloadMessages()
    }

    /**
     * Does nothing for signed-out users. Offline, it stops the adapter's loading state, undoes the
     * page increment of a pending load and resets both flags, so a later scroll can try again.
     */
    private fun reloadMessages() {
        if (SessionManager.getInstance().hasUserDetails()) {
            if (AppUtils.isNetworkAvailable(mContext)) {
                adapterDirectLine.setLoading(true)
                layoutNoInternet.setVisibility(android.view.View.GONE)
                loadOlderMessages()
            } else {
                adapterDirectLine.setLoading(false)
                if (isLoading) currentPage--
                isLoading = false
                isLastPage = false
            }
        }
    }

    /**
     * Requests the page the caller set in currentPage, using the roomId field.
     */
    private fun loadOlderMessages() {
        val params = HashMap<String, String>()
        params["page"] = currentPage.toString()
        params["platform"] = "android"
        params["v"] = "1.0.6"
        StreamApiClient.getApiService().getDirectLineMessages(roomId, params).enqueue(object : ApiResponseHandler<HomeModel>() {
            override fun onSuccess(response: Response<HomeModel>) {
                // A null body or non-200 status only logs analytics, with no toast and no change
                // to currentPage.
                adapterDirectLine.removeEmptyLast()
                isLoading = false
                val messageResponse = response.body()
                if (messageResponse == null || messageResponse.statusCode == null || messageResponse.statusCode != 200) {
                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", "Error : Null or not 200")
                    return
                }
                val list = messageResponse.data.list
                if (list.size > 0) {
                    for (i in list.indices.reversed()) adapterDirectLine.addMessage(list[i])
                    // Here the last page is reached once currentPage reaches paginate.lastPage.
                    // Otherwise another placeholder is appended.
                    if (currentPage >= messageResponse.data.paginate.lastPage) isLastPage = true else adapterDirectLine.addPlaceholder()
                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", "Success")
                    return
                }
                // An empty page leaves isLastPage unchanged and adds no placeholder.
                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", "No data found")
            }

            override fun onError(code: Int, msg: String) {
                adapterDirectLine.setLoading(false)
                // Lowers the page, for example from 3 back to 2, so the next scroll or retry asks
                // for page 3 again.
                currentPage--
                isLoading = false
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number $currentPage", msg)
            }
        })
    }

    /**
     * Shows the upfront row unless the user closed it earlier.
     */
    fun showUpfrontStickers() {
        if (upfrontStickersEnabled) llUpfrontStickers.visibility = android.view.View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of the image pick are handed to the photo helper.
        dlPhotosHandler.onActivityResult(resultCode, requestCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Permission results go to the photo helper before the base class handles them.
        dlPhotosHandler.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
