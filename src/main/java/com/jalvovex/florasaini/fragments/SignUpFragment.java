/*
 * Collects full name, email and password for email sign-up, checks them one at a time and passes
 * them as a form map to the host LoginActivityNew, which also handles the Google and Facebook
 * buttons. Clicks on the sign-up button, both social icons and both eye icons go through one
 * onClick switch. The two eye icons toggle masking on their own password fields independently of
 * each other.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.LoginActivityNew;
import com.jalvovex.florasaini.utils.TextHelper;
import com.jalvovex.florasaini.utils.AppUtils;

import java.util.HashMap;

public class SignUpFragment extends Fragment implements View.OnClickListener {

    private LoginActivityNew loginActivity;
    private Context context;

    private ScrollView scrollView;
    private TextView titleView;
    private LinearLayout usernameLayout, usernameInputLayout;
    private ImageView usernameIcon;
    private LinearLayout emailLayout, emailInputLayout;
    private ImageView emailIcon;
    private LinearLayout passwordLayout, passwordInputLayout;
    private ImageView passwordIcon, passwordEyeIcon;
    private LinearLayout cnfPasswordLayout, cnfPasswordInputLayout;
    private ImageView cnfPasswordIcon, cnfPasswordEyeIcon;
    private TextView signupButton;
    private LinearLayout authLoginLayout;
    private ImageView googleIcon, facebookIcon;

    private EditText usernameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText cnfPasswordEditText;

    private String screenName = "Register Screen";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a LoginActivityNew; attaching to any other activity throws
        // ClassCastException here.
        loginActivity = (LoginActivityNew) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new view is inflated on every call, so every view field is bound again each time.
        View view = inflater.inflate(R.layout.fragment_signup_new, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {

        scrollView = view.findViewById(R.id.sv_scrollview);

        titleView = view.findViewById(R.id.tv_title_signup);

        usernameLayout = view.findViewById(R.id.linear_username);
        usernameIcon = view.findViewById(R.id.iv_username);
        usernameInputLayout = view.findViewById(R.id.linear_et_username);
        emailLayout = view.findViewById(R.id.linear_email);
        emailInputLayout = view.findViewById(R.id.linear_et_email);
        emailIcon = view.findViewById(com.fans.florasainiapp.R.id.iv_email);
        passwordLayout = view.findViewById(R.id.linear_password);
        passwordIcon = view.findViewById(R.id.iv_password);
        passwordInputLayout = view.findViewById(R.id.linear_et_password);
        passwordEyeIcon = view.findViewById(R.id.iv_password_eye);
        cnfPasswordLayout = view.findViewById(R.id.linear_cnf_password);
        cnfPasswordIcon = view.findViewById(R.id.iv_cnf_password);
        cnfPasswordInputLayout = view.findViewById(R.id.linear_et_cnf_password);
        cnfPasswordEyeIcon = view.findViewById(R.id.iv_cnf_password_eye);
        signupButton = view.findViewById(R.id.tv_btn_signup);
        authLoginLayout = view.findViewById(R.id.linear_auth_login);
        googleIcon = view.findViewById(R.id.iv_auth_google);
        facebookIcon = view.findViewById(R.id.iv_auth_facebook);

        usernameEditText = view.findViewById(R.id.et_username);
        emailEditText = view.findViewById(com.fans.florasainiapp.R.id.et_email);
        passwordEditText = view.findViewById(com.fans.florasainiapp.R.id.et_password);
        cnfPasswordEditText = view.findViewById(R.id.et_cnf_password);

        setClickListeners();
    }

    private void setClickListeners() {

        signupButton.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        passwordEyeIcon.setOnClickListener(this);
        cnfPasswordEyeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Views whose ids are not listed here are ignored.
        switch (v.getId()) {
            case R.id.tv_btn_signup:
                attemptSignup();
                break;

            case R.id.iv_auth_facebook:
                loginActivity.loginWithFacebook();
                break;

            case R.id.iv_auth_google:
                loginActivity.loginWithGoogle();
                break;

            case R.id.iv_password_eye:
                togglePasswordVisibility(v, passwordEditText);
                break;

            case R.id.iv_cnf_password_eye:
                togglePasswordVisibility(v, cnfPasswordEditText);
                break;
        }
    }

    private void togglePasswordVisibility(View view, EditText editText) {

        // The icon's selected state flips on every tap, even when the field is empty, and the
        // field's transformation follows it so the icon state and the masking stay in
        // step.
        view.setSelected(!view.isSelected());
        if (editText != null) {
            if (view.isSelected()) {
                // A null transformation shows the typed characters; the cursor is then placed
                // after the last character.
                editText.setTransformationMethod(null);
                editText.setSelection(editText.length());
            } else {
                editText.setTransformationMethod(new PasswordTransformationMethod());
                editText.setSelection(editText.length());
            }
        }
    }

    /**
     * Connectivity is checked before any field, so offline only an alert appears; after that each
     * failing check shows one error on its field and returns, so at most one error is shown per
     * tap.
     */
    private void attemptSignup() {

        if (!AppUtils.isNetworkAvailable(context)) {

            AppUtils.sendAnalyticsEvent(screenName, "Register via Email", "No Internet");

            AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.str_network_not_available), true);

            return;
        }

        //check if full name is filled
        String fullName = usernameEditText.getText().toString();
        // The name is not trimmed, so spaces count: "Ann" fails the length check below and "Anna"
        // passes.
        if (TextUtils.isEmpty(fullName)) {
            TextHelper.showError(usernameEditText, "Full Name cannot be empty", true);
            return;
        } else {
            //check if full name is correct or not
            if (fullName.length() <= 3) {
                TextHelper.showError(usernameEditText, "Full Name is too short.", true);
                return;
            }
            // matches() must cover the whole name, so only letters, digits, '.', '?' and spaces
            // are allowed; "Mary-Jane" is rejected because of the hyphen.
            if (!fullName.matches("^[a-zA-Z0-9.? ]*")) {
                TextHelper.showError(usernameEditText, "Invalid Full Name", true);
                return;
            }
        }

        //check if email is correct or not
        String email = emailEditText.getText().toString().trim();
        // The email is trimmed before it is checked and sent, while the name and passwords are
        // used exactly as typed.
        if (!AppUtils.isValidEmail(email)) {
            TextHelper.showError(emailEditText, "Please enter a valid email address", true);
            return;
        }

        //check if password is long enough
        String password = passwordEditText.getText().toString();
        // Length alone is checked: "abc12" with 5 characters is rejected and any 6 characters
        // pass.
        if (password.length() < 6) {
            TextHelper.showError(passwordEditText, "Password should be of minimum 6 characters", true);
            return;
        }

        //check if confirm password matches
        String cnfPassword = cnfPasswordEditText.getText().toString();
        // The comparison is exact and case-sensitive, with no trimming of either field.
        if (!password.equals(cnfPassword)) {
            TextHelper.showError(cnfPasswordEditText, "Passwords do not match", true);
            return;
        }

        // The whole name goes into first_name with last_name empty; password_confirmation reuses
        // password, which equals the confirmation field after the check above, and identity marks
        // this as an email registration.
        HashMap<String, String> items = new HashMap<>();
        items.put("first_name", fullName);
        items.put("last_name", "");
        items.put("email", email);
        items.put("password", password);
        items.put("password_confirmation", password);
        items.put("device_id", AppUtils.getDeviceId());
        items.put("identity", "email");

        // Sending the request and handling its result are left to the host activity.
        loginActivity.registerWithEmail(items);

    }

}
