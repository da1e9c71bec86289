package com.jalvovex.florasaini.network;

/**
 * Client for the artist configuration call: the same backend as MainApiClient.
 */
public class ConfigApiClient {

    public static ApiService getApiService() {
        return MainApiClient.getApiService();
    }
}
