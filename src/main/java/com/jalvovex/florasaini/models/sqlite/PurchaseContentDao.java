/*
 * Persists PurchaseContent objects in the thirteen-column PURCHASE_CONTENT table through
 * greenDAO's AbstractDao. bindValues copies the entity's getters into statement parameters 1 to
 * 13, and the two readEntity methods copy cursor columns offset+0 to offset+12 back through the
 * constructor or the setters. All three sequences follow the same column order as createTable and
 * the Properties ordinals, so a column added or moved in one place must be added or moved in all
 * of them. The key type is Void and the key methods return null, so rows have no primary key and
 * duplicates are allowed. createTable must run before any read or write.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PURCHASE_CONTENT".
*/
public class PurchaseContentDao extends AbstractDao<PurchaseContent, Void> {

    public static final String TABLENAME = "PURCHASE_CONTENT";

    /**
     * Properties of entity PurchaseContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 12 give the cursor column position relative to the offset passed to
         * readEntity. The bind parameter for each is one higher, so Portrait_photo_xsmall at 12
         * binds to parameter 13.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        /**
         * The String type and the column name here are what QueryBuilder conditions use, so a
         * condition on Type compares TEXT values.
         */
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Is_purchased = new Property(2, String.class, "is_purchased", false, "IS_PURCHASED");
        public final static Property Photo_cover = new Property(3, String.class, "photo_cover", false, "PHOTO_COVER");
        public final static Property Photo_medium = new Property(4, String.class, "photo_medium", false, "PHOTO_MEDIUM");
        public final static Property Photo_thumb = new Property(5, String.class, "photo_thumb", false, "PHOTO_THUMB");
        public final static Property Photo_small = new Property(6, String.class, "photo_small", false, "PHOTO_SMALL");
        public final static Property Photo_xsmall = new Property(7, String.class, "photo_xsmall", false, "PHOTO_XSMALL");
        public final static Property Portrait_photo_cover = new Property(8, String.class, "portrait_photo_cover", false, "PORTRAIT_PHOTO_COVER");
        public final static Property Portrait_photo_medium = new Property(9, String.class, "portrait_photo_medium", false, "PORTRAIT_PHOTO_MEDIUM");
        public final static Property Portrait_photo_thumb = new Property(10, String.class, "portrait_photo_thumb", false, "PORTRAIT_PHOTO_THUMB");
        public final static Property Portrait_photo_small = new Property(11, String.class, "portrait_photo_small", false, "PORTRAIT_PHOTO_SMALL");
        public final static Property Portrait_photo_xsmall = new Property(12, String.class, "portrait_photo_xsmall", false, "PORTRAIT_PHOTO_XSMALL");
    }


    public PurchaseContentDao(DaoConfig config) {
        super(config);
    }
    
    public PurchaseContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call on an existing table is a no-op rather than an SQL
        // error from execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is plain TEXT with no NOT NULL, UNIQUE or PRIMARY KEY clause, so rows with
        // all thirteen values NULL are stored like any other.
        db.execSQL("CREATE TABLE " + constraint + "\"PURCHASE_CONTENT\" (" + //
                "\"_ID\" TEXT," + // 0: _id
                "\"TYPE\" TEXT," + // 1: type
                "\"IS_PURCHASED\" TEXT," + // 2: is_purchased
                "\"PHOTO_COVER\" TEXT," + // 3: photo_cover
                "\"PHOTO_MEDIUM\" TEXT," + // 4: photo_medium
                "\"PHOTO_THUMB\" TEXT," + // 5: photo_thumb
                "\"PHOTO_SMALL\" TEXT," + // 6: photo_small
                "\"PHOTO_XSMALL\" TEXT," + // 7: photo_xsmall
                "\"PORTRAIT_PHOTO_COVER\" TEXT," + // 8: portrait_photo_cover
                "\"PORTRAIT_PHOTO_MEDIUM\" TEXT," + // 9: portrait_photo_medium
                "\"PORTRAIT_PHOTO_THUMB\" TEXT," + // 10: portrait_photo_thumb
                "\"PORTRAIT_PHOTO_SMALL\" TEXT," + // 11: portrait_photo_small
                "\"PORTRAIT_PHOTO_XSMALL\" TEXT);"); // 12: portrait_photo_xsmall
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail, so the caller
        // has to know the table exists.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURCHASE_CONTENT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PurchaseContent entity) {
        // Clearing comes first because each null field below is simply skipped. For example, an
        // entity whose photo_thumb is null leaves parameter 6 unbound and stores NULL, instead of
        // the previous entity's thumb.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            // Parameters are 1-based, so _id, at column 0, goes to parameter 1.
            stmt.bindString(1, _id);
        } 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        } 
        String is_purchased = entity.getIs_purchased();
        if (is_purchased != null) {
            stmt.bindString(3, is_purchased);
        } 
        String photo_cover = entity.getPhoto_cover();
        if (photo_cover != null) {
            stmt.bindString(4, photo_cover);
        } 
        String photo_medium = entity.getPhoto_medium();
        if (photo_medium != null) {
            stmt.bindString(5, photo_medium);
        } 
        String photo_thumb = entity.getPhoto_thumb();
        if (photo_thumb != null) {
            stmt.bindString(6, photo_thumb);
        } 
        String photo_small = entity.getPhoto_small();
        if (photo_small != null) {
            stmt.bindString(7, photo_small);
        } 
        String photo_xsmall = entity.getPhoto_xsmall();
        if (photo_xsmall != null) {
            stmt.bindString(8, photo_xsmall);
        } 
        String portrait_photo_cover = entity.getPortrait_photo_cover();
        if (portrait_photo_cover != null) {
            stmt.bindString(9, portrait_photo_cover);
        } 
        String portrait_photo_medium = entity.getPortrait_photo_medium();
        if (portrait_photo_medium != null) {
            stmt.bindString(10, portrait_photo_medium);
        } 
        String portrait_photo_thumb = entity.getPortrait_photo_thumb();
        if (portrait_photo_thumb != null) {
            stmt.bindString(11, portrait_photo_thumb);
        } 
        String portrait_photo_small = entity.getPortrait_photo_small();
        if (portrait_photo_small != null) {
            stmt.bindString(12, portrait_photo_small);
        } 
        String portrait_photo_xsmall = entity.getPortrait_photo_xsmall();
        if (portrait_photo_xsmall != null) {
            // Parameter 13 is the last and matches column 12. A fourteenth column would need its
            // own bind here with parameter 14.
            stmt.bindString(13, portrait_photo_xsmall);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so the result is null for every row.
        return null;
    }    

    @Override
    public PurchaseContent readEntity(Cursor cursor, int offset) {
        // Each argument reads column offset + n for the n-th constructor parameter. The offset
        // lets the same code read the entity's columns when they start later in a wider cursor.
        PurchaseContent entity = new PurchaseContent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // is_purchased
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // photo_cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photo_medium
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photo_thumb
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // photo_small
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photo_xsmall
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // portrait_photo_cover
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // portrait_photo_medium
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // portrait_photo_thumb
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // portrait_photo_small
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // portrait_photo_xsmall
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PurchaseContent entity, int offset) {
        // Fills an existing object in place and overwrites every field, so a NULL column clears
        // the field to null rather than keeping its old value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIs_purchased(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoto_cover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoto_medium(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhoto_thumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoto_small(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoto_xsmall(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPortrait_photo_cover(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPortrait_photo_medium(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPortrait_photo_thumb(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPortrait_photo_small(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPortrait_photo_xsmall(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /**
     * No key field exists to receive the SQLite row id, so the row id is dropped and null is
     * returned.
     */
    @Override
    protected Void updateKeyAfterInsert(PurchaseContent entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(PurchaseContent entity) {
        // Always null, so this DAO cannot look up, update or delete a row by key.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
