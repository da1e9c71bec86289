package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.utils.BranchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Refer & earn for a signed-in fan, whom the sign-in screens have named to Branch. */
@RunWith(RobolectricTestRunner.class)
public class ReferAndEarnActivityTest {

    @Test
    public void smsCarriesAShortReferralLink() throws Exception {
        FanSession.signIn(0);
        // A device grants it on install; Branch checks it before creating a link.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // As OtpVerificationActivityV2 and LoginActivityV2 do after sign-in.
        BranchUtil.getInstance().setIdentity(SessionManager.getInstance().getUserData()._id);
        BranchUtil.getInstance().loginUser(RuntimeEnvironment.getApplication(), "Login", "OTP");
        ReferAndEarnActivity refer = Robolectric.buildActivity(ReferAndEarnActivity.class).setup().get();

        refer.findViewById(R.id.tv_sms).performClick();
        Intent[] sms = new Intent[1];
        idleUntil(() -> (sms[0] = shadowOf(refer).getNextStartedActivity()) != null);
        String body = sms[0].getStringExtra("sms_body");
        assertTrue(body, body.contains("\n" + TestBackend.start().url() + "/l/"));
    }
}
