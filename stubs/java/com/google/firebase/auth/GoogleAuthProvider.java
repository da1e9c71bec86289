// Stand-in for Firebase Auth (not served): com.google.firebase.auth.GoogleAuthProvider.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    /**
     * The access token is dropped; only the ID token is kept.
     */
    public static AuthCredential getCredential(final String idToken, final String accessToken) {
        return new AuthCredential() {
            @Override
            public String getProvider() {
                return PROVIDER_ID;
            }

            @Override
            String getIdToken() {
                return idToken;
            }
        };
    }
}
