/*
 * Shows a screen where the user must accept the terms, privacy policy and community guidelines
 * before going further. Each of the three link texts opens WebLinkActivity with a URL taken from
 * the artist config in SessionManager, or shows a snackbar when that URL is absent. The checkbox
 * toggles whether the accept button is enabled. Pressing accept fills a shared parameter map,
 * shows a loading dialog and calls ApiRequests.submitRegistration with the client IP and stored
 * auth token. On success it marks the terms as accepted in the session and replaces the task with
 * HomeScreen.
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.commonclasses.UserPrefs
import com.jalvovex.florasaini.listeners.ActionCallback
import com.jalvovex.florasaini.models.MsgType
import com.jalvovex.florasaini.utils.ApiRequests
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.IpAddressHelper
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2
import kotlinx.android.synthetic.main.activity_terms_policy_acceptance.*

class ActivityTermsAcceptance : AppCompatActivity() {
    private lateinit var mContext: Context
    private lateinit var customProgressBar: LoadingDialog2
    private var networkHelper: IpAddressHelper? = null
    // Read once when the activity object is constructed, before onCreate, so a token saved later
    // is not seen by this instance.
    private val authToken = UserPrefs.getInstance().preferences.getString("auth_token", "").toString()
    // Reused for every submission; submitAcceptance clears it first so no entries from an earlier
    // attempt are sent again.
    private val requestParams = HashMap<String, String>()

    // Parameter names for the acceptance request body built in submitAcceptance.
    private val activityVersionKey = "activity_version"
    private val userIdKey = "user_id"
    private val productKey = "product"
    private val versionKey = "v"
    private val platformKey = "platform"
    private val artistIdKey = "artist_id"
    private val deviceOsVersionKey = "DeviceOsVersion"
    private val deviceNameKey = "device_name"
    private val deviceModelKey = "DeviceModel"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_policy_acceptance)


        mContext = this
        // Created once here, then shown before the network call and cancelled in its callback.
        customProgressBar = LoadingDialog2(mContext, resources.getString(R.string.str_please_wait))
        networkHelper = IpAddressHelper(mContext)

        // The button starts disabled, so the user must tick the checkbox before any submission is
        // possible.
        updateAcceptButtonState(false)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        findViewById<AppCompatTextView>(R.id.tvTermsConditions).setOnClickListener {
            val intent = Intent(mContext, WebLinkActivity::class.java)
            // The title drops the first character of the link text, so a text of length 6 gives
            // subSequence(1, 6), the last five characters.
            intent.putExtra("webTITLE", "" + tvTermsConditions.text.subSequence(1, tvTermsConditions.length()).toString())
            // Both a missing static_url object and an empty terms_conditions field lead to the
            // snackbar instead of opening the page.
            val terms = SessionManager.getInstance().artistConfig?.static_url
            if (terms != null && !TextUtils.isEmpty(terms.terms_conditions)) {
                intent.putExtra("webURL", terms.terms_conditions)
                startActivity(intent)
            } else {
                AppUtils.showSnackbar(
                    mContext as Activity,
                    resources.getString(R.string.str_link_not_available),
                    0
                )
            }

        }

        // Same flow as the terms link, using the privacy_policy URL.
        findViewById<AppCompatTextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            val intent = Intent(mContext, WebLinkActivity::class.java)
            intent.putExtra("webTITLE", "" + tvPrivacyPolicy.text.subSequence(1, tvPrivacyPolicy.length()).toString())
            val privacy = SessionManager.getInstance().artistConfig?.static_url
            if (privacy != null && !TextUtils.isEmpty(privacy.privacy_policy)) {
                intent.putExtra("webURL", privacy.privacy_policy)
                startActivity(intent)
            } else {
                AppUtils.showSnackbar(
                    mContext as Activity,
                    resources.getString(R.string.str_link_not_available),
                    0
                )
            }

        }

        // Same flow again, using the ott_community_guidelines_url field.
        findViewById<AppCompatTextView>(R.id.tvCommunityGuideline).setOnClickListener {
            val intent = Intent(mContext, WebLinkActivity::class.java)
            intent.putExtra("webTITLE", "" + tvCommunityGuideline.text.subSequence(1, tvCommunityGuideline.length()).toString())
            val guideline = SessionManager.getInstance().artistConfig?.static_url
            if (guideline != null && !TextUtils.isEmpty(guideline.ott_community_guidelines_url)) {
                intent.putExtra("webURL", guideline.ott_community_guidelines_url)
                startActivity(intent)
            } else {
                AppUtils.showSnackbar(
                    mContext as Activity,
                    resources.getString(R.string.str_link_not_available),
                    0
                )
            }

        }

        // Keeps the button's enabled state and background matched to the checkbox on every change.
        findViewById<AppCompatCheckBox>(R.id.cbGuidelinesAcceptance).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                updateAcceptButtonState(true)
            } else {
                updateAcceptButtonState(false)
            }
        }

        btnAcceptContinue.setOnClickListener {
            // The checkbox is checked again even though the button is disabled without it, and the
            // rapid-click guard stops repeated taps from sending more than one request.
            if (cbGuidelinesAcceptance.isChecked && !AppUtils.isRapidClick()) {
                submitAcceptance()
            }
        }
    }

    private fun submitAcceptance() {
        requestParams.clear()
        // Each value is turned into a string by concatenating it with an empty string, because the
        // map holds only strings.
        requestParams[activityVersionKey] = "" + SessionManager.getInstance().artistConfig.minimum_acceptance_policy_version
        requestParams[userIdKey] = "" + SessionManager.getInstance().userData._id
        requestParams[productKey] = "apm"
        requestParams[versionKey] = "1.0.6.17"
        requestParams[platformKey] = "android"
        requestParams[artistIdKey] = "YOUR_ARTIST_ID"
        // An empty string is sent as the IP when no helper exists.
        val clientIp = if (networkHelper != null) "" + networkHelper?.getIpAddress3() else ""
        customProgressBar.show()
        ApiRequests.submitRegistration(mContext, clientIp, authToken, requestParams, object: ActionCallback {
            override fun actionCompleted(msgType: MsgType, message: String) {
                // The dialog is closed before the result is handled, whether the call succeeded or
                // failed.
                if (customProgressBar.isShowing) customProgressBar.cancel()
                if (msgType == MsgType.SUCCESS) {
                    // Acceptance is recorded in the session before navigating, and only after the
                    // server reports success.
                    SessionManager.getInstance().setTncAccepted(true)
                    openHomeScreen()
                } else {
                    AppUtils.showSnackbar(mContext as Activity, message, 0)
                }
            }
        })
    }

    private fun openHomeScreen() {
        val homeActivity = Intent(this, HomeScreen::class.java)
        // CLEAR_TOP together with NEW_TASK, plus finish() below, takes this screen off the back
        // stack, so pressing back on the home screen does not return here.
        homeActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(homeActivity)
        finish()
    }

    // Applies the enabled or disabled look and returns the same state it was given; the callers in
    // this class ignore the return value.
    private fun updateAcceptButtonState(checked: Boolean): Boolean {
        if (checked) {
            btnAcceptContinue.isClickable = true
            btnAcceptContinue.isFocusable = true
            btnAcceptContinue.isEnabled = true
            btnAcceptContinue.setBackgroundResource(R.drawable.bg_tertiarycolor_solid_corner_8dp)
            return true
        } else if (!checked) {
            btnAcceptContinue.isClickable = false
            btnAcceptContinue.isFocusable = false
            btnAcceptContinue.isEnabled = false
            btnAcceptContinue.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
            return false
        } else {
            btnAcceptContinue.isClickable = false
            btnAcceptContinue.isFocusable = false
            btnAcceptContinue.isEnabled = false
            btnAcceptContinue.setBackgroundResource(R.drawable.bg_greytext_solid_corner_8dp)
            return false
        }
    }

    // Back navigation is disabled until the terms are accepted.
    override fun onBackPressed() {
    }
}
