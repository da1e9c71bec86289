package com.jalvovex.florasaini.commonclasses;

/**
 * Another name for {@link UserPrefs}: the same preferences file.
 */
public class AppPreferences extends UserPrefs {

    public static final AppPreferences instance = new AppPreferences();

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }
}
