package com.jalvovex.florasaini.models;

import java.util.List;

/**
 * Reply of the wardrobe calls (products, orders, purchase).
 */
public class WardrobeResponse {

    public int status_code;
    public boolean error;
    public List<String> error_messages;
    public String message;
    public WardrobeData data;
}
