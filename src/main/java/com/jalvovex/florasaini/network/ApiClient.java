package com.jalvovex.florasaini.network;

/**
 * The main backend client under the name some screens use: the service of MainApiClient.
 */
public class ApiClient {

    public static ApiService getApiService() {
        return MainApiClient.getApiService();
    }

    public static ApiService getInstance() {
        return MainApiClient.getApiService();
    }
}
