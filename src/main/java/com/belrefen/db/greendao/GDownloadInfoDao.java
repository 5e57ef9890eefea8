/*
 * Maps GDownloadInfo objects to rows of the SQLite table GDOWNLOAD_INFO through greenDAO's
 * AbstractDao, keyed by the vid string. Each Property ordinal is a column position, and three
 * places must agree on it: bindValues writes to bind index ordinal + 1, readEntity reads cursor
 * column offset + ordinal, and createTable declares the columns in that same order. createTable
 * has to run before the base class can read or write rows, and dropTable removes the table with
 * its data.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class GDownloadInfoDao extends AbstractDao<GDownloadInfo, String> {
    public static final String TABLENAME = "GDOWNLOAD_INFO";

    /**
     * Declared alphabetically, but the first argument is the column ordinal and matches the CREATE
     * TABLE order; only Vid has the primary-key flag set to true.
     */
    public static class Properties {
        public static final Property DownloadUrl = new Property(6, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public static final Property EnType = new Property(1, Integer.class, "enType", false, "EN_TYPE");
        public static final Property FileSavePath = new Property(5, String.class, "fileSavePath", false, "FILE_SAVE_PATH");
        public static final Property Id = new Property(0, Long.class, "id", false, "ID");
        public static final Property Key = new Property(3, String.class, "key", false, "KEY");
        public static final Property Name = new Property(7, String.class, "name", false, "NAME");
        public static final Property SourceId = new Property(2, String.class, "sourceId", false, "SOURCE_ID");
        public static final Property State = new Property(8, Integer.class, "state", false, "STATE");
        public static final Property UserId = new Property(9, Integer.class, "userId", false, "USER_ID");
        public static final Property Vid = new Property(4, String.class, "vid", true, "VID");
    }

    public GDownloadInfoDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public GDownloadInfoDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(SQLiteDatabase sqLiteDatabase, boolean ifNotExists) {
        // The column order here must match the Property ordinals, so a new column needs its
        // ordinal, bind index and cursor offset changed together. The VID column is TEXT PRIMARY
        // KEY NOT NULL, so an insert whose vid is null fails the constraint.
        sqLiteDatabase.execSQL(new StringBuilder().append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("'GDOWNLOAD_INFO' (").append("'ID' INTEGER,").append("'EN_TYPE' INTEGER,").append("'SOURCE_ID' TEXT,").append("'KEY' TEXT,").append("'VID' TEXT PRIMARY KEY NOT NULL ,").append("'FILE_SAVE_PATH' TEXT,").append("'DOWNLOAD_URL' TEXT,").append("'NAME' TEXT,").append("'STATE' INTEGER,").append("'USER_ID' INTEGER);").toString());
    }

    public static void dropTable(SQLiteDatabase sqLiteDatabase, boolean ifExists) {
        // With ifExists false, dropping a missing table throws instead of doing nothing.
        sqLiteDatabase.execSQL(new StringBuilder().append("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("'GDOWNLOAD_INFO'").toString());
    }

    protected void bindValues(SQLiteStatement stmt, GDownloadInfo entity) {
        // The statement is reused between entities; without clearing, a null field would keep the
        // previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so each one is ordinal + 1; for example, id has ordinal 0
            // and goes to index 1. Null fields are skipped and stay NULL after clearBindings.
            stmt.bindLong(1, id.longValue());
        }

        Integer enType = entity.getEnType();
        if (enType != null) {
            // Integer fields are widened to long for SQLite's INTEGER binding; this also applies
            // to state and userId.
            stmt.bindLong(2, enType.intValue());
        }

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(3, sourceId);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }

        String vid = entity.getVid();
        if (vid != null) {
            // vid has ordinal 4, so it goes to index 5; if it is skipped, VID is NULL and the NOT
            // NULL constraint rejects the row.
            stmt.bindString(5, vid);
        }

        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(6, fileSavePath);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(7, downloadUrl);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(9, state.intValue());
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(10, userId.intValue());
        }
    }

    /**
     * Returns the primary key, which is vid and not the entity's own getKey() value. A null entity
     * gives null.
     */
    public String getKey(GDownloadInfo entity) {
        if (entity != null) {
            return entity.getVid();
        }
        return null;
    }

    /**
     * Returning true lets AbstractDao run update statements for this entity.
     */
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The offset is the cursor column where this entity's columns begin, so each field is read at
     * offset + ordinal. The isNull checks keep SQL NULL as Java null; without them, getInt and
     * getLong would return 0.
     */
    public GDownloadInfo readEntity(Cursor cursor, int offset) {
        GDownloadInfo entity = new GDownloadInfo(
                cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1)),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : Integer.valueOf(cursor.getInt(offset + 8)),
                cursor.isNull(offset + 9) ? null : Integer.valueOf(cursor.getInt(offset + 9))
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place, using the same offset + ordinal mapping as the
     * constructor-based variant.
     */
    public void readEntity(Cursor cursor, GDownloadInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setEnType(cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1)));
        entity.setSourceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileSavePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : Integer.valueOf(cursor.getInt(offset + 8)));
        entity.setUserId(cursor.isNull(offset + 9) ? null : Integer.valueOf(cursor.getInt(offset + 9)));
    }

    public String readKey(Cursor cursor, int offset) {
        // Column offset + 4 is VID, the primary key.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    protected String updateKeyAfterInsert(GDownloadInfo entity, long rowId) {
        // rowId is ignored because the key is the vid the caller supplied, not SQLite's row id, so
        // the existing vid is returned unchanged.
        return entity.getVid();
    }
}
