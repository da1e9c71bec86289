/*
 * Pairs a billing response code with a readable message and decides success from the code alone.
 * The constructor builds the message through describe in every case: it uses the code's own text
 * when no message is given, and otherwise appends that text in brackets. describe maps each known
 * code to "code:text" and any other code to "code:Unknown".
 */
package com.jalvovex.florasaini.util;

/**
 * Outcome of an in-app billing operation: the billing response code and a message. Only code
 * 0 (BILLING_RESPONSE_RESULT_OK) is a success.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A blank message such as "  " counts as none. new IabResult(7, null) reads "7:Item
        // Already Owned", while new IabResult(7, "Buy failed") reads "Buy failed (response: 7:Item
        // Already Owned)".
        if (message == null || message.trim().length() == 0) {
            this.message = describe(response);
        } else {
            this.message = message + " (response: " + describe(response) + ")";
        }
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }

    /**
     * Text for a response code; codes of the billing service (0..8) and of IabHelper (below
     * -1000) both have one.
     */
    static String describe(int code) {
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 2: return "2:Service Unavailable";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item unavailable";
            case 5: return "5:Developer Error";
            case 6: return "6:Error";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item not owned";
            case -1001: return "-1001:Remote exception during initialization";
            case -1002: return "-1002:Bad response received";
            case -1003: return "-1003:Purchase signature verification failed";
            case -1004: return "-1004:Send intent failed";
            case -1005: return "-1005:User cancelled";
            case -1006: return "-1006:Missing token";
            // A code without a case keeps its number, for example 42 gives "42:Unknown".
            default: return code + ":Unknown";
        }
    }
}
