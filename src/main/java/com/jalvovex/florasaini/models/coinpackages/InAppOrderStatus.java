package com.jalvovex.florasaini.models.coinpackages;

/**
 * Reply of an order capture: valid_transaction is 1 when the server accepted the payment.
 */
public class InAppOrderStatus {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {

        public int valid_transaction;
    }
}
