package com.obromex.android.sdk.models;

/**
 * Body of the "create" request: the number to verify and which attempt this is.
 */
public class CreateInstallationModel {

    private final String phoneNumber;
    private final String countryCodeISO;
    private int verificationAttempt = 1;

    public CreateInstallationModel(String phoneNumber, String countryCodeISO) {
        this.phoneNumber = phoneNumber;
        this.countryCodeISO = countryCodeISO;
    }

    public void setVerificationAttempt(int verificationAttempt) {
        this.verificationAttempt = verificationAttempt;
    }
}
