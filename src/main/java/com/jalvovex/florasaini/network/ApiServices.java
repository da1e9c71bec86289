package com.jalvovex.florasaini.network;

/**
 * Accessor for the main backend service (MainApiClient's ApiService).
 */
public class ApiServices {

    public static ApiService getInstance() {
        return MainApiClient.getApiService();
    }
}
