package com.jalvovex.florasaini.models.HelpSupport;

/**
 * Reply of a help query submission.
 */
public class HelpSupport {

    public String message;
}
