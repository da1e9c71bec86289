/*
 * Maps RewardHistoryData objects to and from the REWARD_HISTORY_DATA table, which has seven
 * nullable TEXT columns and no key. createTable and dropTable manage the schema. bindValues fills
 * a statement from an entity, and the two readEntity methods rebuild one from a cursor row. All of
 * them share one column order, the ordinals in Properties, so adding or moving a column means
 * changing Properties, the CREATE TABLE text, the bind positions and the cursor offsets together.
 * The key type is Void, so every key method returns null.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "REWARD_HISTORY_DATA".
*/
public class RewardHistoryDataDao extends AbstractDao<RewardHistoryData, Void> {

    public static final String TABLENAME = "REWARD_HISTORY_DATA";

    /**
     * Properties of entity RewardHistoryData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is both the column's place in the table and its cursor offset relative to
         * offset. The false argument marks the column as not the primary key, and no column here
         * is one.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        public final static Property Coins = new Property(1, String.class, "coins", false, "COINS");
        public final static Property Reward_title = new Property(2, String.class, "reward_title", false, "REWARD_TITLE");
        public final static Property Updated_at = new Property(3, String.class, "updated_at", false, "UPDATED_AT");
        public final static Property Artist_first_name = new Property(4, String.class, "artist_first_name", false, "ARTIST_FIRST_NAME");
        public final static Property Artist_last_name = new Property(5, String.class, "artist_last_name", false, "ARTIST_LAST_NAME");
        public final static Property Artist_photo = new Property(6, String.class, "artist_photo", false, "ARTIST_PHOTO");
    }


    public RewardHistoryDataDao(DaoConfig config) {
        super(config);
    }
    
    public RewardHistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has a key or UNIQUE constraint, so inserting the same reward entry twice
        // stores two rows.
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD_HISTORY_DATA\" (" + //
                "\"_ID\" TEXT," + // 0: _id
                "\"COINS\" TEXT," + // 1: coins
                "\"REWARD_TITLE\" TEXT," + // 2: reward_title
                "\"UPDATED_AT\" TEXT," + // 3: updated_at
                "\"ARTIST_FIRST_NAME\" TEXT," + // 4: artist_first_name
                "\"ARTIST_LAST_NAME\" TEXT," + // 5: artist_last_name
                "\"ARTIST_PHOTO\" TEXT);"); // 6: artist_photo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD_HISTORY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RewardHistoryData entity) {
        // Null fields below are skipped rather than bound, so this reset is what leaves their
        // parameters NULL. Without it, a statement bound for an earlier entity would keep that
        // entity's values in those slots.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            // Bind positions are 1-based while ordinals are 0-based: _id, ordinal 0, goes to
            // parameter 1, and artist_photo, ordinal 6, goes to parameter 7.
            stmt.bindString(1, _id);
        } 
        String coins = entity.getCoins();
        if (coins != null) {
            stmt.bindString(2, coins);
        } 
        String reward_title = entity.getReward_title();
        if (reward_title != null) {
            stmt.bindString(3, reward_title);
        } 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(4, updated_at);
        } 
        String artist_first_name = entity.getArtist_first_name();
        if (artist_first_name != null) {
            stmt.bindString(5, artist_first_name);
        } 
        String artist_last_name = entity.getArtist_last_name();
        if (artist_last_name != null) {
            stmt.bindString(6, artist_last_name);
        } 
        String artist_photo = entity.getArtist_photo();
        if (artist_photo != null) {
            stmt.bindString(7, artist_photo);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No column serves as a key, so there is nothing to read and every row yields null.
        return null;
    }    

    @Override
    public RewardHistoryData readEntity(Cursor cursor, int offset) {
        // Reads seven consecutive columns starting at offset, turning SQL NULL into null. With
        // offset 3, for example, _id comes from column 3 and artist_photo from column 9.
        RewardHistoryData entity = new RewardHistoryData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // coins
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // reward_title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // updated_at
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // artist_first_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // artist_last_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // artist_photo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RewardHistoryData entity, int offset) {
        // Refills an existing object with the same column-to-field mapping, overwriting every
        // field, and NULL columns set their field to null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCoins(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReward_title(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdated_at(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArtist_first_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArtist_last_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArtist_photo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * The row id SQLite assigns on insert is not kept; the entity has no field for it and is left
     * unchanged.
     */
    @Override
    protected Void updateKeyAfterInsert(RewardHistoryData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(RewardHistoryData entity) {
        // Every entity yields null, so no value ties an object to the row it was read from.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Reports to the base DAO that objects of this type can change after creation, in line
        // with the setters the in-place readEntity uses.
        return true;
    }
    
}
