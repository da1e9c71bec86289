/*
 * Shows one wardrobe item handed over by intent, fills in its details, and lets the user enter
 * delivery details and buy it with wallet coins. start packs the item as a Parcelable extra under
 * "data". onCreate reads it back, binds the views and then wires the clicks, so every handler can
 * rely on wardrobeData and the views being set. Tapping buy checks the stored user details,
 * validates the form, compares the wallet balance with the price, then disables the button and
 * posts the order. The response handler re-enables the button, updates the balance on success and
 * logs each outcome to analytics.
 */
package com.jalvovex.florasaini.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.ViewPager
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.RazrApplication
import com.jalvovex.florasaini.adapters.WardrobePagerAdapter
import com.jalvovex.florasaini.commonclasses.SessionManager
import com.jalvovex.florasaini.commonclasses.UserPrefs
import com.jalvovex.florasaini.listeners.ResultCallback2
import com.jalvovex.florasaini.models.WardrobeList
import com.jalvovex.florasaini.models.WardrobeResponse
import com.jalvovex.florasaini.network.ApiResponseHandler
import com.jalvovex.florasaini.network.StreamApiClient
import com.jalvovex.florasaini.utils.AnalyticsTracker
import com.jalvovex.florasaini.utils.AppUtils
import com.jalvovex.florasaini.utils.CountryPickerDialog
import com.jalvovex.florasaini.utils.IpAddressHelper
import com.jalvovex.florasaini.utils.TextHelper
import com.jalvovex.florasaini.utils.WebLinkDialog
import com.google.android.material.tabs.TabLayout
import retrofit2.Response

/**
 * Acts as the click listener for the buy button, terms text, back arrow and phone code; onClick
 * picks the branch by view id.
 */
class WardrobeDetailsActivity : BaseSlideActivity(), View.OnClickListener {
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var buyButton: Button
    private lateinit var soldOutImage: ImageView
    private lateinit var backArrow: ImageView
    private lateinit var toolbarTitle: TextView
    private lateinit var nameText: TextView
    private lateinit var coinsText: TextView
    private lateinit var sizeText: TextView
    private lateinit var phoneCodeText: TextView
    private lateinit var materialText: TextView
    private lateinit var occasionText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var termsText: TextView
    private lateinit var deliveryDetailsText: TextView
    private lateinit var nameInput: EditText
    private lateinit var addressInput: EditText
    private lateinit var pincodeInput: EditText
    private lateinit var phoneInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var workRadio: RadioButton
    private lateinit var homeRadio: RadioButton
    private lateinit var addressTypeGroup: RadioGroup
    private lateinit var giftCheckBox: CheckBox
    private lateinit var detailsCard: CardView
    private lateinit var noImageView: ImageView
    private lateinit var dvNoteText: TextView

    private lateinit var mediaAdapter: WardrobePagerAdapter
    /**
     * Never reassigned in this class; placeOrder sends "work" when the work radio is checked and
     * this value otherwise.
     */
    private var deliveryPlace: String = "home"
    /**
     * Set first in onCreate, because bindViews, setupDisclaimer and the network callbacks all read
     * it.
     */
    private lateinit var context: Context
    /**
     * Filled from the intent in onCreate; the price, id and stock flag used by every handler come
     * from here.
     */
    private lateinit var wardrobeData: WardrobeList

    companion object Launcher {
        fun start(callingActivity: Activity, data: WardrobeList) {
            val intent = Intent(callingActivity, WardrobeDetailsActivity::class.java)
            // The cast needs WardrobeList to implement Parcelable, or it throws ClassCastException
            // when the item is launched.
            intent.putExtra("data", data as Parcelable)
            callingActivity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wardrobe_details)

        context = this

        // The !! throws if the activity is started without a "data" extra, so it must be opened
        // through start.
        wardrobeData = intent.getParcelableExtra("data")!!

        // Must come after context and wardrobeData are set, since bindViews fills text from the
        // item and reads the context for colours.
        bindViews()

        bindClickListeners()

        // Items with media get a swipeable pager whose tabs act as page dots; passing true lets
        // the tabs refresh when the adapter changes. Items with null or empty media show the
        // placeholder image instead.
        if (wardrobeData.media != null && wardrobeData.media.size > 0) {
            noImageView.visibility = View.GONE
            viewPager.visibility = View.VISIBLE
            mediaAdapter = WardrobePagerAdapter(context, wardrobeData.media)
            viewPager.adapter = mediaAdapter
            tabLayout.setupWithViewPager(viewPager, true)
        } else {
            noImageView.visibility = View.VISIBLE
            viewPager.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        buyButton.setOnClickListener(this)
        termsText.setOnClickListener(this)
        backArrow.setOnClickListener(this)
        phoneCodeText.setOnClickListener(this)
    }

    private fun bindViews() {
        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tab_layout)
        buyButton = findViewById(R.id.btn_buy)
        toolbarTitle = findViewById(R.id.tv_toolbar_title)
        backArrow = findViewById(com.fans.florasainiapp.R.id.iv_back_arrow)
        phoneCodeText = findViewById(com.fans.florasainiapp.R.id.tv_phone_code)
        nameText = findViewById(com.fans.florasainiapp.R.id.tv_name)
        coinsText = findViewById(com.fans.florasainiapp.R.id.tv_coins)
        sizeText = findViewById(R.id.tv_size)
        materialText = findViewById(R.id.tv_material)
        occasionText = findViewById(R.id.tv_occasion)
        descriptionText = findViewById(R.id.tv_description)
        nameInput = findViewById(com.fans.florasainiapp.R.id.et_name)
        addressInput = findViewById(R.id.et_address)
        pincodeInput = findViewById(R.id.et_pincode)
        phoneInput = findViewById(R.id.et_phone)
        emailInput = findViewById(com.fans.florasainiapp.R.id.et_email)
        workRadio = findViewById(R.id.rb_work)
        addressTypeGroup = findViewById(R.id.radiogroup)
        homeRadio = findViewById(R.id.rb_home)
        giftCheckBox = findViewById(R.id.cb_gift)
        termsText = findViewById(com.fans.florasainiapp.R.id.tv_terms_conditions)
        deliveryDetailsText = findViewById(R.id.tv_delivery_details)
        soldOutImage = findViewById(com.fans.florasainiapp.R.id.iv_soldout)
        detailsCard = findViewById(R.id.cv_details)
        noImageView = findViewById(R.id.tv_no_media)
        dvNoteText = findViewById(R.id.tv_dvnote)

        // Falls back when the wardrobe config, its delivery note, or the note's text is missing.
        // The remote-config message is rendered as HTML, while the artist note is set as plain
        // text. If both are empty, the note and its heading are hidden.
        if (SessionManager.getInstance().artistConfig.wardrobe == null || SessionManager.getInstance().artistConfig.wardrobe.delivery_note == null || SessionManager.getInstance().artistConfig.wardrobe.delivery_note.isEmpty()) {
            if (RazrApplication.remoteConfig.getString("messageWardrobeDeliveryNote").isNotEmpty()) {
                deliveryDetailsText.text = HtmlCompat.fromHtml(RazrApplication.remoteConfig.getString("messageWardrobeDeliveryNote"), HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                deliveryDetailsText.visibility = View.GONE
                dvNoteText.visibility = View.GONE
            }
        } else {
            deliveryDetailsText.text = SessionManager.getInstance().artistConfig.wardrobe.delivery_note
        }

        // A null name or price leaves whatever text the layout already holds.
        if (wardrobeData.name != null) {
            toolbarTitle.text = wardrobeData.name
            nameText.text = wardrobeData.name
        }
        if (wardrobeData.coins != null) {
            coinsText.text = wardrobeData.coins
        }

        // An empty or null description hides the whole details card, not only the text.
        if (wardrobeData.description != null && wardrobeData.description.length > 0) {
            descriptionText.text = wardrobeData.description
        } else {
            detailsCard.visibility = View.GONE
        }

        // Only the exact value "yes" marks the item sold out, greying and disabling buy; null or
        // any other value leaves it purchasable.
        if (wardrobeData.outofstock != null) {
            if (wardrobeData.outofstock.equals("yes")) {
                soldOutImage.visibility = View.VISIBLE
                buyButton.isEnabled = false
                buyButton.isClickable = false
                buyButton.backgroundTintList = context.resources.getColorStateList(R.color.grey_color)
            }
        }

        setupDisclaimer()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_buy -> {
                // When hasUserDetails returns false, the tap does nothing and shows no message.
                if (SessionManager.getInstance().hasUserDetails()) {
                    if (validateInputs()) {
                        // Both sides are converted to Long, so a non-numeric price throws here.
                        // Example: balance 150 and price 200 gives 150 < 200, so the failure is
                        // logged and the recharge dialog opens. An equal balance is enough to buy.
                        if (SessionManager.getInstance().walletBalance.toLong() >= wardrobeData.coins.toLong()) {
                            // Disabling before the request blocks repeat taps; each response
                            // callback turns the button back on.
                            buyButton.isEnabled = false
                            placeOrder()
                        } else {
                            AnalyticsTracker.trackEventPurchase(
                                null,
                                wardrobeData._id,
                                if (wardrobeData.name != null) wardrobeData.name else "",
                                wardrobeData.coins,
                                "Failed",
                                "Not Enough Balance"
                            )
                            AppUtils.showWardrobeRechargeDialog(context, wardrobeData)
                        }
                    }
                }
            }
            com.fans.florasainiapp.R.id.tv_terms_conditions -> {
                openTerms()
            }
            com.fans.florasainiapp.R.id.iv_back_arrow -> {
                // A cancellation is logged only when the stock flag is exactly "no"; the screen
                // closes in every case.
                if (wardrobeData.outofstock == "no") {
                    AnalyticsTracker.trackWardrobePurchase(wardrobeData.coins, "Cancelled", "User pressed back button")
                }
                finish()
            }
            com.fans.florasainiapp.R.id.tv_phone_code -> {
                // An empty country list leaves the tap with no effect.
                val countries = AppUtils.readCountries(applicationContext)
                if (countries.isNotEmpty()) {
                    val mCountryDialog = CountryPickerDialog(this, countries, object :
                        ResultCallback2 {
                        override fun onResult(resultCode: Int, type: Int, result: Any?) {
                            // Takes the second element of the picked entry and prefixes "+"; an
                            // entry whose second element is "91" shows "+91".
                            val code = "+" + (result as Array<String>)[1]
                            phoneCodeText.text = code
                        }
                    })

                    mCountryDialog.show()
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure. Empty phone or email only raises a toast,
     * while other failures mark the field itself. A name may hold only letters, digits, dots,
     * question marks and spaces. The phone must be 7 to 15 digits with nothing else, so
     * "9876543210" passes while "98765" and "+91 98765" fail.
     */
    private fun validateInputs(): Boolean {
        if (TextUtils.isEmpty(nameInput.text.trim())) {
            TextHelper.showError(nameInput, "Name must not be empty", true)
            return false
        } else if (!nameInput.text.trim().toString().matches("^[a-zA-Z0-9.? ]*".toRegex())) {
            TextHelper.showError(nameInput, "Invalid Name", true)
            return false
        } else if (TextUtils.isEmpty(phoneInput.text.trim())) {
            Toast.makeText(context, "Phone must not be empty", Toast.LENGTH_SHORT).show()
            return false
        } else if (!phoneInput.text.trim().toString().matches("((\\d){7,15})".toRegex())) {
            TextHelper.showError(phoneInput, "Mobile number should contain 10 digits", true)
            return false
        } else if (TextUtils.isEmpty(emailInput.text.trim())) {
            Toast.makeText(context, "Email must not be empty", Toast.LENGTH_SHORT).show()
            return false
        } else if (!AppUtils.isValidEmail(emailInput.text.trim().toString())) {
            TextHelper.showError(emailInput, "Invalid email", true)
            return false
        }
        return true

    }

    /**
     * Builds the form fields for the purchase call from the item and the current form values, then
     * sends it asynchronously.
     */
    private fun placeOrder() {
        val params = HashMap<String, String>()
        params["artist_id"] = "YOUR_ARTIST_ID"
        params["product_id"] = wardrobeData._id
        params["platform"] = "android"
        params["v"] = "1.0.6"
        val ipAddressHelper = IpAddressHelper(context)
        params["ip"] = ipAddressHelper.ipAddress3
        params["delivery_name"] = nameInput.text.toString().trim()
        params["delivery_address"] = addressInput.text.toString().trim()
        params["delivery_pincode"] = pincodeInput.text.toString().trim()
        // The code label and the number are joined with no separator, and only the number is
        // trimmed; "+91" and "9876543210" become "+919876543210".
        params["delivery_mobile"] = phoneCodeText.text.toString() + phoneInput.text.toString()
            .trim()
        // Lowercased, then trimmed.
        params["delivery_email"] = emailInput.text.toString().lowercase().trim()
        params["delivery_place"] = if (workRadio.isChecked) "work" else deliveryPlace
        val userInfoService = StreamApiClient.getApiService()
        // Uses the saved auth token, or an empty string when none is stored.
        val call = userInfoService.purchaseStoreProduct(
            UserPrefs.getInstance().sharedPreferences.getString("auth_token", ""),
            "1.0.6",
            params
        )
        // Both callbacks re-enable buy, so the user can retry after any outcome.
        call.enqueue(object : ApiResponseHandler<WardrobeResponse?>() {
            override fun onSuccess(response: Response<WardrobeResponse?>) {
                buyButton.isEnabled = true
                val body = response.body()
                if (body != null) {
                    // The error flag is checked before the status code, so an error body is
                    // reported with its first message even if its code is 200.
                    if (body.error) {
                        Toast.makeText(
                            context,
                            body.error_messages[0],
                            Toast.LENGTH_SHORT
                        ).show()
                        AnalyticsTracker.trackWardrobePurchase(wardrobeData.coins, "Failed", body.error_messages[0])
                    } else if (body.status_code == 200) {
                        // The balance is replaced with the server's post-purchase figure rather
                        // than computed locally.
                        SessionManager.getInstance().walletBalance = body.data.purchase.coins_after_txn
                        AppUtils.showOrderSuccessDialog(context)
                        AnalyticsTracker.trackWardrobePurchase(wardrobeData.coins, "Success", "")
                    } else {
                        Toast.makeText(
                            context,
                            body.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        AnalyticsTracker.trackWardrobePurchase(wardrobeData.coins, "Failed", "HTTP status code is NOT 200")
                    }
                } else {
                    Toast.makeText(
                        context,
                        R.string.str_something_wrong,
                        Toast.LENGTH_SHORT
                    ).show()
                    AnalyticsTracker.trackWardrobePurchase(wardrobeData.coins, "Failed", "Response body is NULL")
                }
            }

            // Network or HTTP failures show a generic message; the code and text go only to
            // analytics.
            override fun onError(code: Int, msg: String) {
                buyButton.isEnabled = true
                Toast.makeText(
                    context,
                    R.string.str_something_wrong,
                    Toast.LENGTH_SHORT
                ).show()
                AnalyticsTracker.trackWardrobePurchase(wardrobeData.coins, "Failed", "Error code: $code, error message: $msg")
            }
        })
    }

    /**
     * A blank terms URL shows a generic toast instead of an empty dialog.
     */
    private fun openTerms() {
        val url: String = SessionManager.getInstance().termsUrl
        if (!url.isBlank()) {
            val dialog = WebLinkDialog(this, url)
            dialog.show()
        } else {
            val toast =
                Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Makes the tail of the disclaimer a link to the terms page. The disclaimer string must be at
     * least 18 characters long, or the span start is negative and setSpan throws.
     */
    private fun setupDisclaimer() {
        val context = context
        val disclaimer = context.resources.getString(R.string.str_disclaimer_wardrobe)
        val spanTxt = SpannableString(
            disclaimer
        )
        // The last 18 characters of the disclaimer open the terms page
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Stops the tap from also reaching the TextView's own click handler, which would
                // open the terms a second time through openTerms.
                widget.cancelPendingInputEvents()
                val dialog = WebLinkDialog(
                    context, SessionManager.getInstance().termsUrl
                )
                dialog.show()
            }

            // Draws the linked part in blue with an underline, in place of the default link style.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(
                    this@WardrobeDetailsActivity,
                    R.color.blue_color
                )
                ds.isUnderlineText = true
            }
        }, disclaimer.length - 18, disclaimer.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        termsText.setText(spanTxt)
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
        termsText.movementMethod = LinkMovementMethod.getInstance()
    }
}
