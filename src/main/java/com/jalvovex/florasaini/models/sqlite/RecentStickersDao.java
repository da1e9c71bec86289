/*
 * Stores RecentStickers objects in the four-column RECENT_STICKERS table through greenDAO's
 * AbstractDao. bindValues puts _id, coins, thumb and type into parameters 1 to 4, and readEntity
 * reads cursor columns offset+0 to offset+3 back in the same order. The Properties ordinals, the
 * CREATE TABLE columns and both methods must stay aligned. The key type is Void, so there is no
 * primary key and the same _id may appear in several rows. createTable must run before use.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECENT_STICKERS".
*/
public class RecentStickersDao extends AbstractDao<RecentStickers, Void> {

    public static final String TABLENAME = "RECENT_STICKERS";

    /**
     * Properties of entity RecentStickers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        /**
         * Declared as Integer, so QueryBuilder conditions on Coins compare against the INTEGER
         * column.
         */
        public final static Property Coins = new Property(1, Integer.class, "coins", false, "COINS");
        public final static Property Thumb = new Property(2, String.class, "thumb", false, "THUMB");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
    }


    public RecentStickersDao(DaoConfig config) {
        super(config);
    }
    
    public RecentStickersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No constraints are declared, so duplicate and all-NULL rows are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_STICKERS\" (" + //
                "\"_ID\" TEXT," + // 0: _id
                "\"COINS\" INTEGER," + // 1: coins
                "\"THUMB\" TEXT," + // 2: thumb
                "\"TYPE\" TEXT);"); // 3: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_STICKERS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RecentStickers entity) {
        // Clearing first means each null field leaves its parameter unbound and stored as NULL,
        // instead of reusing a value from the previous insert.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        } 
        Integer coins = entity.getCoins();
        if (coins != null) {
            // The Integer is widened to long for bindLong. getInt in readEntity reads it back, so
            // a value such as 250 round-trips unchanged.
            stmt.bindLong(2, coins);
        } 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(3, thumb);
        } 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so the result is always null.
        return null;
    }    

    @Override
    public RecentStickers readEntity(Cursor cursor, int offset) {
        RecentStickers entity = new RecentStickers( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // coins
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumb
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecentStickers entity, int offset) {
        // Overwrites every field of the given object, so NULL columns reset the matching fields to
        // null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCoins(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * There is no key field to receive the row id, so the row id is discarded.
     */
    @Override
    protected Void updateKeyAfterInsert(RecentStickers entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(RecentStickers entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
