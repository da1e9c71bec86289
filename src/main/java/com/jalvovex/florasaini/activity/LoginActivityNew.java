/*
 * Runs the sign-in screen: it swaps a login and a sign-up fragment in one frame and offers email,
 * Google and Facebook sign-in, with every sign-in route ending in loginWithServer. Google sign-in
 * starts an intent with request code 0; onActivityResult turns the account into a Firebase
 * credential, and the Firebase auth state listener (added in onStart, removed in onStop or after a
 * successful login) builds the server request. Facebook sign-in clicks an off-screen LoginButton,
 * and its callback runs a Graph "me" request whose JSON fills the request. The routes share the
 * requestParams map, the loginType field and one loading dialog, so each route clears the map
 * before filling it. On a 200 response the token, user, cached ids and wallet are stored and
 * HomeScreen replaces this activity; registration goes through registerWithEmail instead.
 */
package com.jalvovex.florasaini.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.fragments.LoginFragment;
import com.jalvovex.florasaini.fragments.SignUpFragment;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.ResponseData;
import com.jalvovex.florasaini.models.sqlite.Likes;
import com.jalvovex.florasaini.models.sqlite.Purchases;
import com.jalvovex.florasaini.models.sqlite.Stickers;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AnalyticsLogger;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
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
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

public class LoginActivityNew extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity; onCreate assigns it, and onStart
     * and onStop rely on that having happened.
     */
    private static FirebaseAuth firebaseAuth;
    private LoadingDialog2 loadingDialog;
    /**
     * One map reused by the email, Google and Facebook routes; each route clears it first so that
     * keys from an earlier attempt, such as a typed password, are not sent again.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    private FirebaseAuth.AuthStateListener authStateListener;
    private GoogleApiClient googleApiClient;
    private String deviceId;
    private CallbackManager callbackManager;
    private LoginButton facebookLoginButton;
    private Context activityContext;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * The fragment that showFragment last placed in frame_login; onBackPressed reads it to decide
     * whether back closes the screen.
     */
    private Fragment currentFragment;
    private LoginFragment loginFragment;
    private SignUpFragment signUpFragment;
    private String screenName = "Login Screen";
    /**
     * Only the Google listener and the Facebook callbacks assign this field; loginWithEmail and
     * registerWithEmail leave it as it is. Its value labels the analytics events in
     * loginWithServer and registerWithEmail.
     */
    private String loginType="email";

    /**
     * Sets up every sign-in route but starts none; the auth state listener is only built here and
     * is registered later, in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        setContentView(R.layout.activity_login_new);

        // A single dialog shared by all routes; every success, error and no-network branch below
        // dismisses it.
        loadingDialog = new LoadingDialog2(activityContext,"Loading...");
        // Both fragments are created up front so that showFragment and onBackPressed can swap
        // between the same instances.
        loginFragment = new LoginFragment();
        signUpFragment = new SignUpFragment();
        showFragment(loginFragment);
        deviceId = AppUtils.getDeviceId();
        callbackManager = CallbackManager.Factory.create();
        // The token is kept in AppConstants and sent as fcm_id by every route.
        AppConstants.fcmToken = FirebaseInstanceId.getInstance().getToken();
        firebaseAuth = FirebaseAuth.getInstance();

        // requestIdToken is needed so that account.getIdToken() in firebaseAuthWithGoogle returns
        // a token for GoogleAuthProvider.getCredential, and requestEmail gives the Firebase user
        // an email to send to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connection to this activity's lifecycle; a connection
        // failure is only logged.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.d("LoginActivity_Old", "onConnectionFailed: " + connectionResult.getErrorMessage());
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // loginWithGoogle signs out of the previous account only while this client is connected.
        googleApiClient.connect();

        // Firebase also calls this listener once right after it is added, so a user who is still
        // signed in to Firebase is sent to the server as soon as the screen starts. A null user
        // (signed out) does nothing.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    String name = user.getDisplayName();
                    String email = user.getEmail();
                    Uri smallImageUrl = user.getPhotoUrl();
                    if(!isFinishing()) {
                        loadingDialog.dismiss();
                    }

                    Log.d("uj", "onAuthStateChanged:signed_in:" + name + "/" + email + "/" + smallImageUrl);

                    // The Google route sends an empty password, last_name and gender, and puts the
                    // whole display name into first_name.
                    requestParams.clear();
                    requestParams.put("email", email);
                    requestParams.put("password", "");
                    requestParams.put("first_name", name);
                    requestParams.put("last_name", "");
                    requestParams.put("gender", "");
                    requestParams.put("identity", "google");
                    // String.valueOf on a null Uri yields the text "null", which is what is sent
                    // for a user without a photo.
                    requestParams.put("profile_pic_url", String.valueOf(smallImageUrl));
                    requestParams.put("google_id", user.getUid());
                    requestParams.put("device_id", deviceId);
                    requestParams.put("segment_id", AppConstants.segmentId);
                    requestParams.put("fcm_id", AppConstants.fcmToken);
                    requestParams.put("platform", "android");
                    if (AppUtils.isNetworkAvailable(activityContext)) {
                        // The login type is written to preferences before the request goes out,
                        // whatever its outcome.
                        UserPrefs.getInstance().getPreferences().edit().putString("login_type","google").apply();
                        loginType="google";
                        // This entry is recorded before the call with the label "Failed";
                        // loginWithServer adds a further entry for the outcome.
                        AnalyticsTracker.trackUserLogin("Login", loginType, "Failed", "Api called");
                        loginWithServer(requestParams);
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginType="google";
                        AnalyticsTracker.trackUserLogin("Login", loginType, "Failed", "Api not called because of no internet");
                        Toast.makeText(activityContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Pairs with onStop, so the listener only reacts while the activity is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    /**
     * Fragments are tagged by class name. If no fragment with that tag is in the manager, the
     * current one is removed and the new one is added; otherwise the current one is removed and
     * the tagged one is attached. Example: from onCreate with nothing shown, currentFragment is
     * null, so LoginFragment is simply added; switching to SignUpFragment removes LoginFragment
     * and adds SignUpFragment under its class-name tag.
     */
    private void showFragment(Fragment fragment) {
        try {
            String backStateName = fragment.getClass().getName();
            Fragment currFrag = fragmentManager.findFragmentByTag(backStateName);
            if (currFrag == null) {
                if (currentFragment != null) {
                    fragmentManager.beginTransaction()
                            .addSharedElement(null, getResources().getString(R.string.tx_title_login))
                            .remove(currentFragment)
                            .add(R.id.frame_login, fragment, backStateName)
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .add(R.id.frame_login, fragment, backStateName)
                            .commit();
                }
                // currentFragment is only updated after the transaction has been built, so an
                // exception leaves it pointing at the previous fragment.
                currentFragment = fragment;
            } else {
                fragmentManager.beginTransaction()
                        .remove(currentFragment)
                        .attach(currFrag)
                        .commit();

                currentFragment = currFrag;
            }
            // Runs the commit immediately so that the next findFragmentByTag and the value of
            // currentFragment match what is actually shown.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            // Any failure in the swap is only printed, and the screen stays on whatever the
            // manager last committed.
            e.printStackTrace();
        }
    }

    /**
     * Every result goes to the Facebook callback manager first, which is how the LoginButton
     * callback in loginWithFacebook receives its outcome. Request code 0 is the Google sign-in
     * intent started in loginWithGoogle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null result, a cancelled picker and a failed sign-in all fall through to the
            // generic message below.
            if (result != null&&result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                AppUtils.sendAnalyticsEvent(screenName, "Login via Google", "Success");
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                } else {
                    AppUtils.sendAnalyticsEvent(screenName, "Login via Google", "Error : Authentication failed");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Google Sign In failed, update UI appropriately
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. On success nothing is done here:
     * the auth state listener sees the new user and calls loginWithServer. The dialog is dismissed
     * either way, and loginWithServer shows it again.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        if(!isFinishing()) {
            loadingDialog.show();
        }
        Log.d("LoginActivity_Old", "firebaseAuthWithGoogle:" + acct.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("uj", "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Log.w("LoginActivity_Old", "signInWithCredential", task.getException());
                            Toast.makeText(LoginActivityNew.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            AppUtils.sendAnalyticsEvent(screenName, "Login via Google", "Authentication failed");
                        }
                        if(!isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Posts params to the login endpoint with "1.0.6" as the second argument. ApiResponseHandler
     * routes the result to onSuccess or onError. In onSuccess, an error flag shows the first
     * server message, status 200 completes the login, and any other status is only tracked, with
     * no message to the user.
     */
    private void loginWithServer(HashMap<String, String> params) {
        if(!isFinishing()) {
            loadingDialog.show();
        }
        StreamApiClient.getApiService().login(params, "1.0.6").enqueue(new ApiResponseHandler<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Login loginResponse = response.body();
                if (loginResponse != null) {
                    if (loginResponse.error){
                        // Only the first entry of error_messages is shown.
                        AppUtils.showDismissableMessageDialog(LoginActivityNew.this, loginResponse.error_messages[0]);
                    }else {
                        if (loginResponse.status_code == 200) {
                            AppUtils.sendAnalyticsEvent(screenName, "Login via "+loginType, "Success");
                            // The session token and a login_first_time flag go into the shared
                            // preferences before the user data and cached ids are stored.
                            UserPrefs.getInstance().getPreferences().edit().putString("auth_token",loginResponse.data.token).apply();
                            UserPrefs.getInstance().getPreferences().edit().putBoolean("login_first_time", true).apply();
                            SessionManager.getInstance().setUserData(loginResponse.data.customer);
                            saveLoginData(loginResponse.data);
                            try {
                                // The listener is removed before leaving, so a later Firebase
                                // state change cannot start a second server login from this
                                // screen.
                                if (null != authStateListener) {
                                    firebaseAuth.removeAuthStateListener(authStateListener);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(LoginActivityNew.this, HomeScreen.class);
                            // CLEAR_TOP together with NEW_TASK, followed by finish(), launches
                            // HomeScreen and takes this login screen off the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            AnalyticsTracker.setUserAttributes(getApplicationContext());
                            AnalyticsTracker.trackUserLogin("Login", loginType, "Success", "");
                            AnalyticsLogger.logLogin(loginType);
                            finish();
                        } else {
                            AnalyticsTracker.trackUserLogin("Login", loginType, "Failed", "response status_code "+loginResponse.status_code);
                        }
                    }
                } else {
                    AnalyticsTracker.trackUserLogin("Login", loginType, "Failed", "response status_code response body null");
                    AppUtils.sendAnalyticsEvent(screenName, "Login via "+loginType, "Error : " + response.message());
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }

            // On a network or server failure the message is shown as a toast, and Facebook is
            // logged out whichever route made the call, so the next Facebook attempt starts
            // without a stored session.
            @Override
            public void onError(int errorCode, String message) {
                AnalyticsTracker.trackUserLogin("Login", loginType, "Failed", message);
                AppUtils.sendAnalyticsEvent(screenName, "Login via "+loginType, "Error : " + message);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                try {
                    LoginManager.getInstance().logOut();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serializes the like and purchase id lists to JSON strings with Gson. Each cache type is
     * cleared before one new entry is saved, so the cache holds only this login's data.
     * data.metaids must be present, because all three reads go through it.
     */
    private void saveLoginData(ResponseData data) {
        Gson gson = new Gson();
        String like_content_ids_str = gson.toJson(data.metaids.like_content_ids);
        String purchase_content_ids_str = gson.toJson(data.metaids.purchase_content_ids);
        CacheManager.getInstance().clearType(CacheManager.LIKES);
        CacheManager.getInstance().clearType(CacheManager.PURCHASES);
        Likes likes = new Likes();
        likes.setLike_content_ids(like_content_ids_str);
        CacheManager.getInstance().save(CacheManager.LIKES, likes);

        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids(purchase_content_ids_str);
        CacheManager.getInstance().save(CacheManager.PURCHASES, purchases);

        CacheManager.getInstance().clearType(CacheManager.STICKERS);
        // Purchased stickers arrive as a string and are stored as they are.
        String purchase_stickers_str = data.metaids.purchase_stickers;
        CacheManager.getInstance().save(CacheManager.STICKERS, new Stickers(purchase_stickers_str));

        // Without coinsxp the wallet balance already held by SessionManager is left unchanged.
        if (data.coinsxp != null) {
            // The coin count is stored as text; for example, 150 coins becomes "150".
            SessionManager.getInstance().setWalletBalance(data.coinsxp.coins + "");
        }
    }


    /**
     * On the login fragment, back behaves normally and closes the screen. On any other fragment,
     * such as sign-up, back returns to the login fragment, which is recreated if it is missing.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.getClass().getName().equals(LoginFragment.class.getName()))
            super.onBackPressed();
        else {
            if (loginFragment == null) {
                loginFragment = new LoginFragment();
            }
            showFragment(loginFragment);
        }
    }

    /**
     * Pairs with onStart; once the activity is stopped, Firebase sign-in changes no longer trigger
     * a server call.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }

    /**
     * The email route sends no name fields. It records login_type as email in preferences but
     * leaves the loginType field untouched.
     */
    public void loginWithEmail(String email, String password) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        requestParams.clear();
        requestParams.put("email", email);
        requestParams.put("password", password);
        requestParams.put("identity", "email");
        requestParams.put("device_id", deviceId);
        requestParams.put("segment_id", AppConstants.segmentId);
        requestParams.put("fcm_id", AppConstants.fcmToken);
        requestParams.put("platform", "android");
        if (AppUtils.isNetworkAvailable(activityContext)) {
            UserPrefs.getInstance().getPreferences().edit().putString("login_type","email").apply();
            loginWithServer(requestParams);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            AppUtils.sendAnalyticsEvent(screenName, "Login via Email", "No Internet");
            Toast.makeText(activityContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Signing out of the connected Google client first clears the remembered account, so the
     * account picker appears again. Request code 0 must match the check in onActivityResult.
     */
    public void loginWithGoogle() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        if (AppUtils.isNetworkAvailable(activityContext)) {
            if (googleApiClient != null && googleApiClient.isConnected())
                Auth.GoogleSignInApi.signOut(googleApiClient);
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, 0);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            AppUtils.sendAnalyticsEvent(screenName, "Lgin via Google", "Error : No Internet");
            Toast.makeText(activityContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a LoginButton that is never placed in the layout, registers the callback with
     * callbackManager and clicks the button from code, which starts the Facebook login flow. Its
     * result returns through onActivityResult to callbackManager and then to onSuccess, onCancel
     * or onError below. A new button and callback are created on every call.
     */
    public void loginWithFacebook() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        facebookLoginButton = new LoginButton(LoginActivityNew.this);
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("vt", "fb result received");
                // The Graph "me" request is built here, but it only runs at executeAsync below;
                // onCompleted arrives later, asynchronously.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (object != null) {
                                    Log.d("sh", "json of fb " + response);
                                    requestParams.clear();
                                    // The shared email is used unless it is missing or is the
                                    // literal text "null".
                                    if (object.has("email") && object.optString("email") != null && !object.optString("email").equals("null")) {
                                        requestParams.put("email", object.optString("email"));
                                    } else {
                                        // no email shared: build one from first name and facebook id
                                        String firstName = object.optString("first_name");
                                        String facebookId = object.optString("id");
                                        String nameWithId = firstName.concat(facebookId);
                                        String generatedEmail = nameWithId.concat("@facebook.com");
                                        requestParams.put("email", generatedEmail);
                                    }
                                    // Facebook is the only route that sends gender and last_name
                                    // from the provider's data.
                                    requestParams.put("first_name", object.optString("first_name"));
                                    requestParams.put("last_name", object.optString("last_name"));
                                    requestParams.put("gender", object.optString("gender"));
                                    requestParams.put("password", "");
                                    requestParams.put("identity", "facebook");
                                    requestParams.put("facebook_id", object.optString("id"));
                                    requestParams.put("device_id", deviceId);
                                    requestParams.put("segment_id", AppConstants.segmentId);
                                    requestParams.put("fcm_id", AppConstants.fcmToken);
                                    requestParams.put("platform", "android");
                                    if (AppUtils.isNetworkAvailable(activityContext)) {
                                        UserPrefs.getInstance().getPreferences().edit().putString("login_type","facebook").apply();
                                        loginType="facebook";
                                        loginWithServer(requestParams);
                                        // This entry is recorded after the request is enqueued,
                                        // again with the label "Failed"; loginWithServer records
                                        // the outcome.
                                        AnalyticsTracker.trackUserLogin("Login", loginType, "Failed", "internal Api called");
                                    } else {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        loginType="facebook";
                                        AnalyticsTracker.trackUserLogin("Login", loginType, "Failed", "Api not called because no internet");
                                        AppUtils.sendAnalyticsEvent(screenName, "Login via Facebook", "Error : No Internet");
                                        Toast.makeText(activityContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(activityContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }

                        });

                Bundle parameters = new Bundle();
                // These fields determine which keys exist in the JSON object read by onCompleted
                // above.
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();
                Log.d("vt", "Success result " + loginResult);
            }

            // A cancelled Facebook dialog only records the cancellation and hides the loader;
            // requestParams is not touched.
            @Override
            public void onCancel() {
                loginType="facebook";
                AnalyticsTracker.trackUserLogin("Login", loginType, "Cancelled", "onCancel Called");
                AppUtils.sendAnalyticsEvent(screenName, "Login via Facebook", "Cancelled");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();
            }

            // A Facebook SDK error is shown to the user as a plain "Error" toast, while the SDK's
            // message goes to analytics and the log.
            @Override
            public void onError(FacebookException error) {
                loginType="facebook";
                AnalyticsTracker.trackUserLogin("Login", loginType, "Failed", error.getMessage());
                AppUtils.sendAnalyticsEvent(screenName, "Login via Facebook", "Error : " + error.getMessage());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                Log.d("vt", "fb error 2 " + error.getMessage());
                error.printStackTrace();
            }
        });
        facebookLoginButton.callOnClick();
    }

    /**
     * Posts sign-up params with the same "1.0.6" argument. A 201 status shows the success dialog,
     * 202 shows the first server error message, and any other status is only tracked. A null body
     * just dismisses the loader. The analytics label comes from loginType, whichever value it last
     * held.
     */
    public void registerWithEmail(HashMap<String, String> params) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        StreamApiClient.getApiService().register(params, "1.0.6").enqueue(new ApiResponseHandler<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (response.body() != null) {
                    if (response.body().status_code == 201) {
                        // The success dialog restarts this activity when it is confirmed, so the
                        // user returns to a fresh login fragment.
                        showSuccessDialog(LoginActivityNew.this, getString(R.string.str_success_registration));
                        AppUtils.sendAnalyticsEvent(screenName, "Register via Email", "Success");
                        AnalyticsTracker.setUserAttributes(getApplicationContext());
                        AnalyticsTracker.trackUserLogin("Register", loginType, "Success", "");
                        AnalyticsLogger.logSignUp(loginType);
                    }else if (response.body().status_code == 202) {
                        AppUtils.showDismissableMessageDialog(LoginActivityNew.this,response.body().error_messages[0]);
                        AnalyticsTracker.trackUserLogin("Register", loginType, "Failed", "response status_code "+response.body().status_code);
                        AppUtils.sendAnalyticsEvent(screenName, "Register via Email", "Error : " + response.body().error_messages[0]);
                    }else {
                        AnalyticsTracker.trackUserLogin("Register", loginType, "Failed", "response status_code "+response.body().status_code);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                AnalyticsTracker.trackUserLogin("Register", loginType, "Failed", message);
                AppUtils.sendAnalyticsEvent(screenName, "Register via Email", "Error : " + message);
                Toast.makeText(LoginActivityNew.this, "Sign Up failed", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a full-screen dialog with a transparent background, reusing the feedback layout with
     * its own header and message. Done dismisses it, starts a new instance of this activity and
     * finishes this one. A touch outside only dismisses the dialog and leaves the current fragment
     * on screen.
     */
    private void showSuccessDialog(Context context,String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView header = ((TextView) dialog.findViewById(R.id.get_feedback));
        header.setText("Message");
        header.setTextSize(20);
        ((TextView) dialog.findViewById(R.id.tv_descrip)).setText(message);
        // The Done button gets the green background, and its click handler below drives the
        // restart.
        dialog.findViewById(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(LoginActivityNew.this,LoginActivityNew.class));
                finish();
            }
        });
    }
}
