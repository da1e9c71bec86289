/*
 * Maps InAppPurchasePackageData objects to and from the IN_APP_PURCHASE_PACKAGE_DATA table through
 * greenDAO's AbstractDao. Static helpers create and drop the table. bindValues copies the seven
 * fields into 1-based statement parameters, and readEntity copies 0-based cursor columns back, so
 * Properties ordinals, column order, bind indices and offsets must change together. With no
 * primary key and a Void key type, the key hooks return null.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "IN_APP_PURCHASE_PACKAGE_DATA".
*/
public class InAppPurchasePackageDataDao extends AbstractDao<InAppPurchasePackageData, Void> {

    public static final String TABLENAME = "IN_APP_PURCHASE_PACKAGE_DATA";

    /**
     * Properties of entity InAppPurchasePackageData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's position and its readEntity offset; false marks the
         * column as not a primary key.
         */
        public final static Property Package_id = new Property(0, String.class, "package_id", false, "PACKAGE_ID");
        public final static Property Package_sku = new Property(1, String.class, "package_sku", false, "PACKAGE_SKU");
        public final static Property App_package_name = new Property(2, String.class, "app_package_name", false, "APP_PACKAGE_NAME");
        public final static Property Vendor_order_id = new Property(3, String.class, "vendor_order_id", false, "VENDOR_ORDER_ID");
        public final static Property Purchase_key = new Property(4, String.class, "purchase_key", false, "PURCHASE_KEY");
        public final static Property Transaction_price = new Property(5, String.class, "transaction_price", false, "TRANSACTION_PRICE");
        public final static Property Currency_code = new Property(6, String.class, "currency_code", false, "CURRENCY_CODE");
    }


    /**
     * Both constructors pass their arguments to AbstractDao and keep nothing here.
     */
    public InAppPurchasePackageDataDao(DaoConfig config) {
        super(config);
    }
    
    public InAppPurchasePackageDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets a repeated call pass quietly; without it, a second call on an
        // existing table throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All seven columns are TEXT with no key or UNIQUE constraint, so several rows can hold
        // the same vendor_order_id.
        db.execSQL("CREATE TABLE " + constraint + "\"IN_APP_PURCHASE_PACKAGE_DATA\" (" + //
                "\"PACKAGE_ID\" TEXT," + // 0: package_id
                "\"PACKAGE_SKU\" TEXT," + // 1: package_sku
                "\"APP_PACKAGE_NAME\" TEXT," + // 2: app_package_name
                "\"VENDOR_ORDER_ID\" TEXT," + // 3: vendor_order_id
                "\"PURCHASE_KEY\" TEXT," + // 4: purchase_key
                "\"TRANSACTION_PRICE\" TEXT," + // 5: transaction_price
                "\"CURRENCY_CODE\" TEXT);"); // 6: currency_code
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping discards every stored purchase row; with ifExists false, a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IN_APP_PURCHASE_PACKAGE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InAppPurchasePackageData entity) {
        // Clearing first ensures that a null field is bound as NULL instead of keeping a value
        // left from a previous bind of the same statement.
        stmt.clearBindings();
 
        // The index is the ordinal plus one: package_id, ordinal 0, binds to 1, and currency_code,
        // ordinal 6, binds to 7.
        String package_id = entity.getPackage_id();
        if (package_id != null) {
            stmt.bindString(1, package_id);
        } 
        String package_sku = entity.getPackage_sku();
        if (package_sku != null) {
            stmt.bindString(2, package_sku);
        } 
        String app_package_name = entity.getApp_package_name();
        if (app_package_name != null) {
            stmt.bindString(3, app_package_name);
        } 
        String vendor_order_id = entity.getVendor_order_id();
        if (vendor_order_id != null) {
            stmt.bindString(4, vendor_order_id);
        } 
        String purchase_key = entity.getPurchase_key();
        if (purchase_key != null) {
            stmt.bindString(5, purchase_key);
        } 
        String transaction_price = entity.getTransaction_price();
        if (transaction_price != null) {
            stmt.bindString(6, transaction_price);
        } 
        String currency_code = entity.getCurrency_code();
        if (currency_code != null) {
            stmt.bindString(7, currency_code);
        }
    }

    /**
     * There is no key column, so null is returned for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * All seven reads shift by offset; with offset 0, vendor_order_id comes from column 3. Each
     * read checks isNull, so NULL becomes null.
     */
    @Override
    public InAppPurchasePackageData readEntity(Cursor cursor, int offset) {
        InAppPurchasePackageData entity = new InAppPurchasePackageData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // package_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // package_sku
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // app_package_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // vendor_order_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // purchase_key
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // transaction_price
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // currency_code
        );
        return entity;
    }
     
    /**
     * Same mapping as above, but it overwrites the given object's fields in place.
     */
    @Override
    public void readEntity(Cursor cursor, InAppPurchasePackageData entity, int offset) {
        entity.setPackage_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPackage_sku(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setApp_package_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVendor_order_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPurchase_key(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTransaction_price(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrency_code(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * With no key field, the insert's rowid is not copied onto the entity.
     */
    @Override
    protected Void updateKeyAfterInsert(InAppPurchasePackageData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Null for every entity because no field acts as a key.
     */
    @Override
    public Void getKey(InAppPurchasePackageData entity) {
        return null;
    }

    /**
     * true lets AbstractDao update these entities.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
