/*
 * Maps TopFansLeaderboard objects to the TOP_FANS_LEADERBOARD table, which has five TEXT columns
 * and one INTEGER flag. bindValues writes an entity into a statement, and the two readEntity
 * methods rebuild one from a cursor row, all in the column order set by the ordinals in
 * Properties. The only value converted on the way is isFanOfMonth, stored as 1 or 0 and read back
 * with any non-zero value meaning true. No column is a key, so the key methods return null.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TOP_FANS_LEADERBOARD".
*/
public class TopFansLeaderboardDao extends AbstractDao<TopFansLeaderboard, Void> {

    public static final String TABLENAME = "TOP_FANS_LEADERBOARD";

    /**
     * Properties of entity TopFansLeaderboard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property First_name = new Property(0, String.class, "first_name", false, "FIRST_NAME");
        public final static Property Last_name = new Property(1, String.class, "last_name", false, "LAST_NAME");
        public final static Property Identity = new Property(2, String.class, "identity", false, "IDENTITY");
        public final static Property Picture = new Property(3, String.class, "picture", false, "PICTURE");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        /**
         * The only non-String property, and its Boolean type is why the DAO binds it as a long and
         * reads it with getShort.
         */
        public final static Property IsFanOfMonth = new Property(5, Boolean.class, "isFanOfMonth", false, "IS_FAN_OF_MONTH");
    }


    public TopFansLeaderboardDao(DaoConfig config) {
        super(config);
    }
    
    public TopFansLeaderboardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean column type, so IS_FAN_OF_MONTH is INTEGER. Nothing in the schema
        // stops several rows from holding 1.
        db.execSQL("CREATE TABLE " + constraint + "\"TOP_FANS_LEADERBOARD\" (" + //
                "\"FIRST_NAME\" TEXT," + // 0: first_name
                "\"LAST_NAME\" TEXT," + // 1: last_name
                "\"IDENTITY\" TEXT," + // 2: identity
                "\"PICTURE\" TEXT," + // 3: picture
                "\"ICON\" TEXT," + // 4: icon
                "\"IS_FAN_OF_MONTH\" INTEGER);"); // 5: isFanOfMonth
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOP_FANS_LEADERBOARD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TopFansLeaderboard entity) {
        // Null fields below are skipped, so clearing keeps their parameters NULL rather than a
        // value from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        String first_name = entity.getFirst_name();
        if (first_name != null) {
            stmt.bindString(1, first_name);
        } 
        String last_name = entity.getLast_name();
        if (last_name != null) {
            stmt.bindString(2, last_name);
        } 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(3, identity);
        } 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(4, picture);
        } 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        } 
        Boolean isFanOfMonth = entity.getIsFanOfMonth();
        if (isFanOfMonth != null) {
            // true binds 1 and false binds 0. A null flag is not bound and stays NULL, so reading
            // it back gives null again rather than false.
            stmt.bindLong(6, isFanOfMonth ? 1L: 0L);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public TopFansLeaderboard readEntity(Cursor cursor, int offset) {
        // Builds a new entity from six columns starting at offset. For the flag, a stored 1 gives
        // true, 0 gives false and NULL gives null. Any other non-zero integer, such as 2, also
        // reads as true.
        TopFansLeaderboard entity = new TopFansLeaderboard( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // first_name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // last_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identity
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picture
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // isFanOfMonth
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TopFansLeaderboard entity, int offset) {
        entity.setFirst_name(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLast_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicture(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Same mapping as the constructor path, overwriting every field of the passed object,
        // including setting fields to null where the column is NULL.
        entity.setIsFanOfMonth(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected Void updateKeyAfterInsert(TopFansLeaderboard entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(TopFansLeaderboard entity) {
        // Every entity yields null, since no column is a key.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
