/*
 * Lets a chat screen's user pick an image, shrink it to a JPEG of about 1 MB or less, preview it
 * in a full-screen dialog and upload it as a photo message. The host fragment forwards its
 * permission and activity results to onRequestPermissionsResult and onActivityResult. A successful
 * pick runs loadBitmap, which applies the rotation from getExifRotation, then compresses the image
 * on an IO thread and writes it to a temp file, then calls showPreview on the main thread.
 * tempImageFile is the shared state: compression sets it and the preview's send button uploads it,
 * and upload results go back to the fragment.
 */
package com.jalvovex.florasaini.utils

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.commonclasses.PPSharedPreference
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.fragments.DirectLineFragment
import com.jalvovex.florasaini.models.HomeModel
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImagePreviewHelper(val fragment: DirectLineFragment) {

    /**
     * Assigned in showPreview; sendImage reads it, but sendImage is only reached from that
     * dialog's send button, so it is set by then.
     */
    private lateinit var previewDialog: Dialog
    /**
     * Checked by the send button, which refuses to start another upload while this is true.
     */
    private var requestInProgress: Boolean = false
    /**
     * Created lazily by showProgress and reused afterwards; hideProgress only hides it, so one
     * instance serves every pick.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Written by compressAndSave and read by sendImage; the path is fixed, so each new pick
     * overwrites the previous file.
     */
    private var tempImageFile: File? = null

    /**
     * These codes must match the ones the fragment passes back into onRequestPermissionsResult and
     * onActivityResult.
     */
    private val permissionRequestCode = 132
    private val pickImageRequestCode = 123
    /**
     * Separates the type from the row id in document IDs such as "image:1234".
     */
    private val pathDelimiter = ":"
    private val mediaTypeImage = "image"
    val logTag = "DLPhotosHandler"

    /**
     * If permission is already held, the gallery opens directly; otherwise the answer arrives
     * later through onRequestPermissionsResult.
     */
    fun pickImageWithPermission() {
        if (hasStoragePermission()) {
            openGallery()
        } else {
            fragment.requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE), permissionRequestCode)
        }
    }

    fun openGallery() {
        val pickPhoto = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }
        fragment.startActivityForResult(pickPhoto, pickImageRequestCode)
    }

    /**
     * resultCode comes before requestCode here, the reverse of Fragment.onActivityResult, so
     * callers must pass them in this order. Other request codes and cancelled picks are ignored.
     */
    fun onActivityResult(resultCode: Int, requestCode: Int, data: Intent?) {
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                val filePath = data.data

                try {
                    // Captured by the lambda: it is written on the IO thread and read in the
                    // success callback on the main thread, after onComplete.
                    var bitmap: Bitmap? = null
                    // Shown before subscribing so it covers all the background work; both the
                    // success and the error callbacks hide it again.
                    showProgress()
                    // If compressAndSave has already signalled onError, RxJava's create emitter
                    // ignores the later onComplete, so only the error callback runs; exceptions
                    // thrown inside this block are also routed there.
                    Completable.create {
                        bitmap = compressAndSave(filePath!!, it)
                        it.onComplete()
                    }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                hideProgress()
                                showPreview(bitmap)
                            }, { e ->
                                hideProgress()
                                fragment.context?.let { Toast.makeText(it, e.message, Toast.LENGTH_LONG).show() }
                                e.printStackTrace()
                            })

                } catch (e: Exception) {
                    hideProgress()
                    Toast.makeText(fragment.context, e.message, Toast.LENGTH_LONG).show()
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(
                        fragment.context,
                        "Could not retrieve selected image, try selecting another one",
                        Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Encodes the rotated bitmap as JPEG at quality 100 and then re-encodes at 90, 80 … 0 until
     * the output is 1000 KB or less. For example, if 100 gives 2500 KB and 80 gives 950 KB, two
     * extra passes run. The loop makes at most ten extra passes.
     */
    private fun compressAndSave(imageUri: Uri, emitter: CompletableEmitter): Bitmap {
        val bitmap = loadBitmap(imageUri)

        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)

        //Compress image if > 1 MB
        var imageQuality = 90
        // The integer division truncates: 1,024,999 bytes counts as 1000 KB, which is not above
        // 1000, so the loop stops.
        while (stream.toByteArray().size / 1024 > 1000 && imageQuality >= 0) {
            stream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream)
            imageQuality -= 10
        }

        // The limit of 1024 KB is looser than the loop's 1000 KB, so this is only reached when
        // even the quality-0 output stays above 1024 KB.
        if (stream.toByteArray().size / 1024 > 1024) {
            emitter.onError(Exception("Image size too high, kindly select a smaller image"))
        }

        // createTempFile returns null when the directory cannot be made; then nothing is written
        // and sendImage returns without uploading.
        tempImageFile = createTempFile()

        // The file gets the final compressed bytes, and those bytes are what sendImage uploads.
        tempImageFile?.let { file ->
            FileOutputStream(file).use { os -> os.write(stream.toByteArray()) }
        }

        if (bitmap == null) {
            emitter.onError(Exception("Image compression failed"))
        }
        // The preview shows this decoded, rotated bitmap, not the compressed bytes.
        return bitmap
    }

    private fun showPreview(bitmap: Bitmap?) {
        // Returns early if the fragment is detached, so no dialog is created.
        val activity = fragment.activity ?: return
        previewDialog = Dialog(activity)
        previewDialog.setCancelable(true)
        previewDialog.setCanceledOnTouchOutside(true)
        previewDialog.setContentView(R.layout.dialog_image_preview)

        // Copies the current window attributes first, so only the size changes and the other
        // settings are kept.
        val layoutParams = WindowManager.LayoutParams().apply {
            copyFrom(previewDialog.window!!.attributes)
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }

        previewDialog.window!!.attributes = layoutParams
        previewDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The dialog is not shown while the activity is finishing, but its views are still set up
        // below.
        if (!fragment.activity!!.isFinishing) {
            previewDialog.show()
        }

        previewDialog.findViewById<ImageView>(R.id.iv_preview).setImageBitmap(bitmap)

        val tvInfo = previewDialog.findViewById<TextView>(R.id.tv_info)
        setupLegalLinks(tvInfo)


        previewDialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            previewDialog.dismiss()
        }

        val llSend = previewDialog.findViewById<ViewGroup>(R.id.ll_send)
        // While requestInProgress is true a tap only shows a toast; otherwise it starts the
        // upload.
        llSend.setOnClickListener {
            if (requestInProgress) {
                Toast.makeText(
                        fragment.context,
                        "Request is in progress", Toast.LENGTH_LONG
                ).show()
            } else {
                sendImage(llSend)
            }
        }

        val tvCoins = previewDialog.findViewById<TextView>(R.id.txt_send_coins)
        // Shows the coin cost of a message, taken from the artist config held by SessionManager.
        tvCoins.text = SessionManager.getInstance().artistConfig.direct_line.coins
    }

    /**
     * Builds a multipart request: the temp file as part "photo" plus text fields. The room id and
     * auth token come from shared preferences and default to an empty string.
     */
    private fun sendImage(llSend: ViewGroup) {
        val file = tempImageFile ?: return
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        val body = MultipartBody.Part.createFormData("photo", file.name, requestFile)
        val map = HashMap<String, RequestBody>()
        map["type"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "photo")
        map["directline_room_id"] = RequestBody.create("text/plain".toMediaTypeOrNull(), PPSharedPreference.getInstance().preferences.getString("room_id", "").toString())
        map["message_by"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "customer")
        map["v"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "1.0.6")
        map["platform"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "android")


        var authToken = PPSharedPreference.getInstance().preferences.getString("auth_token", "")

        // enqueue is asynchronous, so the dialog is dismissed and the sending state is set right
        // away, before any response arrives.
        StreamApiClient.getApiService()
                .sendDirectLineMedia(authToken, "1.0.6", map, body).enqueue(object : ApiResponseHandler<HomeModel>() {

                    override fun onSuccess(response: Response<HomeModel>) {
                        Log.d(logTag, "onResponseSuccess")
                        // A successful response and a failure both go back to the fragment, tagged
                        // with its photo message type.
                        fragment.handleSendResponse(response, null, fragment.typePhoto)
                    }

                    override fun onError(code: Int, msg: String) {
                        Log.d(logTag, "onResponseFailure")
                        fragment.onSendFailed(msg, fragment.typePhoto)
                    }
                })

        if (previewDialog.isShowing) {
            previewDialog.dismiss()
        }
        fragment.setSendingState(4)
    }


    /**
     * Builds a "Files" directory path under external storage using the app's package name,
     * creating it if it is missing; returns null if that fails.
     */
    private fun createTempFile(): File? {
        var dir = File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + fragment.context?.packageName + "/Files")
        if (dir.exists() || dir.mkdirs()) {
            return File(dir.path + File.separator + "temp.jpeg")
        }
        return null
    }

    /**
     * Makes two phrases of the string resource clickable. Each one opens the matching URL from
     * SessionManager, or shows a toast when that URL is empty.
     */
    private fun setupLegalLinks(infoTV: TextView) {
        val text = fragment.getString(R.string.dialog_preview_terms_and_privacy_policy)
        val spannableString = SpannableString(text)

        spannableString.withClickableSpan("terms of use") {
            val termsAndConditionsUrl = SessionManager.getInstance().termsUrl
            if (termsAndConditionsUrl.isNotEmpty()) {
                AppUtils.openWebLink(fragment.context, termsAndConditionsUrl, "Terms & Conditions")
            } else Toast.makeText(fragment.context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
        }

        spannableString.withClickableSpan("privacy policy") {
            val privacyPolicyUrl = SessionManager.getInstance().privacyPolicyUrl
            if (privacyPolicyUrl.isNotEmpty()) {
                AppUtils.openWebLink(fragment.context, privacyPolicyUrl, "Privacy Policy")
            } else Toast.makeText(fragment.context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
        }
        infoTV.text = spannableString
        infoTV.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * Links only the first case-sensitive match of clickablePart. The phrase must appear in the
     * text: indexOf returns -1 otherwise, and setSpan rejects a negative start.
     */
    fun SpannableString.withClickableSpan(clickablePart: String, onClickListener: () -> Unit): SpannableString {

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Cancelling pending input events stops the TextView from also handling the same
                // touch, for example as a long press, after the span fires.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) widget.cancelPendingInputEvents()
                onClickListener()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                // The colour is resolved on each draw, so the fragment must still be attached to a
                // context while the text is drawn.
                ds.color = ContextCompat.getColor(fragment.context!!, R.color.primary_text)
            }
        }
        val startIndexOfLink = this.indexOf(clickablePart)
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the phrase is not added
        // to the link.
        this.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + clickablePart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return this
    }

    /**
     * Reuses the single dialog when it exists. It is cancelable, so the user can close it, but the
     * background compression keeps running.
     */
    private fun showProgress() {
        progressDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
            return
        }

        progressDialog = ProgressDialog(fragment.activity).apply {
            setCancelable(true)
            setMessage("Compressing")
            show()
        }
    }

    /**
     * Uses hide rather than dismiss so the same instance can be shown again by showProgress.
     */
    private fun hideProgress() {
        progressDialog?.let {
            if (it.isShowing) {
                it.hide()
            }
        }
    }

    /**
     * On API 22 and lower this always returns false, so pickImageWithPermission takes the request
     * path.
     */
    private fun hasStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (fragment.activity?.checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }
        return false

    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // Only a single denied result opens the app settings. Any other result, including an
            // empty array from a cancelled request, opens the gallery.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                AppUtils.openAppSettings(fragment.context)
            } else openGallery()
        }
    }

    /**
     * Loads bitmap for the image Uri provided, rotated by its stored orientation.
     */
    
    fun loadBitmap(bitmapUri: Uri): Bitmap {
        var returnedBitmap: Bitmap? = null
        // Decodes the image at full size with no sampling; openInputStream throws if the provider
        // returns null.
        var b: Bitmap? = fragment.context!!.contentResolver.openInputStream(bitmapUri)!!.use { BitmapFactory.decodeStream(it, null, null) }

        var rotate = getExifRotation(bitmapUri)
        if (rotate < 0) {
            rotate = -rotate
        }
        // Keeps a whole multiple of 90 below 360. For example, 450 → 90 → 90; 100 → 1 × 90 = 90;
        // 45 → 0, which means no rotation.
        val orientation = rotate % 360 / 90 * 90

        if (orientation > 0 && b != null) {
            val matrix = Matrix()
            matrix.setRotate(orientation.toFloat())
            // Filtering smooths the rotated pixels; the source bitmap is recycled only after the
            // rotated copy exists.
            returnedBitmap = Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, true)
            if (returnedBitmap != null) {
                b.recycle()
                b = returnedBitmap
            }
        }
        return b!!
    }

    /**
     * First reads the ORIENTATION column that MediaStore returns for the Uri. If that gives 0, it
     * falls back to the EXIF tag of the file at the resolved path.
     */
    fun getExifRotation(imgUri: Uri): Int {
        // 1: Try to get rotation from the gallery
        var degree = 0
        val columns = arrayOf(MediaStore.Images.Media.ORIENTATION)
        val cursor = fragment.context!!.contentResolver.query(imgUri, columns, null, null, null)
        if (cursor == null) {
            // Do nothing
        } else {
            if (cursor!!.columnCount > 0 && cursor!!.moveToFirst()) {
                degree = cursor!!.getInt(cursor!!.getColumnIndex(columns[0]))
                Log.d("Cursor orientation: ", degree.toString())
            }
            cursor!!.close()
        }
        // A result of 0 means either "unknown" or "upright", so the EXIF tag is checked in both
        // cases.
        if (degree == 0) {
            // 2: Try to get rotation by creating a exifInterface.
            try {
                var exif: ExifInterface? = null
                exif = ExifInterface(getRealPathFromUri(imgUri)!!)
                // If the tag is missing, it defaults to 1 (normal), which maps to 0 below.
                val orientation = exif!!.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
                // Mirrored and transposed orientations also map to 0, so only plain rotations are
                // applied.
                degree = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
                Log.d(logTag, "Exif orientation: $degree")
            } catch (e: IOException) {
                Log.e(logTag, "Error determining rotation for image$imgUri", e)
            }
        }
        return degree
    }

    /**
     * For document Uris whose id has the form "type:id", an "image" type is looked up by row id in
     * MediaStore to read its DATA column. Every other Uri returns uri.path.
     */
    private fun getRealPathFromUri(uri: Uri): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(fragment.context, uri)) {
            val wholeID = DocumentsContract.getDocumentId(uri)
            val split = TextUtils.split(wholeID, pathDelimiter)
            // For an id such as "image:1234", split[0] is "image" and split[1] is "1234".
            val type = split[0]
            if (mediaTypeImage.equals(type, ignoreCase = true)) {
                val id = split[1]
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = fragment.context!!.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", arrayOf(id), null)
                val columnIndex = cursor!!.getColumnIndex(projection[0])
                val filePath: String?

                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex)
                } else {
                    // Falls back to the Uri's own path when MediaStore has no row with that id.
                    filePath = uri.path
                }

                cursor.close()
                Log.d(logTag, "Fetched absolute path for uri$uri")
                return filePath
            }
        }
        return uri.path
    }
}
