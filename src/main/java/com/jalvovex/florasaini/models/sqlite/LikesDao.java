/*
 * Maps Likes objects to the one-column LIKES table through greenDAO's AbstractDao. bindValues
 * writes like_content_ids to parameter 1, and readEntity reads it back from cursor column offset.
 * The key type is Void and the key methods return null, so rows carry no primary key and the table
 * accepts any number of rows, duplicates included.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LIKES".
*/
public class LikesDao extends AbstractDao<Likes, Void> {

    public static final String TABLENAME = "LIKES";

    /**
     * Properties of entity Likes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Sole property, ordinal 0, so it is bind index 1 and cursor column offset + 0.
         */
        public final static Property Like_content_ids = new Property(0, String.class, "like_content_ids", false, "LIKE_CONTENT_IDS");
    }


    public LikesDao(DaoConfig config) {
        super(config);
    }
    
    public LikesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The single TEXT column has no constraints, so NULL and repeated values are stored as
        // given.
        db.execSQL("CREATE TABLE " + constraint + "\"LIKES\" (" + //
                "\"LIKE_CONTENT_IDS\" TEXT);"); // 0: like_content_ids
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIKES\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Likes entity) {
        // Clearing first leaves parameter 1 NULL when like_content_ids is null, since the field is
        // then not bound.
        stmt.clearBindings();
 
        String like_content_ids = entity.getLike_content_ids();
        if (like_content_ids != null) {
            stmt.bindString(1, like_content_ids);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Likes readEntity(Cursor cursor, int offset) {
        // With offset 3 the value is read from cursor column 3; a NULL column becomes a null field
        // rather than an empty string.
        Likes entity = new Likes( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // like_content_ids
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Likes entity, int offset) {
        entity.setLike_content_ids(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /**
     * The rowid from the insert is not stored anywhere, because Likes has no key field.
     */
    @Override
    protected Void updateKeyAfterInsert(Likes entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(Likes entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
