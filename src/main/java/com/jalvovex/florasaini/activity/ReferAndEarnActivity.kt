/*
 * Shows a referral invite screen with six share channels. Each channel has an icon and a text
 * label that both call one handler. The handler swaps the icon for a progress spinner and gathers
 * the share text from string resources. It reads the cover image URL and the inviter id from the
 * SessionManager singleton, then asks BranchUtil.shareLinkWithStatus for a "referral" link tagged
 * with the channel name. When the callback fires, it restores the icon, hides the spinner and
 * records the share with AnalyticsTracker.
 */
package com.jalvovex.florasaini.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.listeners.BooleanCallback
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.BranchUtil
import com.razrcorp.customui.CustomFontTextView

/**
 * Every share method expects a matching pb_ progress bar and iv_ icon in activity_refer_and_earn;
 * a missing id makes findViewById return null and the visibility change throw.
 */
class ReferAndEarnActivity : BaseSlideActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_and_earn)
        val txtToolbarTitle = findViewById<TextView>(R.id.txt_toolbar_title)
        txtToolbarTitle.setText(getString(R.string.str_invite_friend_toolbar_title))

        // Calls onBackPressed, so the toolbar arrow acts the same as the system back key.
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener { onBackPressed() }
        // Nothing disables these views while a share is pending, so each tap starts its own
        // shareLinkWithStatus call and toggles the same spinner again.
        findViewById<ImageView>(R.id.iv_whatsapp).setOnClickListener { shareViaWhatsapp() }
        findViewById<CustomFontTextView>(R.id.tv_whatsapp).setOnClickListener { shareViaWhatsapp() }
        findViewById<ImageView>(R.id.iv_facebook).setOnClickListener { shareViaFacebook() }
        findViewById<CustomFontTextView>(R.id.tv_facebook).setOnClickListener { shareViaFacebook() }
        findViewById<ImageView>(R.id.iv_sms).setOnClickListener { shareViaSms() }
        findViewById<CustomFontTextView>(R.id.tv_sms).setOnClickListener { shareViaSms() }
        findViewById<ImageView>(R.id.iv_copy_link).setOnClickListener { shareViaCopyLink() }
        findViewById<CustomFontTextView>(R.id.tv_copy_link).setOnClickListener { shareViaCopyLink() }
        findViewById<ImageView>(R.id.iv_email).setOnClickListener { shareViaEmail() }
        findViewById<CustomFontTextView>(R.id.tv_email).setOnClickListener { shareViaEmail() }
        findViewById<ImageView>(R.id.iv_twitter).setOnClickListener { shareViaTwitter() }
        findViewById<CustomFontTextView>(R.id.tv_twitter).setOnClickListener { shareViaTwitter() }
    }

    /**
     * The other five share methods repeat this one step for step. They change only the view ids
     * and the channel string passed as the last argument.
     */
    private fun shareViaWhatsapp() {
        findViewById<ProgressBar>(R.id.pb_whatsapp).visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the icon's layout space, so the spinner takes its place
        // without moving the label next to it.
        findViewById<ImageView>(R.id.iv_whatsapp).visibility = View.INVISIBLE
        val topic = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        // Read again on every tap, so the values follow the current session. Declaring String?
        // lets a null from the final getter reach BranchUtil without a Kotlin null check throwing
        // here.
        val coverUrl: String? = SessionManager.getInstance().artistConfig.artist.photo.xsmall
        val inviter: String? = SessionManager.getInstance().userData._id
        // The arguments go in this order: context, link type "referral", inviter id, title,
        // description, cover URL, completion callback, then the channel tag.
        BranchUtil.getInstance().shareLinkWithStatus(this@ReferAndEarnActivity, "referral", inviter, topic, description, coverUrl, object : BooleanCallback {
            // The success flag is never read. The icon returns and the share is tracked whether
            // the result is true, false or null.
            override fun onBooleanResult(success: Boolean?) {
                findViewById<ImageView>(R.id.iv_whatsapp).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_whatsapp).visibility = View.INVISIBLE
                // Only the "referral" tag is sent, with two empty strings. Analytics therefore
                // can't tell which channel was used.
                AnalyticsTracker.trackShareVia("", "", "referral")
            }
        }, "whatsapp")
    }

    /**
     * Same flow as shareViaWhatsapp, using the facebook views and the "facebook" channel tag.
     */
    private fun shareViaFacebook() {
        findViewById<ProgressBar>(R.id.pb_facebook).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_facebook).visibility = View.INVISIBLE
        val topic = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val coverUrl: String? = SessionManager.getInstance().artistConfig.artist.photo.xsmall
        val inviter: String? = SessionManager.getInstance().userData._id
        BranchUtil.getInstance().shareLinkWithStatus(this@ReferAndEarnActivity, "referral", inviter, topic, description, coverUrl, object : BooleanCallback {
            override fun onBooleanResult(success: Boolean?) {
                // Restores the facebook icon only, so spinners on other channels are left as they
                // are.
                findViewById<ImageView>(R.id.iv_facebook).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_facebook).visibility = View.INVISIBLE
                AnalyticsTracker.trackShareVia("", "", "referral")
            }
        }, "facebook")
    }

    /**
     * Same flow as shareViaWhatsapp, using the sms views and the "sms" channel tag.
     */
    private fun shareViaSms() {
        findViewById<ProgressBar>(R.id.pb_sms).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_sms).visibility = View.INVISIBLE
        val topic = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val coverUrl: String? = SessionManager.getInstance().artistConfig.artist.photo.xsmall
        val inviter: String? = SessionManager.getInstance().userData._id
        BranchUtil.getInstance().shareLinkWithStatus(this@ReferAndEarnActivity, "referral", inviter, topic, description, coverUrl, object : BooleanCallback {
            override fun onBooleanResult(success: Boolean?) {
                // Restores the sms icon and hides its spinner after BranchUtil reports back.
                findViewById<ImageView>(R.id.iv_sms).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_sms).visibility = View.INVISIBLE
                AnalyticsTracker.trackShareVia("", "", "referral")
            }
        }, "sms")
    }

    /**
     * Same flow as shareViaWhatsapp, using the copy_link views. This method builds no clipboard
     * entry itself; the "copy_link" tag goes to BranchUtil, which handles the result.
     */
    private fun shareViaCopyLink() {
        findViewById<ProgressBar>(R.id.pb_copy_link).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_copy_link).visibility = View.INVISIBLE
        val topic = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val coverUrl: String? = SessionManager.getInstance().artistConfig.artist.photo.xsmall
        val inviter: String? = SessionManager.getInstance().userData._id
        BranchUtil.getInstance().shareLinkWithStatus(this@ReferAndEarnActivity, "referral", inviter, topic, description, coverUrl, object : BooleanCallback {
            override fun onBooleanResult(success: Boolean?) {
                // Restores the copy-link icon once the callback arrives.
                findViewById<ImageView>(R.id.iv_copy_link).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_copy_link).visibility = View.INVISIBLE
                AnalyticsTracker.trackShareVia("", "", "referral")
            }
        }, "copy_link")
    }

    /**
     * Same flow as shareViaWhatsapp, using the email views and the "email" channel tag.
     */
    private fun shareViaEmail() {
        findViewById<ProgressBar>(R.id.pb_email).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_email).visibility = View.INVISIBLE
        val topic = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val coverUrl: String? = SessionManager.getInstance().artistConfig.artist.photo.xsmall
        val inviter: String? = SessionManager.getInstance().userData._id
        BranchUtil.getInstance().shareLinkWithStatus(this@ReferAndEarnActivity, "referral", inviter, topic, description, coverUrl, object : BooleanCallback {
            override fun onBooleanResult(success: Boolean?) {
                // Restores the email icon and hides its spinner.
                findViewById<ImageView>(R.id.iv_email).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_email).visibility = View.INVISIBLE
                AnalyticsTracker.trackShareVia("", "", "referral")
            }
        }, "email")
    }

    /**
     * Same flow as shareViaWhatsapp, using the twitter views and the "twitter" channel tag.
     */
    private fun shareViaTwitter() {
        findViewById<ProgressBar>(R.id.pb_twitter).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_twitter).visibility = View.INVISIBLE
        val topic = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val coverUrl: String? = SessionManager.getInstance().artistConfig.artist.photo.xsmall
        val inviter: String? = SessionManager.getInstance().userData._id
        BranchUtil.getInstance().shareLinkWithStatus(this@ReferAndEarnActivity, "referral", inviter, topic, description, coverUrl, object : BooleanCallback {
            override fun onBooleanResult(success: Boolean?) {
                // Restores the twitter icon. Like the other callbacks, it uses findViewById on
                // this activity, so it depends on the layout still being attached when BranchUtil
                // answers.
                findViewById<ImageView>(R.id.iv_twitter).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_twitter).visibility = View.INVISIBLE
                AnalyticsTracker.trackShareVia("", "", "referral")
            }
        }, "twitter")
    }
}
