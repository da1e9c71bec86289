// Stand-in for the Paytm PG SDK (not served): com.paytm.pgsdk.PaytmPGService. No payment page
// is reachable, so a started transaction always reports that the page could not be loaded and
// nothing is ever paid.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebViewClient;

public class PaytmPGService {
    private static final String PRODUCTION_URL = "https://securegw.paytm.in/theia/processTransaction";
    private static final String STAGING_URL = "https://securegw-stage.paytm.in/theia/processTransaction";

    private final String transactionUrl;
    private PaytmOrder order;
    private PaytmClientCertificate certificate;

    private PaytmPGService(String transactionUrl) {
        this.transactionUrl = transactionUrl;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService(PRODUCTION_URL);
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService(STAGING_URL);
    }

    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
        this.certificate = certificate;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
                                                     boolean sendAllChecksumResponseParametersToPGServer,
                                                     PaytmPaymentTransactionCallback callback) {
        if (order == null) {
            callback.someUIErrorOccurred("Order is not initialized");
            return;
        }
        // The SDK reports from its payment page, on the main thread, whichever thread started it.
        new Handler(Looper.getMainLooper()).post(() -> callback.onErrorLoadingWebPage(WebViewClient.ERROR_HOST_LOOKUP,
                "Paytm payment page is not available", transactionUrl));
    }
}
