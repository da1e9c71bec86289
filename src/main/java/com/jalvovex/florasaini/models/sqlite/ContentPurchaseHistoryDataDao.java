/*
 * Maps ContentPurchaseHistoryData to the SQLite table CONTENT_PURCHASE_HISTORY_DATA through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes an
 * entity's sixteen String fields into a prepared statement, and the readEntity overloads rebuild
 * or refill an entity from a cursor row. The Properties ordinals, the CREATE TABLE order, the bind
 * indexes (ordinal + 1) and the cursor offsets (offset + ordinal) must change together. The key
 * type is Void, so the table has no primary key and every key hook returns null.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTENT_PURCHASE_HISTORY_DATA".
*/
public class ContentPurchaseHistoryDataDao extends AbstractDao<ContentPurchaseHistoryData, Void> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CONTENT_PURCHASE_HISTORY_DATA";

    /**
     * Properties of entity ContentPurchaseHistoryData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal (first argument) fixes both the column position and the bind index: ordinal
         * n binds at n+1 and reads at offset+n. false means the column is not a primary key.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Is_album = new Property(3, String.class, "is_album", false, "IS_ALBUM");
        /**
         * Declared as String.class with a TEXT column, so a QueryBuilder ordering on Coins sorts
         * as text: "100" comes before "20".
         */
        public final static Property Coins = new Property(4, String.class, "coins", false, "COINS");
        public final static Property Coins_before_purchase = new Property(5, String.class, "coins_before_purchase", false, "COINS_BEFORE_PURCHASE");
        public final static Property Coins_after_purchase = new Property(6, String.class, "coins_after_purchase", false, "COINS_AFTER_PURCHASE");
        public final static Property Photo_cover = new Property(7, String.class, "photo_cover", false, "PHOTO_COVER");
        public final static Property Video_cover = new Property(8, String.class, "video_cover", false, "VIDEO_COVER");
        public final static Property Video_url = new Property(9, String.class, "video_url", false, "VIDEO_URL");
        public final static Property Embed_code = new Property(10, String.class, "embed_code", false, "EMBED_CODE");
        public final static Property Player_type = new Property(11, String.class, "player_type", false, "PLAYER_TYPE");
        public final static Property Txn_timestamp = new Property(12, String.class, "txn_timestamp", false, "TXN_TIMESTAMP");
        public final static Property Updated_at = new Property(13, String.class, "updated_at", false, "UPDATED_AT");
        public final static Property Artist_first_name = new Property(14, String.class, "artist_first_name", false, "ARTIST_FIRST_NAME");
        public final static Property Artist_last_name = new Property(15, String.class, "artist_last_name", false, "ARTIST_LAST_NAME");
    }


    /**
     * Builds a DAO without a session.
     */
    public ContentPurchaseHistoryDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to AbstractDao.
     */
    public ContentPurchaseHistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space joins the clause onto the quoted table name. With ifNotExists true, a
        // second call does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All sixteen columns are nullable TEXT with no key or uniqueness constraint, so inserting
        // the same purchase twice yields two rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_PURCHASE_HISTORY_DATA\" (" + //
                "\"_ID\" TEXT," + // 0: _id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT," + // 2: type
                "\"IS_ALBUM\" TEXT," + // 3: is_album
                "\"COINS\" TEXT," + // 4: coins
                "\"COINS_BEFORE_PURCHASE\" TEXT," + // 5: coins_before_purchase
                "\"COINS_AFTER_PURCHASE\" TEXT," + // 6: coins_after_purchase
                "\"PHOTO_COVER\" TEXT," + // 7: photo_cover
                "\"VIDEO_COVER\" TEXT," + // 8: video_cover
                "\"VIDEO_URL\" TEXT," + // 9: video_url
                "\"EMBED_CODE\" TEXT," + // 10: embed_code
                "\"PLAYER_TYPE\" TEXT," + // 11: player_type
                "\"TXN_TIMESTAMP\" TEXT," + // 12: txn_timestamp
                "\"UPDATED_AT\" TEXT," + // 13: updated_at
                "\"ARTIST_FIRST_NAME\" TEXT," + // 14: artist_first_name
                "\"ARTIST_LAST_NAME\" TEXT);"); // 15: artist_last_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_PURCHASE_HISTORY_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Binds placeholders 1 to 16 in Properties order; for example, artist_last_name (ordinal 15)
     * binds at 16.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContentPurchaseHistoryData entity) {
        // Clearing first matters because the statement can be reused. A null field is skipped, and
        // without the clear it would inherit the previous entity's bound value instead of NULL.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        // Unbound placeholders are stored as NULL, so skipping a null field is how NULL reaches
        // the row.
        if (_id != null) {
            stmt.bindString(1, _id);
        } 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        } 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        } 
        String is_album = entity.getIs_album();
        if (is_album != null) {
            stmt.bindString(4, is_album);
        } 
        String coins = entity.getCoins();
        if (coins != null) {
            // Bound as text with no numeric check, so a value such as "abc" is stored unchanged.
            stmt.bindString(5, coins);
        } 
        String coins_before_purchase = entity.getCoins_before_purchase();
        if (coins_before_purchase != null) {
            stmt.bindString(6, coins_before_purchase);
        } 
        String coins_after_purchase = entity.getCoins_after_purchase();
        if (coins_after_purchase != null) {
            stmt.bindString(7, coins_after_purchase);
        } 
        String photo_cover = entity.getPhoto_cover();
        if (photo_cover != null) {
            stmt.bindString(8, photo_cover);
        } 
        String video_cover = entity.getVideo_cover();
        if (video_cover != null) {
            stmt.bindString(9, video_cover);
        } 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(10, video_url);
        } 
        String embed_code = entity.getEmbed_code();
        if (embed_code != null) {
            stmt.bindString(11, embed_code);
        } 
        String player_type = entity.getPlayer_type();
        if (player_type != null) {
            stmt.bindString(12, player_type);
        } 
        String txn_timestamp = entity.getTxn_timestamp();
        if (txn_timestamp != null) {
            stmt.bindString(13, txn_timestamp);
        } 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(14, updated_at);
        } 
        String artist_first_name = entity.getArtist_first_name();
        if (artist_first_name != null) {
            stmt.bindString(15, artist_first_name);
        } 
        String artist_last_name = entity.getArtist_last_name();
        if (artist_last_name != null) {
            // Last placeholder; a seventeenth column would need a matching Property, CREATE TABLE
            // entry and readEntity argument.
            stmt.bindString(16, artist_last_name);
        }
    }

    /**
     * Returns null because there is no key column.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Reads sixteen consecutive columns starting at offset. With offset 0, artist_last_name is
     * column 15; with offset 4, _id is column 4 and artist_last_name is column 19. Each NULL
     * column becomes null.
     */
    @Override
    public ContentPurchaseHistoryData readEntity(Cursor cursor, int offset) {
        ContentPurchaseHistoryData entity = new ContentPurchaseHistoryData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // is_album
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coins
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coins_before_purchase
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coins_after_purchase
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photo_cover
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // video_cover
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // video_url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // embed_code
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // player_type
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // txn_timestamp
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // updated_at
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // artist_first_name
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // artist_last_name
        );
        return entity;
    }
     
    /**
     * Overwrites all sixteen fields of the given instance, setting them to null where the column
     * is NULL, so no earlier value survives.
     */
    @Override
    public void readEntity(Cursor cursor, ContentPurchaseHistoryData entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_album(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoins(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoins_before_purchase(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoins_after_purchase(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoto_cover(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideo_cover(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVideo_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmbed_code(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPlayer_type(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTxn_timestamp(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdated_at(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setArtist_first_name(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setArtist_last_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /**
     * With no key field, the new row's SQLite rowId is not stored in the entity.
     */
    @Override
    protected Void updateKeyAfterInsert(ContentPurchaseHistoryData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Returns null; an entity carries no key value.
     */
    @Override
    public Void getKey(ContentPurchaseHistoryData entity) {
        return null;
    }

    /**
     * Returns true, so greenDAO does not treat these entities as read-only.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
