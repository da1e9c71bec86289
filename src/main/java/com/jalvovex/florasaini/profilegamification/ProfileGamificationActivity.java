/*
 * Runs a profile-completion screen that fills name, email, phone, birth date, gender and photo
 * fields from the session's user record, or from a getProfile call when the session has none. Each
 * field gets a status icon whose drawable id is kept in a FieldState, and a
 * ProfileCompletionProgress instance turns per-field flags into the completion bar. Text watchers,
 * the date picker, the gender popup and the photo chooser update those icons and flags as the user
 * edits. Email and mobile checks run in OtpVerificationDuringGamificationActivity under request
 * code 131, and onActivityResult may resume the submit flow afterwards. validateAndSubmit checks
 * the inputs and may ask for verification first, then submitProfile posts a multipart update and
 * finishes with a result Intent.
 */
package com.jalvovex.florasaini.profilegamification;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.ResponseData;
import com.jalvovex.florasaini.models.UserData;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.BranchUtil;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.TooltipPopup;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Response;

public class ProfileGamificationActivity extends AppCompatActivity {

    /**
     * Set to true by finishWithResult after a successful update; nothing in this class sets it
     * back to false, so once set it stays true for as long as the class stays loaded.
     */
    public static boolean profileUpdated ;

    /**
     * Records the drawable id last put into a field's status icon, with 0 meaning none set yet.
     * The status click handlers compare it with R.drawable.ic_error to decide whether to show a
     * message, so every path that changes an icon also updates iconRes.
     */
    static class FieldState {
        public int iconRes = 0;
    }

    ImageView profileImage;
    EditText firstNameEdit;
    EditText lastNameEdit;
    EditText emailEdit;
    EditText phoneEdit;
    TextView dayText;
    TextView monthText;
    TextView yearText;
    TextView genderText;
    TextView referEarnText;
    ImageView photoStatus;
    ImageView firstNameStatus;
    ImageView lastNameStatus;
    ImageView emailStatus;
    ImageView phoneStatus;
    ImageView dobStatus;
    ImageView genderStatus;

    TextView verifyEmailText;
    TextView verifyMobileText;

    FieldState profilePhotoState = new FieldState();
    FieldState firstNameState = new FieldState();
    FieldState lastNameState = new FieldState();
    FieldState emailState = new FieldState();
    FieldState phoneState = new FieldState();
    FieldState dobState = new FieldState();
    FieldState genderState = new FieldState();
    ImageView backArrow;
    /**
     * Birth date in epoch milliseconds, with 0 meaning unset. fillDobFields and onDateSet set it,
     * showDatePicker opens at it, and submitProfile leaves out "dob" while it is 0 because
     * formatMillis returns null for 0.
     */
    private long dobMillis = 0;
    TextView phoneCode;
    View dobLayout;

    ProgressBar progressBar;
    TextView percentCompleted;
    TextView updateButton;

    ImageView infoProfilePhoto;
    ImageView infoFirstName;
    ImageView infoLastName;
    ImageView infoEmail;
    ImageView infoPhone;
    ImageView infoDob;
    ImageView infoGender;
    /**
     * The index order is relied on: populateProfile maps "male" to index 0 and "female" to index
     * 1, GenderAdapter lists the same entries, and submitProfile sends the chosen label
     * lower-cased.
     */
    private List<String> genders = Arrays.asList("Male","Female");

    ProgressBar referEarnProgress;
    ImageView referEarnIcon;
    RelativeLayout rootView;
    /**
     * Stays null until loadReferralLink assigns it; shareReferralLink does nothing while it is
     * null.
     */
    private String referralLink;
    /**
     * Assigned only inside populateProfile. validateAndSubmit refuses to continue while it is
     * null, for example when the screen was opened without session data and fetchProfile has not
     * answered yet.
     */
    private UserData userData;
    /**
     * Never changed in the shown code, so the "+91" branches of the phone checks, which demand
     * exactly 10 digits, are the ones that apply.
     */
    private String countryCode = "+91";
    /**
     * Set when the user picks Continue in the matching verify dialog. onActivityResult resumes the
     * submit flow only while the flag is set, so a verification started by tapping the field
     * itself does not submit anything.
     */
    private boolean mobileOtpPending = false;
    private boolean emailOtpPending = false;
    /**
     * Set in onActivityResult once the session reports the mobile as verified. submitProfile ORs
     * it with the server's profile_completed flag to build the result extra.
     */
    private boolean contactVerified = false;

    ProfileCompletionProgress progressTracker;
    private final long createdAt = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_gamification);

        // Views are bound before init, because init attaches listeners to them and may fill them
        // with profile data straight away.
        bindViews();
        init();
    }

    private void init() {
        bindListeners();

        // The tracker is created before populateProfile runs, because setText on the name fields
        // fires their text watchers, and those watchers call progressTracker.
        progressTracker = new ProfileCompletionProgress(progressBar, percentCompleted);

        // This local variable shadows the userData field; the field itself is assigned only inside
        // populateProfile.
        UserData userData = SessionManager.getInstance().getUserData();
        if (userData != null) {
            populateProfile(userData);
        } else {
            // userData not found
            fetchProfile();
        }

        // Runs whichever way the profile was loaded; it reads SessionManager on its own to get the
        // user id.
        loadReferralLink();
    }

    /**
     * Wires every tappable view on the screen. Only the two name fields get text watchers; the
     * email and phone fields get click listeners that open OTP verification. setupGenderPopup also
     * attaches the gender field's click listener.
     */
    private void bindListeners() {

        backArrow.setOnClickListener(this::onBackClicked);
        dobLayout.setOnClickListener(this::onDobClicked);

        firstNameEdit.addTextChangedListener(createFieldWatcher(firstNameEdit));
        lastNameEdit.addTextChangedListener(createFieldWatcher(lastNameEdit));
        updateButton.setOnClickListener(this::onUpdateClicked);

        setupGenderPopup();

        infoProfilePhoto.setOnClickListener(this::onPhotoInfoClicked);
        infoFirstName.setOnClickListener(this::onFirstNameInfoClicked);
        infoLastName.setOnClickListener(this::onLastNameInfoClicked);
        infoEmail.setOnClickListener(this::onEmailInfoClicked);
        infoPhone.setOnClickListener(this::onPhoneInfoClicked);
        infoDob.setOnClickListener(this::onDobInfoClicked);
        infoGender.setOnClickListener(this::onGenderInfoClicked);

        // A photo tap opens the chooser only when camera and storage access are already granted.
        // Otherwise it asks for them, and onRequestPermissionsResult opens the chooser once the
        // permissions are granted.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMediaPermissions()) {
                    showPhotoChooser();
                } else {
                    requestMediaPermissions();
                }
            }
        });
        // The status icon next to the photo behaves exactly like tapping the photo itself.
        photoStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMediaPermissions()) {
                    showPhotoChooser();
                } else {
                    requestMediaPermissions();
                }
            }
        });
        referEarnIcon.setOnClickListener(this::onReferEarnClicked);

        // Tapping a status icon shows an explanation only when that field's FieldState holds the
        // error icon; tick icons do nothing.
        firstNameStatus.setOnClickListener(this::onFirstNameStatusClicked);
        lastNameStatus.setOnClickListener(this::onLastNameStatusClicked);
        emailStatus.setOnClickListener(this::onEmailStatusClicked);
        phoneStatus.setOnClickListener(this::onPhoneStatusClicked);
        dobStatus.setOnClickListener(this::onDobStatusClicked);
        genderStatus.setOnClickListener(this::onGenderStatusClicked);

        // Tapping the email field starts verification with whatever text the field holds at that
        // moment, empty text included.
        emailEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEmailVerification();
            }
        });

        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMobileVerification();
            }
        });
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onDobClicked(View view) {
        showDatePicker();
    }

    private void onUpdateClicked(View view) {
        validateAndSubmit();
    }

    private void onPhotoInfoClicked(View view) {
        showHint(view, getString(R.string.msg_profile_photo));
    }

    private void onFirstNameInfoClicked(View view) {
        showHint(view, getString(R.string.msg_first_name));
    }

    private void onLastNameInfoClicked(View view) {
        showHint(view, getString(R.string.msg_last_name));
    }

    private void onEmailInfoClicked(View view) {
        showHint(view, getString(R.string.msg_email));
    }

    private void onPhoneInfoClicked(View view) {
        showHint(view, getString(R.string.msg_phone_number));
    }

    private void onDobInfoClicked(View view) {
        showHint(view, getString(R.string.msg_dob));
    }

    private void onGenderInfoClicked(View view) {
        showHint(view, getString(R.string.msg_gender));
    }

    private void onReferEarnClicked(View view) {
        shareReferralLink();
    }

    private void onFirstNameStatusClicked(View view) {
        // The text watcher shows this error for any length under 3. The message also mentions
        // spaces, but only validateAndSubmit actually rejects them.
        if (firstNameState.iconRes == R.drawable.ic_error) {
            AppUtils.showMessage(this, "First name should contain at least 3 characters (spaces are not allowed)", -1);
        }
    }

    private void onLastNameStatusClicked(View view) {
        if (lastNameState.iconRes == R.drawable.ic_error) {
            AppUtils.showMessage(this, "Last name should contain at least 3 characters (spaces are not allowed)", -1);
        }
    }

    private void onEmailStatusClicked(View view) {
        if (emailState.iconRes == R.drawable.ic_error) {
            String email = emailEdit.getText().toString();
            if (TextUtils.isEmpty(email)) {
                AppUtils.showMessage(this, "Please enter your email ID", -1);
            } else if (!AppUtils.isValidEmail(email)) {
                AppUtils.showMessage(this, "Email you entered is invalid", -1);
            } else {
                AppUtils.showMessage(this, "Please verify your email ID", -1);
            }
        }
    }

    /**
     * The message depends only on the country code, not on the typed length. With "+91", both
     * "12345" and "123456789012" get the 10-digit message.
     */
    private void onPhoneStatusClicked(View view) {
        if (phoneState.iconRes == R.drawable.ic_error) {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                AppUtils.showMessage(this, "Please enter your mobile number", -1);
            } else if (countryCode.matches("\\+91")) {
                AppUtils.showMessage(this, "Mobile number should be 10 digits long", -1);
            } else {
                AppUtils.showMessage(this, "Mobile number should be at least 7 digits long", -1);
            }
        }
    }

    private void onDobStatusClicked(View view) {
        if (dobState.iconRes == R.drawable.ic_error) {
            AppUtils.showMessage(this, "Date of Birth not added", -1);
        }
    }

    private void onGenderStatusClicked(View view) {
        if (genderState.iconRes == R.drawable.ic_error) {
            AppUtils.showMessage(this, "Gender not added", -1);
        }
    }

    /**
     * Type and value travel as a Serializable HashMap under the "data" extra. Email verification
     * uses the same request code 131, so onActivityResult tells the two apart by the "type" extra
     * that comes back.
     */
    private void startMobileVerification() {
        Intent intent = new Intent(ProfileGamificationActivity.this, OtpVerificationDuringGamificationActivity.class);

        Map<String, String> extras = new HashMap<>();
        extras.put("type", "mobile");
        extras.put("value", phoneEdit.getText().toString());

        intent.putExtra("data", (Serializable) extras);
        startActivityForResult(intent, 131);
    }

    private void startEmailVerification() {
        Intent intent = new Intent(ProfileGamificationActivity.this, OtpVerificationDuringGamificationActivity.class);

        Map<String, String> extras = new HashMap<>();
        extras.put("type", "email");
        extras.put("value", emailEdit.getText().toString());

        intent.putExtra("data", (Serializable) extras);
        startActivityForResult(intent, 131);
    }

    /**
     * Opens the system share sheet with the link as plain text. Any exception thrown while
     * starting it, such as no app handling ACTION_SEND, becomes a generic message instead of a
     * crash.
     */
    private void shareReferralLink() {

        if (referralLink != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_referal_description));
                intent.putExtra(Intent.EXTRA_TEXT, referralLink);
                intent.setType("text/plain");
                startActivity(intent);
            } catch (Exception e) {
                AppUtils.showMessage(this, getResources().getString(R.string.str_something_wrong), -1);
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one watcher per field. onTextChanged switches on the watched view's id, so each
     * keystroke, and each programmatic setText, refreshes that field's icon and its tracker flag.
     */
    private TextWatcher createFieldWatcher(final View field) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                switch (field.getId()) {

                    case R.id.et_fname:
                        // Only the length is checked here. validateAndSubmit also requires letters
                        // only, so "Jo3" gets a tick while typing but is rejected on submit.
                        if (charSequence.length() < 3) {
                            firstNameStatus.setVisibility(View.VISIBLE);
                            firstNameState.iconRes = R.drawable.ic_error;
                            firstNameStatus.setImageResource(firstNameState.iconRes);
                            // The first-name result goes to the tracker's bio flag and the
                            // last-name result to its dob flag. populateProfile uses the same
                            // pairing, so any change to it has to be made in both places.
                            progressTracker.setHasBio(false);
                        } else {
                            firstNameStatus.setVisibility(View.VISIBLE);
                            firstNameState.iconRes = R.drawable.ic_verifed_tick;
                            firstNameStatus.setImageResource(firstNameState.iconRes);
                            progressTracker.setHasBio(true);
                        }
                        // The bar is recomputed right after each flag change, so it follows every
                        // keystroke.
                        progressTracker.updateProgress();
                        break;

                    case R.id.et_lname:
                        if (charSequence.length() < 3) {
                            lastNameStatus.setVisibility(View.VISIBLE);
                            lastNameState.iconRes = R.drawable.ic_error;
                            lastNameStatus.setImageResource(lastNameState.iconRes);
                            progressTracker.setHasDob(false);
                        } else {
                            lastNameStatus.setVisibility(View.VISIBLE);
                            lastNameState.iconRes = R.drawable.ic_verifed_tick;
                            lastNameStatus.setImageResource(lastNameState.iconRes);
                            progressTracker.setHasDob(true);
                        }
                        progressTracker.updateProgress();
                        break;

                    case com.fans.florasainiapp.R.id.et_email:
                        // A well-formed address swaps the status icon for the verify label but
                        // leaves emailState.iconRes as it was. A malformed one hides the label and
                        // shows the error icon.
                        if (AppUtils.isValidEmail(charSequence)) {
                            verifyEmailText.setVisibility(View.VISIBLE);
                            emailStatus.setVisibility(View.GONE);
                        } else {
                            emailStatus.setVisibility(View.VISIBLE);
                            verifyEmailText.setVisibility(View.GONE);
                            emailState.iconRes = R.drawable.ic_error;
                            emailStatus.setImageResource(emailState.iconRes);
                        }

                        break;

                    case com.fans.florasainiapp.R.id.et_phone_num:

                        // +91 numbers need exactly 10 digits, all numbers need 7 to 15 digits
                        boolean invalid = (countryCode.matches("\\+91") && !String.valueOf(charSequence).matches("((\\d){10})")) || !String.valueOf(charSequence).matches("((\\d){7,15})");

                        // Worked cases: "+91" with "1234567" fails the 10-digit clause and shows
                        // the error icon; "+91" with "9876543210" passes both clauses and shows
                        // the verify label; any code with "123456" fails the 7–15 digit clause.
                        if (invalid) {
                            phoneStatus.setVisibility(View.VISIBLE);
                            verifyMobileText.setVisibility(View.GONE);
                            phoneState.iconRes = R.drawable.ic_error;
                            phoneStatus.setImageResource(phoneState.iconRes);
                        } else {
                            verifyMobileText.setVisibility(View.VISIBLE);
                            phoneStatus.setVisibility(View.GONE);
                        }

                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Looks up every view the activity uses and, when the caller passes a "toolbar_title" extra,
     * uses it as the screen title. The two verify progress bars and the title view are assigned
     * here even though their fields are declared below the method.
     */
    private void bindViews() {
        profileImage = findViewById(R.id.iv_photo);
        firstNameEdit = findViewById(R.id.et_fname);
        lastNameEdit = findViewById(R.id.et_lname);
        emailEdit = findViewById(com.fans.florasainiapp.R.id.et_email);
        phoneEdit = findViewById(com.fans.florasainiapp.R.id.et_phone_num);
        dayText = findViewById(com.fans.florasainiapp.R.id.tv_select_day);
        monthText = findViewById(com.fans.florasainiapp.R.id.tv_select_month);
        yearText = findViewById(com.fans.florasainiapp.R.id.tv_select_year);
        genderText = findViewById(R.id.tv_select_gender);
        referEarnText = findViewById(R.id.tv_refer_earn);

        photoStatus = findViewById(R.id.iv_status_photo);
        firstNameStatus = findViewById(R.id.iv_status_fname);
        lastNameStatus = findViewById(R.id.iv_status_lname);
        emailStatus = findViewById(R.id.iv_status_email);
        phoneStatus = findViewById(R.id.iv_status_mobile_number);
        dobStatus = findViewById(R.id.iv_status_dob);
        genderStatus = findViewById(R.id.iv_status_gender);

        backArrow = findViewById(com.fans.florasainiapp.R.id.iv_back_arrow);
        phoneCode = findViewById(com.fans.florasainiapp.R.id.tv_phone_code);
        dobLayout = findViewById(R.id.ll_select_dob);

        progressBar = findViewById(R.id.progress_bar);
        percentCompleted = findViewById(R.id.tv_percent_completed);
        updateButton = findViewById(R.id.tv_update_btn);

        infoProfilePhoto = findViewById(R.id.iv_info_profile_photo);
        infoFirstName = findViewById(R.id.iv_info_fname);
        infoLastName = findViewById(R.id.iv_info_lname);
        infoEmail = findViewById(R.id.iv_info_email);
        infoPhone = findViewById(R.id.iv_info_phone_num);
        infoDob = findViewById(R.id.iv_info_dob);
        infoGender = findViewById(R.id.iv_info_gender);

        referEarnProgress = findViewById(R.id.pb_refer_earn);
        referEarnIcon = findViewById(R.id.iv_refer_earn);

        rootView = findViewById(R.id.rl_root_view);

        verifyEmailText = findViewById(R.id.tv_verify_email);
        verifyMobileText = findViewById(R.id.tv_verify_mobile);
        verifyEmailProgress = findViewById(R.id.pb_verify_email);
        verifyMobileProgress = findViewById(R.id.pb_verify_mobile);
        phoneCode = findViewById(com.fans.florasainiapp.R.id.tv_phone_code);
        toolbarTitle = findViewById(R.id.tv_title);

        if (getIntent().hasExtra("toolbar_title")) {
            toolbarTitle.setText(getIntent().getStringExtra("toolbar_title"));
        }
    }

    private TextView toolbarTitle;
    ProgressBar verifyEmailProgress;
    ProgressBar verifyMobileProgress;

    /**
     * Fills each field from the record. Present values get a tick and a true tracker flag; missing
     * values get the error icon and, for most fields, a false flag. The bar is recomputed once at
     * the end. Everything runs inside one try block, so an exception part-way through leaves the
     * remaining fields untouched and is only logged.
     */
    public void populateProfile(UserData userData) {

        try {
            this.userData = userData;

            // With a picture URL, Picasso loads it and falls back to the default avatar if loading
            // fails. Without one, the default avatar and the add-photo icon are shown, and the
            // tracker's photo flag is left as it was rather than set to false.
            if (!TextUtils.isEmpty(this.userData.picture)) {
                Picasso.get().load(userData.picture).error(R.drawable.ic_default_user).into(profileImage);
                profilePhotoState.iconRes = R.drawable.ic_profile_image_verifed;
                photoStatus.setImageResource(profilePhotoState.iconRes);
                photoStatus.setVisibility(View.VISIBLE);
                progressTracker.setHasPhoto(true);
            } else {
                ImageLoader.loadResourceImage(profileImage, R.drawable.ic_default_user);
                profilePhotoState.iconRes = R.drawable.ic_add_profile_image;
                photoStatus.setImageResource(profilePhotoState.iconRes);
                photoStatus.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(this.userData.first_name)) {
                // setText fires the first-name watcher before the lines below run. A stored "Al"
                // briefly gets the error icon and a false flag from the watcher, and these lines
                // then overwrite both with a tick and true.
                firstNameEdit.setText(this.userData.first_name);
                firstNameStatus.setVisibility(View.VISIBLE);
                firstNameState.iconRes = R.drawable.ic_verifed_tick;
                firstNameStatus.setImageResource(firstNameState.iconRes);
                progressTracker.setHasBio(true);
            } else {
                firstNameStatus.setVisibility(View.VISIBLE);
                firstNameState.iconRes = R.drawable.ic_error;
                firstNameStatus.setImageResource(firstNameState.iconRes);
                progressTracker.setHasBio(false);
            }

            if (!TextUtils.isEmpty(this.userData.last_name)) {
                lastNameEdit.setText(this.userData.last_name);
                lastNameStatus.setVisibility(View.VISIBLE);
                lastNameState.iconRes = R.drawable.ic_verifed_tick;
                lastNameStatus.setImageResource(lastNameState.iconRes);
                progressTracker.setHasDob(true);
            } else {
                lastNameStatus.setVisibility(View.VISIBLE);
                lastNameState.iconRes = R.drawable.ic_error;
                lastNameStatus.setImageResource(lastNameState.iconRes);
                progressTracker.setHasDob(false);
            }

            // A verified email locks the field and shows a tick. An unverified one shows the error
            // icon, so the user has to tap the field to verify. The tracker's interests flag
            // follows email_verified; an empty email leaves that flag untouched.
            if (!TextUtils.isEmpty(this.userData.email)) {
                emailEdit.setText(this.userData.email);
                if (userData.email_verified) {
                    emailEdit.setEnabled(false);
                    emailStatus.setVisibility(View.VISIBLE);
                    verifyEmailText.setVisibility(View.GONE);
                    emailState.iconRes = R.drawable.ic_verifed_tick;
                    emailStatus.setImageResource(emailState.iconRes);
                } else {
                    emailStatus.setVisibility(View.VISIBLE);
                    verifyEmailText.setVisibility(View.GONE);
                    emailState.iconRes = R.drawable.ic_error;
                    emailStatus.setImageResource(emailState.iconRes);
                }
                progressTracker.setHasInterests(userData.email_verified);
            } else {
                // mandatory field
                emailStatus.setVisibility(View.VISIBLE);

                emailState.iconRes = R.drawable.ic_error;
                emailStatus.setImageResource(emailState.iconRes);
            }

            // A verified mobile locks the field and removes the country-code click listener so the
            // number can't be changed. The tracker's location flag follows mobile_verified.
            if (!TextUtils.isEmpty(this.userData.mobile)) {
                phoneEdit.setText(this.userData.mobile);
                if (userData.mobile_verified) {
                    phoneEdit.setEnabled(false);
                    phoneCode.setOnClickListener(null);
                    phoneStatus.setVisibility(View.VISIBLE);
                    phoneState.iconRes = R.drawable.ic_verifed_tick;
                    verifyMobileText.setVisibility(View.GONE);
                    phoneStatus.setImageResource(phoneState.iconRes);
                } else {
                    phoneStatus.setVisibility(View.VISIBLE);
                    verifyMobileText.setVisibility(View.GONE);
                    phoneState.iconRes = R.drawable.ic_error;
                    phoneStatus.setImageResource(phoneState.iconRes);
                }
                progressTracker.setHasLocation(userData.mobile_verified);
            } else {
                // mandatory field
                phoneStatus.setVisibility(View.VISIBLE);
                phoneState.iconRes = R.drawable.ic_error;
                phoneStatus.setImageResource(phoneState.iconRes);
            }

            // A stored birth date fills the three date labels and dobMillis through fillDobFields,
            // and is counted through the tracker's email-verified flag.
            if (!TextUtils.isEmpty(this.userData.dob)) {
                fillDobFields();
                dobStatus.setVisibility(View.VISIBLE);
                dobState.iconRes = R.drawable.ic_verifed_tick;
                dobStatus.setImageResource(dobState.iconRes);
                progressTracker.setHasEmailVerified(true);
            } else {
                dobStatus.setVisibility(View.VISIBLE);
                dobState.iconRes = R.drawable.ic_error;
                dobStatus.setImageResource(dobState.iconRes);
                progressTracker.setHasEmailVerified(false);
            }

            if (!TextUtils.isEmpty(this.userData.gender)) {
                // Only the exact lower-case values "male" and "female" change the label. Any other
                // non-empty value, such as "Male" or "other", leaves the label unchanged but still
                // gets a tick and a true bonus flag.
                if (this.userData.gender.equals("male")) {
                    genderText.setText(genders.get(0));
                } else if (this.userData.gender.equals("female")) {
                    genderText.setText(genders.get(1));
                }
                genderStatus.setVisibility(View.VISIBLE);
                genderState.iconRes = R.drawable.ic_verifed_tick;
                genderStatus.setImageResource(genderState.iconRes);
                progressTracker.setHasBonus(true);
            } else {
                genderStatus.setVisibility(View.VISIBLE);

                genderState.iconRes = R.drawable.ic_error;
                genderStatus.setImageResource(genderState.iconRes);
                progressTracker.setHasBonus(false);
            }

            progressTracker.updateProgress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillDobFields() {
        // The stored value is converted to the "dd-MMMM-yyyy" pattern and split on '-'. For
        // example, "1990-05-17 10:00:00" becomes "17-May-1990" under an English locale, giving the
        // parts "17", "May" and "1990". dobMillis is kept as well, so the picker can open at that
        // date.
        String date = AppUtils.convertDateFormat(userData.dob, "yyyy-MM-dd hh:mm:ss", "dd-MMMM-yyyy");
        dobMillis = parseDateToMillis(userData.dob, "yyyy-MM-dd hh:mm:ss");

        String[] parts = date.split("-");

        dayText.setText(parts[0]);
        monthText.setText(parts[1]);
        yearText.setText(parts[2]);
    }

    /**
     * Uses the device's default locale and time zone. Any parse failure returns 0, which the rest
     * of the class treats as "no date".
     */
    private long parseDateToMillis(String dateStr, String pattern) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Date date = formatter.parse(dateStr);
            long millis = date.getTime();

            System.out.println("Date is converted to millis " + millis);
            return millis;
        } catch (Exception e) {
            System.out.println("Parse Exception : " + e);
            return 0;
        }
    }

    /**
     * Returns null when millis is 0 or formatting throws; submitProfile relies on that null to
     * leave "dob" out of the request.
     */
    private String formatMillis(long millis, String pattern) {
        try {
            if (millis != 0) {
                Date date = new Date(millis);
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                String dateStr = formatter.format(date);

                System.out.println("Date as string " + dateStr);
                return dateStr;
            }
        } catch (Exception e) {
            System.out.println("Parse Exception : " + e);
        }
        return null;
    }

    private void fetchProfile() {
        // An empty token is sent when none is stored.
        String token = UserPrefs.getInstance().getPreferences().getString("auth_token", "");

        StreamApiClient.getApiService().getProfile(token, "1.0.6")
                .enqueue(new ApiResponseHandler<Login>() {
                    @Override
                    public void onSuccess(Response<Login> response) {
                        if (response.body() != null) {
                            // A body with a status code other than 200, or with no customer, is
                            // ignored without a message. Only a missing body shows the generic
                            // error.
                            if (response.body().status_code == 200 && response.body().data.customer != null) {
                                populateProfile(response.body().data.customer);
                            }

                        } else {
                            AppUtils.showMessage(ProfileGamificationActivity.this, getString(R.string.str_something_wrong), -1);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        AppUtils.showMessage(ProfileGamificationActivity.this, message, -1);
                    }
                });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a message. The email and
     * mobile formats are checked only when userData says they are not yet verified, and the last
     * name only has to be non-empty.
     */
    private void validateAndSubmit() {

        if (userData == null) {
            AppUtils.showMessage(this, getString(R.string.str_something_wrong), 0);
            return;
        }

        // Requires three or more ASCII letters and nothing else. "Ann" passes; "Ann Marie" fails
        // on the space and "José" fails on the accented letter.
        if (!firstNameEdit.getText().toString().matches("[a-zA-Z]{3,}")) {
            AppUtils.showMessage(this, "First name should contain at least 3 characters (no spaces allowed)", 0);
            return;

        } else if (lastNameEdit.getText().toString().length() == 0) {
            AppUtils.showMessage(this, "Please enter your last name", 0);
            return;

        } else if (!userData.email_verified) {

            String email = emailEdit.getText().toString();
            if (TextUtils.isEmpty(email)) {
                AppUtils.showMessage(this, "Please enter your email ID", 0);
                return;

            } else if (!AppUtils.isValidEmail(email)) {
                AppUtils.showMessage(this, "Email you entered is invalid", 0);
                return;
            }

        }

        if (!userData.mobile_verified) {

            String mobile = phoneEdit.getText().toString();

            if (TextUtils.isEmpty(mobile)) {
                AppUtils.showMessage(this, "Please enter your mobile number", 0);
                return;

            } else if (countryCode.matches("\\+91") && !mobile.matches("((\\d){10})")) {
                AppUtils.showMessage(this, "Mobile number should be 10 digits long", 0);
                return;

            } else if (!mobile.matches("((\\d){7,15})")) {
                AppUtils.showMessage(this, "Mobile number should be at least 7 digits long", 0);
                return;
            }

        }

        // Email verification is always offered first. An unverified email leads to the email
        // dialog even when the mobile is also unverified, and the mobile dialog follows only after
        // the email is verified.
        if (userData.email_verified) {
            if (userData.mobile_verified) {
                // email and mobile verified
                submitProfile();
            } else {
                // show dialog notifying mobile verification
                showPhoneVerifyDialog();
            }

        } else {
            // show dialog notifying email verification
            showEmailVerifyDialog();
        }
    }

    /**
     * Continue opens email OTP and sets emailOtpPending, so onActivityResult picks the flow back
     * up once verification succeeds. Later submits the profile without verifying.
     */
    private void showEmailVerifyDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Please verify your email ID for free coins!")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startEmailVerification();
                        emailOtpPending = true;
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // save data to server
                        submitProfile();
                    }
                })
                .show();
    }

    /**
     * Same choice as the email dialog, but for the mobile number, with mobileOtpPending marking
     * the flow to resume.
     */
    private void showPhoneVerifyDialog() {
        new AlertDialog.Builder(this, R.style.NativeDialogTheme)
                .setTitle("Please verify your mobile number for free coins!")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startMobileVerification();
                        mobileOtpPending = true;
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // save data to server
                        submitProfile();
                    }
                })
                .show();
    }

    /**
     * Sends only names, gender, date of birth and, if one was picked, the photo file; email and
     * phone are not part of this request. Text parts that are empty, and a null date, are left out
     * of the map entirely.
     */
    private void submitProfile() {

        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        // Lower-casing gives "male" or "female", the same values populateProfile maps back to
        // labels.
        String gender = genderText.getText().toString().toLowerCase();
        String dob = formatMillis(dobMillis, "yyyy-MM-dd");

        HashMap<String, RequestBody> parts = new HashMap<>();

        if (!TextUtils.isEmpty(firstName)) {
            parts.put("first_name", RequestBody.create(MediaType.parse("text/plain"), firstName));
        }
        if (!TextUtils.isEmpty(lastName)) {
            parts.put("last_name", RequestBody.create(MediaType.parse("text/plain"), lastName));
        }
        if (!TextUtils.isEmpty(gender)) {
            parts.put("gender", RequestBody.create(MediaType.parse("text/plain"), gender));
        }
        if (dob != null) {
            parts.put("dob", RequestBody.create(MediaType.parse("text/plain"), dob));
        }

        MultipartBody.Part body = null;

        // photoFile is set only by handleImageResult, so the "photo" part is present only after a
        // camera or gallery result was handled.
        if (photoFile != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            body = MultipartBody.Part.createFormData("photo", photoFile.getName(), requestFile);
        }

        String token = UserPrefs.getInstance().getPreferences().getString("auth_token", "");

        // The button stays hidden while the request is in flight so it can't be sent twice; both
        // callbacks show it again.
        updateButton.setVisibility(View.GONE);

        StreamApiClient.getApiService()
                .updateProfile(token, parts, body)
                .enqueue(new ApiResponseHandler<Login>() {
                    @Override
                    public void onSuccess(Response<Login> response) {
                        updateButton.setVisibility(View.VISIBLE);

                        Login body = response.body();
                        if (body != null) {

                            if (body.status_code != 200) {
                                AnalyticsTracker.trackProfileGamification("Failed", "response status_code " + body.status_code);
                                AppUtils.showMessage(ProfileGamificationActivity.this, "Something went wrong", -1);

                            } else if (body.data == null || body.data.customer == null) {
                                AnalyticsTracker.trackProfileGamification("Failed", "response customer null");
                                AppUtils.showMessage(ProfileGamificationActivity.this, "Server error", -1);

                            } else {
                                // On success the session and the home screen both get the returned
                                // customer, and the user's age is derived from the returned dob
                                // before the activity closes.
                                SessionManager.getInstance().setUserData(body.data.customer);
                                HomeScreen.getInstance().showUserProfile(body.data.customer);

                                AnalyticsTracker.trackProfileGamification("Success", "");
                                AppUtils.setUserAge(body.data.customer.dob);

                                boolean profilegamificationDone =
                                        body.data.customer.profile_completed || contactVerified;

                                finishWithResult(profilegamificationDone, body.message, body.data);

                            }

                        } else {
                            AnalyticsTracker.trackProfileGamification("Failed", "response body is NULL");
                            AppUtils.showSimpleAlertDialog(ProfileGamificationActivity.this, getString(R.string.str_info),
                                    getString(R.string.str_something_wrong), true);

                        }
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        updateButton.setVisibility(View.VISIBLE);

                        AnalyticsTracker.trackProfileGamification("Failed", message);
                        AppUtils.showMessage(ProfileGamificationActivity.this, message, -1);
                    }
                });
    }

    /**
     * Returns RESULT_OK with the completion flag, the server message (or a default text when it is
     * empty) and the response data, then closes the screen.
     */
    private void finishWithResult(boolean profilegamificationDone, String message, ResponseData responseData) {
        profileUpdated = true ;

        Intent data = new Intent();
        data.putExtra("profile_update_via_gamification", profilegamificationDone);
        data.putExtra("success_message", TextUtils.isEmpty(message) ? "Profile updated successfully" : message);
        data.putExtra("data_object", responseData);

        setResult(RESULT_OK, data);
        finish();
    }

    private void showDatePicker() {

        // The picker opens at today unless a birth date is already known.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        Calendar latestDob = Calendar.getInstance();  // current date and time

        // latest selectable birth date is 16 years ago
        latestDob.add(Calendar.YEAR, -16);

        final long maxDate = latestDob.getTimeInMillis();

        new DatePickerDialog(this, 0, ProfileGamificationActivity::ignoreDateSet, 0, 0, 0);

        DatePickerDialog dialog = new DatePickerDialog(this, 0, this::onDateSet, year, mMonth, mDay);
        dialog.getDatePicker().setMaxDate(maxDate);

        // Moves the picker to the stored date after the maximum has been set, so the dialog opens
        // on the user's current birth date.
        if (dobMillis > 0) {
            // we shall fill the DatePicker to show current DOB
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dobMillis);
            dialog.getDatePicker().updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }

        dialog.show();
    }

    private static void ignoreDateSet(DatePicker datePicker, int year, int montOfYear, int dayOfMonth) {
        // do nothing
    }

    /**
     * mMonth is 0-based, as Calendar uses, so 4 becomes "May". The day label shows a plain number,
     * for example 5 rather than 05.
     */
    private void onDateSet(DatePicker datePicker, int year, int mMonth, int day) {

        String month = monthName(mMonth);

        dayText.setText(String.valueOf(day));
        monthText.setText(month);
        yearText.setText(String.valueOf(year));

        dobStatus.setVisibility(View.VISIBLE);
        dobState.iconRes = R.drawable.ic_verifed_tick;
        dobStatus.setImageResource(dobState.iconRes);

        Calendar c = Calendar.getInstance();
        // Calendar.set keeps the current time of day in c. formatMillis later drops that time by
        // formatting as yyyy-MM-dd.
        c.set(year, mMonth, day);
        dobMillis = c.getTimeInMillis();

        // A picked date is counted through the tracker's email-verified flag, the same flag
        // populateProfile uses for the date of birth.
        progressTracker.setHasEmailVerified(true);
        progressTracker.updateProgress();
    }

    /**
     * The popup is anchored below the gender label and lists the genders entries in order, so a
     * click index maps straight back into that list.
     */
    private void setupGenderPopup() {
        genderPopup = new ListPopupWindow(this);
        genderPopup.setAdapter(new GenderAdapter(this, R.layout.item_gender, genders));
        genderPopup.setOnItemClickListener(this::onGenderSelected);
        genderPopup.setAnchorView(genderText);
        genderText.setOnClickListener(this::onGenderFieldClicked);
    }

    private ListPopupWindow genderPopup;

    /**
     * i indexes genders; choosing any entry marks the field complete and sets the bonus flag.
     */
    private void onGenderSelected(AdapterView<?> adapterView, View view, int i, long l) {
        genderText.setText(genders.get(i));
        genderPopup.dismiss();

        genderStatus.setVisibility(View.VISIBLE);
        genderState.iconRes = R.drawable.ic_verifed_tick;
        genderStatus.setImageResource(genderState.iconRes);
        progressTracker.setHasBonus(true);
        progressTracker.updateProgress();
    }

    /**
     * Each row's root view from layoutRes is cast to TextView, so that layout's root has to be a
     * TextView.
     */
    class GenderAdapter extends ArrayAdapter<String> {

        private final int layoutRes;
        private final List<String> items;

        GenderAdapter(Context context, int layoutRes, List<String> items) {
            super(context, layoutRes, items);

            this.layoutRes = layoutRes;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView textView;

            // A recycled row is reused and only gets new text; a new one is inflated through the
            // activity's LayoutInflater.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                textView = (TextView) inflater.inflate(layoutRes, null);

            } else {
                textView = (TextView) convertView;
            }

            textView.setText(items.get(position));
            return textView;
        }
    }

    private void onGenderFieldClicked(View view) {
        genderPopup.show();
    }

    private void showHint(View view, String message) {
        new TooltipPopup(this, 3, message)
                .show(view, 1, true);
    }

    /**
     * Runtime checks apply only above API 22, and both storage and camera have to be granted. On
     * older versions the method returns true without checking.
     */
    private boolean hasMediaPermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int storageAccess = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraAccess = checkSelfPermission(Manifest.permission.CAMERA);

            if ((storageAccess != PackageManager.PERMISSION_GRANTED) || (cameraAccess != PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Asks only for the permissions still missing, so the result under request code 777 can hold
     * one or two entries; onRequestPermissionsResult handles both cases.
     */
    private void requestMediaPermissions() {

        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);

            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (!permissions.isEmpty()) {
                String[] params = permissions.toArray(new String[permissions.size()]);
                requestPermissions(params, 777);
            }
        }
    }

    private void showPhotoChooser() {

        // The dialog can't be cancelled with back or an outside tap; only one of its three buttons
        // closes it.
        final Dialog dialog = new Dialog(ProfileGamificationActivity.this, R.style.DialogeTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.choosemedia_popup);

        // The dialog's window attributes are copied and then widened to full width with content
        // height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView takePictureTextView = dialog.findViewById(R.id.tv_take_picture);
        TextView choosePictureTextView = dialog.findViewById(R.id.tv_choose_picture);
        TextView cancelPopup = dialog.findViewById(R.id.tv_cancel_popup);

        takePictureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On API 26 and later the camera writes to a file created by createImageFile; on
                // older versions it writes to a URI from AppUtils.getImageUri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    openCameraWithFile();
                } else {
                    openCamera();
                }
            }
        });

        choosePictureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent chosenPhoto = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).
                        setType("image/*");
                startActivityForResult(chosenPhoto, GALLERY_REQUEST_CODE);
            }
        });

        cancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Uri photoUri;

    /**
     * photoUri is kept so handleImageResult can decode the captured picture from
     * photoUri.getPath() on older versions.
     */
    private void openCamera() {
        Intent chosenPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = AppUtils.getImageUri(CAMERA_REQUEST_CODE, getResources().getString(R.string.app_name));
        chosenPhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(chosenPhoto, CAMERA_REQUEST_CODE);
    }

    private String photoPath;

    /**
     * Does nothing when no camera app can handle the intent, or when the temporary file can't be
     * created. On success the FileProvider URI is handed to the camera, while photoPath keeps the
     * plain file path that handleImageResult decodes.
     */
    private void openCameraWithFile() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }

            if (photoFile != null) {
                Uri photoURI = androidx.core.content.FileProvider.getUriForFile(getApplicationContext(), "com.fans.florasainiapp.provider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                photoUri = photoURI;
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    private File createImageFile() throws IOException {

        // File.createTempFile adds unique characters after the prefix, so two captures in the same
        // second still get different files in the app's own Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // keep the path to read the captured photo later
        photoPath = image.getAbsolutePath();
        return image;
    }

    private final String appName = "Sample Artist";
    /**
     * These codes must stay different from 131, which onActivityResult reserves for OTP results.
     */
    private final int CAMERA_REQUEST_CODE = 1;
    private final int GALLERY_REQUEST_CODE = 2;

    private File photoFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so a photo or verification the user backs out
        // of leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE || requestCode == GALLERY_REQUEST_CODE) {
                handleImageResult(data);
            }

            // The OTP screen returns "type", "value", an optional ResponseData under "object", and
            // for mobile a "mobile_code". A reward in that data is shown before the field is
            // updated.
            if (requestCode == 131) {
                String type = data.getStringExtra("type");
                String value = data.getStringExtra("value");
                ResponseData responseData = data.getParcelableExtra("object");

                if (responseData != null && responseData.reward != null) {
                    AppUtils.showRewardDialogTimed(this, responseData.reward);
                }

                // Any type other than "email", compared ignoring case, is handled as a mobile
                // verification.
                if (type.equalsIgnoreCase("email")) {
                    // email verification complete

                    boolean emailVerified = SessionManager.getInstance().isEmailVerified();
                    if(emailVerified) {
                        emailEdit.setEnabled(false);
                        emailEdit.setText(value);
                        emailStatus.setVisibility(View.VISIBLE);
                        verifyEmailText.setVisibility(View.GONE);
                        emailState.iconRes = R.drawable.ic_verifed_tick;
                        emailStatus.setImageResource(emailState.iconRes);
                        progressTracker.setHasInterests(emailVerified);
                        progressTracker.updateProgress();

                        boolean mobileVerified = SessionManager.getInstance().isMobileVerified();

                        if (mobileVerified) {
                            contactVerified = true;
                        }

                        // Resumes the flow only if it began from the email dialog. With the mobile
                        // already verified it re-runs validateAndSubmit; otherwise it moves on to
                        // the mobile dialog.
                        if (emailOtpPending) {
                            emailOtpPending = false;

                            if (mobileVerified) {
                                validateAndSubmit();
                            } else {
                                showPhoneVerifyDialog();
                            }
                        }
                    }
                } else {
                    // mobile verification complete
                    boolean mobileVerified = SessionManager.getInstance().isMobileVerified();
                    if(mobileVerified) {
                        phoneEdit.setEnabled(false);
                        phoneEdit.setText(value);
                        phoneCode.setOnClickListener(null);
                        // The country-code label takes the code returned by the OTP screen and
                        // stops responding to taps.
                        phoneCode.setText(data.getStringExtra("mobile_code"));
                        phoneStatus.setVisibility(View.VISIBLE);
                        verifyMobileText.setVisibility(View.GONE);
                        phoneState.iconRes = R.drawable.ic_verifed_tick;
                        phoneStatus.setImageResource(phoneState.iconRes);
                        progressTracker.setHasLocation(mobileVerified);
                        progressTracker.updateProgress();
                        contactVerified = true;

                        // Resumes the flow only if it began from the mobile dialog;
                        // validateAndSubmit then runs its checks again against userData.
                        if (mobileOtpPending) {
                            mobileOtpPending = false;
                            validateAndSubmit();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 777) {
            // The branch depends on how many permissions were requested: two when both were
            // missing, one when only one was. Messages are chosen by the permission name at each
            // position.
            if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoChooser();
                } else {
                    if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.showMessage(this, "Storage permission is required to update your photo", -1);
                    }
                    if (permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.showMessage(this, "Storage permission is required to update your photo", -1);
                    }
                    if (permissions[0].equals(Manifest.permission.CAMERA)) {
                        AppUtils.showMessage(this, "Camera permission is required to update your photo", -1);
                    }
                    if (permissions[1].equals(Manifest.permission.CAMERA)) {
                        AppUtils.showMessage(this, "Camera permission is required to update your photo", -1);
                    }
                }

            } else if (grantResults.length == 1) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoChooser();
                } else {
                    if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.showMessage(this, "Storage permission is required to update your photo", -1);
                    }
                    if (permissions[0].equals(Manifest.permission.CAMERA)) {
                        AppUtils.showMessage(this, "Camera permission is required to update your photo", -1);
                    }
                }

            } else {
                AppUtils.showMessage(this, "Camera and Storage permissions are required to update your photo", -1);
            }
        }
    }

    /**
     * Sets photoFile, which submitProfile uploads, and shows a preview. A null Intent is treated
     * as a camera capture written to photoPath or photoUri; a non-null one is treated as a gallery
     * pick whose URI comes from getData.
     */
    private void handleImageResult(Intent data) {

        Bitmap photo;
        if (data == null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at 1/8 of the width and height, so a 4000×3000 photo decodes as 500×375.
                // This keeps the decode cheap when it is only used to detect an unreadable file or
                // to build the scaled preview.
                options.inSampleSize = 8;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    photo = BitmapFactory.decodeFile(photoPath, options);
                    photoFile = new File(photoPath);
                    if (photo == null) {
                        profileImage.setImageResource(R.drawable.user_profile);
                    } else {
                        // Glide loads the full file from photoPath for display, while the sampled
                        // bitmap only decides whether the placeholder is needed.
                        Glide.with(this).load(photoPath).into(profileImage);
                    }
                } else {
                    photo = BitmapFactory.decodeFile(photoUri.getPath(), options);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

                    photoFile = new File(photoUri.getPath());
                    Bitmap scaleBitmap = AppUtils.scaleBitmap(photo, 400);
                    if (scaleBitmap != null)
                        profileImage.setImageBitmap(scaleBitmap);
                    else
                        profileImage.setImageResource(R.drawable.ic_default_user);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else {
            Uri photoUri = data.getData();

            try {
                photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

                // The upload needs a File, so the gallery URI is turned into a filesystem path
                // through AppUtils.getRealPathFromUri.
                String picturePath = AppUtils.getRealPathFromUri(photoUri, this);
                photoFile = new File(picturePath);

                Bitmap scaleBitmap = AppUtils.scaleBitmap(photo, 400);
                profileImage.setImageBitmap(scaleBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void loadReferralLink() {

        // A link cached in preferences is shown straight away with no network call. Otherwise one
        // is built for the session user's id and cached once it arrives.
        referralLink = UserPrefs.getInstance().getPreferences().getString("referral_link", "");

        if (!TextUtils.isEmpty(referralLink)) {
            referEarnProgress.setVisibility(View.GONE);
            referEarnText.setVisibility(View.VISIBLE);
            referEarnText.setText(referralLink);

        } else {

            String title = getString(R.string.str_referal_description);
            String description = getString(R.string.str_referal_description);
            UserData sessionUser = SessionManager.getInstance().getUserData();
            // Without a session user there is no id to build a link for, so the spinner is hidden
            // and no link is requested.
            if (sessionUser == null) {
                referEarnProgress.setVisibility(View.GONE);
                return;
            }
            String userId = sessionUser._id;

            BranchUtil.getInstance().shareLinkWithCallback(this, "referral", userId, title, description,
                    new BranchUtil.LinkCallback() {
                        @Override
                        public void onSuccess(String linkURL) {
                            referEarnProgress.setVisibility(View.GONE);
                            referEarnText.setVisibility(View.VISIBLE);

                            // A null link hides the spinner but leaves the label and cache
                            // unchanged.
                            if (linkURL != null) {
                                referralLink = linkURL;
                                referEarnText.setText(referralLink);
                                UserPrefs.getInstance().getPreferences().edit().putString("referral_link", linkURL).apply();
                            }
                        }

                        @Override
                        public void onError() {
                            AppUtils.showMessage(ProfileGamificationActivity.this, getString(R.string.txt_something_wrong), -1);
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard when the screen goes to the background.
        AppUtils.hideKeyboard(this);
    }

    /**
     * Maps a 0-based Calendar month to its English name, for example 0 to "January" and 11 to
     * "December". Any other index returns the placeholder text.
     */
    private String monthName(int monthIndex) {

        String month = "WRONG MONTH INDEX";

        switch (monthIndex) {

            case Calendar.JANUARY:
                month = "January";
                break;

            case Calendar.FEBRUARY:
                month = "February";
                break;

            case Calendar.MARCH:
                month = "March";
                break;

            case Calendar.APRIL:
                month = "April";
                break;

            case Calendar.MAY:
                month = "May";
                break;

            case Calendar.JUNE:
                month = "June";
                break;

            case Calendar.JULY:
                month = "July";
                break;

            case Calendar.AUGUST:
                month = "August";
                break;

            case Calendar.SEPTEMBER:
                month = "September";
                break;

            case Calendar.OCTOBER:
                month = "October";
                break;

            case Calendar.NOVEMBER:
                month = "November";
                break;

            case Calendar.DECEMBER:
                month = "December";
                break;

        }

        return month;
    }

}
