/*
 * Plain mutable holder for one stored purchase record. Its seven String fields are bound and read
 * by position in InAppPurchasePackageDataDao, so the constructor's parameter order must match that
 * DAO's column offsets 0 to 6.
 */
package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of IN_APP_PURCHASE_PACKAGE_DATA: a Play purchase that the server has not confirmed yet, kept
 * until it is synced and then deleted by vendor_order_id.
 */
public class InAppPurchasePackageData {

    /**
     * Each field may be null; the DAO stores null as SQL NULL and restores it as null.
     */
    public String package_id;
    public String package_sku;
    public String app_package_name;
    public String vendor_order_id;
    public String purchase_key;
    /**
     * The price is kept as text, so whatever string is set is stored unchanged, with no numeric
     * check.
     */
    public String transaction_price;
    public String currency_code;

    /**
     * Leaves all seven fields null.
     */
    public InAppPurchasePackageData() {
    }

    /**
     * The order package_id, package_sku, app_package_name, vendor_order_id, purchase_key,
     * transaction_price, currency_code matches the table columns; because all are Strings,
     * swapping two compiles but stores values in the wrong columns.
     */
    public InAppPurchasePackageData(String package_id, String package_sku, String app_package_name, String vendor_order_id, String purchase_key, String transaction_price, String currency_code) {
        this.package_id = package_id;
        this.package_sku = package_sku;
        this.app_package_name = app_package_name;
        this.vendor_order_id = vendor_order_id;
        this.purchase_key = purchase_key;
        this.transaction_price = transaction_price;
        this.currency_code = currency_code;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPackage_sku() {
        return package_sku;
    }

    public void setPackage_sku(String package_sku) {
        this.package_sku = package_sku;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }

    public String getVendor_order_id() {
        return vendor_order_id;
    }

    public void setVendor_order_id(String vendor_order_id) {
        this.vendor_order_id = vendor_order_id;
    }

    public String getPurchase_key() {
        return purchase_key;
    }

    public void setPurchase_key(String purchase_key) {
        this.purchase_key = purchase_key;
    }

    public String getTransaction_price() {
        return transaction_price;
    }

    public void setTransaction_price(String transaction_price) {
        this.transaction_price = transaction_price;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }
}
