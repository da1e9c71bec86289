package com.jalvovex.florasaini.commonclasses;

/**
 * Another name for {@link UserPrefs}: the same preferences file.
 */
public class Preferences extends UserPrefs {

    public static final Preferences instance = new Preferences();

    private Preferences() {
    }

    public static Preferences getInstance() {
        return instance;
    }
}
