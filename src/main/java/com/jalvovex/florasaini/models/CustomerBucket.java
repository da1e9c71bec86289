package com.jalvovex.florasaini.models;

/**
 * Reply naming the customer's bucket (segment).
 */
public class CustomerBucket {

    public int status_code;
    public boolean error;
    public Data data;

    public static class Data {

        public String bucket;
    }
}
