package com.jalvovex.florasaini.commonclasses

/**
 * The Kotlin screens' view of the same values in [AppConstants].
 */
object Appconstants {

    /** The user's segment, as a String. */
    @JvmStatic
    val SEGMENT_ID: String
        get() = if (!AppConstants.segmentId.isNullOrEmpty()) AppConstants.segmentId
        else UserPrefs.getInstance().segmentId.toString()

    /** The FCM token, null before it is known. */
    @JvmStatic
    val FCM_ID: String?
        get() = AppConstants.fcmToken
}
