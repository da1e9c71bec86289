/*
 * Confirms a booked private call. It takes the RequestPrivateCallModel passed in by launch and
 * shows its message with clickable links, plus the passbook id as the order id. The requests
 * button opens MyVideoCallRequestsActivity and closes this screen. Users in the EPU bucket without
 * a verified mobile number are also shown the mobile verification dialog. A successful
 * verification shows a toast and broadcasts "balanceUpdated".
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.util.Linkify
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.models.RequestPrivateCallModel
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.videocall.MyVideoCallRequestsActivity
import kotlinx.android.synthetic.main.activity_private_call_booked.*

class PrivateCallBookedActivity : BaseSlideActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_call_booked)

        iv_back_arrow.setOnClickListener {
            onBackPressed()
        }

        // launch always puts this extra, and the !! below requires it when the screen is opened
        // any other way.
        val response: RequestPrivateCallModel? =
            intent.getParcelableExtra<RequestPrivateCallModel?>(
                RESPONSE_BUNDLE_KEY
            )

        // The link colour is set before Linkify runs, so the links it creates are shown in blue.
        tv_message.setLinkTextColor(resources.getColor(R.color.blue))
        tv_message.text = response!!.message
        Linkify.addLinks(tv_message, Linkify.WEB_URLS or Linkify.PHONE_NUMBERS)
        Linkify.addLinks(tv_message, Linkify.ALL)

        tv_order_id.text = "Your order Id - ${response.data.passbook_id}"

        tv_requests_btn.setOnClickListener {
            openRequestsScreen()
        }

        val session = SingletonUserInfo.getInstance()
        // The verification dialog appears on top of the confirmation only when both conditions
        // hold, and it does not block reading the message.
        if (session.isUserBucketEpu() && !session.isMobileVerified()) {
            AppUtils.showMobileVerification(
                this,
                Dialog(this, R.style.DialogSlideAnimTwo), false, false,
                object : AppUtils.StringCallback {
                    override fun onResult(message: String) {
                        AppUtils.showSuccessToast(
                            this@PrivateCallBookedActivity,
                            message
                        )
                        // Sends an app-wide "balanceUpdated" broadcast so that registered
                        // receivers can refresh after verification.
                        this@PrivateCallBookedActivity.sendBroadcast(
                            Intent("balanceUpdated")
                        )
                    }
                }
            )
        }

    }

    private fun openRequestsScreen() {
        MyVideoCallRequestsActivity.launch(this)
        // Finishing here keeps Back on the requests screen from returning to this confirmation.
        finish()
    }

    companion object {
        private const val RESPONSE_BUNDLE_KEY = "apiResponse"

        fun launch(activity: Activity, apiResponse: RequestPrivateCallModel) {
            val intent = Intent(activity, PrivateCallBookedActivity::class.java)
            intent.putExtra(RESPONSE_BUNDLE_KEY, apiResponse)
            activity.startActivity(intent)
            // The calling screen is closed, so Back from the confirmation skips it.
            activity.finish()
        }
    }
}
