/*
 * Maps BucketContentsData objects to and from the SQLite table BUCKET_CONTENTS_DATA through
 * greenDAO's AbstractDao. Properties lists forty-two columns by ordinal. createTable and dropTable
 * manage the schema, bindValues copies an entity's getters into a prepared statement, and the two
 * readEntity methods copy a cursor row into a new or an existing entity. Column order is the
 * contract that ties them together: ordinal n in Properties, the n-th column in the CREATE
 * statement, bind index n+1 and cursor column offset+n must all name the same field. The key type
 * is Void and each key method returns null, so rows carry no primary key.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BUCKET_CONTENTS_DATA".
*/
public class BucketContentsDataDao extends AbstractDao<BucketContentsData, Void> {

    /**
     * The create and drop statements below spell the table name out as a literal instead of using
     * this constant, so changing it here alone leaves them on the old name.
     */
    public static final String TABLENAME = "BUCKET_CONTENTS_DATA";

    /**
     * Properties of entity BucketContentsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position in createTable and its zero-based
         * cursor offset in readEntity. Every entry passes false for the flag, which matches the
         * Void key type.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Artist_id = new Property(2, String.class, "artist_id", false, "ARTIST_ID");
        public final static Property Bucket_id = new Property(3, String.class, "bucket_id", false, "BUCKET_ID");
        public final static Property Parent_id = new Property(4, String.class, "parent_id", false, "PARENT_ID");
        public final static Property Code = new Property(5, String.class, "code", false, "CODE");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Caption = new Property(7, String.class, "caption", false, "CAPTION");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property Level = new Property(10, String.class, "level", false, "LEVEL");
        public final static Property Ordering = new Property(11, String.class, "ordering", false, "ORDERING");
        public final static Property Source = new Property(12, String.class, "source", false, "SOURCE");
        public final static Property Created_at = new Property(13, String.class, "created_at", false, "CREATED_AT");
        public final static Property Updated_at = new Property(14, String.class, "updated_at", false, "UPDATED_AT");
        public final static Property Date_diff_for_human = new Property(15, String.class, "date_diff_for_human", false, "DATE_DIFF_FOR_HUMAN");
        public final static Property Coins = new Property(16, String.class, "coins", false, "COINS");
        public final static Property Locked = new Property(17, String.class, "locked", false, "LOCKED");
        public final static Property Commercial_type = new Property(18, String.class, "commercial_type", false, "COMMERCIAL_TYPE");
        public final static Property Age_restriction = new Property(19, String.class, "age_restriction", false, "AGE_RESTRICTION");
        public final static Property Age_restriction_label = new Property(20, String.class, "age_restriction_label", false, "AGE_RESTRICTION_LABEL");
        public final static Property Like_count = new Property(21, String.class, "like_count", false, "LIKE_COUNT");
        public final static Property Comment_count = new Property(22, String.class, "comment_count", false, "COMMENT_COUNT");
        /**
         * Views is one of only two Long properties, the other being Total_votes. Every other field
         * is a String stored as TEXT, including counts such as Like_count and Comment_count.
         */
        public final static Property Views = new Property(23, Long.class, "views", false, "VIEWS");
        public final static Property Count = new Property(24, String.class, "count", false, "COUNT");
        /**
         * The Java field name is camelCase childrenCount while its column is CHILDREN_COUNT. Query
         * conditions built from this Property use the column name, not the field name.
         */
        public final static Property ChildrenCount = new Property(25, String.class, "childrenCount", false, "CHILDREN_COUNT");
        public final static Property Photo_cover = new Property(26, String.class, "photo_cover", false, "PHOTO_COVER");
        public final static Property Photo_thumb_m = new Property(27, String.class, "photo_thumb_m", false, "PHOTO_THUMB_M");
        public final static Property Video_cover = new Property(28, String.class, "video_cover", false, "VIDEO_COVER");
        public final static Property Video_url = new Property(29, String.class, "video_url", false, "VIDEO_URL");
        public final static Property Embed_code = new Property(30, String.class, "embed_code", false, "EMBED_CODE");
        public final static Property Player_type = new Property(31, String.class, "player_type", false, "PLAYER_TYPE");
        public final static Property Duration = new Property(32, String.class, "duration", false, "DURATION");
        public final static Property Partial_play_duration = new Property(33, String.class, "partial_play_duration", false, "PARTIAL_PLAY_DURATION");
        public final static Property Facebook_id = new Property(34, String.class, "facebook_id", false, "FACEBOOK_ID");
        public final static Property Web_url = new Property(35, String.class, "web_url", false, "WEB_URL");
        public final static Property Web_label = new Property(36, String.class, "web_label", false, "WEB_LABEL");
        public final static Property Is_album = new Property(37, String.class, "is_album", false, "IS_ALBUM");
        public final static Property Is_commentbox_enable = new Property(38, String.class, "is_commentbox_enable", false, "IS_COMMENTBOX_ENABLE");
        public final static Property Is_expired = new Property(39, String.class, "is_expired", false, "IS_EXPIRED");
        public final static Property Expired_at = new Property(40, String.class, "expired_at", false, "EXPIRED_AT");
        /**
         * This is the last ordinal, 41. A new column must take ordinal 42 and be added at the same
         * position in createTable, bindValues and both readEntity methods, or every later value
         * shifts.
         */
        public final static Property Total_votes = new Property(41, Long.class, "total_votes", false, "TOTAL_VOTES");
    }


    /**
     * Builds the DAO from a config only, without a session.
     */
    public BucketContentsDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is handed to AbstractDao unchanged; this class keeps no state of its own.
     */
    public BucketContentsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there. With false, SQLite raises an error on a second call.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is nullable and there is no PRIMARY KEY or UNIQUE constraint, so two rows
        // with the same _ID can coexist. Only VIEWS and TOTAL_VOTES are INTEGER. Sorting on TEXT
        // columns such as ORDERING or LEVEL compares strings, so "10" sorts before "9".
        db.execSQL("CREATE TABLE " + constraint + "\"BUCKET_CONTENTS_DATA\" (" + //
                "\"_ID\" TEXT," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"ARTIST_ID\" TEXT," + // 2: artist_id
                "\"BUCKET_ID\" TEXT," + // 3: bucket_id
                "\"PARENT_ID\" TEXT," + // 4: parent_id
                "\"CODE\" TEXT," + // 5: code
                "\"NAME\" TEXT," + // 6: name
                "\"CAPTION\" TEXT," + // 7: caption
                "\"TYPE\" TEXT," + // 8: type
                "\"STATUS\" TEXT," + // 9: status
                "\"LEVEL\" TEXT," + // 10: level
                "\"ORDERING\" TEXT," + // 11: ordering
                "\"SOURCE\" TEXT," + // 12: source
                "\"CREATED_AT\" TEXT," + // 13: created_at
                "\"UPDATED_AT\" TEXT," + // 14: updated_at
                "\"DATE_DIFF_FOR_HUMAN\" TEXT," + // 15: date_diff_for_human
                "\"COINS\" TEXT," + // 16: coins
                "\"LOCKED\" TEXT," + // 17: locked
                "\"COMMERCIAL_TYPE\" TEXT," + // 18: commercial_type
                "\"AGE_RESTRICTION\" TEXT," + // 19: age_restriction
                "\"AGE_RESTRICTION_LABEL\" TEXT," + // 20: age_restriction_label
                "\"LIKE_COUNT\" TEXT," + // 21: like_count
                "\"COMMENT_COUNT\" TEXT," + // 22: comment_count
                "\"VIEWS\" INTEGER," + // 23: views
                "\"COUNT\" TEXT," + // 24: count
                "\"CHILDREN_COUNT\" TEXT," + // 25: childrenCount
                "\"PHOTO_COVER\" TEXT," + // 26: photo_cover
                "\"PHOTO_THUMB_M\" TEXT," + // 27: photo_thumb_m
                "\"VIDEO_COVER\" TEXT," + // 28: video_cover
                "\"VIDEO_URL\" TEXT," + // 29: video_url
                "\"EMBED_CODE\" TEXT," + // 30: embed_code
                "\"PLAYER_TYPE\" TEXT," + // 31: player_type
                "\"DURATION\" TEXT," + // 32: duration
                "\"PARTIAL_PLAY_DURATION\" TEXT," + // 33: partial_play_duration
                "\"FACEBOOK_ID\" TEXT," + // 34: facebook_id
                "\"WEB_URL\" TEXT," + // 35: web_url
                "\"WEB_LABEL\" TEXT," + // 36: web_label
                "\"IS_ALBUM\" TEXT," + // 37: is_album
                "\"IS_COMMENTBOX_ENABLE\" TEXT," + // 38: is_commentbox_enable
                "\"IS_EXPIRED\" TEXT," + // 39: is_expired
                "\"EXPIRED_AT\" TEXT," + // 40: expired_at
                "\"TOTAL_VOTES\" INTEGER);"); // 41: total_votes
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true. Without it, dropping a table that is not
        // there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUCKET_CONTENTS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BucketContentsData entity) {
        // Clearing first resets every parameter to NULL. The null checks below only skip binding,
        // so without this step a reused statement would keep the previous entity's value in any
        // column whose field is now null.
        stmt.clearBindings();
 
        // Each field is read once through its getter and bound only when it is non-null. The same
        // pattern repeats for all forty-two fields.
        String _id = entity.get_id();
        if (_id != null) {
            // Bind indices are one-based while ordinals are zero-based. _id, at ordinal 0, goes to
            // parameter 1, and every later field is shifted by one in the same way.
            stmt.bindString(1, _id);
        } 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        } 
        String artist_id = entity.getArtist_id();
        if (artist_id != null) {
            stmt.bindString(3, artist_id);
        } 
        String bucket_id = entity.getBucket_id();
        if (bucket_id != null) {
            stmt.bindString(4, bucket_id);
        } 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(5, parent_id);
        } 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(6, code);
        } 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        } 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(8, caption);
        } 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        } 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        } 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(11, level);
        } 
        String ordering = entity.getOrdering();
        if (ordering != null) {
            stmt.bindString(12, ordering);
        } 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(13, source);
        } 
        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(14, created_at);
        } 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(15, updated_at);
        } 
        String date_diff_for_human = entity.getDate_diff_for_human();
        if (date_diff_for_human != null) {
            stmt.bindString(16, date_diff_for_human);
        } 
        String coins = entity.getCoins();
        if (coins != null) {
            stmt.bindString(17, coins);
        } 
        String locked = entity.getLocked();
        if (locked != null) {
            stmt.bindString(18, locked);
        } 
        String commercial_type = entity.getCommercial_type();
        if (commercial_type != null) {
            stmt.bindString(19, commercial_type);
        } 
        String age_restriction = entity.getAge_restriction();
        if (age_restriction != null) {
            stmt.bindString(20, age_restriction);
        } 
        String age_restriction_label = entity.getAge_restriction_label();
        if (age_restriction_label != null) {
            stmt.bindString(21, age_restriction_label);
        } 
        String like_count = entity.getLike_count();
        if (like_count != null) {
            stmt.bindString(22, like_count);
        } 
        String comment_count = entity.getComment_count();
        if (comment_count != null) {
            stmt.bindString(23, comment_count);
        } 
        // views is a Long and goes through bindLong. Ordinal 23 maps to parameter 24, which
        // matches the INTEGER column VIEWS.
        Long views = entity.getViews();
        if (views != null) {
            stmt.bindLong(24, views);
        } 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(25, count);
        } 
        String childrenCount = entity.getChildrenCount();
        if (childrenCount != null) {
            stmt.bindString(26, childrenCount);
        } 
        String photo_cover = entity.getPhoto_cover();
        if (photo_cover != null) {
            stmt.bindString(27, photo_cover);
        } 
        String photo_thumb_m = entity.getPhoto_thumb_m();
        if (photo_thumb_m != null) {
            stmt.bindString(28, photo_thumb_m);
        } 
        String video_cover = entity.getVideo_cover();
        if (video_cover != null) {
            stmt.bindString(29, video_cover);
        } 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(30, video_url);
        } 
        String embed_code = entity.getEmbed_code();
        if (embed_code != null) {
            stmt.bindString(31, embed_code);
        } 
        String player_type = entity.getPlayer_type();
        if (player_type != null) {
            stmt.bindString(32, player_type);
        } 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(33, duration);
        } 
        String partial_play_duration = entity.getPartial_play_duration();
        if (partial_play_duration != null) {
            stmt.bindString(34, partial_play_duration);
        } 
        String facebook_id = entity.getFacebook_id();
        if (facebook_id != null) {
            stmt.bindString(35, facebook_id);
        } 
        String web_url = entity.getWeb_url();
        if (web_url != null) {
            stmt.bindString(36, web_url);
        } 
        String web_label = entity.getWeb_label();
        if (web_label != null) {
            stmt.bindString(37, web_label);
        } 
        String is_album = entity.getIs_album();
        if (is_album != null) {
            stmt.bindString(38, is_album);
        } 
        String is_commentbox_enable = entity.getIs_commentbox_enable();
        if (is_commentbox_enable != null) {
            stmt.bindString(39, is_commentbox_enable);
        } 
        String is_expired = entity.getIs_expired();
        if (is_expired != null) {
            stmt.bindString(40, is_expired);
        } 
        String expired_at = entity.getExpired_at();
        if (expired_at != null) {
            stmt.bindString(41, expired_at);
        } 
        Long total_votes = entity.getTotal_votes();
        if (total_votes != null) {
            // Parameter 42 is the last one and corresponds to TOTAL_VOTES, the forty-second column
            // in createTable.
            stmt.bindLong(42, total_votes);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public BucketContentsData readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which lets them follow other
        // columns in a wider query; with offset 5, views is read from column 28. isNull is checked
        // before each getter, so a NULL column becomes a null field rather than whatever getString
        // or getLong would return for it.
        BucketContentsData entity = new BucketContentsData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artist_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bucket_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parent_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // code
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // caption
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // level
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ordering
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // source
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // created_at
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // updated_at
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // date_diff_for_human
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // coins
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // locked
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // commercial_type
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // age_restriction
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // age_restriction_label
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // like_count
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // comment_count
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // views
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // count
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // childrenCount
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // photo_cover
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // photo_thumb_m
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // video_cover
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // video_url
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // embed_code
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // player_type
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // duration
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // partial_play_duration
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // facebook_id
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // web_url
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // web_label
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // is_album
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // is_commentbox_enable
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // is_expired
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // expired_at
            cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41) // total_votes
        );
        // The constructor arguments follow ordinal order. All of them except two Longs are
        // Strings, so a column inserted out of order would shift later values into the wrong
        // fields without a compile error.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BucketContentsData entity, int offset) {
        // Refills an existing entity in place instead of allocating a new one, using the same
        // offsets and null handling as the constructor form. Every field is overwritten, so a NULL
        // column clears a value the entity held before.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtist_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBucket_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParent_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCaption(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLevel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOrdering(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSource(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreated_at(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdated_at(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDate_diff_for_human(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCoins(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLocked(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCommercial_type(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAge_restriction(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAge_restriction_label(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLike_count(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setComment_count(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // This Long column is read with getLong, as in the constructor form. Changing VIEWS to
        // TEXT means changing this line, bindValues and createTable together.
        entity.setViews(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setCount(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setChildrenCount(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setPhoto_cover(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setPhoto_thumb_m(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setVideo_cover(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVideo_url(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setEmbed_code(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setPlayer_type(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setDuration(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setPartial_play_duration(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setFacebook_id(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setWeb_url(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setWeb_label(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setIs_album(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setIs_commentbox_enable(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setIs_expired(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setExpired_at(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        // This is the last setter, at offset+41. After it runs, every field of the entity reflects
        // the current row.
        entity.setTotal_votes(cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41));
     }
    
    /**
     * Called after an insert with the new SQLite row id. There is no key field to store it in, so
     * the row id is dropped.
     */
    @Override
    protected Void updateKeyAfterInsert(BucketContentsData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Always returns null, because no field of the entity acts as its key.
     */
    @Override
    public Void getKey(BucketContentsData entity) {
        return null;
    }

    /**
     * Reports entities of this type as updateable to AbstractDao.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
