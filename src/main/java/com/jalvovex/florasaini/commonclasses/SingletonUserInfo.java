package com.jalvovex.florasaini.commonclasses;

/**
 * The Kotlin screens' name for the session: the same {@link SessionManager}.
 */
public final class SingletonUserInfo {

    private SingletonUserInfo() {
    }

    public static SessionManager getInstance() {
        return SessionManager.getInstance();
    }
}
