package com.jalvovex.florasaini.models.coinpackages;

/**
 * Reply of the coin package list.
 */
public class CoinsAllPackages {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {

        public CoinsPackItem[] list;
    }
}
