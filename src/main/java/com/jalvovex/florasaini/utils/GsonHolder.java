package com.jalvovex.florasaini.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * The one Gson used by the API clients. Dates arrive as "yyyy-MM-dd HH:mm:ss".
 */
public class GsonHolder {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new GsonDateAdapter("yyyy-MM-dd HH:mm:ss"))
                    .create();
        }
        return gson;
    }
}
