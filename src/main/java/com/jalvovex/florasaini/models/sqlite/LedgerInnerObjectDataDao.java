/*
 * Maps LedgerInnerObjectData objects to rows of the LEDGER_INNER_OBJECT_DATA SQLite table through
 * greenDAO's AbstractDao. The same 33-column order appears in four places: the Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind indexes in bindValues, and the cursor
 * offsets in both readEntity methods. A column that is added or moved must change all four
 * together. Writes go from the entity through bindValues into a SQLiteStatement, and reads go from
 * a cursor through readEntity, which either builds a new object or fills an existing one. The key
 * type is Void and readKey, getKey and updateKeyAfterInsert all return null, so rows carry no
 * primary key.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEDGER_INNER_OBJECT_DATA".
*/
public class LedgerInnerObjectDataDao extends AbstractDao<LedgerInnerObjectData, Void> {

    /**
     * Table name as created and dropped below; the SQL strings there spell the name out again in
     * quotes instead of using this constant, so a rename must edit both.
     */
    public static final String TABLENAME = "LEDGER_INNER_OBJECT_DATA";

    /**
     * Properties of entity LedgerInnerObjectData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property is (ordinal, Java type, property name, primary-key flag, column name); the
         * ordinal is the column's place in the cursor counted from offset and is one less than its
         * bind index in bindValues. No property here sets the primary-key flag.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        public final static Property Entity_id = new Property(1, String.class, "entity_id", false, "ENTITY_ID");
        public final static Property Entity_type = new Property(2, String.class, "entity_type", false, "ENTITY_TYPE");
        public final static Property Txn_type = new Property(3, String.class, "txn_type", false, "TXN_TYPE");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        public final static Property Platform = new Property(5, String.class, "platform", false, "PLATFORM");
        public final static Property Platform_version = new Property(6, String.class, "platform_version", false, "PLATFORM_VERSION");
        public final static Property Xp = new Property(7, String.class, "xp", false, "XP");
        public final static Property Coins = new Property(8, String.class, "coins", false, "COINS");
        /**
         * The only column held as a number: Long here, INTEGER in the table, bindLong when writing
         * and getLong when reading. Counts beside it such as coins and coins_before_txn are String
         * and TEXT, so SQL ordering or comparison on them is textual, e.g. "100" sorts before "9".
         */
        public final static Property Total_coins = new Property(9, Long.class, "total_coins", false, "TOTAL_COINS");
        public final static Property Quantity = new Property(10, String.class, "quantity", false, "QUANTITY");
        public final static Property Amount = new Property(11, String.class, "amount", false, "AMOUNT");
        public final static Property Coins_before_txn = new Property(12, String.class, "coins_before_txn", false, "COINS_BEFORE_TXN");
        public final static Property Coins_after_txn = new Property(13, String.class, "coins_after_txn", false, "COINS_AFTER_TXN");
        public final static Property Passbook_applied = new Property(14, String.class, "passbook_applied", false, "PASSBOOK_APPLIED");
        /**
         * Timestamps are kept as text exactly as the entity holds them; nothing in this DAO parses
         * or formats them.
         */
        public final static Property Created_at = new Property(15, String.class, "created_at", false, "CREATED_AT");
        public final static Property Updated_at = new Property(16, String.class, "updated_at", false, "UPDATED_AT");
        public final static Property Artist_info_id = new Property(17, String.class, "artist_info_id", false, "ARTIST_INFO_ID");
        public final static Property Artist_info_email = new Property(18, String.class, "artist_info_email", false, "ARTIST_INFO_EMAIL");
        public final static Property Artist_info_first_name = new Property(19, String.class, "artist_info_first_name", false, "ARTIST_INFO_FIRST_NAME");
        public final static Property Artist_info_last_name = new Property(20, String.class, "artist_info_last_name", false, "ARTIST_INFO_LAST_NAME");
        public final static Property Meta_info_type = new Property(21, String.class, "meta_info_type", false, "META_INFO_TYPE");
        public final static Property Meta_info_name = new Property(22, String.class, "meta_info_name", false, "META_INFO_NAME");
        public final static Property Meta_info_caption = new Property(23, String.class, "meta_info_caption", false, "META_INFO_CAPTION");
        public final static Property Meta_info_thumb = new Property(24, String.class, "meta_info_thumb", false, "META_INFO_THUMB");
        public final static Property Meta_info_video = new Property(25, String.class, "meta_info_video", false, "META_INFO_VIDEO");
        public final static Property Meta_info_audio = new Property(26, String.class, "meta_info_audio", false, "META_INFO_AUDIO");
        public final static Property Meta_info_description = new Property(27, String.class, "meta_info_description", false, "META_INFO_DESCRIPTION");
        public final static Property Meta_info_remark = new Property(28, String.class, "meta_info_remark", false, "META_INFO_REMARK");
        public final static Property Meta_info_vendor = new Property(29, String.class, "meta_info_vendor", false, "META_INFO_VENDOR");
        public final static Property Meta_info_vendor_txn_id = new Property(30, String.class, "meta_info_vendor_txn_id", false, "META_INFO_VENDOR_TXN_ID");
        public final static Property Meta_info_currency_code = new Property(31, String.class, "meta_info_currency_code", false, "META_INFO_CURRENCY_CODE");
        /**
         * Last ordinal, 32, so the table has 33 columns and bindValues ends at index 33.
         */
        public final static Property Meta_info_transaction_price = new Property(32, String.class, "meta_info_transaction_price", false, "META_INFO_TRANSACTION_PRICE");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a session.
     */
    public LedgerInnerObjectDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the DaoSession to AbstractDao.
     */
    public LedgerInnerObjectDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing; with false, an existing table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals. No column is declared PRIMARY KEY or
        // NOT NULL, so SQLite accepts NULL in any column and repeated _ID values.
        db.execSQL("CREATE TABLE " + constraint + "\"LEDGER_INNER_OBJECT_DATA\" (" + //
                "\"_ID\" TEXT," + // 0: _id
                "\"ENTITY_ID\" TEXT," + // 1: entity_id
                "\"ENTITY_TYPE\" TEXT," + // 2: entity_type
                "\"TXN_TYPE\" TEXT," + // 3: txn_type
                "\"STATUS\" TEXT," + // 4: status
                "\"PLATFORM\" TEXT," + // 5: platform
                "\"PLATFORM_VERSION\" TEXT," + // 6: platform_version
                "\"XP\" TEXT," + // 7: xp
                "\"COINS\" TEXT," + // 8: coins
                "\"TOTAL_COINS\" INTEGER," + // 9: total_coins
                "\"QUANTITY\" TEXT," + // 10: quantity
                "\"AMOUNT\" TEXT," + // 11: amount
                "\"COINS_BEFORE_TXN\" TEXT," + // 12: coins_before_txn
                "\"COINS_AFTER_TXN\" TEXT," + // 13: coins_after_txn
                "\"PASSBOOK_APPLIED\" TEXT," + // 14: passbook_applied
                "\"CREATED_AT\" TEXT," + // 15: created_at
                "\"UPDATED_AT\" TEXT," + // 16: updated_at
                "\"ARTIST_INFO_ID\" TEXT," + // 17: artist_info_id
                "\"ARTIST_INFO_EMAIL\" TEXT," + // 18: artist_info_email
                "\"ARTIST_INFO_FIRST_NAME\" TEXT," + // 19: artist_info_first_name
                "\"ARTIST_INFO_LAST_NAME\" TEXT," + // 20: artist_info_last_name
                "\"META_INFO_TYPE\" TEXT," + // 21: meta_info_type
                "\"META_INFO_NAME\" TEXT," + // 22: meta_info_name
                "\"META_INFO_CAPTION\" TEXT," + // 23: meta_info_caption
                "\"META_INFO_THUMB\" TEXT," + // 24: meta_info_thumb
                "\"META_INFO_VIDEO\" TEXT," + // 25: meta_info_video
                "\"META_INFO_AUDIO\" TEXT," + // 26: meta_info_audio
                "\"META_INFO_DESCRIPTION\" TEXT," + // 27: meta_info_description
                "\"META_INFO_REMARK\" TEXT," + // 28: meta_info_remark
                "\"META_INFO_VENDOR\" TEXT," + // 29: meta_info_vendor
                "\"META_INFO_VENDOR_TXN_ID\" TEXT," + // 30: meta_info_vendor_txn_id
                "\"META_INFO_CURRENCY_CODE\" TEXT," + // 31: meta_info_currency_code
                "\"META_INFO_TRANSACTION_PRICE\" TEXT);"); // 32: meta_info_transaction_price
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEDGER_INNER_OBJECT_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement for one entity before it runs. Bind indexes are 1-based, so each field
     * goes to its Property ordinal plus one, e.g. _id (ordinal 0) to index 1 and
     * meta_info_transaction_price (ordinal 32) to index 33.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, LedgerInnerObjectData entity) {
        // Needed because null fields below are skipped rather than bound. Clearing first leaves
        // those slots NULL, whereas a statement run again without clearing would keep the previous
        // entity's value in them.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        } 
        String entity_id = entity.getEntity_id();
        if (entity_id != null) {
            stmt.bindString(2, entity_id);
        } 
        String entity_type = entity.getEntity_type();
        if (entity_type != null) {
            stmt.bindString(3, entity_type);
        } 
        String txn_type = entity.getTxn_type();
        if (txn_type != null) {
            stmt.bindString(4, txn_type);
        } 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        } 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(6, platform);
        } 
        String platform_version = entity.getPlatform_version();
        if (platform_version != null) {
            stmt.bindString(7, platform_version);
        } 
        String xp = entity.getXp();
        if (xp != null) {
            stmt.bindString(8, xp);
        } 
        String coins = entity.getCoins();
        if (coins != null) {
            stmt.bindString(9, coins);
        } 
        // Boxed Long, so a missing total stays null and reaches the column as NULL rather than 0.
        Long total_coins = entity.getTotal_coins();
        if (total_coins != null) {
            // bindLong takes a primitive long, so total_coins is unboxed here; the null check
            // above keeps that unboxing from throwing NullPointerException.
            stmt.bindLong(10, total_coins);
        } 
        String quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindString(11, quantity);
        } 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(12, amount);
        } 
        String coins_before_txn = entity.getCoins_before_txn();
        if (coins_before_txn != null) {
            stmt.bindString(13, coins_before_txn);
        } 
        String coins_after_txn = entity.getCoins_after_txn();
        if (coins_after_txn != null) {
            stmt.bindString(14, coins_after_txn);
        } 
        String passbook_applied = entity.getPassbook_applied();
        if (passbook_applied != null) {
            stmt.bindString(15, passbook_applied);
        } 
        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(16, created_at);
        } 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(17, updated_at);
        } 
        String artist_info_id = entity.getArtist_info_id();
        if (artist_info_id != null) {
            stmt.bindString(18, artist_info_id);
        } 
        String artist_info_email = entity.getArtist_info_email();
        if (artist_info_email != null) {
            stmt.bindString(19, artist_info_email);
        } 
        String artist_info_first_name = entity.getArtist_info_first_name();
        if (artist_info_first_name != null) {
            stmt.bindString(20, artist_info_first_name);
        } 
        String artist_info_last_name = entity.getArtist_info_last_name();
        if (artist_info_last_name != null) {
            stmt.bindString(21, artist_info_last_name);
        } 
        String meta_info_type = entity.getMeta_info_type();
        if (meta_info_type != null) {
            stmt.bindString(22, meta_info_type);
        } 
        String meta_info_name = entity.getMeta_info_name();
        if (meta_info_name != null) {
            stmt.bindString(23, meta_info_name);
        } 
        String meta_info_caption = entity.getMeta_info_caption();
        if (meta_info_caption != null) {
            stmt.bindString(24, meta_info_caption);
        } 
        String meta_info_thumb = entity.getMeta_info_thumb();
        if (meta_info_thumb != null) {
            stmt.bindString(25, meta_info_thumb);
        } 
        String meta_info_video = entity.getMeta_info_video();
        if (meta_info_video != null) {
            stmt.bindString(26, meta_info_video);
        } 
        String meta_info_audio = entity.getMeta_info_audio();
        if (meta_info_audio != null) {
            stmt.bindString(27, meta_info_audio);
        } 
        String meta_info_description = entity.getMeta_info_description();
        if (meta_info_description != null) {
            stmt.bindString(28, meta_info_description);
        } 
        String meta_info_remark = entity.getMeta_info_remark();
        if (meta_info_remark != null) {
            stmt.bindString(29, meta_info_remark);
        } 
        String meta_info_vendor = entity.getMeta_info_vendor();
        if (meta_info_vendor != null) {
            stmt.bindString(30, meta_info_vendor);
        } 
        String meta_info_vendor_txn_id = entity.getMeta_info_vendor_txn_id();
        if (meta_info_vendor_txn_id != null) {
            stmt.bindString(31, meta_info_vendor_txn_id);
        } 
        String meta_info_currency_code = entity.getMeta_info_currency_code();
        if (meta_info_currency_code != null) {
            stmt.bindString(32, meta_info_currency_code);
        } 
        // Last binding, at index 33 for ordinal 32; a new column would follow at index 34 and
        // needs a matching ordinal, CREATE TABLE entry and cursor read.
        String meta_info_transaction_price = entity.getMeta_info_transaction_price();
        if (meta_info_transaction_price != null) {
            stmt.bindString(33, meta_info_transaction_price);
        }
    }

    /**
     * The table has no key, so nothing is read from the cursor and the result is null whatever the
     * offset.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Builds a new entity from the row under the cursor, whose columns for this table start at
     * offset: 0 for a plain query, more when these columns follow others in the same row. With
     * offset 5, _id is read from column 5 and total_coins from column 14.
     */
    @Override
    public LedgerInnerObjectData readEntity(Cursor cursor, int offset) {
        // Arguments reach the constructor by position, so their order must match its parameter
        // order as well as the column order. Each isNull check turns SQL NULL into Java null
        // instead of relying on what getString or getLong return for NULL, which the Cursor
        // interface leaves to the implementation.
        LedgerInnerObjectData entity = new LedgerInnerObjectData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // entity_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // entity_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // txn_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // platform
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // platform_version
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // xp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // coins
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // total_coins
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // quantity
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // amount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // coins_before_txn
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // coins_after_txn
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // passbook_applied
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // created_at
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // updated_at
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // artist_info_id
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // artist_info_email
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // artist_info_first_name
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // artist_info_last_name
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // meta_info_type
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // meta_info_name
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // meta_info_caption
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // meta_info_thumb
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // meta_info_video
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // meta_info_audio
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // meta_info_description
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // meta_info_remark
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // meta_info_vendor
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // meta_info_vendor_txn_id
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // meta_info_currency_code
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32) // meta_info_transaction_price
        );
        // The cursor is neither moved nor closed here; the caller keeps ownership of it.
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the same columns and offsets as the method above,
     * overwriting every field, with null where the column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, LedgerInnerObjectData entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEntity_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEntity_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTxn_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlatform(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlatform_version(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setXp(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCoins(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The ternary yields a boxed Long, so a NULL total sets the field to null; getLong alone
        // could not express a missing value.
        entity.setTotal_coins(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setQuantity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAmount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCoins_before_txn(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCoins_after_txn(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPassbook_applied(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCreated_at(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUpdated_at(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setArtist_info_id(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setArtist_info_email(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setArtist_info_first_name(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setArtist_info_last_name(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMeta_info_type(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMeta_info_name(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMeta_info_caption(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMeta_info_thumb(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMeta_info_video(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setMeta_info_audio(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMeta_info_description(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMeta_info_remark(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMeta_info_vendor(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMeta_info_vendor_txn_id(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setMeta_info_currency_code(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // Last column, offset + 32, so the cursor must hold at least offset + 33 columns or this
        // read fails.
        entity.setMeta_info_transaction_price(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
     }
    
    /**
     * Called after an insert with SQLite's rowid; the entity has no key field, so nothing is
     * copied back and the rowid is dropped.
     */
    @Override
    protected Void updateKeyAfterInsert(LedgerInnerObjectData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Returns null for every entity because the key type is Void and no field serves as the key.
     */
    @Override
    public Void getKey(LedgerInnerObjectData entity) {
        return null;
    }

    /**
     * Returning true lets AbstractDao accept this entity type in its update methods; the answer is
     * fixed for the class, not decided per entity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
