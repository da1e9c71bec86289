package com.jalvovex.florasaini.models.ContentPurchase;

/**
 * Reply of the content purchase and super-send calls.
 */
public class PurchaseResponse {

    public int status_code;
    public String message;
    public PurchaseData data;
}
