/*
 * Drives the email login screen. onAttach keeps the host, which must be a LoginActivityNew, and
 * onCreateView inflates the layout, looks up the views and routes their clicks into the single
 * onClick switch. A login tap runs validateInputs, which fills the email and password fields, and
 * hands the credentials to the activity only when validation passes. Google and Facebook taps go
 * straight to the activity. The eye icon flips password masking through the view's selected state,
 * and the switch link swaps this fragment for SignUpFragment with shared element transitions while
 * keeping login on the back stack.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.transition.Fade;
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
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ForgetPasswordDialog;
import com.jalvovex.florasaini.utils.SharedElementTransition;
import com.jalvovex.florasaini.utils.TextHelper;

import java.util.HashMap;

public class LoginFragment extends Fragment implements View.OnClickListener {

    private String screenName = "Login Screen";
    private String emailLabel = "Email";
    private EditText et_email, et_password;
    private TextView tv_forget, tv_btn_login, tv_switch;
    private TextView tv_title_login, tv_account;
    private LinearLayout linear_email, linear_password, linear_auth_login, linear_et_password;
    private LinearLayout linear_et_email, linear_switch_login;
    private ImageView iv_email, iv_password, iv_auth_google;
    private ImageView iv_password_eye, iv_auth_facebook;
    private ScrollView sv_scrollview;
    private String email, password;
    private LoginActivityNew activity;
    private Context context, appCont;
    private HashMap<String, String> map = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        appCont = context.getApplicationContext();
        activity = (LoginActivityNew) context;
    }

    @Override
    public View onCreateView(LayoutInflater inlf, ViewGroup vg, Bundle savedInstanceState) {

        View view = inlf.inflate(R.layout.fragment_login_new, vg, false);
        bindViews(view);
        setClickListeners();
        return view;
    }

    /**
     * Looks up every view that onClick and the transitions use, so setClickListeners must run
     * after this, since it dereferences these fields. Some ids come from com.fans.florasainiapp.R
     * and the rest from this package's R.
     */
    private void bindViews(View view){

        sv_scrollview = view.findViewById(R.id.sv_scrollview);

        tv_title_login = view.findViewById(R.id.tv_title_login);
        linear_email = view.findViewById(R.id.linear_email);
        linear_et_email = view.findViewById(R.id.linear_et_email);
        iv_email = view.findViewById(com.fans.florasainiapp.R.id.iv_email);
        linear_password = view.findViewById(R.id.linear_password);
        iv_password = view.findViewById(R.id.iv_password);
        linear_et_password = view.findViewById(R.id.linear_et_password);
        tv_forget = view.findViewById(R.id.tv_forget);
        tv_btn_login = view.findViewById(R.id.tv_btn_login);
        linear_auth_login = view.findViewById(R.id.linear_auth_login);
        iv_auth_google = view.findViewById(R.id.iv_auth_google);
        iv_password_eye = view.findViewById(R.id.iv_password_eye);
        iv_auth_facebook = view.findViewById(R.id.iv_auth_facebook);
        linear_switch_login = view.findViewById(R.id.linear_switch_login);
        tv_account = view.findViewById(R.id.tv_account);
        tv_switch = view.findViewById(com.fans.florasainiapp.R.id.tv_switch);
        et_email =  view.findViewById(com.fans.florasainiapp.R.id.et_email);
        et_password = view.findViewById(com.fans.florasainiapp.R.id.et_password);

    }

    /**
     * Registers this fragment as the one listener for seven views, so onClick tells them apart by
     * view id.
     */
    private void setClickListeners(){
        iv_password_eye.setOnClickListener(this);
        tv_switch.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_btn_login.setOnClickListener(this);
        iv_auth_google.setOnClickListener(this);
        iv_auth_facebook.setOnClickListener(this);
        et_email.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Passes screenName to AppUtils.sendCrashTest on each resume, before the superclass call.
        AppUtils.sendCrashTest(screenName);
        super.onResume();
    }

    /**
     * The eye view's selected state decides the mode, also while the field is empty, so the icon
     * and the masking stay in step.
     */
    private void togglePasswordVisibility(View view, EditText password) {
        view.setSelected(!view.isSelected());
        if(password!=null) {
            if (view.isSelected()) {
                password.setTransformationMethod(null);
                // Moves the cursor back to the end of the text after the transformation method
                // changes.
                password.setSelection(password.length());
            } else {
                password.setTransformationMethod(new PasswordTransformationMethod());
                password.setSelection(password.length());
            }
        }
    }

    /**
     * Checks, in order, for an empty email, a malformed email and an empty password, and stops at
     * the first failure, so only that field gets an error through TextHelper.showError. Both
     * values are trimmed, so a password of only spaces counts as empty. On success the errors on
     * both fields are cleared by passing null, and the trimmed email stays in the email field for
     * onClick to use.
     */
    private boolean validateInputs(){

        email = et_email.getText().toString().trim();
        password = et_password.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            TextHelper.showError(et_email,
                    context.getResources().getString(R.string.msg_enter_email_address), true);
            return false;
        } else if (!AppUtils.isValidEmail(email)) {
            TextHelper.showError(et_email,
                    context.getResources().getString(R.string.msg_invalid_email), true);
            return false;
        }
        // Check for a valid password.
        else if (TextUtils.isEmpty(password)) {
            TextHelper.showError(et_password,
                    context.getResources().getString(R.string.msg_enter_password), true);
            return false;
        }
        TextHelper.showError(et_password, null, true);
        TextHelper.showError(et_email, null, true);
        return true;
    }

    private void openRegisterScreen(){

        AppUtils.trackScreen("FragmentRegister");
        SignUpFragment signUpFragment = new SignUpFragment();

        // Transitions are set only on API 21 and above; below that the replace still runs, but
        // without the fade and shared element animations.
        if (Build.VERSION.SDK_INT >= 21) {
            signUpFragment.setSharedElementEnterTransition(new SharedElementTransition());
            signUpFragment.setEnterTransition(new Fade());
            setExitTransition(new Fade());
            signUpFragment.setSharedElementReturnTransition(new SharedElementTransition());
        }
        // Each shared element is paired with a transition name from string resources, which the
        // matching SignUpFragment views must carry for the move to animate. Replacing frame_login
        // and adding to the back stack lets Back return to this screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .addSharedElement(tv_title_login, context.getResources().getString(R.string.tx_title_login))
                .addSharedElement(linear_email, context.getResources().getString(R.string.tx_email_login))
                .addSharedElement(linear_password, context.getResources().getString(R.string.tx_password_login))
                .addSharedElement(tv_btn_login, context.getResources().getString(R.string.tx_button_login))
                .addSharedElement(linear_auth_login, context.getResources().getString(R.string.tx_auth_login))
                .replace(R.id.frame_login, signUpFragment)
                .addToBackStack(null).commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_password_eye:
                togglePasswordVisibility(v, et_password);
                break;
            case com.fans.florasainiapp.R.id.tv_switch:
                openRegisterScreen();
                break;
            case R.id.tv_forget:
                new ForgetPasswordDialog(context, "").show();
                break;
            case R.id.tv_btn_login:
                // The login call gets the trimmed email saved by validateInputs but reads the
                // password field again untrimmed, so any surrounding spaces reach loginWithEmail.
                if(validateInputs())
                    activity.loginWithEmail(email, et_password.getText().toString());
                break;
            case R.id.iv_auth_google:
                activity.loginWithGoogle();
                break;
            case R.id.iv_auth_facebook:
                activity.loginWithFacebook();
                break;
            case com.fans.florasainiapp.R.id.et_email:
                // Makes the email cursor visible once the field is tapped.
                et_email.setCursorVisible(true);
                break;
        }
    }
}
