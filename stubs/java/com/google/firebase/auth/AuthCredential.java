// Stand-in for Firebase Auth (not served): com.google.firebase.auth.AuthCredential.
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();

    /** The identity provider's ID token (a JWT), or null. */
    String getIdToken() {
        return null;
    }
}
