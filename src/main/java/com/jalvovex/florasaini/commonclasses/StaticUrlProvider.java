package com.jalvovex.florasaini.commonclasses;

/**
 * The static page URLs of the session's artist config; the same {@link SessionManager}.
 */
public final class StaticUrlProvider {

    private StaticUrlProvider() {
    }

    public static SessionManager getInstance() {
        return SessionManager.getInstance();
    }
}
