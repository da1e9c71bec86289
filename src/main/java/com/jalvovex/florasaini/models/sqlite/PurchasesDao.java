/*
 * Stores Purchases objects in the one-column PURCHASES table through greenDAO's AbstractDao.
 * bindValues writes purchase_content_ids into statement parameter 1, and the readEntity methods
 * read cursor column offset+0 back into a new or existing object. The value is handled only as
 * TEXT and nothing here parses it. With a Void key and key methods that return null, the table has
 * no primary key and may hold any number of rows. createTable has to run before inserts or
 * queries.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PURCHASES".
*/
public class PurchasesDao extends AbstractDao<Purchases, Void> {

    public static final String TABLENAME = "PURCHASES";

    /**
     * Properties of entity Purchases.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 maps to cursor column offset + 0 and bind parameter 1.
         */
        public final static Property Purchase_content_ids = new Property(0, String.class, "purchase_content_ids", false, "PURCHASE_CONTENT_IDS");
    }


    public PurchasesDao(DaoConfig config) {
        super(config);
    }
    
    public PurchasesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PURCHASES\" (" + //
                "\"PURCHASE_CONTENT_IDS\" TEXT);"); // 0: purchase_content_ids
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURCHASES\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Purchases entity) {
        // Clearing first means a null purchase_content_ids is stored as NULL, not as the value
        // bound for the previous entity.
        stmt.clearBindings();
 
        String purchase_content_ids = entity.getPurchase_content_ids();
        if (purchase_content_ids != null) {
            stmt.bindString(1, purchase_content_ids);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read.
        return null;
    }    

    @Override
    public Purchases readEntity(Cursor cursor, int offset) {
        Purchases entity = new Purchases( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // purchase_content_ids
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Purchases entity, int offset) {
        // Overwrites the field even when the column is NULL, setting it to null.
        entity.setPurchase_content_ids(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected Void updateKeyAfterInsert(Purchases entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Always null, so rows cannot be fetched or removed by key through this DAO.
     */
    @Override
    public Void getKey(Purchases entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
