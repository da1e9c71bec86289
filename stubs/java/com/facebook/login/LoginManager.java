// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt): com.facebook.login.LoginManager.
// The login starts FacebookActivity for a result. An approved result's account becomes the current
// access token and reaches the callback's onSuccess; a cancelled one reaches onCancel, any other
// onError. Reaches no server.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    /** The request code FacebookActivity is started with. */
    public static final int REQUEST_CODE = 0xface;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The permissions go through unchecked here, while the SDK rejects publish permissions in a
     * read login.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /**
     * A manager not made by CallbackManager.Factory fails here with ClassCastException, where the
     * SDK throws FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("id") == null) {
            callback.onError(new FacebookException("Login failed: no account came back"));
        } else {
            JSONObject account = new JSONObject();
            try {
                for (String field : FacebookActivity.ACCOUNT_FIELDS) {
                    if (data.getStringExtra(field) != null) account.put(field, data.getStringExtra(field));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            AccessToken accessToken = new AccessToken(account);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }

    /**
     * Only the access token is cleared, while the SDK's logout also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
