/*
 * Maps InAppPackages objects to and from the IN_APP_PACKAGES SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity into a
 * prepared statement by 1-based parameter index, and the two readEntity methods read a cursor row
 * by 0-based offset. Properties ordinals, table column order, bind indices and cursor offsets must
 * all stay in step. The table has no primary key and the key type is Void, so every key hook
 * returns null.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "IN_APP_PACKAGES".
*/
public class InAppPackagesDao extends AbstractDao<InAppPackages, Void> {

    public static final String TABLENAME = "IN_APP_PACKAGES";

    /**
     * Properties of entity InAppPackages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is both the column's position in CREATE TABLE and its offset in readEntity;
         * the last argument is the column name, and false marks the column as not a primary key.
         */
        public final static Property PackageId = new Property(0, String.class, "packageId", false, "PACKAGE_ID");
        public final static Property ProductId = new Property(1, String.class, "productId", false, "PRODUCT_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Price = new Property(4, String.class, "price", false, "PRICE");
        public final static Property Price_amount_micros = new Property(5, String.class, "price_amount_micros", false, "PRICE_AMOUNT_MICROS");
        public final static Property Price_currency_code = new Property(6, String.class, "price_currency_code", false, "PRICE_CURRENCY_CODE");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Offer = new Property(8, Boolean.class, "offer", false, "OFFER");
        public final static Property Coins = new Property(9, Integer.class, "coins", false, "COINS");
    }


    /**
     * Both constructors pass the config, and optionally the session, straight to AbstractDao; this
     * class keeps no state of its own.
     */
    public InAppPackagesDao(DaoConfig config) {
        super(config);
    }
    
    public InAppPackagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a call on a database that already has the table does nothing;
        // with false, a second call throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is PRIMARY KEY, UNIQUE or NOT NULL, so duplicate and all-NULL rows are
        // accepted; only OFFER and COINS are INTEGER, and the price fields are TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"IN_APP_PACKAGES\" (" + //
                "\"PACKAGE_ID\" TEXT," + // 0: packageId
                "\"PRODUCT_ID\" TEXT," + // 1: productId
                "\"TITLE\" TEXT," + // 2: title
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"PRICE\" TEXT," + // 4: price
                "\"PRICE_AMOUNT_MICROS\" TEXT," + // 5: price_amount_micros
                "\"PRICE_CURRENCY_CODE\" TEXT," + // 6: price_currency_code
                "\"TYPE\" TEXT," + // 7: type
                "\"OFFER\" INTEGER," + // 8: offer
                "\"COINS\" INTEGER);"); // 9: coins
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table throws; either way every stored package
        // row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IN_APP_PACKAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InAppPackages entity) {
        // Clearing first matters when the same compiled statement is bound for several entities;
        // otherwise a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // The parameter index is the Property ordinal plus one, because SQLite parameters are
        // 1-based; packageId, ordinal 0, binds to parameter 1.
        String packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindString(1, packageId);
        } 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(2, productId);
        } 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        } 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        } 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        } 
        String price_amount_micros = entity.getPrice_amount_micros();
        if (price_amount_micros != null) {
            stmt.bindString(6, price_amount_micros);
        } 
        String price_currency_code = entity.getPrice_currency_code();
        if (price_currency_code != null) {
            stmt.bindString(7, price_currency_code);
        } 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        } 
        // SQLite has no boolean type. true binds 1 and false binds 0 to parameter 9, while null
        // leaves it NULL after clearBindings.
        Boolean offer = entity.getOffer();
        if (offer != null) {
            stmt.bindLong(9, offer ? 1L: 0L);
        } 
        // The Integer unboxes and widens to long for bindLong; for example, 250 coins binds 250 to
        // parameter 10.
        Integer coins = entity.getCoins();
        if (coins != null) {
            stmt.bindLong(10, coins);
        }
    }

    /**
     * There is no key column to read, so each row yields null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * The offset lets the entity's columns start later in a wider row. With offset 3, packageId
     * comes from column 3 and coins from column 12.
     */
    @Override
    public InAppPackages readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL OFFER or COINS stays null instead of
        // reading as false or 0; offer counts any nonzero short as true, matching the 1/0 that
        // bindValues writes.
        InAppPackages entity = new InAppPackages( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // packageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // price_amount_micros
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // price_currency_code
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // offer
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // coins
        );
        return entity;
    }
     
    /**
     * Uses the same column mapping as the method above but overwrites an existing object in place,
     * setting a field to null wherever its column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, InAppPackages entity, int offset) {
        entity.setPackageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrice_amount_micros(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrice_currency_code(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOffer(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCoins(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /**
     * Without a key field, the rowid returned by the insert is not stored on the entity.
     */
    @Override
    protected Void updateKeyAfterInsert(InAppPackages entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Returns null for every entity because no field serves as a key.
     */
    @Override
    public Void getKey(InAppPackages entity) {
        return null;
    }

    /**
     * Returning true tells AbstractDao that these entities may be updated.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
