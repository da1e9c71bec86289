/*
 * Signs a user in through Google or Facebook, turns the chosen provider's profile into one
 * parameter map, and posts it to a social-login endpoint. On success it stores the token and user
 * data, then opens the home screen and finishes. The Google path runs from startGoogleLogin
 * through the sign-in intent (request code 0) and onActivityResult to firebaseAuthWithGoogle, and
 * the Firebase auth state listener then builds the map and calls callLoginApi. The Facebook path
 * clicks a LoginButton built in code, and its callback fetches the Graph profile before calling
 * the same API. Both paths share userParams, loginType and the loading dialog, and the listener is
 * attached in onStart and removed in onStop or after a successful login.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.GraphResponse;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.ResponseData;
import com.jalvovex.florasaini.models.sqlite.Likes;
import com.jalvovex.florasaini.models.sqlite.Purchases;
import com.jalvovex.florasaini.models.sqlite.Stickers;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.TextHelper;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.AnalyticsLogger;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;


/**
 * Handles its own clicks, so onClick dispatches on the view id for every control registered in
 * setListeners.
 */
public class LoginSignupActivity extends BaseSlideActivity implements View.OnClickListener {

    /**
     * Both clients are static, so each new instance of this screen replaces them in setupAuth;
     * onStart, onStop and the Google flow all read the current values.
     */
    private static FirebaseAuth firebaseAuth;
    private static GoogleApiClient googleApiClient;

    private View emailLayout;
    private View googleLayout, facebookLayout;
    private Context context;
    private TextView switchText;

    private EditText emailField, passwordField;
    private String email, password;

    private FirebaseAuth.AuthStateListener authStateListener;
    private String deviceId;

    /**
     * Used as the screen label for analytics events and for the crash test sent in onResume.
     */
    private String screenName = "Login Screen";
    /**
     * Starts as "Email" and becomes "google" or "facebook" just before a social API call or
     * failure report; logLoginResult treats any value other than "google" as Facebook.
     */
    private String loginType = "Email";

    private CallbackManager callbackManager;
    /**
     * Reused by both login paths; each path clears it before filling it, so keys from an earlier
     * attempt with the other provider do not leak into the request.
     */
    private HashMap<String, String> userParams = new HashMap<>();

    /**
     * Counts Facebook onError calls for this activity instance and decides whether onError
     * restarts the login or reports the failure.
     */
    private int facebookErrorCount = 0;
    private View skipView;
    private LoadingDialog2 loadingDialog;
    private LoginActivityNew loginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = LoginSignupActivity.this;
        // The layout must be set before findViews, and setupAuth must run before any click,
        // because it creates callbackManager and googleApiClient that the login methods and
        // onActivityResult use.
        setContentView(R.layout.activity_login_signup);
        AppUtils.setStatusBarColor2(context);
        findViews();
        setListeners();
        setupAuth();
    }

    private void setupAuth() {
        // Resets the from_gide preference to false every time this screen is created.
        UserPrefs.getInstance().getPreferences().edit().putBoolean("from_gide",false).apply();
        deviceId = AppUtils.getDeviceId();

        callbackManager = CallbackManager.Factory.create();
        // The token can be null here; both parameter builders add fcm_id only when it is non-null.
        AppConstants.fcmToken = FirebaseInstanceId.getInstance().getToken();
        firebaseAuth = FirebaseAuth.getInstance();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's lifecycle to this activity, and the Google sign-in
        // API is configured to request an ID token for the web client id, which
        // firebaseAuthWithGoogle later needs.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.d("LoginFragment", "onConnectionFailed: " + connectionResult.getErrorMessage());
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        googleApiClient.connect();

        // Firebase calls this when the signed-in user changes, and also right after
        // addAuthStateListener in onStart, so a user already signed in to Firebase sends the
        // backend login again when the screen starts.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    String name = user.getDisplayName();
                    String email = user.getEmail();
                    Uri photoUrl = user.getPhotoUrl();
                    // The guard keeps hideLoading from dismissing a dialog while the activity is
                    // finishing.
                    if(!isFinishing()){
                        hideLoading();
                    }
                    Log.d("uj", "onAuthStateChanged:signed_in:" + name+"/"+email+"/"+photoUrl);

                    userParams.clear();
                    userParams.put("email", email);
                    // Social logins send an empty password and last name; the backend tells the
                    // provider apart by identity and google_id.
                    userParams.put("password", "");
                    userParams.put("first_name", name);
                    userParams.put("last_name", "");
                    userParams.put("gender", "");
                    userParams.put("identity", "google");
                    // String.valueOf turns a missing photo into the text "null" rather than a null
                    // value, so the key is always present in the map.
                    userParams.put("profile_pic_url", String.valueOf(photoUrl));
                    userParams.put("google_id", user.getUid());
                    userParams.put("device_id", deviceId);
                    userParams.put("segment_id", AppConstants.segmentId);
                    if (AppConstants.fcmToken != null) userParams.put("fcm_id", AppConstants.fcmToken);
                    userParams.put("platform", "android");
                    // A stored referrer id is sent once, then blanked in preferences so later
                    // logins do not send it again.
                    String referrerId = UserPrefs.getInstance().getPreferences().getString("referrer_id", "");
                    if (!referrerId.isEmpty()){
                        userParams.put("referrer_customer_id", referrerId);
                        SharedPreferences.Editor editor = UserPrefs.getInstance().getPreferences().edit();
                        editor.putString("referrer_id", "");
                        editor.apply();
                    }
                    // The login type is written to preferences only when the API call actually
                    // goes out; offline, only the analytics failure and a toast are produced.
                    if (AppUtils.isNetworkAvailable(context)) {
                        UserPrefs.getInstance().getPreferences().edit().putString("login_type", "google").apply();
                        loginType = "google";
                        callLoginApi(userParams);
                    }else {
                        hideLoading();
                        loginType = "google";
                        AnalyticsTracker.trackLoginGoogle("Failed", "Api not called because of no internet");
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering the listener here makes Firebase deliver the current user straight away; it
        // must be paired with the removal in onStop so a stopped screen does not start API calls.
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }


    @Override
    public void onResume() {
        AppUtils.sendCrashTest(screenName);
        super.onResume();
    }

    /**
     * The view's selected state is the toggle. A null transformation shows plain text, the
     * password transformation masks it, and in both cases the cursor is moved to the end of the
     * text.
     */
    private void togglePasswordVisibility(View view, EditText field) {
        view.setSelected(!view.isSelected());
        if (field != null) {
            if (view.isSelected()) {
                field.setTransformationMethod(null);
                field.setSelection(field.length());
            } else {
                field.setTransformationMethod(new PasswordTransformationMethod());
                field.setSelection(field.length());
            }
        }
    }

    private void findViews() {
        // Views come from two generated R classes, and the ids in onClick must match the class
        // used here.
        googleLayout = findViewById(R.id.ll_google);
        facebookLayout = findViewById(R.id.ll_facebook);
        switchText = findViewById(com.fans.florasainiapp.R.id.tv_switch);
        skipView = findViewById(com.fans.florasainiapp.R.id.tv_skip);
        emailLayout = findViewById(R.id.ll_email);
    }

    private void setListeners() {
        switchText.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        skipView.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }

    /**
     * The checks run in order: empty email, then email format, then empty password, and the first
     * failure shows its error and returns false. On success both error markers are cleared and the
     * trimmed values stay in email and password, though the login call passes the untrimmed
     * password text.
     */
    private boolean validateInput() {
        email = emailField.getText().toString().trim();
        password = passwordField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            TextHelper.showError(emailField, context.getResources().getString(R.string.msg_enter_email_address), true);
            return false;
        } else if (!AppUtils.isValidEmail(email)) {
            TextHelper.showError(emailField, context.getResources().getString(R.string.msg_invalid_email), true);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            TextHelper.showError(passwordField, context.getResources().getString(R.string.msg_enter_password), true);
            return false;
        }
        TextHelper.showError(passwordField, null, true);
        TextHelper.showError(emailField, null, true);
        return true;
    }

    private void openSignup() {
        Intent intent = new Intent(LoginSignupActivity.this, SignupActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_login:
                // Fields are validated before the email login is handed to loginActivity, and the
                // password is read again from the field instead of from the trimmed copy.
                if (validateInput()) {
                    loginActivity.loginWithEmail(email,passwordField.getText().toString());                }
                break;

            case R.id.iv_password_eye:
                togglePasswordVisibility(view, passwordField);
                break;

            case com.fans.florasainiapp.R.id.tv_switch:
                openSignup();
                break;

            case R.id.ll_google:
                startGoogleLogin();
                break;

            case R.id.ll_facebook:
                startFacebookLogin();
                break;

            case com.fans.florasainiapp.R.id.tv_skip:
                // Skip opens the home screen without finishing this activity, so Back returns
                // here.
                startActivity(new Intent(LoginSignupActivity.this,HomeScreen.class));
                break;

            case R.id.ll_email:
                startActivity(new Intent(LoginSignupActivity.this, LoginActivity.class));
        }
    }

    /**
     * Shows the loading dialog first, which onActivityResult or the Firebase callbacks later hide.
     * Offline, it hides the dialog at once and reports the failure.
     */
    public void startGoogleLogin() {
        showLoading();
        if (AppUtils.isNetworkAvailable(context)) {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                // Signing out of the cached Google account before building the intent makes the
                // sign-in flow start fresh instead of reusing the last account.
                Auth.GoogleSignInApi.signOut(googleApiClient);
            }
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            // Request code 0 is the value onActivityResult checks to recognise the Google result.
            startActivityForResult(signInIntent, 0);
        }else {
            hideLoading();
            AppUtils.sendAnalyticsEvent(screenName, "Login via Google", "Error : No Internet");
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * One dialog is created lazily and reused for every attempt.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(context, "Loading...");
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so the many failure paths can
     * call it freely.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a Facebook LoginButton in code, registers the callback on the shared callbackManager,
     * and triggers it with callOnClick. The result comes back through onActivityResult, which
     * forwards it to callbackManager.
     */
    public void startFacebookLogin() {
        showLoading();
        LoginButton loginButton = new LoginButton(this);
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                Log.d("vt", "fb result " + loginResult.getAccessToken().getToken());

                // The access token is used to fetch the user's own profile; the fields to return
                // are set on the request just before it runs.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                if (jsonObject != null) {
                                    Log.d("sh", "json of fb " + response);
                                    userParams.clear();
                                    // Stops if the profile has no email key or the email is the
                                    // text "null", which optString returns for a JSON null. In
                                    // that case it shows a message and logs out of Facebook.
                                    if (!jsonObject.has("email") ||  jsonObject.optString("email") == null || jsonObject.optString("email").equals("null")){
                                        hideLoading();
                                        AppUtils.showDismissableMessageDialog(LoginSignupActivity.this,"Please allow email address from facebook to continue");
                                        LoginManager.getInstance().logOut();
                                        return;
                                    }
                                    userParams.put("email", jsonObject.optString("email"));
                                    userParams.put("first_name", jsonObject.optString("first_name"));
                                    userParams.put("last_name",jsonObject.optString("last_name"));
                                    userParams.put("gender", jsonObject.optString("gender"));
                                    userParams.put("password", "");
                                    userParams.put("identity", "facebook");
                                    // Facebook's user id travels as facebook_id, while Google
                                    // logins send google_id.
                                    userParams.put("facebook_id", jsonObject.optString("id"));
                                    userParams.put("device_id", deviceId);
                                    userParams.put("segment_id", AppConstants.segmentId);
                                    if (AppConstants.fcmToken != null)
                                        userParams.put("fcm_id", AppConstants.fcmToken);
                                    userParams.put("platform", "android");
                                    // The same one-time referrer handling as the Google path: send
                                    // the stored id, then blank it.
                                    String referrerId = UserPrefs.getInstance().getPreferences().getString("referrer_id", "");
                                    if (!referrerId.isEmpty()){
                                        userParams.put("referrer_customer_id", referrerId);
                                        SharedPreferences.Editor editor = UserPrefs.getInstance().getPreferences().edit();
                                        editor.putString("referrer_id", "");
                                        editor.apply();
                                    }
                                    if (AppUtils.isNetworkAvailable(context)) {
                                        UserPrefs.getInstance().getPreferences().edit().putString("login_type", "facebook").apply();
                                        loginType = "facebook";
                                        callLoginApi(userParams);
                                    }else {
                                        hideLoading();
                                        loginType = "facebook";
                                        AnalyticsTracker.trackLoginFacebook("Failed", "Api not called because no internet");
                                        AppUtils.sendAnalyticsEvent(screenName, "Login via Facebook", "Error : No Internet");
                                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    hideLoading();
                                    Toast.makeText(context,getString(R.string.str_something_wrong),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                // The fields list limits the Graph response to these profile keys, and it must be
                // set before executeAsync.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();

                Log.d("vt", "Success result " + loginResult);

            }

            @Override
            public void onCancel() {
                hideLoading();
                loginType = "facebook";
                AnalyticsTracker.trackLoginFacebook("Cancelled", "onCancel Called");
                AppUtils.sendAnalyticsEvent(screenName, "Login via Facebook", "Cancelled");

                Toast.makeText(getApplicationContext(),"Cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                // With the counter starting at 0, the first error makes it 1 and the second makes
                // it 2, and each restarts startFacebookLogin. The third makes it 3, which reports
                // the failure, shows a toast and logs out. The counter is not reset in this class.
                facebookErrorCount += 1;
                hideLoading();
                // Retry the Facebook login a couple of times before reporting the error
                if (facebookErrorCount < 3) {
                    Log.d("LoginFragment", "facebookApiHitCounter: " + facebookErrorCount);
                    startFacebookLogin();
                } else {
                    loginType = "facebook";
                    AnalyticsTracker.trackLoginFacebook("Failed", exception.getMessage());
                    AppUtils.sendAnalyticsEvent(screenName, "Login via Facebook", "Error : " + exception.getMessage());

                    Toast.makeText(getApplicationContext(),"Error", Toast.LENGTH_SHORT).show();
                    Log.d("vt", "fb error 2 " + exception.getMessage());
                    try{
                        LoginManager
                                .getInstance()
                                .logOut();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    exception.printStackTrace();
                }
            }
        });

        // Simulates a tap so the Facebook SDK starts its login flow without a visible button.
        loginButton.callOnClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook callbackManager first, and Facebook ignores request
        // codes that are not its own; the Google result is then handled only for request code 0.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A sign-in success with a null account and a failed or cancelled sign-in both end
            // with the dialog hidden and a toast, but only the first sends an analytics event.
            if (result != null && result.isSuccess()) {
                AppUtils.sendAnalyticsEvent(screenName, "Login via Google", "Success");
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                } else {
                    hideLoading();
                    AppUtils.sendAnalyticsEvent(screenName, "Login via Google", "Error : Authentication failed");
                    Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                hideLoading();
                Toast.makeText(this, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in. On success this
     * callback does no more than hide the dialog, because the auth state listener then sees the
     * new user and calls the backend; this callback only reports failures.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("LoginFragment", "firebaseAuthWithGoogle:" + acct.getId());

        // The null second argument means no Google access token is passed, only the ID token.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if(!isFinishing()){
                            hideLoading();
                        }
                        Log.d("uj", "signInWithCredential:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            Log.w("LoginFragment", "signInWithCredential", task.getException());
                            Toast.makeText(LoginSignupActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            AppUtils.sendAnalyticsEvent(screenName, "Login via Google", "Authentication failed");
                        }
                    }
                });
    }

    /**
     * Posts the social parameters with a fixed "1.0.6" argument. A null body is logged as a
     * failure. When error is set, only the first error message is shown. A status code other than
     * 200 is recorded as a failure in analytics only. Status 200 stores the session, opens home
     * and finishes.
     */
    private void callLoginApi(HashMap<String, String> userParams) {

        StreamApiClient.getApiService().socialLogin(userParams, "1.0.6")
                .enqueue(new ApiResponseHandler<Login>() {
                    @Override
                    public void onSuccess(Response<Login> response) {
                        hideLoading();
                        Login login = response.body();

                        if (login != null) {
                            if (login.error) {
                                AppUtils.showDismissableMessageDialog(LoginSignupActivity.this, login.error_messages[0]);
                            }else if (login.status_code != 200){
                                // This branch produces no message on screen; the user is left on
                                // the login screen with the dialog hidden.
                                logLoginResult(login.data.new_user, "Failed", "response status_code "+login.status_code);
                            }else {
                                AppUtils.sendAnalyticsEvent(screenName, "Login via "+loginType, "Success");
                                // Each preference is written with its own apply; the token must be
                                // stored before home opens, because home reads the session from
                                // preferences.
                                UserPrefs.getInstance().getPreferences().edit().putString("auth_token", login.data.token).apply();
                                UserPrefs.getInstance().getPreferences().edit().putBoolean("login_first_time",true).apply();
                                if (login.data.metaids != null && !TextUtils.isEmpty(login.data.metaids.directline_room_id))
                                    UserPrefs.getInstance().getPreferences().edit().putString("room_id", login.data.metaids.directline_room_id).apply();
                                // A reward in the response sets static flags on HomeScreen, and
                                // the reward's coins value goes into sequenceNumber for the home
                                // screen to read.
                                if (response.body() != null && response.body().data !=null && response.body().data.reward != null) {
                                    HomeScreen.rewardPending = true;
                                    HomeScreen.sequenceNumber = response.body().data.reward.coins;
                                }

                                // The customer object and its verification flags go into the
                                // SessionManager singleton before saveUserData refreshes the local
                                // cache.
                                SessionManager.getInstance().setUserData(login.data.customer);
                                SessionManager.getInstance().setMobileVerified(login.data.customer.mobile_verified);
                                SessionManager.getInstance().setEmailVerified(login.data.customer.email_verified);
                                saveUserData(login.data);

                                // Removing the listener here keeps a later Firebase state change
                                // from sending a second login while this screen still exists.
                                try {
                                    if (authStateListener != null)
                                        firebaseAuth.removeAuthStateListener(authStateListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent homeIntent = new Intent(LoginSignupActivity.this, HomeScreen.class);
                                // CLEAR_TOP with NEW_TASK opens home over this screen, and finish
                                // below then removes the login screen from the back stack.
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(homeIntent);

                                // Analytics user attributes are set only after the session is
                                // stored, so they can read the new user data.
                                AnalyticsTracker.setUserAttributes(getApplicationContext());
                                logLoginResult(login.data.new_user, "Success", "");
                                AnalyticsTracker.setDeactivateAccount(getApplicationContext(), login.data.re_loggedin);
                                AnalyticsLogger.logLogin(loginType);
                                finish();
                            }
                        }else {
                            logLoginResult(false, "Failed", "response status_code response body null");
                            AppUtils.sendAnalyticsEvent(screenName, "Login via "+loginType, "Error : "+response.message());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        hideLoading();
                        logLoginResult(false, "Failed", message);
                        AppUtils.sendAnalyticsEvent(screenName, "Login via "+loginType, "Error : "+message);

                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        try{
                            LoginManager
                                    .getInstance()
                                    .logOut();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Picks one of four trackers from loginType and new_user. For example, loginType "google" with
     * new_user true records a Google signup, while "facebook" or the default "Email" with new_user
     * false records a Facebook login.
     */
    private void logLoginResult(boolean new_user, String result, String errorMsg){
        AnalyticsTracker.trackAppInstallOrUpdate(getApplicationContext(), new_user);
        if (loginType.equals("google"))
            if (new_user)
                AnalyticsTracker.trackSignupGoogle(result, errorMsg);
            else
                AnalyticsTracker.trackLoginGoogle(result, errorMsg);
        else {
            if (new_user)
                AnalyticsTracker.trackSignupFacebook(result, errorMsg);
            else
                AnalyticsTracker.trackLoginFacebook(result, errorMsg);
        }
    }

    /**
     * Replaces the cached likes, purchases and purchased stickers with the server's lists. Each of
     * the three tables is cleared before its new record is inserted. The like and purchase id
     * lists are stored as JSON strings made by Gson, and the stickers value is stored as received.
     */
    private void saveUserData(ResponseData data) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String likeIds = gson.toJson(data.metaids.like_content_ids);
        String purchaseIds = gson.toJson(data.metaids.purchase_content_ids);

        CacheManager.getInstance().deleteAll(CacheManager.LIKES);
        CacheManager.getInstance().deleteAll(CacheManager.PURCHASES);
        Likes like_ids = new Likes();
        like_ids.setLike_content_ids(likeIds);
        CacheManager.getInstance().insert(CacheManager.LIKES, like_ids);

        Purchases purchase_ids = new Purchases();
        purchase_ids.setPurchase_content_ids(purchaseIds);
        CacheManager.getInstance().insert(CacheManager.PURCHASES, purchase_ids);

        CacheManager.getInstance().deleteAll(CacheManager.STICKERS);
        String purchase_stickers = data.metaids.purchase_stickers;
        CacheManager.getInstance().insert(CacheManager.STICKERS, new Stickers(purchase_stickers));

        // The wallet balance is stored as the text form of the coin count, and only when the
        // response includes coinsxp.
        if (data.coinsxp != null)
            SessionManager.getInstance().setWalletBalance(""+data.coinsxp.coins);
    }


}
