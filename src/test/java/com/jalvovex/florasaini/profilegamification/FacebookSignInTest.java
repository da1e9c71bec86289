package com.jalvovex.florasaini.profilegamification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.FacebookActivity;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in screen's Facebook button hands over to Facebook's login. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    @Test
    public void theFacebookButtonOpensFacebooksLogin() throws Exception {
        TestBackend.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        LoginActivityV2 login = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        login.findViewById(R.id.btn_facebook_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), next.getComponent().getClassName());
    }
}
