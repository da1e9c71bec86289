/*
 * Maps GoLiveGiftsItem objects to and from the GO_LIVE_GIFTS_ITEM table, whose four columns are
 * all nullable and which has no primary key. The Properties ordinals fix each column's position.
 * bindValues writes an entity into a prepared statement, and the two readEntity methods rebuild
 * one from a cursor row. The key methods return null because the key type is Void.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GO_LIVE_GIFTS_ITEM".
*/
public class GoLiveGiftsItemDao extends AbstractDao<GoLiveGiftsItem, Void> {

    public static final String TABLENAME = "GO_LIVE_GIFTS_ITEM";

    /**
     * Properties of entity GoLiveGiftsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument, false, marks _ID as a plain column rather than the primary key,
         * which matches the TEXT column created below without a key constraint.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        public final static Property Coins = new Property(1, Integer.class, "coins", false, "COINS");
        public final static Property Thumb = new Property(2, String.class, "thumb", false, "THUMB");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
    }


    public GoLiveGiftsItemDao(DaoConfig config) {
        super(config);
    }
    
    public GoLiveGiftsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The flag comes from DaoMaster.createAllTables; an empty prefix gives a plain CREATE
        // TABLE that fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GO_LIVE_GIFTS_ITEM\" (" + //
                "\"_ID\" TEXT," + // 0: _id
                "\"COINS\" INTEGER," + // 1: coins
                "\"THUMB\" TEXT," + // 2: thumb
                "\"TYPE\" TEXT);"); // 3: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_LIVE_GIFTS_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GoLiveGiftsItem entity) {
        // Clearing first stops a reused statement from keeping the previous entity's value in a
        // slot whose field is now null; a slot left unbound is written as NULL.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            // Bind slots start at one while Property ordinals start at zero, so ordinal n binds at
            // slot n + 1; for example, coins, at ordinal 1, binds at slot 2.
            stmt.bindString(1, _id);
        }
 
        Integer coins = entity.getCoins();
        if (coins != null) {
            // The Integer is widened to long for bindLong, and readEntity reads it back with
            // getInt.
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
        // With no key column there is nothing to read, and offset is not used.
        return null;
    }    

    @Override
    public GoLiveGiftsItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so with offset 0 coins
        // comes from column 1, and with offset 4 from column 5.
        GoLiveGiftsItem entity = new GoLiveGiftsItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // coins
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumb
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GoLiveGiftsItem entity, int offset) {
        // Overwrites every field, setting it to null where the column is NULL, so no value from
        // the entity's earlier state is kept.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCoins(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected Void updateKeyAfterInsert(GoLiveGiftsItem entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(GoLiveGiftsItem entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
