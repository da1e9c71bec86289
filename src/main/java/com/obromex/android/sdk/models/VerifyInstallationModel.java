package com.obromex.android.sdk.models;

/**
 * Body of the "verify" request: the number, the installation's verification token and the code
 * received.
 */
public class VerifyInstallationModel {

    private final String phoneNumber;
    private final String countryCodeISO;
    private final String verificationToken;
    private final String verificationCode;

    public VerifyInstallationModel(String phoneNumber, String countryCodeISO,
        String verificationToken, String verificationCode) {
        this.phoneNumber = phoneNumber;
        this.countryCodeISO = countryCodeISO;
        this.verificationToken = verificationToken;
        this.verificationCode = verificationCode;
    }
}
