// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt): com.facebook.FacebookException.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
