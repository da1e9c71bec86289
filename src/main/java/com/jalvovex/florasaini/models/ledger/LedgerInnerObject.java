/*
 * Holds a passbook entry, with its artist and meta details as nested plain classes, and has no
 * behaviour or parcelling of its own.
 */
package com.jalvovex.florasaini.models.ledger;

/**
 * A passbook entry: the coins moved, the balance before and after, what it was for (entity,
 * meta_info) and the artist.
 */
public class LedgerInnerObject {

    public String _id;
    public String entity;
    public String entity_id;
    public String status;
    public String txn_type;
    /**
     * Amounts and balances are text. For example, coins_before_txn "100" and coins_after_txn "90"
     * must both be parsed before the 10-coin difference can be computed.
     */
    public String amount;
    public String coins;
    public String coins_before_txn;
    public String coins_after_txn;
    /**
     * The only numeric field; it is boxed, so it stays null when absent.
     */
    public Long total_coins;
    public String xp;
    public String quantity;
    public String passbook_applied;
    public String platform;
    public String platform_version;
    public String created_at;
    public String updated_at;
    public Artist artist;
    public MetaInfo meta_info;

    /**
     * Name parts are kept separate; joining first_name and last_name is left to the caller.
     */
    public static class Artist {

        public String _id;
        public String email;
        public String first_name;
        public String last_name;
    }

    public static class MetaInfo {

        public String audio;
        public String caption;
        public String currency_code;
        public String description;
        public String name;
        public String remark;
        public String thumb;
        public String transaction_price;
        public String type;
        public String vendor;
        public String vendor_txn_id;
        public String video;
    }
}
