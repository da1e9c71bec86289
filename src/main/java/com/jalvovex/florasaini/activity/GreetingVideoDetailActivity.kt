/*
 * Shows a greeting video described by string extras ("thumbnail_url", "video_url", "download_url",
 * "order_id") and lets the user play it, open help or download it. Tapping the thumbnail or play
 * icon starts the player with the video and thumbnail URLs. A download tap checks the storage
 * permission, then requestDownload reads the URL from the intent, enqueues it with DownloadManager
 * and records downloadId. downloadReceiver, registered in onCreate and unregistered in onDestroy,
 * updates the label and the isDownloading/isDownloaded flags when the matching download completes.
 */
package com.jalvovex.florasaini.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_greeting_video_detail.*
import java.io.File

@SuppressLint("SetTextI18n")
class GreetingVideoDetailActivity : BaseSlideActivity() {

    companion object {

    }

    /**
     * isDownloading blocks taps until the completion broadcast arrives; isDownloaded is set only
     * after a successful download.
     */
    private var isDownloading = false
    private var isDownloaded = false
    /**
     * This is null until the first download starts; it then holds the label to restore after a
     * failure.
     */
    private var downloadLabel: CharSequence? = null

    private val tag = "GreetingVidDetail"

    /**
     * The same code is used for checkAndRequestPermission and checked in
     * onRequestPermissionsResult.
     */
    val permissionRequestCode = 11


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greeting_video_detail)

        iv_back_arrow.setOnClickListener {
            onBackPressed()
        }

        val thumbnailUrl = intent.getStringExtra("thumbnail_url")
        // The thumbnail is loaded only when the extra is present; otherwise the layout's default
        // image stays.
        if (thumbnailUrl != null) {
            ImageLoader.loadImage(iv_video_thumbnail, thumbnailUrl)
        }

        // The thumbnail and the play icon both open the same player.
        iv_video_thumbnail.setOnClickListener {
            openVideoPlayer()
        }

        iv_play_icon.setOnClickListener {
            openVideoPlayer()
        }


        ll_help.setOnClickListener {
            openHelpSupport()
        }

        ll_share.setOnClickListener {

           val videoUrl = intent.getStringExtra("video_url")
            if(videoUrl == null) {
                val toast = Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT);
                toast.show()
            }
        }

        ll_download.setOnClickListener {
            // When the check returns true the download starts now. A later grant reaches
            // onRequestPermissionsResult, which calls requestDownload again.
            if(checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode)) {
                requestDownload()
            }
        }

        // Completions from every app arrive here; the receiver filters them by downloadId. It is
        // paired with unregisterReceiver in onDestroy.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

    }

    private fun requestDownload() {
        // Taps during a running download do nothing. Once it succeeds, a toast points to
        // Downloads; a failed download can be retried.
        if (!isDownloading) {
            if (!isDownloaded) {

                // The URL is read from the intent on every call, so a retry after a permission
                // grant needs no stored URL.
                val downloadUrl = intent.getStringExtra("download_url")

                if (downloadUrl != null && !downloadUrl.isBlank()) {
                    enqueueDownload(downloadUrl)
                    // The label is saved before it is replaced so a failed download can restore
                    // it.
                    downloadLabel = tv_download.text
                    tv_download.text = "Downloading"
                    isDownloading = true
                } else {
                    val toast = Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT);
                    toast.show()
                }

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

    private fun openHelpSupport() {
        val intent = Intent(this, HelpSupportActivity::class.java)
        // this.intent is the intent that started this activity, not the local intent being built;
        // the order id may be null if the extra is absent.
        intent.putExtra("ORDER_ID", this.intent.getStringExtra("order_id"))
        intent.putExtra("CAPTURE_TYPE", "Greetings")
        startActivity(intent)
    }

    private fun openVideoPlayer() {
        val intent = Intent(this, ExoplayerView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Either URL extra may be null, and it is passed on as is; the name and id are always
        // empty.
        intent.putExtra("VIDEO_URL", this.intent.getStringExtra("video_url"))
        intent.putExtra("COVER_IMG", this.intent.getStringExtra("thumbnail_url"))
        intent.putExtra("VIDEO_NAME", "")
        intent.putExtra("VIDEO_ID", "")
        startActivity(intent)
    }


    /**
     * Holds the id from the latest enqueue, which completion broadcasts are compared against.
     */
    private var downloadId: Long = 0

    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)

            if (downloadId == referenceId) {
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // Success needs a non-null cursor with a first row whose status equals
                // STATUS_SUCCESSFUL; anything else is treated as a failure. getColumnIndexOrThrow
                // throws if the status column is missing.
                val succeeded = downloadManager.query(DownloadManager.Query().setFilterById(referenceId))?.use {
                    it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                } ?: false

                // Cleared on both outcomes so a failed download can be retried.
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
        // The file name is the URL's last path segment, e.g. ".../clip.mp4" is saved as "clip.mp4"
        // in the public Downloads directory.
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
        // Each enqueue overwrites downloadId, so only the newest request is tracked.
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
        // Logs the first grant result, or null if there is none, together with the request code.
        Log.i(tag, "onRequestPermissionsResult ${grantResults.getOrNull(0)} $requestCode")
        if (requestCode == permissionRequestCode) {
            // Only one permission is requested per call, so grantResults[0] is its outcome; an
            // interrupted request has no result and does nothing.
            when (grantResults.getOrNull(0)) {
                PackageManager.PERMISSION_GRANTED -> {
                    requestDownload()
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
