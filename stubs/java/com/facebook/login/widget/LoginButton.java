// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt):
// com.facebook.login.widget.LoginButton. A click logs in through LoginManager with the button's
// read permissions, from the activity the button belongs to.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
        setOnClickListener(v -> LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissions));
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
