/*
 * Maps CommentsListInfo to the SQLite table COMMENTS_LIST_INFO through greenDAO's AbstractDao. The
 * static createTable and dropTable methods manage the schema. bindValues copies an entity into a
 * prepared statement, and the two readEntity methods turn a cursor row back into an entity. The
 * Properties ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets all
 * follow one fifteen-column order, so adding or moving a column means changing all four together.
 * The key type is Void, so every key hook returns null.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMMENTS_LIST_INFO".
*/
public class CommentsListInfoDao extends AbstractDao<CommentsListInfo, Void> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "COMMENTS_LIST_INFO";

    /**
     * Properties of entity CommentsListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal: the value at ordinal n is bound at statement
         * index n+1 and read at cursor index offset+n. false marks the column as not a primary
         * key.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        public final static Property ContentId = new Property(1, String.class, "contentId", false, "CONTENT_ID");
        public final static Property BucketId = new Property(2, String.class, "bucketId", false, "BUCKET_ID");
        public final static Property Comment = new Property(3, String.class, "comment", false, "COMMENT");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Date_diff_for_human = new Property(6, String.class, "date_diff_for_human", false, "DATE_DIFF_FOR_HUMAN");
        public final static Property Commented_by = new Property(7, String.class, "commented_by", false, "COMMENTED_BY");
        public final static Property Replied_by = new Property(8, String.class, "replied_by", false, "REPLIED_BY");
        /**
         * The only non-String property; Integer.class pairs with the INTEGER column type and the
         * getInt/bindLong calls below.
         */
        public final static Property Replies = new Property(9, Integer.class, "replies", false, "REPLIES");
        public final static Property First_name = new Property(10, String.class, "first_name", false, "FIRST_NAME");
        public final static Property Last_name = new Property(11, String.class, "last_name", false, "LAST_NAME");
        public final static Property Email = new Property(12, String.class, "email", false, "EMAIL");
        public final static Property Gender = new Property(13, String.class, "gender", false, "GENDER");
        public final static Property Picture = new Property(14, String.class, "picture", false, "PICTURE");
    }


    /**
     * Builds a DAO without a session.
     */
    public CommentsListInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also passes the owning DaoSession to AbstractDao.
     */
    public CommentsListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets the clause join directly onto the quoted table name; with
        // ifNotExists true, calling this on an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declares no PRIMARY KEY, NOT NULL or UNIQUE constraint, so every column accepts NULL and
        // identical rows can be inserted more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENTS_LIST_INFO\" (" + //
                "\"_ID\" TEXT," + // 0: _id
                "\"CONTENT_ID\" TEXT," + // 1: contentId
                "\"BUCKET_ID\" TEXT," + // 2: bucketId
                "\"COMMENT\" TEXT," + // 3: comment
                "\"TYPE\" TEXT," + // 4: type
                "\"STATUS\" TEXT," + // 5: status
                "\"DATE_DIFF_FOR_HUMAN\" TEXT," + // 6: date_diff_for_human
                "\"COMMENTED_BY\" TEXT," + // 7: commented_by
                "\"REPLIED_BY\" TEXT," + // 8: replied_by
                "\"REPLIES\" INTEGER," + // 9: replies
                "\"FIRST_NAME\" TEXT," + // 10: first_name
                "\"LAST_NAME\" TEXT," + // 11: last_name
                "\"EMAIL\" TEXT," + // 12: email
                "\"GENDER\" TEXT," + // 13: gender
                "\"PICTURE\" TEXT);"); // 14: picture
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENTS_LIST_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement whose placeholders run from 1 to 15 in Properties order; index =
     * ordinal + 1, for example replies (ordinal 9) binds at 10.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommentsListInfo entity) {
        // The statement can be reused across inserts, so clearing first ensures that a null field
        // is written as NULL and does not keep the previous entity's value.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        // A null field is skipped and so stays unbound, which SQLite stores as NULL.
        if (_id != null) {
            stmt.bindString(1, _id);
        } 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(2, contentId);
        } 
        String bucketId = entity.getBucketId();
        if (bucketId != null) {
            stmt.bindString(3, bucketId);
        } 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(4, comment);
        } 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        } 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        } 
        String date_diff_for_human = entity.getDate_diff_for_human();
        if (date_diff_for_human != null) {
            stmt.bindString(7, date_diff_for_human);
        } 
        String commented_by = entity.getCommented_by();
        if (commented_by != null) {
            stmt.bindString(8, commented_by);
        } 
        String replied_by = entity.getReplied_by();
        if (replied_by != null) {
            stmt.bindString(9, replied_by);
        } 
        Integer replies = entity.getReplies();
        if (replies != null) {
            // The Integer is unboxed to int and widened to long, since SQLiteStatement has no int
            // binder.
            stmt.bindLong(10, replies);
        } 
        String first_name = entity.getFirst_name();
        if (first_name != null) {
            stmt.bindString(11, first_name);
        } 
        String last_name = entity.getLast_name();
        if (last_name != null) {
            stmt.bindString(12, last_name);
        } 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(13, email);
        } 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(14, gender);
        } 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(15, picture);
        }
    }

    /**
     * Returns null because the table has no key column to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * offset is the cursor index of this entity's first column. With offset 0, picture is read
     * from column 14; with offset 3 (for example, columns of another table placed first), _id
     * comes from 3 and picture from 17.
     */
    @Override
    public CommentsListInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that SQL NULL becomes Java null; for replies
        // this avoids getInt's default, which would otherwise look like a real count of 0.
        CommentsListInfo entity = new CommentsListInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bucketId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // comment
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date_diff_for_human
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // commented_by
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // replied_by
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // replies
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // first_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // last_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // email
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // gender
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // picture
        );
        return entity;
    }
     
    /**
     * Overwrites every field of the given instance, including setting it to null when the column
     * is NULL, so no value from earlier use of the object survives.
     */
    @Override
    public void readEntity(Cursor cursor, CommentsListInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBucketId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setComment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate_diff_for_human(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCommented_by(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReplied_by(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // isNull is checked before getInt for the same reason as in the constructing readEntity:
        // NULL stays null instead of 0.
        entity.setReplies(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFirst_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLast_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEmail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGender(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPicture(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /**
     * No key exists to copy back into the entity, so the SQLite rowId of the new row is dropped.
     */
    @Override
    protected Void updateKeyAfterInsert(CommentsListInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Returns null because an entity has no key value.
     */
    @Override
    public Void getKey(CommentsListInfo entity) {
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
