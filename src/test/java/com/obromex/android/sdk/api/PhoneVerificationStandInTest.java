/*
 * Starts a BackendServer, points BackendUrl.PROPERTY at its url, and drives the verification SDK's
 * InstallationApi and ProfileApi, built by ServiceFactory, through a full run. A new installation
 * is created, a wrong code is refused with 400, and the right code, read from the server, gives an
 * access token and a profile for the number. A second installation of the same number is then
 * answered at once with status 1 and that same token.
 */
package com.obromex.android.sdk.api;

import static org.junit.Assert.assertEquals;

import com.jalvovex.florasaini.backend.BackendServer;
import com.jalvovex.florasaini.network.BackendUrl;
import com.obromex.android.sdk.TrueProfile;
import com.obromex.android.sdk.models.CreateInstallationModel;
import com.obromex.android.sdk.models.VerifyInstallationModel;

import org.junit.Test;

import java.util.Map;

import retrofit2.Response;

/** The SDK's installation and profile calls, pointed by florasaini.backend at the stand-in. */
public class PhoneVerificationStandInTest {

    @Test
    public void verifiedNumberGetsATokenAndItsProfile() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty(BackendUrl.PROPERTY, server.url());
        try {
            InstallationApi installs = ServiceFactory.createService("https://verify.example/v1/", InstallationApi.class, "sdk", "1");
            ProfileApi profiles = ServiceFactory.createService("https://verify.example/v1/", ProfileApi.class, "sdk", "1");

            Map<String, Object> created = installs.createInstallation("key", new CreateInstallationModel("9000000009", "IN")).execute().body();
            // The body is a Map<String, Object> whose numbers arrive as Double, so status is
            // compared as 0.0 with zero tolerance.
            assertEquals(0.0, (Double) created.get("status"), 0);
            String token = (String) created.get("verificationToken");

            Response<Map<String, Object>> wrong = installs.verifyInstallation("key",
                    new VerifyInstallationModel("9000000009", "IN", token, "0")).execute();
            assertEquals(400, wrong.code());

            String code = server.verificationCodeFor("9000000009");
            String accessToken = (String) installs.verifyInstallation("key",
                    new VerifyInstallationModel("9000000009", "IN", token, code)).execute().body().get("accessToken");
            TrueProfile profile = profiles.getProfile("Bearer " + accessToken).execute().body();
            assertEquals("9000000009", profile.phoneNumber);

            // The number is known now: a new installation is verified at once.
            Map<String, Object> again = installs.createInstallation("key", new CreateInstallationModel("9000000009", "IN")).execute().body();
            assertEquals(1.0, (Double) again.get("status"), 0);
            assertEquals(accessToken, again.get("accessToken"));
        } finally {
            // Stopping the server and clearing the property sit in finally, so they run even after
            // a failed assertion and later tests are not redirected.
            server.stop();
            System.clearProperty(BackendUrl.PROPERTY);
        }
    }
}
