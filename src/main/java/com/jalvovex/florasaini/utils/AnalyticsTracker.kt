package com.jalvovex.florasaini.utils

import android.content.Context
import android.os.Build
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.RazrApplication
import com.jalvovex.florasaini.commonclasses.Preferences
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.listeners.PushRedirectListener
import com.jalvovex.florasaini.models.ContentPurchase.PurchaseResponse
import com.jalvovex.florasaini.models.UserData
import com.jalvovex.florasaini.network.MainApiClient
import com.jalvovex.florasaini.network.StreamApiClient
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoEngage
import com.moengage.core.w
import com.moengage.push.PushManager
import com.moengage.pushbase.MoEPushHelper
import java.util.Date

/**
 * Sends user attributes and analytics events to MoEngage.
 */
object AnalyticsTracker {

    // ---------------------------
    // Initialization & Attributes
    // ---------------------------
    @JvmStatic
    fun setUserAttributes(context: Context) {
        // Without stored user details nothing is sent at all. That includes the device attributes
        // set at the end of this method.
        if (!SessionManager.getInstance().hasUserDetails()) return

        val helper = MoEHelper.a(context)
        val user: UserData = SessionManager.getInstance().userData

        // Set each property as its own statement
        helper.f(user._id)
        helper.d(user.first_name)
        helper.e(user.last_name)
        helper.b(buildFullName(user.first_name, user.last_name))
        helper.a("app_user_id", user._id)
        helper.a(user.email)
        helper.c(user.gender)
        helper.g(user.mobile)

        // Properties
        helper.a("user_status", user.status)
        helper.a("user_login_type", user.identity)
        helper.a("user_last_visited", user.last_visited)

        // Badges (each badge overwrites the same keys)
        user.badges.forEach { badge ->
            helper.a("user_badge_icon", badge.icon)
            helper.a("user_badge_level", badge.level)
            helper.a("user_badge_name", badge.name)
            helper.a("user_badge_status", badge.status)
        }

        helper.a("avatar", user.picture)
        // The same "wallet_balance" key is written by setWalletBalance. Whichever call runs last
        // sets the value.
        helper.a("wallet_balance", getWalletBalance())
        helper.a("get_base_url", MainApiClient.getBaseUrl())
        helper.a("post_base_url", StreamApiClient.getBaseUrl())

        // Device attributes
        setDeviceAttributes(context)
    }

    /**
     * Sets device-specific attributes.
     */
    @JvmStatic
    fun setDeviceAttributes(context: Context) {
        val helper = MoEHelper.a(context)

        helper.a("device_id", AppUtils.getDeviceId())

        helper.a("android_version_number", getAndroidVersion())
        helper.a("device_manufacturer", Build.MANUFACTURER)
        helper.a("device_model", Build.MODEL)
        helper.a("android_version", Build.VERSION.RELEASE)
        // The app version is a literal string and does not follow the build. It has to be changed
        // here by hand.
        helper.a("app_version", "1.0.6")
        helper.a("app_platform", "Android")
    }

    // Safe local helper used by setUserAttributes.
    private fun getWalletBalance(): Long {
        // A null balance gives 0. Any failure to convert it to a Long is caught and also gives 0,
        // so this never throws.
        val borrowValue = SessionManager.getInstance().walletBalance
        return try {
            borrowValue?.toLong() ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    // ------------------------
    // USER / AUTH EVENTS
    // ------------------------
    @JvmStatic
    fun trackUserLogin(actionName: String, source: String, status: String, reason: String) {
        val props: w = w()
        props.a("action_name", actionName)
            .a("source", source)
            .a("status", status)
            .a("reason", reason)
            .a("updated_at", Date())

        // "updated_at" is the time the event is built on the device, not a server time.
        MoEHelper.a(AppUtils.appContext).a("UserLogin", props)
    }

    @JvmStatic
    fun trackSignupFacebook(status: String, reason: String) {
        // Signup and login for every provider share the event names "Signup" and "Login". Only the
        // "source" value tells the providers apart.
        val props = w()
        props.a("status", status).a("reason", reason).a("source", "Facebook").a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Signup", props)
    }

    @JvmStatic
    fun trackSignupGoogle(status: String, reason: String) {
        val props = w()
        props.a("status", status).a("reason", reason).a("source", "Google").a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Signup", props)
    }

    @JvmStatic
    fun trackLoginFacebook(status: String, reason: String) {
        val props = w()
        props.a("status", status).a("reason", reason).a("source", "Facebook").a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Login", props)
    }

    @JvmStatic
    fun trackLoginGoogle(status: String, reason: String) {
        val props = w()
        props.a("status", status).a("reason", reason).a("source", "Google").a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Login", props)
    }

    @JvmStatic
    fun trackSignupEmail(status: String, reason: String) {
        val props = w()
        props.a("status", status).a("reason", reason).a("source", "Email").a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Signup", props)
    }

    @JvmStatic
    fun trackLoginEmail(status: String, reason: String) {
        val props = w()
        props.a("status", status).a("reason", reason).a("source", "Email").a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Login", props)
    }

    // ------------------------
    // App lifecycle
    // ------------------------
    @JvmStatic
    fun trackAppInstallOrUpdate(context: Context, isInstall: Boolean) {
        // Only one of the two lifecycle calls runs, chosen by the caller's isInstall flag.
        if (isInstall) {
            MoEHelper.a(context).a(com.moengage.core.j.a_2.INSTALL)
        } else {
            MoEHelper.a(context).a(com.moengage.core.j.a_2.UPDATE)
        }
    }

    // ------------------------
    // Content / Monetization
    // ------------------------
    @JvmStatic
    fun trackLockedContentClick(contentId: String) {
        val props = w()
        props.a("content_id", contentId).a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Clicked_Locked_Content", props)
    }

    @JvmStatic
    fun trackContentPurchase(
        purchaseResponse: PurchaseResponse?,
        contentId: String,
        contentName: String,
        contentType: String,
        commercialType: String,
        bucketCode: String,
        coins: String,
        status: String,
        reason: String
    ) {
        val bucketName = getBucketName(bucketCode)

        val props = w()
        // The product id is read only when response, data and purchase are all present. A null
        // purchase id is reported as the text "productID null".
        if (purchaseResponse != null && purchaseResponse.data != null && purchaseResponse.data.purchase != null) {
            if (purchaseResponse.status_code == 200) {
                props.a("quantity", 1)
                    .a("content_purchase_product_id", purchaseResponse.data.purchase._id?:"productID null")
                    .a("content_id", contentId)
                    .a("purchase_date", Date())
                    .a("currency", "rupees")
                    .a("content_name", contentName)
                    .a("content_type", contentType)
                    .a("commercial_type", commercialType)
                    .a("bucket_code", bucketCode)
                    .a("bucket_name", bucketName)
                    .a("coins", coins)
                    .a("status", status)
                    .a("reason", reason)
            } else {
                props.a("quantity", 1)
                    .a("content_purchase_product_id", purchaseResponse.data.purchase._id?:"productID null")
                    .a("content_id", contentId)
                    .a("purchase_date", Date())
                    .a("currency", "rupees")
                    .a("content_name", contentName)
                    .a("content_type", contentType)
                    .a("commercial_type", commercialType)
                    .a("bucket_code", bucketCode)
                    .a("bucket_name", bucketName)
                    .a("coins", coins)
                    .a("status", status)
                    .a("reason", reason)
            }
        } else {
            // On this path the product id field carries a marker naming the first missing object,
            // checked in the order response, data, purchase.
            props.a("quantity", 1)
                .a("content_purchase_product_id", if (purchaseResponse == null) "purchaseResponseObject null" else if (purchaseResponse.data == null) "dataObject null" else "purchaseObject null")
                .a("content_id", contentId)
                .a("purchase_date", Date())
                .a("currency", "rupees")
                .a("content_name", contentName)
                .a("content_type", contentType)
                .a("commercial_type", commercialType)
                .a("bucket_code", bucketCode)
                .a("bucket_name", bucketName)
                .a("coins", coins)
                .a("status", status)
                .a("reason", reason)
        }

        MoEHelper.a(AppUtils.appContext).a("ContentPurchase", props)
    }

    private fun getBucketName(code: String?): String {
        var bucketName = ""
        val session = SessionManager.getInstance()
        val buckets = session.buckets
        if (buckets != null) {

            for (b in buckets) {
                // A later bucket with the same code overwrites an earlier match, so the last match
                // wins. With no buckets or no match the name is an empty string.
                if (b.code.equals(code)) bucketName = b.name
            }
        }
        return bucketName
    }

    /**
     * Coin strings that are not whole numbers fall back to 0. For example, "50" gives 50, while
     * "50.0" or "" gives 0.
     */
    private fun parseCoins(coinsStr: String): Long {
        return try {
            coinsStr.toLong()
        } catch (nfe: Exception) {
            0L
        }
    }

    @JvmStatic
    fun trackLike(id: String, bucketCode: String, coins:Long, status: String, reason: String) {
        val props = w()
        props.a("content_id", id).a("status", status).a("reason", reason).a("bucket_code", bucketCode).a("coins", coins).a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Like", props)
    }

    @JvmStatic
    fun trackComment(id: String, bucketCode: String, comment: String, status: String, reason: String) {
        val props = w()
        props.a("content_id", id).a("bucket_code", bucketCode).a("updated_at", Date()).a("status", status).a("reason", reason).a("comment", comment)

        MoEHelper.a(AppUtils.appContext).a("Comment", props)
    }

    @JvmStatic
    fun trackShare(id: String, bucketCode: String, coins:Long) {
        val props = w()
        props.a("content_id", id).a("bucket_code", bucketCode).a("coins", coins).a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Share", props)
    }

    @JvmStatic
    fun trackShareVia(id: String, shareVia: String, contentType: String) {
        val props = w()
        props.a("content_id", id).a("share_via", shareVia).a("content_type", contentType).a("updated_at", Date())
        // This uses the event name "Share" like trackShare but with different keys. Both key sets
        // arrive under one event name.
        MoEHelper.a(RazrApplication.getAppContext()).a("Share", props)
    }

    @JvmStatic
    fun trackAlbumViewed(id: String, coins: Long, bucketCode: String, screenName: String) {
        val props = w()
        props.a("content_id", id).a("coins", coins).a("bucket_code", bucketCode).a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Viewed_Album", props)
    }

    @JvmStatic
    fun trackVideoViewed(id: String, coins: Long, bucketCode: String, videoName: String, commercialType: String, percentWatched: Double) {
        // The bucket name is looked up from the session's buckets at call time. It is empty if the
        // code is unknown.
        val bucketName = getBucketName(bucketCode)
        val props = w()
        props.a("content_id", id)
            .a("coins", coins)
            .a("bucket_code", bucketCode)
            .a("bucket_name", bucketName)
            .a("video_name", videoName)
            .a("commercial_type", commercialType)
            .a("percent_watched", percentWatched)
            .a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Viewed_Video", props)
    }

    // ------------------------
    // UI / Interactions
    // ------------------------
    @JvmStatic
    fun trackUiClick(where: String) {
        val props = w()
        props.a("UiComponent", where)
            .a("action", "Clicked")
            .a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Ui_Clicked", props)
    }

    @JvmStatic
    fun trackDialogClick(message: String, btn: String) {
        val props = w()
        props.a("dialog_title", message)
            .a("button_pressed", btn)
            .a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Dialog", props)
    }

    @JvmStatic
    fun trackDialogMessage(message: String) {
        if (SessionManager.getInstance().hasUserDetails()) {
            val user = SessionManager.getInstance().userData
            val props = w()
            props.a("message", message)
                .a("device_id", AppUtils.getDeviceId())
                .a("email",if (user != null) user.email else null)
            MoEHelper.a(AppUtils.appContext).a("Dialog", props)
        } else {
            val props = w()
            props.a("message", message).a("device_id", AppUtils.getDeviceId())
            MoEHelper.a(AppUtils.appContext).a("Dialog", props)
        }
    }

    @JvmStatic
    fun trackActivityEntered(activityName: String) {
        val props = w()
        props.a("activity", activityName).a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Activity_Entered", props)
    }

    @JvmStatic
    fun trackFragmentEntered(fragmentName: String) {
        val props = w()
        props.a("fragment", fragmentName).a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("Enter_Fragment", props)
    }

    @JvmStatic
    fun trackCoinPackagePurchase(productId: String, status: String, errorCode: Int, message: String) {
        val props = w()
        props.a("in_app_purchase_product_id", productId)
            .a("status", status)
            .a("reason", message)
            .a("error_code", errorCode)
            .a("updated_at", Date())
        MoEHelper.a(AppUtils.appContext).a("CoinPackagePurchase", props)
    }

    @JvmStatic
    fun registerPushToken(context: Context) {
        // This call runs whether or not a token is stored.
        MoEHelper.a(context).c()
        // The default is an empty string, so the !! only fails if the preferences return null
        // despite the default. An empty token means none is stored, and registration is skipped.
        val pushToken: String = Preferences.getInstance().getPreferences().getString("push_token", "")!!
        if (pushToken.isNotEmpty()) {
            PushManager.a().a(context, pushToken)
        }
    }

    // ------------------------
    // Device attributes
    // ------------------------

    /**
     * Returns the Android version number.
     */
    @JvmStatic
    fun getAndroidVersion(): String {
        // This is the SDK level as text. For example, SDK_INT 33 gives "33", while android_version
        // carries the release name from Build.VERSION.RELEASE.
        return "" + Build.VERSION.SDK_INT
    }

    @JvmStatic
    fun setWalletBalance(balance: Long) {
        MoEHelper.a(AppUtils.appContext).a("wallet_balance", balance)
    }

    @JvmStatic
    fun trackEventPurchase(purchaseResponse: PurchaseResponse?, eventId: String, eventName: String, coins: String, status: String, reason: String) {
        val props = w()
        if (purchaseResponse != null && purchaseResponse.data != null && purchaseResponse.data.purchase != null) {
            if (purchaseResponse.status_code == 200) {
                props.a("content_purchase_product_id", purchaseResponse.data.purchase._id?:"productID null")
                    .a("event_id", eventId)
                    .a("purchase_date", Date())
                    .a("price", parseCoins(purchaseResponse.data.purchase.coins))
                    .a("currency", "rupees")
                    .a("event_name", eventName)
                    .a("coins", coins)
                    .a("status", status)
                    .a("reason", reason)
            } else {
                props.a("content_purchase_product_id", purchaseResponse.data.purchase._id?:"productID null")
                    .a("purchase_date", Date())
                    .a("event_id", eventId)
                    .a("price", parseCoins(purchaseResponse.data.purchase.coins))
                    .a("currency", "rupees")
                    .a("event_name", eventName)
                    .a("coins", coins)
                    .a("status", status)
                    .a("reason", reason)
            }
        } else {
            var currency = "rupees"
            // "quantity" is added only when the whole response is null. A missing data or purchase
            // object leaves it out of the event.
            if (purchaseResponse == null) props.a("quantity", 1)
            props.a("content_purchase_product_id", if (purchaseResponse == null) "purchaseResponseObject null" else if (purchaseResponse.data == null) "dataObject null" else "purchaseObject null")
                .a("purchase_date", Date())
                .a("event_id", eventId)
                .a("price", if (purchaseResponse == null) "purchaseResponseObject null" else if (purchaseResponse.data == null) "dataObject null" else "purchaseObject null")
                .a("currency", currency)
                .a("event_name", eventName)
                .a("coins", coins)
                .a("status", status)
                .a("reason", reason)
        }
        MoEHelper.a(RazrApplication.getAppContext()).a("EventPurchase", props)
    }

    @JvmStatic
    fun trackShoutoutPurchase(coins: String, status: String, reason: String) {
        val props = w()
        // This event carries no "updated_at" field, unlike most events in this file.
        props.a("coins", coins)
            .a("status", status)
            .a("reason", reason)
        MoEHelper.a(RazrApplication.getAppContext()).a("ShoutoutPurchase", props)
    }

    @JvmStatic
    fun trackCoinPackageById(productId: String) {
        val props = w()
        props.a("updated_at", Date())
        // The product id becomes part of the event name, so each product is reported as a separate
        // event. An empty id gives "CoinPackagePurchase_".
        MoEHelper.a(AppUtils.appContext).a("CoinPackagePurchase_$productId", props)
    }

    // Joins first and last name, skipping blank parts
    private fun buildFullName(first: String?, last: String?): String {
        // The first name is not trimmed, and its trailing space is added whenever it is non-blank.
        // For example, ("Ana", null) gives "Ana ", (null, "Roy") gives "Roy", and ("  ", "Roy")
        // gives "Roy".
        val f = if (first != null && first.trim().isNotEmpty()) "$first " else ""
        val l = if (last != null && last.trim().isNotEmpty()) last else ""
        return f + l
    }

    @JvmStatic
    fun setCustomerBucket(bucketName: String) {
        // The application context is used here, so this can be called without an Activity.
        val context = RazrApplication.getAppContext()
        MoEHelper.a(context).a("customer_bucket", bucketName)
    }

    @JvmStatic
    fun trackUiClickWithLabel(where: String, label: String) {
        val props = w()
        props.a("UiComponent", where)
            .a("action", "Clicked")
            .a("label", label)
            .a("updated_at", Date())
        MoEHelper.a(RazrApplication.getAppContext()).a("Ui_Clicked", props)
    }

    @JvmStatic
    fun trackApiCalled(apiName: String, status: String, msg: String?) {
        val props = w()
        props.a("status", status).a("reason", msg).a("updated_at", Date())
        // The event name is built from the argument, for example "Login Called" for apiName
        // "Login". The reason may be null.
        MoEHelper.a(RazrApplication.getAppContext()).a("$apiName Called", props)
    }

    @JvmStatic
    fun setDeactivateAccount(context: Context, value: Boolean) {
        MoEHelper.a(context).a("deactivate_account", value)
    }

    @JvmStatic
    fun trackDirectLineMessage(coins: Int, msgType: String, status: String, reason: String) {
        val props = w()
        // Coins are sent as an Int here, while the purchase events send coins as a String.
        props.a("coins", coins)
            .a("message_type", msgType)
            .a("status", status)
            .a("reason", reason)
        MoEHelper.a(RazrApplication.getAppContext()).a("DirectLine", props)
    }

    @JvmStatic
    fun initMoEngage(razApplication: RazrApplication) {
        val builder = MoEngage.a_2(
            razApplication,
            razApplication.getString(R.string.moe_app_id)
        )
            .b(R.drawable.ic_status_icon)
            .a(R.drawable.ic_large_notification)
            .c(R.color.colorAccent)
            .a()
            .b()
        // The push redirect listener is registered before the built configuration is passed to
        // MoEngage.
        val pushCallbacks = MoEPushHelper.getInstance()
        pushCallbacks.a(PushRedirectListener())
        MoEngage.a(builder)
    }

    @JvmStatic
    fun trackWardrobePurchase(coins: String, status: String, reason: String) {
        val props = com.moe.pushlibrary.b_2()
        props.a("coins", coins)
            .a("status", status)
            .a("reason", reason)
        MoEHelper.a(RazrApplication.getAppContext()).a("WardrobePurchase", props.a())
    }

    @JvmStatic
    fun trackProfileGamification(status: String, reason: String) {
        val props = w()
        props.a("status", status)
            .a("reason", reason)
            .a("updated_at", Date())
        MoEHelper.a(RazrApplication.getAppContext()).a("ProfileGamification", props)
    }

    @JvmStatic
    fun trackDobVerification(status: String, reason: String) {
        val props = w()
        props.a("status", status)
            .a("reason", reason)
            .a("updated_at", Date())
        MoEHelper.a(RazrApplication.getAppContext()).a("DOB Verification", props)
    }

    @JvmStatic
    fun trackSignupMobile(status: String, reason: String) {
        val props = w()
        props.a("status", status)
            .a("reason", reason)
            .a("source", "Mobile")
            .a("updated_at", Date())
        MoEHelper.a(RazrApplication.getAppContext()).a("Signup", props)
    }

    @JvmStatic
    fun trackLoginMobile(status: String, reason: String) {
        val props = w()
        props.a("status", status)
            .a("reason", reason)
            .a("source", "Mobile")
            .a("updated_at", Date())
        MoEHelper.a(RazrApplication.getAppContext()).a("Login", props)
    }

}
