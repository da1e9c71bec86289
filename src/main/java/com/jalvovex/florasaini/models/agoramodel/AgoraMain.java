package com.jalvovex.florasaini.models.agoramodel;

/**
 * Reply of the Agora key calls: status, error flag and messages, and the keys.
 */
public class AgoraMain {

    public int status_code;
    public boolean error;
    public String message;
    public String[] error_messages;
    public AgoraData data;
}
