/*
 * Maps WardrobeWishlist objects to rows of a one-column table through greenDAO's AbstractDao.
 * bindValues writes an entity's id into a prepared statement, and the two readEntity methods build
 * or refill an entity from a cursor row, starting at a given column offset. The entity has no key,
 * so the key type is Void and every key method returns null.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WARDROBE_WISHLIST".
*/
public class WardrobeWishlistDao extends AbstractDao<WardrobeWishlist, Void> {

    public static final String TABLENAME = "WARDROBE_WISHLIST";

    /**
     * Properties of entity WardrobeWishlist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the column's position, which matches offset + 0 in the readers and bind
         * index 1 (one-based) in bindValues; false marks it as not a primary key.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
    }


    public WardrobeWishlistDao(DaoConfig config) {
        super(config);
    }
    
    public WardrobeWishlistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column has no PRIMARY KEY, UNIQUE or NOT NULL constraint, so the table can hold both
        // duplicate ids and null ids.
        db.execSQL("CREATE TABLE " + constraint + "\"WARDROBE_WISHLIST\" (" + //
                "\"_ID\" TEXT);"); // 0: _id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WARDROBE_WISHLIST\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WardrobeWishlist entity) {
        // Clearing first makes a null id leave parameter 1 unbound, which SQLite treats as NULL,
        // rather than reusing the previous entity's value.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so every row reads as having a null key.
        return null;
    }    

    @Override
    public WardrobeWishlist readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null id instead of whatever getString would return for it.
        WardrobeWishlist entity = new WardrobeWishlist( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // _id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WardrobeWishlist entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /**
     * Returns null, so nothing is written back to the entity after an insert and the row id is
     * ignored.
     */
    @Override
    protected Void updateKeyAfterInsert(WardrobeWishlist entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(WardrobeWishlist entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
