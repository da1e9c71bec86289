/*
 * Plain data holder for one gift-purchase transaction: coin balances before and after, quantity,
 * amount, totals, xp, platform details, status and ids. Every field is a public String with a
 * matching getter and setter, so callers can use either path. Nothing converts, validates or
 * computes between fields. It is not Parcelable, so it cannot go into a Bundle as it stands, and
 * toString gives a one-line dump of all twenty fields.
 */
package com.jalvovex.florasaini.models;

public class PurchaseSendGift {
    public String updated_at;

    public String customer_id;

    public String txn_type;

    public String artist_id;

    public String reference_id;

    /**
     * coins_before_txn and coins_after_txn arrive as text. A caller wanting the change, such as
     * "500" and "450" giving 50, must parse both itself and handle null or non-numeric values.
     */
    public String coins_after_txn;

    public String coins;

    public String xp;

    public String _id;

    public String entity_id;

    public String entity;

    /**
     * Kept as a String rather than a boolean, so its value can only be compared as text.
     */
    public String passbook_applied;

    public String status;

    public String platform_version;

    public String quantity;

    public String created_at;

    public String amount;

    public String total_coins;

    public String coins_before_txn;

    public String platform;

    /**
     * Accessors are straight pass-throughs with no checks, so writing a field directly has the
     * same effect as calling its setter.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCoins_before_txn() {
        return coins_before_txn;
    }

    public void setCoins_before_txn(String coins_before_txn) {
        this.coins_before_txn = coins_before_txn;
    }

    public String getPassbook_applied() {
        return passbook_applied;
    }

    public void setPassbook_applied(String passbook_applied) {
        this.passbook_applied = passbook_applied;
    }

    public String getCoins_after_txn() {
        return coins_after_txn;
    }

    public void setCoins_after_txn(String coins_after_txn) {
        this.coins_after_txn = coins_after_txn;
    }

    public String getPlatform_version() {
        return platform_version;
    }

    public void setPlatform_version(String platform_version) {
        this.platform_version = platform_version;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getTxn_type() {
        return txn_type;
    }

    public void setTxn_type(String txn_type) {
        this.txn_type = txn_type;
    }

    public String getTotal_coins() {
        return total_coins;
    }

    public void setTotal_coins(String total_coins) {
        this.total_coins = total_coins;
    }

    public String getXp() {
        return xp;
    }

    public void setXp(String xp) {
        this.xp = xp;
    }

    /**
     * Accessor names copy the field names verbatim, underscores included, so renaming a field also
     * means renaming its pair of accessors.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Builds one line holding every field in a fixed order under the label "ClassPojo". Null
     * fields print as "null" through string concatenation, so the method does not throw on unset
     * fields.
     */
    @Override
    public String toString() {
        return "ClassPojo [amount = " + amount + ", quantity = " + quantity + ", reference_id = " + reference_id + ", coins = " + coins + ", created_at = " + created_at + ", entity_id = " + entity_id + ", artist_id = " + artist_id + ", platform = " + platform + ", coins_before_txn = " + coins_before_txn + ", passbook_applied = " + passbook_applied + ", coins_after_txn = " + coins_after_txn + ", platform_version = " + platform_version + ", updated_at = " + updated_at + ", txn_type = " + txn_type + ", total_coins = " + total_coins + ", xp = " + xp + ", _id = " + _id + ", customer_id = " + customer_id + ", entity = " + entity + ", status = " + status + "]";
    }
}
