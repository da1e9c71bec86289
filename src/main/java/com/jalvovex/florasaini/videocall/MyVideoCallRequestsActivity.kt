/*
 * Hosts the screen that lists the user's video call requests and reacts when a view model reports
 * that a refresh of those requests has ended. onCreate sets up the back arrow, puts the requests
 * fragment into the content container and then observes the view model's status. A failure shows
 * an info dialog with the server's message, or a generic one. A success closes any open content
 * dialog and makes the fragment reload. The content dialog is the only shared state:
 * showInnerContent sets it and the success path dismisses it.
 */
package com.jalvovex.florasaini.videocall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.models.ContentDetailsPojo
import com.jalvovex.florasaini.utils.LoadStatus
import com.jalvovex.florasaini.utils.UiUtils

class MyVideoCallRequestsActivity: AppCompatActivity() {

    private lateinit var vcRequestVm: VcRequestVm
    /**
     * Created once with the activity, so the instance placed in the container is the same one that
     * later gets reload().
     */
    val requestsFragment = VcRequestsFragment()
    private lateinit var ivBackArrow: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_video_call_requests)
        setupBackArrow()
        // replace swaps out whatever the container holds, including a fragment restored after
        // recreation, so the attached fragment is always this field's instance.
        supportFragmentManager.beginTransaction()
                .replace(R.id.contentFragment, requestsFragment, requestsFragment::class.java.simpleName).commit()


        // The view model is scoped to this activity, so it outlives configuration changes while
        // the observer is re-registered on each onCreate.
        vcRequestVm = ViewModelProviders.of(this).get(VcRequestVm::class.java)
        vcRequestVm.refreshPrivateCallRequestsComplete().observe(this,
                androidx.lifecycle.Observer { res ->
                    when {
                        res.content == LoadStatus.RUNNING -> {
                            // nothing is shown while loading
                        }

                        res.content == LoadStatus.FAILED -> {
                            // Both a null and an empty server message fall back to the generic
                            // string.
                            val msg = if (res.message.isNullOrEmpty())
                                getString(R.string.str_something_wrong)
                            else
                                res.message
                            UiUtils.showInfoDialog("info_message", this, "", msg, false, true)

                        }

                        res.content == LoadStatus.SUCCESS -> {
                            // The dialog is closed before the list reloads; with no dialog opened
                            // yet this does nothing.
                            hideDialog()
                            requestsFragment.reload()
                        }
                    }
                })
    }

    private fun setupBackArrow() {
        ivBackArrow = findViewById(com.fans.florasainiapp.R.id.iv_back_arrow)
        ivBackArrow.setOnClickListener { onBackPressed() }
    }

    /**
     * Holds only the most recent dialog from showInnerContent and stays null until the first call.
     */
    private var innerContentDialog: InnerContentDialog? = null

    /**
     * Returns true only when nothing is missing. Otherwise it asks for the missing permissions
     * under requestCode and returns false, and the answer comes later in the permission result
     * callback. Example: camera granted, both storage permissions denied, code not 1564: it
     * requests WRITE and READ and returns false.
     */
    fun checkPermissions(requestCode: Int): Boolean {
        val cameraPermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
        )
        val writePermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val readPermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )

        val audioPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)

        val perms: ArrayList<String> = ArrayList<String>()
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) perms.add(Manifest.permission.CAMERA)
        if (writePermission != PackageManager.PERMISSION_GRANTED) perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (readPermission != PackageManager.PERMISSION_GRANTED) perms.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        // the audio permission is only asked for with this request code
        if (requestCode == 1564 &&
                audioPermission != PackageManager.PERMISSION_GRANTED) perms.add(Manifest.permission.RECORD_AUDIO)

        if (perms.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    perms.toTypedArray(),
                    requestCode
            )
            return false
        }
        return true
    }


    companion object {

        fun launch(callingActivity: Activity) {
            val intent = Intent(callingActivity, MyVideoCallRequestsActivity::class.java)
            callingActivity.startActivity(intent)
        }

    }

    fun showInnerContent(bucketInnerContent: ContentDetailsPojo) {
        // Each call replaces the field, and an older dialog is not dismissed here, so hideDialog
        // can reach only the latest one.
        innerContentDialog = InnerContentDialog(bucketInnerContent)
        innerContentDialog?.show(
                supportFragmentManager,
                MyVideoCallRequestsActivity::class.java.simpleName
        )
    }
    
    private fun hideDialog() {
        innerContentDialog?.dismiss()
    }

}
