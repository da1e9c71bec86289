package com.jalvovex.florasaini.models;

/**
 * Reply of the greetings usage call: how many greeting requests remain.
 */
public class GreetingsQuota {

    public String message;
    public Data data;

    public static class Data {

        public Shoutout shoutout;
    }

    public static class Shoutout {

        public Integer quota_remaining;
    }
}
