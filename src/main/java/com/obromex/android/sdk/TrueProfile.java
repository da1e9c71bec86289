package com.obromex.android.sdk;

import java.io.Serializable;

/**
 * A user's profile as the verification service returns it (and as profile updates send it).
 */
public class TrueProfile implements Serializable {

    public String phoneNumber;
    public String firstName;
    public String lastName;
    public String email;
    public String gender;
    public String signature;
    public String accessToken;
}
