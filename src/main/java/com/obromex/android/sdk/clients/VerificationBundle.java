package com.obromex.android.sdk.clients;

/**
 * The SDK-internal name of {@link VerificationDataBundle}.
 */
public class VerificationBundle extends VerificationDataBundle {
}
