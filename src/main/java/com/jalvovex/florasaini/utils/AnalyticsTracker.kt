/*
 * Sends user profile data, device details and app events to the MoEngage SDK through MoEHelper,
 * and sets up that SDK at startup. Profile methods read the logged-in user, wallet balance and
 * bucket list from the SessionManager singleton and write them as user attributes, and
 * setUserAttributes ends by calling setDeviceAttributes. Each track method builds a fresh
 * Properties bag, most of them stamped with the current Date under updated_at, and passes it to
 * trackEvent under a fixed or caller-built event name. initMoEngage sets up and initialises the
 * SDK with the app id from resources, and registerPushToken hands over a stored push token because
 * the builder opts out of registering one itself. The object keeps no state of its own; its
 * MoEHelper comes from AppUtils.appContext, RazrApplication.getAppContext() or a Context passed
 * in.
 */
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
import com.moengage.core.Properties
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
        // Without stored user details there is nothing to send, so the method returns before
        // reading userData, and no attributes are written, device attributes included.
        if (!SessionManager.getInstance().hasUserDetails()) return

        val helper = MoEHelper.getInstance(context)
        val user: UserData = SessionManager.getInstance().userData

        // Set each property as its own statement
        helper.setUniqueId(user._id)
        helper.setFirstName(user.first_name)
        helper.setLastName(user.last_name)
        // The full name comes from buildFullName, so a blank part is dropped instead of leaving an
        // empty piece; for example, first Jo and last null give "Jo " with a trailing space.
        helper.setFullName(buildFullName(user.first_name, user.last_name))
        // The session _id is sent twice: once as the SDK unique id above and again here as the
        // plain app_user_id attribute.
        helper.setUserAttribute("app_user_id", user._id)
        helper.setEmail(user.email)
        helper.setGender(user.gender)
        helper.setNumber(user.mobile)

        // Properties
        helper.setUserAttribute("user_status", user.status)
        // The login type is taken from the user's identity field, and last_visited is passed as
        // the session holds it, with no conversion.
        helper.setUserAttribute("user_login_type", user.identity)
        helper.setUserAttribute("user_last_visited", user.last_visited)

        // Badges (each badge overwrites the same keys)
        user.badges.forEach { badge ->
            helper.setUserAttribute("user_badge_icon", badge.icon)
            helper.setUserAttribute("user_badge_level", badge.level)
            helper.setUserAttribute("user_badge_name", badge.name)
            helper.setUserAttribute("user_badge_status", badge.status)
        }

        helper.setUserAttribute("avatar", user.picture)
        // The balance goes through getWalletBalance, so a missing or unparseable session value is
        // recorded as 0 and the rest of the profile update still runs.
        helper.setUserAttribute("wallet_balance", getWalletBalance())
        // Both API client base URLs are stored as profile attributes, read at the moment this
        // method runs.
        helper.setUserAttribute("get_base_url", MainApiClient.getBaseUrl())
        helper.setUserAttribute("post_base_url", StreamApiClient.getBaseUrl())

        // Device attributes
        setDeviceAttributes(context)
    }

    /**
     * Sets device-specific attributes.
     */
    @JvmStatic
    fun setDeviceAttributes(context: Context) {
        // This method can also be called on its own, and it has no user-details check, so device
        // attributes are written even when setUserAttributes would return early.
        val helper = MoEHelper.getInstance(context)

        helper.setUserAttribute("device_id", AppUtils.getDeviceId())

        // android_version_number carries the numeric API level from getAndroidVersion, while
        // android_version below carries the release string, for example 33 against 13.
        helper.setUserAttribute("android_version_number", getAndroidVersion())
        helper.setUserAttribute("device_manufacturer", Build.MANUFACTURER)
        helper.setUserAttribute("device_model", Build.MODEL)
        helper.setUserAttribute("android_version", Build.VERSION.RELEASE)
        helper.setUserAttribute("app_version", "1.0.6")
        helper.setUserAttribute("app_platform", "Android")
    }

    // Safe local helper used by setUserAttributes.
    private fun getWalletBalance(): Long {
        // The session value may be null, and the elvis operator turns that into 0. The catch turns
        // any conversion exception into 0 as well, so a bad value never reaches setUserAttributes.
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
        // Unlike the per-provider helpers below, the caller chooses action_name and source here,
        // so this one method can report any login flow under the UserLogin event.
        val props: Properties = Properties()
        props.addAttribute("action_name", actionName)
            .addAttribute("source", source)
            .addAttribute("status", status)
            .addAttribute("reason", reason)
            .addAttribute("updated_at", Date())

        MoEHelper.getInstance(AppUtils.appContext).trackEvent("UserLogin", props)
    }

    /**
     * The Signup and Login helpers from here on share one shape: status, reason, a fixed source
     * and updated_at. Only the event name and the source literal change between them.
     */
    @JvmStatic
    fun trackSignupFacebook(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status).addAttribute("reason", reason).addAttribute("source", "Facebook").addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Signup", props)
    }

    @JvmStatic
    fun trackSignupGoogle(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status).addAttribute("reason", reason).addAttribute("source", "Google").addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Signup", props)
    }

    @JvmStatic
    fun trackLoginFacebook(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status).addAttribute("reason", reason).addAttribute("source", "Facebook").addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Login", props)
    }

    @JvmStatic
    fun trackLoginGoogle(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status).addAttribute("reason", reason).addAttribute("source", "Google").addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Login", props)
    }

    @JvmStatic
    fun trackSignupEmail(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status).addAttribute("reason", reason).addAttribute("source", "Email").addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Signup", props)
    }

    @JvmStatic
    fun trackLoginEmail(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status).addAttribute("reason", reason).addAttribute("source", "Email").addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Login", props)
    }

    // ------------------------
    // App lifecycle
    // ------------------------
    @JvmStatic
    fun trackAppInstallOrUpdate(context: Context, isInstall: Boolean) {
        // The boolean chooses the AppStatus value: true reports INSTALL and false reports UPDATE.
        // The caller decides which case applies.
        if (isInstall) {
            MoEHelper.getInstance(context).setAppStatus(com.moengage.core.model.AppStatus.INSTALL)
        } else {
            MoEHelper.getInstance(context).setAppStatus(com.moengage.core.model.AppStatus.UPDATE)
        }
    }

    // ------------------------
    // Content / Monetization
    // ------------------------
    @JvmStatic
    fun trackLockedContentClick(contentId: String) {
        val props = Properties()
        props.addAttribute("content_id", contentId).addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Clicked_Locked_Content", props)
    }

    /**
     * Builds one ContentPurchase event whether or not a usable server response arrived. coins is
     * kept as the caller's string, and bucket_name is looked up from the session buckets by bucket
     * code.
     */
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

        val props = Properties()
        // Response, data and purchase must all be non-null before purchase._id can be read. A
        // missing _id is sent as the text productID null.
        if (purchaseResponse != null && purchaseResponse.data != null && purchaseResponse.data.purchase != null) {
            // A 200 status and any other code produce the same attribute set here, so success or
            // failure is carried only by the caller's status and reason.
            if (purchaseResponse.status_code == 200) {
                props.addAttribute("quantity", 1)
                    .addAttribute("content_purchase_product_id", purchaseResponse.data.purchase._id?:"productID null")
                    .addAttribute("content_id", contentId)
                    .addAttribute("purchase_date", Date())
                    .addAttribute("currency", "rupees")
                    .addAttribute("content_name", contentName)
                    .addAttribute("content_type", contentType)
                    .addAttribute("commercial_type", commercialType)
                    .addAttribute("bucket_code", bucketCode)
                    .addAttribute("bucket_name", bucketName)
                    .addAttribute("coins", coins)
                    .addAttribute("status", status)
                    .addAttribute("reason", reason)
            } else {
                props.addAttribute("quantity", 1)
                    .addAttribute("content_purchase_product_id", purchaseResponse.data.purchase._id?:"productID null")
                    .addAttribute("content_id", contentId)
                    .addAttribute("purchase_date", Date())
                    .addAttribute("currency", "rupees")
                    .addAttribute("content_name", contentName)
                    .addAttribute("content_type", contentType)
                    .addAttribute("commercial_type", commercialType)
                    .addAttribute("bucket_code", bucketCode)
                    .addAttribute("bucket_name", bucketName)
                    .addAttribute("coins", coins)
                    .addAttribute("status", status)
                    .addAttribute("reason", reason)
            }
        } else {
            // When the chain is broken, the product id field names the first null level instead. A
            // null response records purchaseResponseObject null, and a response whose data is null
            // records dataObject null.
            props.addAttribute("quantity", 1)
                .addAttribute("content_purchase_product_id", if (purchaseResponse == null) "purchaseResponseObject null" else if (purchaseResponse.data == null) "dataObject null" else "purchaseObject null")
                .addAttribute("content_id", contentId)
                .addAttribute("purchase_date", Date())
                .addAttribute("currency", "rupees")
                .addAttribute("content_name", contentName)
                .addAttribute("content_type", contentType)
                .addAttribute("commercial_type", commercialType)
                .addAttribute("bucket_code", bucketCode)
                .addAttribute("bucket_name", bucketName)
                .addAttribute("coins", coins)
                .addAttribute("status", status)
                .addAttribute("reason", reason)
        }

        MoEHelper.getInstance(AppUtils.appContext).trackEvent("ContentPurchase", props)
    }

    /**
     * Scans every session bucket and keeps the name of the last one whose code equals the
     * argument. With no buckets or no match it returns an empty string; for example, buckets (A,
     * News) and (B, Music) with code B give Music.
     */
    private fun getBucketName(code: String?): String {
        var bucketName = ""
        val session = SessionManager.getInstance()
        val buckets = session.buckets
        if (buckets != null) {

            for (b in buckets) {
                if (b.code.equals(code)) bucketName = b.name
            }
        }
        return bucketName
    }

    /**
     * Any exception from the conversion yields 0, not only a number format error. For example, 25
     * gives 25, while 12.5 or abc give 0.
     */
    private fun parseCoins(coinsStr: String): Long {
        return try {
            coinsStr.toLong()
        } catch (nfe: Exception) {
            0L
        }
    }

    /**
     * coins arrives here as a Long, unlike the purchase methods, which take coins as a string.
     */
    @JvmStatic
    fun trackLike(id: String, bucketCode: String, coins:Long, status: String, reason: String) {
        val props = Properties()
        props.addAttribute("content_id", id).addAttribute("status", status).addAttribute("reason", reason).addAttribute("bucket_code", bucketCode).addAttribute("coins", coins).addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Like", props)
    }

    @JvmStatic
    fun trackComment(id: String, bucketCode: String, comment: String, status: String, reason: String) {
        val props = Properties()
        props.addAttribute("content_id", id).addAttribute("bucket_code", bucketCode).addAttribute("updated_at", Date()).addAttribute("status", status).addAttribute("reason", reason).addAttribute("comment", comment)

        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Comment", props)
    }

    @JvmStatic
    fun trackShare(id: String, bucketCode: String, coins:Long) {
        val props = Properties()
        props.addAttribute("content_id", id).addAttribute("bucket_code", bucketCode).addAttribute("coins", coins).addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Share", props)
    }

    /**
     * Uses the same Share event name as trackShare but sends share_via and content_type in place
     * of bucket and coins, so both kinds fall under one event.
     */
    @JvmStatic
    fun trackShareVia(id: String, shareVia: String, contentType: String) {
        val props = Properties()
        props.addAttribute("content_id", id).addAttribute("share_via", shareVia).addAttribute("content_type", contentType).addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Share", props)
    }

    @JvmStatic
    fun trackAlbumViewed(id: String, coins: Long, bucketCode: String, screenName: String) {
        val props = Properties()
        props.addAttribute("content_id", id).addAttribute("coins", coins).addAttribute("bucket_code", bucketCode).addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Viewed_Album", props)
    }

    /**
     * Unlike trackAlbumViewed, this method looks up bucket_name from the session and adds
     * percent_watched exactly as passed, with no range check.
     */
    @JvmStatic
    fun trackVideoViewed(id: String, coins: Long, bucketCode: String, videoName: String, commercialType: String, percentWatched: Double) {
        val bucketName = getBucketName(bucketCode)
        val props = Properties()
        props.addAttribute("content_id", id)
            .addAttribute("coins", coins)
            .addAttribute("bucket_code", bucketCode)
            .addAttribute("bucket_name", bucketName)
            .addAttribute("video_name", videoName)
            .addAttribute("commercial_type", commercialType)
            .addAttribute("percent_watched", percentWatched)
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Viewed_Video", props)
    }

    // ------------------------
    // UI / Interactions
    // ------------------------
    @JvmStatic
    fun trackUiClick(where: String) {
        // UiComponent holds the caller's location string and action is always Clicked.
        // trackUiClickWithLabel sends the same Ui_Clicked event with an extra label.
        val props = Properties()
        props.addAttribute("UiComponent", where)
            .addAttribute("action", "Clicked")
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Ui_Clicked", props)
    }

    /**
     * Shares the Dialog event name with trackDialogMessage. This variant records which button was
     * pressed on a dialog with the given title.
     */
    @JvmStatic
    fun trackDialogClick(message: String, btn: String) {
        val props = Properties()
        props.addAttribute("dialog_title", message)
            .addAttribute("button_pressed", btn)
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Dialog", props)
    }

    @JvmStatic
    fun trackDialogMessage(message: String) {
        // The email is attached only when user details are stored, and if userData is still null
        // the email attribute is added with a null value. Without details the event carries only
        // the message and device id, and neither branch adds updated_at.
        if (SessionManager.getInstance().hasUserDetails()) {
            val user = SessionManager.getInstance().userData
            val props = Properties()
            props.addAttribute("message", message)
                .addAttribute("device_id", AppUtils.getDeviceId())
                .addAttribute("email",if (user != null) user.email else null)
            MoEHelper.getInstance(AppUtils.appContext).trackEvent("Dialog", props)
        } else {
            val props = Properties()
            props.addAttribute("message", message).addAttribute("device_id", AppUtils.getDeviceId())
            MoEHelper.getInstance(AppUtils.appContext).trackEvent("Dialog", props)
        }
    }

    @JvmStatic
    fun trackActivityEntered(activityName: String) {
        val props = Properties()
        props.addAttribute("activity", activityName).addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Activity_Entered", props)
    }

    @JvmStatic
    fun trackFragmentEntered(fragmentName: String) {
        val props = Properties()
        props.addAttribute("fragment", fragmentName).addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Enter_Fragment", props)
    }

    /**
     * Reports the result of a coin package purchase. The caller's message goes under reason, and
     * the numeric errorCode is sent as its own attribute.
     */
    @JvmStatic
    fun trackCoinPackagePurchase(productId: String, status: String, errorCode: Int, message: String) {
        val props = Properties()
        props.addAttribute("in_app_purchase_product_id", productId)
            .addAttribute("status", status)
            .addAttribute("reason", message)
            .addAttribute("error_code", errorCode)
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("CoinPackagePurchase", props)
    }

    @JvmStatic
    fun registerPushToken(context: Context) {
        MoEHelper.getInstance(context).c()
        val pushToken: String = Preferences.getInstance().getPreferences().getString("push_token", "")!!
        // refreshToken runs only when a non-empty token is saved under push_token. This is how the
        // token reaches the SDK, since initMoEngage opts out of the SDK's own token registration.
        if (pushToken.isNotEmpty()) {
            PushManager.getInstance().refreshToken(context, pushToken)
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
        // Joining with a string turns the SDK_INT level into text; for example, 34 becomes "34".
        return "" + Build.VERSION.SDK_INT
    }

    /**
     * Overwrites only the wallet_balance attribute, so a balance change reaches the profile
     * without a full setUserAttributes pass.
     */
    @JvmStatic
    fun setWalletBalance(balance: Long) {
        MoEHelper.getInstance(AppUtils.appContext).setUserAttribute("wallet_balance", balance)
    }

    /**
     * Follows the same null-chain layout as trackContentPurchase, but for events. It adds a price
     * parsed from the purchase's coins and leaves out bucket data.
     */
    @JvmStatic
    fun trackEventPurchase(purchaseResponse: PurchaseResponse?, eventId: String, eventName: String, coins: String, status: String, reason: String) {
        val props = Properties()
        if (purchaseResponse != null && purchaseResponse.data != null && purchaseResponse.data.purchase != null) {
            // Both status code branches send the same fields. The price comes from parseCoins, so
            // a purchase whose coins string is not numeric is priced at 0.
            if (purchaseResponse.status_code == 200) {
                props.addAttribute("content_purchase_product_id", purchaseResponse.data.purchase._id?:"productID null")
                    .addAttribute("event_id", eventId)
                    .addAttribute("purchase_date", Date())
                    .addAttribute("price", parseCoins(purchaseResponse.data.purchase.coins))
                    .addAttribute("currency", "rupees")
                    .addAttribute("event_name", eventName)
                    .addAttribute("coins", coins)
                    .addAttribute("status", status)
                    .addAttribute("reason", reason)
            } else {
                props.addAttribute("content_purchase_product_id", purchaseResponse.data.purchase._id?:"productID null")
                    .addAttribute("purchase_date", Date())
                    .addAttribute("event_id", eventId)
                    .addAttribute("price", parseCoins(purchaseResponse.data.purchase.coins))
                    .addAttribute("currency", "rupees")
                    .addAttribute("event_name", eventName)
                    .addAttribute("coins", coins)
                    .addAttribute("status", status)
                    .addAttribute("reason", reason)
            }
        } else {
            var currency = "rupees"
            // quantity is added only when the whole response is null. In this branch, price holds
            // the same null-marker text as the product id, not a number.
            if (purchaseResponse == null) props.addAttribute("quantity", 1)
            props.addAttribute("content_purchase_product_id", if (purchaseResponse == null) "purchaseResponseObject null" else if (purchaseResponse.data == null) "dataObject null" else "purchaseObject null")
                .addAttribute("purchase_date", Date())
                .addAttribute("event_id", eventId)
                .addAttribute("price", if (purchaseResponse == null) "purchaseResponseObject null" else if (purchaseResponse.data == null) "dataObject null" else "purchaseObject null")
                .addAttribute("currency", currency)
                .addAttribute("event_name", eventName)
                .addAttribute("coins", coins)
                .addAttribute("status", status)
                .addAttribute("reason", reason)
        }
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("EventPurchase", props)
    }

    @JvmStatic
    fun trackShoutoutPurchase(coins: String, status: String, reason: String) {
        val props = Properties()
        props.addAttribute("coins", coins)
            .addAttribute("status", status)
            .addAttribute("reason", reason)
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("ShoutoutPurchase", props)
    }

    /**
     * The product id becomes part of the event name, so each product forms its own event; for
     * example, coins_100 is tracked as CoinPackagePurchase_coins_100.
     */
    @JvmStatic
    fun trackCoinPackageById(productId: String) {
        val props = Properties()
        props.addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("CoinPackagePurchase_$productId", props)
    }

    // The given text is the event name itself.
    @JvmStatic
    fun trackEvent(eventName: String) {
        // Only updated_at is attached, so the event carries nothing beyond its name and time.
        val props = Properties()
        props.addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent(eventName, props)
    }

    @JvmStatic
    fun trackCoinsPurchased(coins: String) {
        val props = Properties()
        props.addAttribute("coins", coins)
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Coins_Purchased", props)
    }

    @JvmStatic
    fun logBillingError(screenName: String, message: String) {
        val props = Properties()
        props.addAttribute("screen", screenName)
            .addAttribute("reason", message)
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(AppUtils.appContext).trackEvent("Billing_Error", props)
    }

    // Joins first and last name, skipping blank parts
    private fun buildFullName(first: String?, last: String?): String {
        // The space is added after the untrimmed first name only when that name has content. For
        // example, Jo and Lee give "Jo Lee", while a whitespace-only first name with Lee gives
        // "Lee".
        val f = if (first != null && first.trim().isNotEmpty()) "$first " else ""
        val l = if (last != null && last.trim().isNotEmpty()) last else ""
        return f + l
    }

    /**
     * Overwrites customer_bucket with the name the caller passes. No lookup through getBucketName
     * happens here.
     */
    @JvmStatic
    fun setCustomerBucket(bucketName: String) {
        val context = RazrApplication.getAppContext()
        MoEHelper.getInstance(context).setUserAttribute("customer_bucket", bucketName)
    }

    @JvmStatic
    fun trackUiClickWithLabel(where: String, label: String) {
        val props = Properties()
        props.addAttribute("UiComponent", where)
            .addAttribute("action", "Clicked")
            .addAttribute("label", label)
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Ui_Clicked", props)
    }

    /**
     * The event name is apiName plus the suffix Called; for example, login gives "login Called".
     * msg may be null and is passed unchanged as reason.
     */
    @JvmStatic
    fun trackApiCalled(apiName: String, status: String, msg: String?) {
        val props = Properties()
        props.addAttribute("status", status).addAttribute("reason", msg).addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("$apiName Called", props)
    }

    @JvmStatic
    fun setDeactivateAccount(context: Context, value: Boolean) {
        MoEHelper.getInstance(context).setUserAttribute("deactivate_account", value)
    }

    /**
     * Carries coins as an Int, and unlike most events in this object it adds no updated_at
     * timestamp.
     */
    @JvmStatic
    fun trackDirectLineMessage(coins: Int, msgType: String, status: String, reason: String) {
        val props = Properties()
        props.addAttribute("coins", coins)
            .addAttribute("message_type", msgType)
            .addAttribute("status", status)
            .addAttribute("reason", reason)
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("DirectLine", props)
    }

    @JvmStatic
    fun initMoEngage(razApplication: RazrApplication) {
        // The app id is read from string resources, and the small icon, large icon and accent
        // color control how the SDK draws notifications. optOutTokenRegistration stops the SDK
        // from registering a push token itself, which is why registerPushToken passes in a stored
        // one.
        val builder = MoEngage.Builder(
            razApplication,
            razApplication.getString(R.string.moe_app_id)
        )
            .setNotificationSmallIcon(R.drawable.ic_status_icon)
            .setNotificationLargeIcon(R.drawable.ic_large_notification)
            .setNotificationColor(R.color.colorAccent)
            .optOutTokenRegistration()
            .build()
        // The push message listener is attached before MoEngage.initialise runs, so
        // PushRedirectListener is already in place when the SDK starts.
        val pushCallbacks = MoEPushHelper.getInstance()
        pushCallbacks.setMessageListener(PushRedirectListener())
        MoEngage.initialise(builder)
    }

    @JvmStatic
    fun trackWardrobePurchase(coins: String, status: String, reason: String) {
        // Uses PayloadBuilder in place of Properties. Every value is put as a string, and build()
        // produces the payload passed to trackEvent, with no updated_at.
        val props = com.moe.pushlibrary.PayloadBuilder()
        props.putAttrString("coins", coins)
            .putAttrString("status", status)
            .putAttrString("reason", reason)
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("WardrobePurchase", props.build())
    }

    @JvmStatic
    fun trackProfileGamification(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status)
            .addAttribute("reason", reason)
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("ProfileGamification", props)
    }

    @JvmStatic
    fun trackDobVerification(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status)
            .addAttribute("reason", reason)
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("DOB Verification", props)
    }

    /**
     * The mobile counterparts of the email and social helpers, sending the same fields under
     * Signup and Login with source Mobile.
     */
    @JvmStatic
    fun trackSignupMobile(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status)
            .addAttribute("reason", reason)
            .addAttribute("source", "Mobile")
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Signup", props)
    }

    @JvmStatic
    fun trackLoginMobile(status: String, reason: String) {
        val props = Properties()
        props.addAttribute("status", status)
            .addAttribute("reason", reason)
            .addAttribute("source", "Mobile")
            .addAttribute("updated_at", Date())
        MoEHelper.getInstance(RazrApplication.getAppContext()).trackEvent("Login", props)
    }

}
