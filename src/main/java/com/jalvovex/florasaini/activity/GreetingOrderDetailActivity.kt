/*
 * Shows the details of one greeting order and lets the user play, share or download its video.
 * launch puts a GreetingOrderDetail under "data" and a flag under "show_info_section", and
 * onCreate reads both to fill the date rows and wire the buttons. A download tap stores the URL in
 * pendingDownloadUrl and checks the storage permission. startDownload then enqueues the file with
 * DownloadManager and records downloadId. downloadReceiver, registered in onCreate and
 * unregistered in onDestroy, matches completion broadcasts against that id, and isDownloading and
 * isDownloaded gate repeated taps.
 */
package com.jalvovex.florasaini.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.SingletonUserInfo
import com.jalvovex.florasaini.models.GreetingOrderDetail
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.BranchUtil
import com.jalvovex.florasaini.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_greeting_order_detail.*
import java.io.File

@SuppressLint("SetTextI18n")
class GreetingOrderDetailActivity : BaseSlideActivity() {

    companion object {
        /**
         * The extra keys used here must match the ones onCreate reads; data travels as a
         * parcelable extra and comes back through getParcelableExtra.
         */
        fun launch(
            callingActivity: Activity,
            data: GreetingOrderDetail,
            showInfoSection: Boolean
        ) {
            val intent = Intent(callingActivity, GreetingOrderDetailActivity::class.java).apply {
                putExtra("data", data)
                putExtra("show_info_section", showInfoSection)
            }
            callingActivity.startActivity(intent)
        }
    }

    /**
     * isDownloading is true from enqueue until the matching completion broadcast arrives.
     * isDownloaded is set only after a successful download, after which taps show a toast instead
     * of downloading again.
     */
    private var isDownloading = false
    private var isDownloaded = false

    private val tag = "GreetingOrderDetail"

    /**
     * The same code is passed to checkAndRequestPermission and compared in
     * onRequestPermissionsResult, so the two must stay equal.
     */
    val permissionRequestCode = 11

    // Kept so the download can start once the storage permission is granted
    private var pendingDownloadUrl = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greeting_order_detail)

        // The default is false, so a caller that omits the extra gets the info section hidden.
        if (intent.getBooleanExtra("show_info_section", false)) {
            tv_info_section.visibility = View.VISIBLE
        } else {
            tv_info_section.visibility = View.GONE
        }

        iv_back_arrow.setOnClickListener {
            onBackPressed()
        }

        // The !! throws if the activity is started without a "data" extra, so it must be started
        // the way launch does it.
        val data = intent.getParcelableExtra<GreetingOrderDetail>("data")!!

        // Only the day, full month name and year of the occasion are shown, with no time.
        tv_occasion_date.text = AppUtils.convertDateFormat(
            data.occasionDate,
            "yyyy-MM-dd hh:mm:ss",
            "dd MMMM yyyy"
        )
        tv_message.text = "Message - ${data.message}"
        tv_order_id.text = "ORDER ID - ${data.orderId}"
        tv_payment_date.text = AppUtils.convertDateFormat(
            data.paymentDate,
            "yyyy-MM-dd HH:mm:ss",
            "dd MMM yyyy | hh:mm aaa"
        )
        // The payment row is always shown, while the pending, received and declined rows below
        // appear only when their dates are non-null.
        ll_payment.visibility = View.VISIBLE

        if (data.pendingDate != null) {
            tv_pending_date.text = AppUtils.convertDateFormat(
                data.pendingDate,
                "yyyy-MM-dd HH:mm:ss",
                "dd MMM yyyy | hh:mm aaa"
            )
            ll_pending.visibility = View.VISIBLE
        }

        if (data.receivedDate != null) {
            tv_video_received_date.text = AppUtils.convertDateFormat(
                data.receivedDate,
                "yyyy-MM-dd HH:mm:ss",
                "dd MMM yyyy | hh:mm aaa"
            )
            ll_video_received.visibility = View.VISIBLE
        }

        // clipToOutline exists only from API 21, so older devices skip it and draw the thumbnail
        // unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            iv_video_thumbnail.clipToOutline = true
        }

        val thumbnailUrl = data.thumbnailUrl
        if (thumbnailUrl != null) {
            ImageLoader.loadImage(iv_video_thumbnail, thumbnailUrl)
        }


        // Both URLs are read when the user taps. If either is null the player does not open and a
        // generic error toast appears.
        fl_video_received.setOnClickListener {

            val videoUrl = data.videoUrl
            val thumbnailUrl = data.thumbnailUrl
            if (videoUrl != null && thumbnailUrl != null) {
                openVideoPlayer(videoUrl, thumbnailUrl, "Starlight video", "")
            } else {
                val toast = Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT);
                toast.show()
            }
        }

        // The declined row appears only when declinedDate is set. The reason replaces
        // tv_declined_msg only when it is non-null and non-blank; otherwise the layout's own text
        // stays.
        if (data.declinedDate != null) {
            tv_declined_date.text = AppUtils.convertDateFormat(
                data.declinedDate,
                "yyyy-MM-dd HH:mm:ss",
                "dd MMM yyyy | hh:mm aaa"
            )
            ll_declined.visibility = View.VISIBLE

            if (data.declinedReason != null) {
                if (!data.declinedReason.isBlank()) {
                    tv_declined_msg.text = data.declinedReason
                }
            }
        }


        // Help opens with this order's id and the fixed capture type "Greetings".
        cv_need_help.setOnClickListener {
            val intent = Intent(this, HelpSupportActivity::class.java)
            intent.putExtra("ORDER_ID", data.orderId)
            intent.putExtra("CAPTURE_TYPE", "Greetings")
            startActivity(intent)
        }

        ll_download.setOnClickListener {
            val downloadUrl = data.downloadUrl
            if (downloadUrl != null && !downloadUrl.isBlank()) {
                // The URL is saved before the permission check so onRequestPermissionsResult can
                // start the same download once the permission is granted.
                pendingDownloadUrl = downloadUrl
                if(checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode)) {
                    startDownload(pendingDownloadUrl)
                }
            } else {
                val toast = Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT);
                toast.show()
            }
        }

        ll_share.setOnClickListener {
            // Both values may be null here; shareVideo does the checking.
            shareVideo(data.videoUrl, data.thumbnailUrl)
        }


        // The receiver hears every download completion on the device and relies on the downloadId
        // comparison to react only to its own request; it is paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // For a user with isUserBucketEpu set and no verified mobile number, the verification
        // dialog is shown each time this activity is created. On a result, the returned string is
        // shown as a success toast and a "balanceUpdated" broadcast is sent.
        if (SingletonUserInfo.getInstance().isUserBucketEpu && !SingletonUserInfo.getInstance().isMobileVerified) {
            AppUtils.showMobileVerification(
                this,
                Dialog(this, R.style.DialogSlideAnimTwo),
                false,
                false,
                object : AppUtils.StringCallback {
                    override fun onResult(data: String?) {
                        AppUtils.showSuccessToast(this@GreetingOrderDetailActivity, data)
                        sendBroadcast(Intent("balanceUpdated"))
                    }
                })
        }


    }

    private fun shareVideo(videoUrl: String?, thumUrl: String?) {

        // Sharing needs both URLs to be non-null and non-blank. For example, a valid video with an
        // empty thumbnail URL only shows the error toast.
        if (videoUrl != null && !videoUrl.isBlank() && thumUrl != null && !thumUrl.isBlank()) {
            BranchUtil.getInstance().shareGreeting(
                this,
                "greetings",
                videoUrl,
                thumUrl,
                "Greetings Video",
                "system_share"
            )
        } else {
            val toast = Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT);
            toast.show()
        }
    }

    private fun openVideoPlayer(
        videoUrl: String,
        coverImgUrl: String,
        videoTitle: String,
        videoId: String
    ) {
        val intent = Intent(this, ExoplayerView::class.java)
        // FLAG_ACTIVITY_NEW_TASK is set on the player intent; the player receives an empty video
        // id from the click handler.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("VIDEO_URL", videoUrl)
        intent.putExtra("COVER_IMG", coverImgUrl)
        intent.putExtra("VIDEO_NAME", videoTitle)
        intent.putExtra("VIDEO_ID", videoId)
        startActivity(intent)
    }

    /**
     * Taps while a download runs are ignored. After a successful download a toast points to
     * Downloads; a failed download can be retried.
     */
    private fun startDownload(downloadUrl: String) {
        if (!isDownloading) {
            if (!isDownloaded) {
                enqueueDownload(downloadUrl)
                // The current label is saved before it is overwritten so the receiver can restore
                // it if the download fails.
                downloadLabel = tv_download.text
                tv_download.text = "Downloading..."
                isDownloading = true
            } else {
                val toast = Toast.makeText(
                    this,
                    "Your video has already been downloaded, you can find it under Downloads section using any File Manager app",
                    Toast.LENGTH_SHORT
                );
                toast.show()
            }
        }
    }

    /**
     * Holds the id returned by the latest enqueue, which each completion broadcast is compared
     * against.
     */
    private var downloadId: Long = 0

    private var downloadLabel: CharSequence = ""

    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without an id yields -1.
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)

            if (downloadId == referenceId) {
                val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // The status comes from the first row of a query filtered by this id. A null
                // cursor, an empty result or any status other than STATUS_SUCCESSFUL, such as
                // STATUS_FAILED, counts as a failure.
                val succeeded = manager.query(DownloadManager.Query().setFilterById(referenceId))?.use { cursor ->
                    cursor.moveToFirst() &&
                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                } ?: false

                // isDownloading is cleared on both outcomes so a failed download can be tapped
                // again.
                isDownloading = false
                if (succeeded) {
                    tv_download.text = "Downloaded"
                    isDownloaded = true
                } else {
                    tv_download.text = downloadLabel
                    Toast.makeText(context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }

            }
        }


    }


    private fun enqueueDownload(url: String) {
        val uri = Uri.parse(url)
        // The file name is the URL's last path segment; for example, ".../videos/abc.mp4" is saved
        // as "abc.mp4" in the public Downloads directory.
        val fileName = uri.lastPathSegment
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val destinationFile = File(downloads, fileName)
        val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(url))
            .setTitle("Northwind Video")
            .setDescription("Downloading..")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationUri(Uri.fromFile(destinationFile))
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Each enqueue replaces downloadId, so only the latest request is tracked.
        downloadId = downloadManager.enqueue(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadReceiver)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Log.i(tag, "onRequestPermissionsResult ${grantResults.firstOrNull()} $requestCode")
        if (requestCode == permissionRequestCode) {
            // firstOrNull gives null for an empty result array, as with an interrupted request,
            // which matches neither branch, so nothing happens.
            when (grantResults.firstOrNull()) {
                PackageManager.PERMISSION_GRANTED -> {
                    // This reuses the URL stored by the download click, since the permission
                    // callback does not carry it.
                    startDownload(pendingDownloadUrl)
                }

                PackageManager.PERMISSION_DENIED -> {
                    val toast = Toast.makeText(
                        this,
                        "Storage permission is required to download video. Please enable it from Settings",
                        Toast.LENGTH_LONG
                    );
                    toast.show()

                }

            }
        }
    }
}
