/*
 * Listens for phone state changes and, only when a call starts ringing, hands the caller's number
 * to the missed-call verifier, which derives the verification code from it.
 */
package com.obromex.android.sdk.clients.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obromex.android.sdk.clients.verification.MissedCallVerificationCallback;

/**
 * Look for Incoming Call State and submit the number
 */
public class CallStateListener extends PhoneStateListener {

    private final MissedCallVerificationCallback verifier;

    public CallStateListener(MissedCallVerificationCallback verifier) {
        this.verifier = verifier;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Idle and off-hook states are ignored. A null or empty number is treated by submitCode as
        // missing permissions.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            verifier.submitCode(incomingNumber);
        }
    }
}
