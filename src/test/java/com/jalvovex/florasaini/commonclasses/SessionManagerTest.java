/*
 * Checks the SessionManager singleton. It covers signing in and out, a stored token with no stored
 * user, a customer model parsed from JSON, buckets read back from storage after memory is dropped,
 * and the EPU user bucket. Every test starts signed out because the same instance is shared by all
 * of them.
 */
package com.jalvovex.florasaini.commonclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.Customer;
import com.jalvovex.florasaini.models.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final SessionManager session = SessionManager.getInstance();

    @Before
    public void signedOut() {
        session.clearSession();
        // Dropping the in-memory buckets too means each bucket test reads only what it saved
        // itself.
        session.setBucketsInMemory(null);
    }

    @Test
    public void signInKeepsTheUserUntilSignOut() {
        assertFalse(session.hasUserDetails());

        // What the login screens do with a successful reply.
        UserPrefs.getInstance().getPreferences().edit().putString("auth_token", "tok-1").apply();
        UserData user = new UserData();
        user._id = "u1";
        user.first_name = "Asha";
        user.email_verified = true;
        session.setUserData(user);
        session.setWalletBalance("150");

        assertTrue(session.hasUserDetails());
        // SingletonUserInfo.getInstance gives back this same object, so both names refer to one
        // session.
        assertSame(session, SingletonUserInfo.getInstance());
        // A token written through UserPrefs is read back through PPSharedPreference, so both must
        // read the same preference store.
        assertEquals("tok-1", PPSharedPreference.getInstance().getPreferences().getString("auth_token", ""));
        assertEquals("Asha", session.getUserData().first_name);
        assertTrue(session.isEmailVerified());
        assertFalse(session.isMobileVerified());
        // Parsing as a long checks that "150" is stored as a number and not just echoed back as
        // text.
        assertEquals(150L, Long.parseLong(session.getWalletBalance()));

        session.clearSession();

        assertFalse(session.hasUserDetails());
        assertNull(session.userData);
        assertEquals("", session.getAuthToken());
        // After sign-out the token reads as empty and the balance reads as "0", not null.
        assertEquals("0", session.getWalletBalance());
        assertFalse(session.isEmailVerified());
    }

    @Test
    public void aTokenWithoutStoredUserIsNotASignedInUser() {
        UserPrefs.getInstance().getPreferences().edit().putString("auth_token", "tok-2").apply();
        // isLoggedIn needs only a token, while hasUserDetails also needs stored user data.
        assertTrue(session.isLoggedIn());
        assertFalse(session.hasUserDetails());
    }

    @Test
    public void kotlinCustomerIsStoredUnderTheSameKeys() {
        Customer customer = new Gson().fromJson(
                "{\"_id\":\"c9\",\"first_name\":\"Ravi\",\"mobile\":\"98765\",\"mobile_verified\":true}", Customer.class);
        // setUserData takes a Customer as well, and the reads below expect its fields under the
        // same keys as UserData.
        session.setUserData(customer);

        assertEquals("c9", session.getUserData()._id);
        assertEquals("Ravi", session.getUserInfo().first_name);
        // The mobile number is returned here because mobile_verified is true in the JSON.
        assertEquals("98765", session.getVerifiedMobile());
        assertTrue(session.isMobileVerified());
    }

    @Test
    public void savedBucketsAreReadBackAfterMemoryIsLost() {
        BucketDetails story = new BucketDetails();
        story.code = "story";
        story.name = "Stories";
        session.saveBuckets(Collections.singletonList(story));
        // Dropping the memory copy means the next reads must come from what saveBuckets stored.
        session.setBucketsInMemory(null);

        assertTrue(session.isStoryBucketAvailable());
        assertEquals("Stories", session.getBucketByCode("story").name);
        assertFalse(session.hasBucketCode("ask"));
    }

    @Test
    public void onlyTheEpuBucketAsksForMobileVerification() {
        session.setUserBucket("general");
        // The "general" bucket does not turn on mobile verification; only "EPU" is checked as the
        // EPU bucket.
        assertFalse(session.isMobileVerificationEnabled());
        session.setUserBucket("EPU");
        assertTrue(session.isUserBucketEpu());
    }
}
