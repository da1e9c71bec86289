package com.jalvovex.florasaini.commonclasses;

/**
 * Player-side view of the session in {@link SessionManager}.
 */
public final class AppSession {

    private static final AppSession instance = new AppSession();

    private AppSession() {
    }

    public static AppSession getInstance() {
        return instance;
    }

    public boolean isScreenCaptureAllowed() {
        return SessionManager.getInstance().isScreenshotAllowed();
    }

    /** Playback is reported for signed-in users only. */
    public boolean isVideoReportingEnabled() {
        return SessionManager.getInstance().hasUserDetails();
    }
}
