package com.obromex.android.sdk.clients.fallback;

import com.obromex.android.sdk.clients.VerificationCallback;

/**
 * Told when an installation was created for a flow other than the missed call.
 */
public interface VerificationFallback {

    void onInstallationCreated(VerificationCallback callback);
}
