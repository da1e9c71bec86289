/*
 * Stores Stickers objects in the one-column STICKERS table and reads them back. PURCHASE_STICKERS
 * is ordinal 0 in Properties, the only column in the CREATE TABLE text, bind parameter 1 and
 * cursor column offset + 0, so these four must stay in step. There is no key column, so the key
 * methods return null and identical values may sit in many rows.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STICKERS".
*/
public class StickersDao extends AbstractDao<Stickers, Void> {

    public static final String TABLENAME = "STICKERS";

    /**
     * Properties of entity Stickers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is both the column's place in the table and the amount added to offset when
         * reading it.
         */
        public final static Property Purchase_stickers = new Property(0, String.class, "purchase_stickers", false, "PURCHASE_STICKERS");
    }


    public StickersDao(DaoConfig config) {
        super(config);
    }
    
    public StickersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STICKERS\" (" + //
                "\"PURCHASE_STICKERS\" TEXT);"); // 0: purchase_stickers
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKERS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Stickers entity) {
        // A null purchase_stickers is not bound, so clearing first keeps its parameter NULL
        // instead of a value left from an earlier entity on the same statement.
        stmt.clearBindings();
 
        String purchase_stickers = entity.getPurchase_stickers();
        if (purchase_stickers != null) {
            stmt.bindString(1, purchase_stickers);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Stickers readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field, not an empty string.
        Stickers entity = new Stickers( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // purchase_stickers
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Stickers entity, int offset) {
        entity.setPurchase_stickers(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected Void updateKeyAfterInsert(Stickers entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(Stickers entity) {
        // Every entity yields null, as the table has no key column.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
