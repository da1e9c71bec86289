/*
 * Shows a help form where a signed-in user picks a subject, fills in name, email, a description
 * and sometimes a transaction id, then posts them as a string map to a help endpoint. onCreate
 * reads order ids and a subject from the launching intent, binds and prefills the views, then
 * wires the listeners. Wiring the listeners also loads the subject list, from the server or from
 * three built-in entries when offline or when the request fails. The subjects live in a
 * LinkedHashMap: its keys are sent and its values are shown, and list positions map to entries
 * through insertion order. captureType is shared state, set by the intent, by list taps and by the
 * reset after a successful submit.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.models.HelpSupport.CaptureConfigData;
import com.jalvovex.florasaini.models.HelpSupport.HelpSupport;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.razrcorp.customui.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Response;

/**
 * Acts as its own click listener, so onClick dispatches by view id for submit, the subject field,
 * cancel, the back arrow and the subject panel.
 */
public class HelpSupportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These labels are compared ignoring case against the selected key and against the shown
     * subject text.
     */
    final String subjectTransaction = "Transaction";
    final String subjectGeneral = "General";
    final String subjectGreetings = "Greetings";
    private String orderId;
    private String vendorOrderId;
    private Typeface typeface;
    private CustomFontTextView privacyPolicyView;
    private CustomFontTextView callSupportView;
    private CustomFontTextView emailSupportView;
    private EditText nameField;
    private EditText emailField;
    private EditText txnIdField;
    private EditText descriptionField;
    private TextView subjectView;
    private TextView submitView, cancelView;
    private RelativeLayout subjectPanel;
    private ListView subjectList;
    private ImageView backArrow;
    private Context context;
    private String tag = HelpSupportActivity.class.getSimpleName();
    private int screenHeight, screenWidth;
    /**
     * Key of the chosen subject, lowercased when sent as capture_type. It is null when the intent
     * lacks the extra, and validateForm rejects both null and empty.
     */
    private String captureType = "";
    /**
     * Maps subject key to display label, in list order. fetchCaptureTypes and loadDefaultSubjects
     * replace it as a whole, and each replacement gets a new SubjectAdapter so list positions
     * match this map.
     */
    private LinkedHashMap<String, String> captureTypes = new LinkedHashMap<>();
    private String screenName = "Help & Support Screen";

    /**
     * This map is a field and is reused across submits, so a key put by an earlier submit stays
     * unless a later one overwrites or removes it.
     */
    HashMap<String, String> requestParams = new HashMap<>();

    /**
     * Uses the application context and adds no extras, so orderId, vendorOrderId and captureType
     * start null and no subject is preset.
     */
    public static Intent createIntent() {
        return new Intent(RazrApplication.getAppContext(), HelpSupportActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setStatusBarColor2(context);
        setContentView(R.layout.activity_help_support);
        // Extras must be read before bindViews, which uses orderId, vendorOrderId and captureType
        // to prefill the transaction field and the subject.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("ORDER_ID");
            vendorOrderId = getIntent().getStringExtra("VENDOR_ORDER_ID");
            captureType = getIntent().getStringExtra("CAPTURE_TYPE");
        }
        bindViews();
        // setListeners needs the views bound above, and it also starts the subject load.
        setListeners();
        // Screen height in pixels is the reference for the slide animations: the panel slides to
        // screenHeight minus its height to show and to screenHeight to hide.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    private void setListeners() {
        submitView.setOnClickListener(this);
        subjectView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        subjectPanel.setOnClickListener(this);
        backArrow.setOnClickListener(this);

        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSubjectList(subjectPanel);
                subjectView.setText(valueAt(captureTypes, position));
                String typeId = keyAt(captureTypes, position);
                // Switching to a different key clears the transaction id, including one prefilled
                // from the intent; picking the same key again keeps it.
                if (captureType != null && !captureType.equalsIgnoreCase(typeId)) {
                    txnIdField.setText("");
                }
                captureType = typeId;
                // Keys are compared ignoring case, so the built-in key transaction matches
                // Transaction. Transaction and Greetings show the id field; any other key hides
                // it.
                if (captureType.equalsIgnoreCase(subjectTransaction)) {
                    AnalyticsTracker.trackUiClick("Subject_Transaction");
                    txnIdField.setVisibility(View.VISIBLE);
                } else if (captureType.equalsIgnoreCase(subjectGreetings)) {
                    AnalyticsTracker.trackUiClick("Subject_Greetings");
                    txnIdField.setVisibility(View.VISIBLE);
                } else {
                    AnalyticsTracker.trackUiClick("Subject_General");
                    txnIdField.setVisibility(View.GONE);
                }
            }
        });

        // also sets up the FAQ link
        setupTermsLink();
        setupPhoneLink();
        setupEmailLink();

        // Offline at setup means the built-in list. Online, the server list is requested, and the
        // built-ins are used if that request fails.
        if (AppUtils.isNetworkAvailable(context)) {
            fetchCaptureTypes();
        } else {
            loadDefaultSubjects();
        }
    }

    private void loadDefaultSubjects() {
        // Builds a new map instead of clearing the old one, so an adapter still holding the
        // previous map is left unchanged; the new adapter is bound to this map.
        captureTypes = new LinkedHashMap<>();
        captureTypes.put("general", "General");
        captureTypes.put("transaction", "Transaction");
        captureTypes.put("greetings", "Greetings");
        subjectList.setAdapter(new SubjectAdapter(captureTypes, context));
    }

    private void setupTermsLink() {
        SpannableString spannableString = new SpannableString("Terms & conditions");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = SessionManager.getInstance().getTermsUrl();
                // An empty URL shows the generic error toast instead of opening the page.
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Help_Support_Terms_And_Condition");
                    AppUtils.openWebLink(context, url, "Terms & Conditions");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link underlined in the blue color resource. The transparent highlight
                // color set below means a tap leaves no background.
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole text, so a tap anywhere on it opens the link.
        // LinkMovementMethod is what routes taps to the span.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyView.setText(spannableString);
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyView.setHighlightColor(Color.TRANSPARENT);
        setupFaqLink();
    }

    private void setupFaqLink() {
        SpannableString spannableString = new SpannableString("FAQ's");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = SessionManager.getInstance().getFaqUrl();
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Help_Support_Screen_FAQ");
                    AppUtils.openWebLink(getApplicationContext(), url, "FAQ's");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This view is looked up here rather than in bindViews, so it is only bound once this
        // method runs.
        TextView faqLink = findViewById(R.id.tvFAQ);
        faqLink.setText(spannableString);
        faqLink.setMovementMethod(LinkMovementMethod.getInstance());
        faqLink.setHighlightColor(Color.TRANSPARENT);
    }

    private void setupPhoneLink() {
        SpannableString spannableString = new SpannableString("+91 5550100100");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackUiClick("Help_Support_Screen_Payment_Related_Queries_Call");
                AppUtils.shareOnWhatsapp(context, "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };
        // An end of 14 equals the full length of the text above, so the whole number is clickable.
        spannableString.setSpan(clickableSpan, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        callSupportView.setText(spannableString);
        callSupportView.setMovementMethod(LinkMovementMethod.getInstance());
        callSupportView.setHighlightColor(Color.TRANSPARENT);
    }

    private void setupEmailLink() {
        SpannableString spannableString = new SpannableString("help@co.example");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackUiClick("Help_Support_Screen_Payment_Related_Queries_Email");
                // Opens the email flow through AppUtils without passing the displayed address
                // text.
                AppUtils.shareFeedbackByEmail(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.blue));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailSupportView.setText(spannableString);
        emailSupportView.setMovementMethod(LinkMovementMethod.getInstance());
        emailSupportView.setHighlightColor(Color.TRANSPARENT);
    }

    private void bindViews() {

        privacyPolicyView = findViewById(com.fans.florasainiapp.R.id.tvPrivacyPolicy);
        nameField = findViewById(com.fans.florasainiapp.R.id.et_name);
        emailField = findViewById(com.fans.florasainiapp.R.id.et_email);
        txnIdField = findViewById(R.id.et_txnId);
        descriptionField = findViewById(R.id.et_description);
        subjectList = findViewById(R.id.list_subject);
        subjectView = findViewById(R.id.tv_subject);
        submitView = findViewById(com.fans.florasainiapp.R.id.tv_submit);
        cancelView = findViewById(R.id.tv_cancel);
        backArrow = findViewById(com.fans.florasainiapp.R.id.iv_back_arrow);
        subjectPanel = findViewById(R.id.relative_list);
        // Starts invisible. showSubjectList makes it visible, and hideSubjectList hides it again
        // once its animation ends.
        subjectPanel.setVisibility(View.INVISIBLE);
        callSupportView = findViewById(R.id.tvCallSupport);
        emailSupportView = findViewById(R.id.tvEmailSupport);

        typeface = Typeface.createFromAsset(getAssets(), "poppins.ttf");
        nameField.setTypeface(typeface);
        emailField.setTypeface(typeface);
        txnIdField.setTypeface(typeface);
        descriptionField.setTypeface(typeface);

        // Prefills only for users with stored details. With user data present, the name becomes
        // the first name plus a space and the last name when there is one, so first A and last B
        // give A B. Both fields are then locked against editing.
        if (SessionManager.getInstance().hasUserDetails()) {
            if (SessionManager.getInstance().getUserData() != null) {
                emailField.setText(SessionManager.getInstance().getUserData().email != null ? SessionManager.getInstance().getUserData().email : "");
                if (SessionManager.getInstance().getUserData().first_name != null &&
                        SessionManager.getInstance().getUserData().first_name.length() > 0)
                    nameField.setText(SessionManager.getInstance().getUserData().first_name
                            .concat(SessionManager.getInstance().getUserData().last_name != null ? " " + SessionManager.getInstance().getUserData().last_name : ""));

                emailField.setFocusable(false);
                nameField.setFocusable(false);
            } else {
                emailField.setFocusable(true);
                nameField.setFocusable(true);
            }
        }

        // When both ids are given, the vendor id is written second and ends up in the field.
        if (orderId != null) {
            txnIdField.setVisibility(View.VISIBLE);
            txnIdField.setText(orderId);
        }
        if (vendorOrderId != null) {
            txnIdField.setVisibility(View.VISIBLE);
            txnIdField.setText(vendorOrderId);
        }

        // An intent subject is shown exactly as given, not looked up among the map's labels.
        // Without one, any order id defaults the subject to Transaction, and captureType then
        // holds that label, which is lowercased on submit.
        if (captureType != null && !captureType.isEmpty()) {
            subjectView.setText(captureType);
        } else if (orderId != null || vendorOrderId != null) {
            subjectView.setText(subjectTransaction);
            captureType = subjectTransaction;
        }

    }

    /**
     * Returns true when the form has an error, so callers stop on true. The checks run in order
     * and each rewrites the message: a missing field is prepended, while an invalid email replaces
     * the whole message. With a valid email but an empty name and description, the toast reads
     * Description Name field should not be empty!
     */
    private boolean validateForm() {

        boolean errorInForm = false;
        String error = "field should not be empty!";

        if (nameField.getText().toString().trim().equals("")) {
            error = "Name " + error;
            errorInForm = true;
        }

        if (emailField.getText().toString().trim().equals("")) {
            error = "Email " + error;
            errorInForm = true;
        }

        // This check runs even when the email is empty and replaces any message built so far;
        // later checks then prepend to the invalid email text.
        if (!AppUtils.isValidEmail(emailField.getText().toString().trim())) {
            error = context.getResources().getString(R.string.msg_invalid_email);
            errorInForm = true;
        }

        if (descriptionField.getText().toString().trim().equals("")) {
            error = "Description " + error;
            errorInForm = true;
        }

        // Only checks that a subject key is set, not that it exists in captureTypes.
        if (captureType == null || captureType.length() == 0) {
            error = "Subject " + error;
            errorInForm = true;
        }

        if (errorInForm) {
            Toast.makeText(context, error,
                    Toast.LENGTH_SHORT).show();
        }

        return errorInForm;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.sendCrashTest(screenName);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open subject panel and only leaves the screen once the panel is not
        // visible. The panel stays visible until its hide animation ends, so a second press during
        // the slide starts the hide again.
        if (subjectPanel.getVisibility() == View.VISIBLE) {
            hideSubjectList(subjectPanel);
        } else {
            super.onBackPressed();
        }
    }

    private void showSubjectList(View view) {
        view.setVisibility(View.VISIBLE);
        // Moves the panel's top to screenHeight minus its height over 300 ms, so its bottom lines
        // up with the bottom of the screen.
        view.animate().y(screenHeight - view.getHeight()).setDuration(300).start();
    }

    private void hideSubjectList(View view) {
        // Slides the panel's top to screenHeight, just below the screen, and only then makes it
        // invisible, so the slide is seen before the panel vanishes.
        view.animate().y(screenHeight)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                }).start();
    }

    @Override
    public void onClick(View view) {

        // Ids from two R classes are mixed here, and each case must match the id the view was
        // bound with in bindViews.
        switch (view.getId()) {
            case com.fans.florasainiapp.R.id.tv_submit:
                submitForm();
                break;
            case R.id.tv_subject:
                // The keyboard is hidden first so that it does not cover the panel.
                hideKeyboard();
                showSubjectList(subjectPanel);
                break;
            case R.id.tv_cancel:
                hideSubjectList(subjectPanel);
                break;
            case com.fans.florasainiapp.R.id.iv_back_arrow:
                onBackPressed();
                break;
            case R.id.relative_list:
                hideSubjectList(subjectPanel);
                break;
        }

    }

    private void submitForm() {
        // Users without stored details get the login prompt, and nothing is validated or sent.
        if (!SessionManager.getInstance().hasUserDetails()) {
            AppUtils.showLoginPromptDialog(context);
            return;
        }
        if (validateForm()) {
            AnalyticsTracker.trackUiClick("Help_Support_Submit: FieldEmpty");
            return;
        } else {
            AnalyticsTracker.trackUiClick("Help_Support_Submit: Txn id FieldEmpty");
            // The transaction id is required only when the shown subject text is Transaction,
            // ignoring case. This compares the label, not captureType.
            if (subjectView.getText().toString().equalsIgnoreCase(subjectTransaction)) {
                if (txnIdField.getText().toString().trim().length() == 0) {
                    Toast.makeText(context, "Transaction Id field is empty", Toast.LENGTH_SHORT).show();
                    txnIdField.setText("");
                    return;
                }
            }

            // captureType is lowercased, so a subject set to Transaction by the intent default is
            // sent as transaction.
            requestParams.put("capture_type", captureType.toLowerCase());
            requestParams.put("name", nameField.getText().toString().trim());
            requestParams.put("email", emailField.getText().toString().trim());
            requestParams.put("description", descriptionField.getText().toString().trim());
            // requestParams is reused, so both order keys are removed first to keep an id from an
            // earlier submit out of a request on another subject.
            requestParams.remove("vendor_order_id");
            requestParams.remove("order_id");
            // Order ids are sent only for the Transaction label. vendor_order_id is sent when the
            // intent gave a vendor id. order_id is sent when the intent gave an order id, or
            // otherwise when the field has text: with no intent ids and A1 typed, only order_id A1
            // is sent. Greetings shows the field but sends no id.
            if (subjectView.getText().toString().equalsIgnoreCase("Transaction")) {
                if (vendorOrderId != null)
                    requestParams.put("vendor_order_id", "" + txnIdField.getText().toString());
                if (orderId != null)
                    requestParams.put("order_id", "" + txnIdField.getText().toString());
                else if (txnIdField.getText().toString().length() > 0)
                    requestParams.put("order_id", "" + txnIdField.getText().toString());
            }

            // An offline submit keeps the filled form and only records the event and shows a
            // toast.
            if (AppUtils.isNetworkAvailable(context)) {
                AnalyticsTracker.trackUiClick("Help_Support_Submit");
                submitQuery(requestParams);
            } else {
                AnalyticsTracker.trackUiClick("Help_Support_Submit: No internet");
                AppUtils.sendAnalyticsEvent(screenName, "Query : " + requestParams.get("capture_type"), "No Internet");
                Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void submitQuery(HashMap<String, String> requestParams) {
        // Sends the map with a fixed string argument. Both callbacks read capture_type from the
        // same map for analytics.
        StreamApiClient.getApiService().submitHelpQuery(requestParams, "1.0.6").enqueue(new ApiResponseHandler<HelpSupport>() {
            @Override
            public void onSuccess(Response<HelpSupport> response) {
                // A response without a body still arrives in onSuccess, so it is handled
                // separately and the form is not reset.
                if (response.body() != null) {
                    AppUtils.sendAnalyticsEvent(screenName, "Query : " + requestParams.get("capture_type"), "Success : " + response.body().message);
                    Log.d("HelpSupport", "onResponseSuccess: " + response.body());
                    // The form resets after success, including captureType and the shown subject
                    // text.
                    subjectView.setText("Select Subject");
                    captureType = "";
                    // Name and email stay filled, so the next submit reuses them. With captureType
                    // now empty, validateForm rejects any submit until a subject is picked again.
                    descriptionField.setText("");
                    txnIdField.setText("");
                    txnIdField.setVisibility(View.GONE);
                    AppUtils.showFeedbackDialog(context, response.body().message);
                } else {
                    AppUtils.sendAnalyticsEvent(screenName, "Query : " + requestParams.get("capture_type"), "Success Error : Response Null");
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On error the form keeps its input, and the error message is shown as given.
                AppUtils.sendAnalyticsEvent(screenName, "Query : " + requestParams.get("capture_type"), "Failed : " + errorMessage);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchCaptureTypes() {
        MainApiClient.getApiService().getCaptureConfig("1.0.6").enqueue(new ApiResponseHandler<CaptureConfigData>() {
            @Override
            public void onSuccess(Response<CaptureConfigData> call) {
                if (call.body() != null) {
                    // The server's map replaces the subjects and its key order becomes the list
                    // order. A missing body falls back to the built-in entries.
                    captureTypes = call.body().data.capture_types;
                    subjectList.setAdapter(new SubjectAdapter(captureTypes, context));
                }
                else loadDefaultSubjects();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Failure still leaves a usable list by loading the built-in entries before the
                // error is shown.
                loadDefaultSubjects();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the soft keyboard through the focused view's window; it does nothing when no view has
     * focus.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Copies the values to a list on each call, so every lookup costs the size of the map, and the
     * index must be from 0 to size minus one. Positions line up with keyAt because a LinkedHashMap
     * keeps insertion order for both its keys and its values.
     */
    public String valueAt(LinkedHashMap linkedHashMap, int index) {
        return (String) new ArrayList<>(linkedHashMap.values()).get(index);
    }

    public String keyAt(LinkedHashMap linkedHashMap, int index) {
        return (String) new ArrayList<>(linkedHashMap.keySet()).get(index);
    }

    /**
     * Lists the map's labels in insertion order. It uses the activity's valueAt and layout
     * inflater, so it can only be created inside the activity.
     */
    public class SubjectAdapter extends BaseAdapter {
        private LinkedHashMap<String, String> subjects;
        private Context context;

        public SubjectAdapter(LinkedHashMap<String, String> list, Context context) {
            this.subjects = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return valueAt(subjects, position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow map order rather than the keys.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView. Each row shows only
            // the label.
            View subjectItemView = getLayoutInflater().inflate(R.layout.item_subject_list, null, false);
            TextView subject = subjectItemView.findViewById(R.id.tv_item_subject);
            subject.setText(valueAt(subjects, position));
            return subjectItemView;
        }
    }
}
