/*
 * Collects a star rating and an optional comment for a finished private call and posts them to the
 * server. launch passes the call object under "privateCallObj", and onCreate reads it back before
 * the views and listeners are set up. Tapping send validates the rating, builds the request fields
 * and calls postFeedback when a network is available. postFeedback shows a progress dialog and
 * enqueues the call. Its reply shows either a dialog whose action goes back or a toast that leaves
 * the user on this screen. Going back is overridden to return to HomeScreen with the rest of the
 * task cleared.
 */
package com.jalvovex.florasaini.videocall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.activity.HomeScreen
import com.jalvovex.florasaini.commonclasses.AppPreferences
import com.jalvovex.florasaini.listeners.MessageCallback
import com.jalvovex.florasaini.network.ApiCallback
import com.jalvovex.florasaini.network.ApiClient
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.models.HomeModel
import com.jalvovex.florasaini.models.MsgType
import com.jalvovex.florasaini.utils.UiUtils
import com.jalvovex.florasaini.widget.progress.ProgressDialog
import retrofit2.Response

class VcFeedbackActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set only when the intent carries extras; onClick reads _id and artist_id from it, so the
     * screen must be opened through launch.
     */
    private lateinit var privateCall: ContentDetailsPojo
    private lateinit var mContext: Context
    private lateinit var customProgressBar: ProgressDialog
    private val logTag = "LiveEventFeedback"
    //views
    private var ivEvent: ImageView? = null
    private var etComment: EditText? = null
    private var ratingBar: RatingBar? = null
    private var btnSend: AppCompatButton? = null
    private var ivBack: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vc_feedback)
        mContext = this

        // If extras exist but lack the "privateCallObj" key, the !! throws.
        if (intent != null && intent.extras != null) {
            privateCall = intent.extras!!.getParcelable("privateCallObj")!!
        }
        // initViews must run first, because setClickListeners dereferences the views with !!.
        initViews()
        setClickListeners()
    }

    private fun initViews() {
        customProgressBar = ProgressDialog(mContext, "")
        ivBack = findViewById(com.fans.florasainiapp.R.id.iv_back)
        ivEvent = findViewById(R.id.imageview_event)
        etComment = findViewById(R.id.edt_comment)
        ratingBar = findViewById(R.id.ratingBar)
        btnSend = findViewById(R.id.txt_send)
    }

    private fun setClickListeners() {
        ivBack!!.setOnClickListener(this)
        btnSend!!.setOnClickListener(this)
    }

    private fun validateRating(): Boolean {
        // A rating of 0 means no star was chosen; any nonzero value passes.
        return if (ratingBar!!.rating == 0f) {
            UiUtils.showToast(
                    mContext,
                    "Please rate between 1 to 5 stars",
                    0
            )
            false
        } else {
            true
        }


    }

    override fun onClick(view: View) {
        when (view.id) {
            com.fans.florasainiapp.R.id.iv_back -> {
                if (!UiUtils.isDoubleClick()) {
                    onBackPressed()
                }
            }

            R.id.txt_send -> if (validateRating()) {
                val msg = if (etComment!!.text != null) {
                    etComment!!.text.toString()
                } else {
                    ""
                }
                // The trim drops leading and trailing characters up to the space code, so "  nice
                // \n" becomes "nice" and a blank comment becomes "".
                val feedback = if (!TextUtils.isEmpty(msg)) msg.trim { it <= ' ' } else ""
                if (UiUtils.isNetworkAvailable(mContext)) {
                    val params = HashMap<String, String>()
                    params["entity_id"] = privateCall._id
                    params["feedback"] = feedback
                    // The float rating is sent as text, so four stars goes as "4.0".
                    params["ratings"] = ratingBar!!.rating.toString()
                    params["platform"] = "android"
                    params["v"] = "1.0.7"
                    // artist_id is added only when it is non-empty; the other fields are always
                    // sent.
                    if (!TextUtils.isEmpty(privateCall.artist_id)) {
                        params["artist_id"] = privateCall.artist_id
                    }
                    postFeedback(params)
                } else
                    UiUtils.showAlertDialog(
                            mContext, "",
                            mContext.getString(R.string.msg_internet_connection),
                            "OK"
                    )
            }
        }
    }

    private fun postFeedback(params: HashMap<String, String>) {
        customProgressBar.show()
        val apiService = ApiClient.getApiService()!!
        // The auth token comes from the shared preferences, with "" when none is stored.
        val call = apiService.submitVideoCallFeedback(
                AppPreferences.getInstance().getPreferences().getString("auth_token", ""), params, "1.0.7"
        )
        call.enqueue(object : ApiCallback<HomeModel>() {
            override fun onSuccess(response: Response<HomeModel>?) {
                // The progress dialog is cancelled first on every reply path, and also in onError.
                customProgressBar.cancel()

                // The feedback counts as answered only with a body and statusCode 200; inside
                // that, the body's error flag separates a rejection from an accepted submission.
                if (response!!.body() != null &&
                        response.body()!!.statusCode == 200) {
                    if (response.body()!!.error) {
                        // Stays null when the server sends no error messages, and the dialog is
                        // shown with that null text.
                        var error: String? = null
                        if (response.body()!!.errorMessages != null &&
                                response.body()!!.errorMessages.isNotEmpty())
                            error = response.body()!!.errorMessages[0]

                        // Even after a rejection, confirming the dialog leaves the screen through
                        // onBackPressed.
                        UiUtils.showActionDialog(mContext, "", error, "Cancel", object : MessageCallback {
                            override fun actionCompleted(msgType: MsgType, message: String) {
                                onBackPressed()
                            }
                        })

                        UiUtils.logEvent(
                                logTag, "postVcFeedback : ${params["entity_id"]}",
                                "Failed : $error"
                        )
                    } else { //show feedback sent

                        UiUtils.showActionDialog(mContext, "", response.body()!!.message, "OK", object : MessageCallback {
                            override fun actionCompleted(msgType: MsgType, message: String) {
                                onBackPressed()
                            }
                        })


                        UiUtils.logEvent(
                                logTag, "postVcFeedback : ${params["entity_id"]}",
                                "Success : ${response.body()!!.message}"
                        )
                    }
                } else {    // no body or unexpected status code
                    // No navigation happens here, so the user can tap send again.
                    UiUtils.showToast(mContext, mContext.getString(R.string.str_something_wrong), 0)
                    UiUtils.logEvent(
                            logTag, "postVcFeedback : ${params["entity_id"]}",
                            "Failed : Response Null"
                    )
                }
            }

            // Call-level failures only toast the message and log it, and the screen stays open.
            override fun onError(errorCode: Int, message: String?) {
                customProgressBar.cancel()
                UiUtils.showToast(mContext, message, 0)
                UiUtils.logEvent(
                        logTag, "postVcFeedback : ${params["entity_id"]}",
                        "Failed : $message"
                )
            }
        })
    }
    /**
     * Reached from the back arrow, the system back key and both result dialogs. super finishes
     * this screen, and HomeScreen is then started with CLEAR_TOP and NEW_TASK. finishAffinity then
     * closes the other activities of the task.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(mContext,
                HomeScreen::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The second assignment ORs NEW_TASK into the CLEAR_TOP set above, so both flags apply.
        intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finishAffinity()
    }

    companion object {

        fun launch(mcontext: Context, privateCall: ContentDetailsPojo) {
            val intent = Intent(
                    mcontext, VcFeedbackActivity::class.java
            )
            intent.putExtra("privateCallObj", privateCall)
            mcontext.startActivity(intent)
        }
    }
}
