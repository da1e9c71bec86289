/*
 * Stores PollOtionsData rows in the five-column POLL_OTIONS_DATA table through greenDAO's
 * AbstractDao. bindValues writes an entity into prepared-statement parameters 1 to 5, and
 * readEntity reads them back from cursor columns offset+0 to offset+4 in the same order. The
 * Properties ordinals, the CREATE TABLE column order and both methods therefore have to change
 * together. With a Void key and key methods that return null, the table has no primary key, so
 * several rows may share CONTENT_ID or ID. createTable must run before use.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POLL_OTIONS_DATA".
*/
public class PollOtionsDataDao extends AbstractDao<PollOtionsData, Void> {

    public static final String TABLENAME = "POLL_OTIONS_DATA";

    /**
     * Properties of entity PollOtionsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the 0-based column position, and the bind index in bindValues is that
         * ordinal plus one. For example, Votes at 3 binds to parameter 4 and Votes_in_percentage
         * at 4 binds to parameter 5.
         */
        public final static Property Content_id = new Property(0, String.class, "content_id", false, "CONTENT_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property Votes = new Property(3, Long.class, "votes", false, "VOTES");
        public final static Property Votes_in_percentage = new Property(4, Float.class, "votes_in_percentage", false, "VOTES_IN_PERCENTAGE");
    }


    public PollOtionsDataDao(DaoConfig config) {
        super(config);
    }
    
    public PollOtionsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column carries a constraint, so duplicate rows and rows made entirely of NULLs are
        // both accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"POLL_OTIONS_DATA\" (" + //
                "\"CONTENT_ID\" TEXT," + // 0: content_id
                "\"ID\" TEXT," + // 1: id
                "\"LABEL\" TEXT," + // 2: label
                "\"VOTES\" INTEGER," + // 3: votes
                "\"VOTES_IN_PERCENTAGE\" REAL);"); // 4: votes_in_percentage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POLL_OTIONS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PollOtionsData entity) {
        // Clearing first means any null field leaves its parameter unbound, which SQLite stores as
        // NULL, instead of keeping a value bound for an earlier entity on the reused statement.
        stmt.clearBindings();
 
        String content_id = entity.getContent_id();
        if (content_id != null) {
            stmt.bindString(1, content_id);
        } 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        } 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        } 
        Long votes = entity.getVotes();
        if (votes != null) {
            // The Long is unboxed for bindLong, and the INTEGER column returns the same value
            // through getLong.
            stmt.bindLong(4, votes);
        } 
        Float votes_in_percentage = entity.getVotes_in_percentage();
        if (votes_in_percentage != null) {
            // The float is widened to double for the REAL column, and getFloat in readEntity
            // narrows it back. A value such as 12.5f round-trips exactly, while the stored double
            // for a value like 0.1f shows the float's extra digits.
            stmt.bindDouble(5, votes_in_percentage);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is nothing to read.
        return null;
    }    

    @Override
    public PollOtionsData readEntity(Cursor cursor, int offset) {
        // The isNull test before each getter keeps a NULL column as null in the boxed field,
        // instead of leaving it to the getter's own handling of NULL.
        PollOtionsData entity = new PollOtionsData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // content_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // votes
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4) // votes_in_percentage
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PollOtionsData entity, int offset) {
        // Overwrites every field of an existing object with the same null handling as the
        // constructor path, so a NULL column sets that field to null.
        entity.setContent_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVotes(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVotes_in_percentage(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
     }
    
    @Override
    protected Void updateKeyAfterInsert(PollOtionsData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(PollOtionsData entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
