package com.jalvovex.florasaini.commonclasses;

/**
 * Another name for {@link UserPrefs}: the same preferences file.
 */
public class PPSharedPreference extends UserPrefs {

    public static final PPSharedPreference instance = new PPSharedPreference();

    private PPSharedPreference() {
    }

    public static PPSharedPreference getInstance() {
        return instance;
    }
}
