/*
 * Maps CoinPkgPurchaseHistoryData objects to the SQLite table COIN_PKG_PURCHASE_HISTORY_DATA
 * through greenDAO's AbstractDao. Properties names sixteen TEXT columns by ordinal, and
 * createTable and dropTable manage the schema. bindValues fills an insert statement from the
 * getters, and the readEntity pair turns a cursor row into a new or refreshed object. Column order
 * ties these together: ordinal n, the n-th column in the CREATE statement, bind index n+1 and
 * cursor column offset+n all refer to the same field. The key type is Void, so rows have no
 * primary key and the key methods return null.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COIN_PKG_PURCHASE_HISTORY_DATA".
*/
public class CoinPkgPurchaseHistoryDataDao extends AbstractDao<CoinPkgPurchaseHistoryData, Void> {

    /**
     * createTable and dropTable repeat this name as a literal instead of using the constant, so
     * all three must change together.
     */
    public static final String TABLENAME = "COIN_PKG_PURCHASE_HISTORY_DATA";

    /**
     * Properties of entity CoinPkgPurchaseHistoryData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 15 in the same order as the entity's constructor parameters.
         * Every Property is a String, and none is flagged as a primary key.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Package_coins = new Property(2, String.class, "package_coins", false, "PACKAGE_COINS");
        public final static Property Xp = new Property(3, String.class, "xp", false, "XP");
        public final static Property Platform = new Property(4, String.class, "platform", false, "PLATFORM");
        public final static Property Currency_code = new Property(5, String.class, "currency_code", false, "CURRENCY_CODE");
        public final static Property Transaction_price = new Property(6, String.class, "transaction_price", false, "TRANSACTION_PRICE");
        public final static Property Vendor = new Property(7, String.class, "vendor", false, "VENDOR");
        public final static Property Vendor_order_id = new Property(8, String.class, "vendor_order_id", false, "VENDOR_ORDER_ID");
        public final static Property Order_status = new Property(9, String.class, "order_status", false, "ORDER_STATUS");
        public final static Property Updated_at = new Property(10, String.class, "updated_at", false, "UPDATED_AT");
        public final static Property Artist_first_name = new Property(11, String.class, "artist_first_name", false, "ARTIST_FIRST_NAME");
        public final static Property Artist_last_name = new Property(12, String.class, "artist_last_name", false, "ARTIST_LAST_NAME");
        public final static Property Artist_photo = new Property(13, String.class, "artist_photo", false, "ARTIST_PHOTO");
        public final static Property Previous_wallet_balance = new Property(14, String.class, "previous_wallet_balance", false, "PREVIOUS_WALLET_BALANCE");
        public final static Property Current_wallet_balance = new Property(15, String.class, "current_wallet_balance", false, "CURRENT_WALLET_BALANCE");
    }


    /**
     * Builds the DAO from a config only, without a session.
     */
    public CoinPkgPurchaseHistoryDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session through to AbstractDao; the DAO itself keeps no state.
     */
    public CoinPkgPurchaseHistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this when the table already exists makes SQLite fail.
        // Code that may run twice needs true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is TEXT and nullable, with no key or uniqueness constraint, so the same
        // order can be stored twice. Prices and balances compare as strings in SQL; for example,
        // "100" sorts before "20".
        db.execSQL("CREATE TABLE " + constraint + "\"COIN_PKG_PURCHASE_HISTORY_DATA\" (" + //
                "\"_ID\" TEXT," + // 0: _id
                "\"NAME\" TEXT," + // 1: name
                "\"PACKAGE_COINS\" TEXT," + // 2: package_coins
                "\"XP\" TEXT," + // 3: xp
                "\"PLATFORM\" TEXT," + // 4: platform
                "\"CURRENCY_CODE\" TEXT," + // 5: currency_code
                "\"TRANSACTION_PRICE\" TEXT," + // 6: transaction_price
                "\"VENDOR\" TEXT," + // 7: vendor
                "\"VENDOR_ORDER_ID\" TEXT," + // 8: vendor_order_id
                "\"ORDER_STATUS\" TEXT," + // 9: order_status
                "\"UPDATED_AT\" TEXT," + // 10: updated_at
                "\"ARTIST_FIRST_NAME\" TEXT," + // 11: artist_first_name
                "\"ARTIST_LAST_NAME\" TEXT," + // 12: artist_last_name
                "\"ARTIST_PHOTO\" TEXT," + // 13: artist_photo
                "\"PREVIOUS_WALLET_BALANCE\" TEXT," + // 14: previous_wallet_balance
                "\"CURRENT_WALLET_BALANCE\" TEXT);"); // 15: current_wallet_balance
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only when asked for. Without it, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COIN_PKG_PURCHASE_HISTORY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CoinPkgPurchaseHistoryData entity) {
        // Resets all sixteen parameters to NULL. A null field is skipped below, so it is then
        // written as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            // Parameter indices are one-based, one above the ordinal. _id at ordinal 0 binds to
            // parameter 1, and current_wallet_balance at ordinal 15 binds to parameter 16.
            stmt.bindString(1, _id);
        } 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        } 
        String package_coins = entity.getPackage_coins();
        if (package_coins != null) {
            stmt.bindString(3, package_coins);
        } 
        String xp = entity.getXp();
        if (xp != null) {
            stmt.bindString(4, xp);
        } 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(5, platform);
        } 
        String currency_code = entity.getCurrency_code();
        if (currency_code != null) {
            stmt.bindString(6, currency_code);
        } 
        String transaction_price = entity.getTransaction_price();
        if (transaction_price != null) {
            stmt.bindString(7, transaction_price);
        } 
        String vendor = entity.getVendor();
        if (vendor != null) {
            stmt.bindString(8, vendor);
        } 
        String vendor_order_id = entity.getVendor_order_id();
        if (vendor_order_id != null) {
            stmt.bindString(9, vendor_order_id);
        } 
        String order_status = entity.getOrder_status();
        if (order_status != null) {
            stmt.bindString(10, order_status);
        } 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(11, updated_at);
        } 
        String artist_first_name = entity.getArtist_first_name();
        if (artist_first_name != null) {
            stmt.bindString(12, artist_first_name);
        } 
        String artist_last_name = entity.getArtist_last_name();
        if (artist_last_name != null) {
            stmt.bindString(13, artist_last_name);
        } 
        String artist_photo = entity.getArtist_photo();
        if (artist_photo != null) {
            stmt.bindString(14, artist_photo);
        } 
        String previous_wallet_balance = entity.getPrevious_wallet_balance();
        if (previous_wallet_balance != null) {
            stmt.bindString(15, previous_wallet_balance);
        } 
        String current_wallet_balance = entity.getCurrent_wallet_balance();
        if (current_wallet_balance != null) {
            stmt.bindString(16, current_wallet_balance);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so the key read from any row is null.
        return null;
    }    

    @Override
    public CoinPkgPurchaseHistoryData readEntity(Cursor cursor, int offset) {
        // Reads sixteen columns starting at offset; with offset 0, name comes from column 1, and
        // with offset 3 from column 4. isNull is checked first, so a NULL column yields a null
        // field rather than what getString returns for NULL.
        CoinPkgPurchaseHistoryData entity = new CoinPkgPurchaseHistoryData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // package_coins
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // xp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // platform
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // currency_code
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // transaction_price
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vendor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // vendor_order_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // order_status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // updated_at
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // artist_first_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // artist_last_name
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // artist_photo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // previous_wallet_balance
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // current_wallet_balance
        );
        // The argument order above must match the entity constructor's parameters exactly. Every
        // argument is a String, so a swap goes unnoticed at compile time.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CoinPkgPurchaseHistoryData entity, int offset) {
        // Overwrites every field of the given object. Values it held before are replaced, and NULL
        // columns set the field to null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackage_coins(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setXp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlatform(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCurrency_code(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTransaction_price(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVendor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVendor_order_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrder_status(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdated_at(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setArtist_first_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setArtist_last_name(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setArtist_photo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPrevious_wallet_balance(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCurrent_wallet_balance(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /**
     * The SQLite row id from the insert has no key field to go into, so it is discarded and null
     * is returned.
     */
    @Override
    protected Void updateKeyAfterInsert(CoinPkgPurchaseHistoryData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Always returns null, since no field acts as the key.
     */
    @Override
    public Void getKey(CoinPkgPurchaseHistoryData entity) {
        return null;
    }

    /**
     * Reports entities of this type as updateable to AbstractDao.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
