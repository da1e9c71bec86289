/*
 * Plain mutable holder for one coin package row. InAppPackagesDao builds it through the
 * ten-argument constructor when reading a cursor, and reads it back through the getters when
 * binding insert or update statements. The constructor's argument order must therefore match that
 * DAO's column offsets 0 to 9.
 */
package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of IN_APP_PACKAGES: a coin package joined with its Play Store product details (productId is
 * the SKU).
 */
public class InAppPackages {

    /**
     * Every field is public and boxed, so null stands for an absent value; the DAO writes a null
     * field as SQL NULL and turns NULL back into null.
     */
    public String packageId;
    public String productId;
    public String title;
    public String description;
    public String price;
    /**
     * The micros amount is held as text and the DAO stores it in a TEXT column, so any arithmetic
     * on it needs parsing first.
     */
    public String price_amount_micros;
    public String price_currency_code;
    public String type;
    /**
     * The DAO stores this as INTEGER 1 or 0 and reads any nonzero value back as true.
     */
    public Boolean offer;
    public Integer coins;

    /**
     * Leaves every field null, which the DAO would persist as an all-NULL row.
     */
    public InAppPackages() {
    }

    /**
     * Parameter order mirrors the cursor offsets the DAO reads, packageId at 0 through coins at 9;
     * since eight parameters are Strings, swapping two compiles but fills the wrong fields.
     */
    public InAppPackages(String packageId, String productId, String title, String description, String price, String price_amount_micros, String price_currency_code, String type, Boolean offer, Integer coins) {
        this.packageId = packageId;
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.price = price;
        this.price_amount_micros = price_amount_micros;
        this.price_currency_code = price_currency_code;
        this.type = type;
        this.offer = offer;
        this.coins = coins;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_amount_micros() {
        return price_amount_micros;
    }

    public void setPrice_amount_micros(String price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * May return null when the column was NULL; unboxing the result straight into a boolean would
     * then throw NullPointerException.
     */
    public Boolean getOffer() {
        return offer;
    }

    public void setOffer(Boolean offer) {
        this.offer = offer;
    }

    /**
     * Null when the COINS column was NULL, so unboxing to int needs a null check first.
     */
    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }
}
