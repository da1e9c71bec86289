/*
 * Completes the installation flow when the server returns a verification token. It reports the
 * token lifetime to the caller, then tells the fallback listener that an installation was created,
 * passing it the caller's callback. The package-private constructor lets subclasses choose the
 * request code, while the public one uses 1.
 */
package com.obromex.android.sdk.clients.verification;

import com.obromex.android.sdk.clients.VerificationBundle;
import com.obromex.android.sdk.clients.VerificationCallback;
import com.obromex.android.sdk.clients.VerificationClient;
import com.obromex.android.sdk.clients.fallback.VerificationFallback;
import com.obromex.android.sdk.models.CreateInstallationModel;

import java.util.Map;

@SuppressWarnings("all")
public class DefaultInstallationCallback extends InstallationCallback {

    /**
     * Five minutes in seconds (300), used when the response carries no tokenTtl.
     */
    private final double defaultTtl = 5 * 60;
    private final VerificationFallback listener;

    DefaultInstallationCallback(String phoneNumber, CreateInstallationModel b,
        VerificationCallback callback, boolean retryAllowed,
        VerificationClient verificationClient, VerificationFallback listener,
        int requestCode) {
        super(phoneNumber, b, callback, retryAllowed, verificationClient, requestCode);
        this.listener = listener;
    }

    public DefaultInstallationCallback(String phoneNumber, CreateInstallationModel b,
        VerificationCallback callback, VerificationFallback listener, boolean retryAllowed,
        VerificationClient verificationClient) {
        this(phoneNumber, b, callback, retryAllowed, verificationClient, listener,1);
    }


    @Override
    void handleResponse(Map<String, Object> body) {
        Double tokenTtl = (Double) body.get("tokenTtl");
        if (tokenTtl == null) {
            tokenTtl = defaultTtl;
        }
        VerificationBundle verificationBundle = new VerificationBundle();
        // The lifetime is stored as the Double's text, so 300 becomes "300.0".
        verificationBundle.putString("ttl", tokenTtl.toString());
        // The success code is the literal 1, not requestCode, so subclasses that fall back here
        // also report 1.
        callback.onRequestSuccess(1, verificationBundle);
        listener.onInstallationCreated(callback);

    }
}
