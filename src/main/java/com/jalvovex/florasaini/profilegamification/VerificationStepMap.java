/*
 * Maps each OTP ScreenState to a 1-based case number by its ordinal, so a switch can branch on the
 * table entry instead of on the enum itself. States with no assignment keep the default 0.
 * VERIFICATION_STEP_SWITCH numbers three states; CONTACT_STEP_SWITCH numbers only the email and
 * phone-entry states.
 */
package com.jalvovex.florasaini.profilegamification;

// Ordinal lookup tables used by switches over the OTP verification steps.
public final class VerificationStepMap {
    /**
     * Sized from values().length, so every enum constant has a slot and an unlisted state reads 0
     * rather than going out of bounds.
     */
    public static final int[] VERIFICATION_STEP_SWITCH = new int[OtpVerificationDuringGamificationActivity.ScreenState.values().length];
    public static final int[] CONTACT_STEP_SWITCH;

    static {
        VERIFICATION_STEP_SWITCH[OtpVerificationDuringGamificationActivity.ScreenState.ENTER_EMAIL.ordinal()] = 1;
        VERIFICATION_STEP_SWITCH[OtpVerificationDuringGamificationActivity.ScreenState.ENTER_PHONE_NUMBER.ordinal()] = 2;
        VERIFICATION_STEP_SWITCH[OtpVerificationDuringGamificationActivity.ScreenState.VERIFY_OTP.ordinal()] = 3;
        CONTACT_STEP_SWITCH = new int[OtpVerificationDuringGamificationActivity.ScreenState.values().length];
        CONTACT_STEP_SWITCH[OtpVerificationDuringGamificationActivity.ScreenState.ENTER_EMAIL.ordinal()] = 1;
        CONTACT_STEP_SWITCH[OtpVerificationDuringGamificationActivity.ScreenState.ENTER_PHONE_NUMBER.ordinal()] = 2;
    }
}
