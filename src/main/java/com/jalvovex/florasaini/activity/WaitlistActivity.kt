/*
 * Shows a waitlist screen, opened through the companion launch helper. Its back arrow goes back,
 * and its join button only shows a confirmation toast, sending no request and storing nothing.
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.jalvovex.florasaini.R
import kotlinx.android.synthetic.main.activity_waitlist.*

class WaitlistActivity : BaseSlideActivity() {
    companion object {
        /**
         * Starts the screen with no extras and leaves the calling activity running.
         */
        fun launch(callingActivity: Activity) {
            callingActivity.startActivity(Intent(callingActivity, WaitlistActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_waitlist)
        iv_back_arrow.setOnClickListener { onBackPressed() }
        tv_join_waitlist_btn.setOnClickListener {
            Toast.makeText(this, "Your request has been added to waitlist!", Toast.LENGTH_SHORT).show()
        }
    }
}
