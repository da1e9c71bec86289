/*
 * Runs missed-call verification on top of the default installation flow. When the server answers
 * with method "call", it keeps the digit pattern, reports the lifetime and arms a timeout on the
 * handler. The ringing listener then supplies the incoming number through submitCode.
 * finishVerification ends the flow once a pattern is known or the timeout fires, sending the code
 * extracted from the number. Any other method falls back to the default handling.
 */
package com.obromex.android.sdk.clients.verification;

import android.os.Handler;

import com.obromex.android.sdk.TrueException;
import com.obromex.android.sdk.clients.VerificationBundle;
import com.obromex.android.sdk.clients.VerificationCallback;
import com.obromex.android.sdk.clients.VerificationClient;
import com.obromex.android.sdk.clients.fallback.VerificationFallback;
import com.obromex.android.sdk.models.CreateInstallationModel;

import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MissedCallVerificationCallback extends DefaultInstallationCallback {

    private final double defaultTtl2 = 40;
    private final long millisPerSecond = 1000;


    // Comma-separated positions counted from the end of the incoming number. It stays null until a
    // "call" response arrives, and until then finishVerification acts only on timeout.
    private String pattern;

    private String code;


    private Handler handler;
    Runnable timeoutTask;

    /**
     * Status 0 MissedCall Verification Process Call to Verification API has been succesful
     * Default flow status == 1, will be treated as success flow instead of missedCall
     */

    public MissedCallVerificationCallback(String phoneNumber, CreateInstallationModel b,
        VerificationCallback callback, VerificationFallback listener, boolean retryAllowed,
        VerificationClient verificationClient, Handler handler) {
        super(phoneNumber, b, callback, retryAllowed, verificationClient, listener,3);
        this.handler = handler;
    }

    @Override
    void handleResponse(Map<String, Object> body) {
        String method = (String) body.get("method");
        if ("call".equals(method)) {
            pattern = (String) body.get("pattern");
            Double tokenTtl = (Double) body.get("tokenTtl");
            if (tokenTtl == null) {
                tokenTtl = 40.0d;
            }
            VerificationBundle verificationBundle = new VerificationBundle();
            verificationBundle.putString("ttl", tokenTtl.toString());
            callback.onRequestSuccess(requestCode, verificationBundle);
            timeoutTask = this::onTimeout;
            // Seconds become milliseconds with any fraction dropped: the default 40 gives 40000
            // ms, and 40.5 also gives 40000 ms.
            handler.postDelayed(timeoutTask, tokenTtl.longValue() * millisPerSecond);
        } else {
            super.handleResponse(body);
        }
    }

    private void onTimeout() {
        finishVerification(true);
    }

    public void submitCode(String code) {
        // An empty number is taken to mean the call details could not be read. The timeout is
        // cancelled, so no later finish follows.
        if (code == null || code.length() == 0) {
                cancelTimeout();
            // 4 is used as both the request code and the error code.
            callback.onRequestFailure(4,
                    new TrueException(
                        4,
                        "Required permissions missing"));
        } else {
            this.code = code;
            finishVerification(false);
        }
    }

    void finishVerification(boolean timeout) {
        // A number that arrives before the pattern is only stored. When the timeout later fires
        // with both values present, the code is still verified.
        if (timeout || pattern != null) {
            verificationClient.stopListeningForCalls();
            verificationClient.clearVerificationState();
            if (code != null && pattern != null) {
                verificationClient.verifyMissedCallCode(extractCode());
                // Success is reported with code 4 and no bundle, right after the verify call is
                // started.
                callback.onRequestSuccess(4, null);
            }
            cancelTimeout();
        }
    }

    private String extractCode() {
        StringBuilder sb = new StringBuilder();
        for (String e : pattern.split(",")) {
            // For example, number "12345" with pattern "0,2" reads positions 4 and then 2, giving
            // "53"; position 0 means the last character.
            int pos = code.length() - Integer.parseInt(e) - 1;
            sb.append(code.charAt(pos));
        }
        return sb.toString();
    }

    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            // Nulling the handler makes later calls no-ops, so the timeout path and the submitCode
            // path can both call this.
            handler = null;
        }
    }

}
