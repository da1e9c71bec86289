// Stand-in for the Paytm PG SDK (not served): com.paytm.pgsdk.PaytmClientCertificate.
package com.paytm.pgsdk;

public class PaytmClientCertificate {
    private final String password;
    private final String fileName;

    public PaytmClientCertificate(String password, String fileName) {
        this.password = password;
        this.fileName = fileName;
    }
}
