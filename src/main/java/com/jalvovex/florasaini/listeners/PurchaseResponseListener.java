/*
 * Callback that reports a purchase outcome flag together with the affected list position.
 */
package com.jalvovex.florasaini.listeners;

public interface PurchaseResponseListener {
    void contentPurchaseResponse(boolean isFromSuccessfulPurchase, int position);
}
