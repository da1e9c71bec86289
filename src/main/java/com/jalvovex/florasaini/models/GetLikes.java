package com.jalvovex.florasaini.models;

/**
 * Reply of the content likes call.
 */
public class GetLikes {

    public String message;
    public GetLikesData data;
}
