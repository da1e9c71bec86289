package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.fragments.SignUpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older sign-in screen: its "sign up" link opens the sign-up form. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    @Test
    public void theSignUpLinkOpensTheSignUpForm() throws Exception {
        TestBackend.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(com.fans.florasainiapp.R.id.tv_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = login.getSupportFragmentManager().findFragmentById(R.id.frame_login);
        assertNotNull(((SignUpFragment) shown).requireView().findViewById(R.id.tv_title_signup));
    }
}
