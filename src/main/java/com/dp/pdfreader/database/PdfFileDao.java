/*
 * Maps PdfFile objects to the PDF_FILE table through greenDAO. Properties gives each column's
 * position and name in createTable order, bindValues writes an entity's non-null fields into a
 * statement, and the two readEntity methods rebuild or refresh an entity from a cursor.
 * getPdfFileFromPath finds a row by its stored path.
 */
package com.dp.pdfreader.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PDF_FILE".
 */
public class PdfFileDao extends AbstractDao<PdfFile, Long> {

    public static final String TABLENAME = "PDF_FILE";

    /**
     * Properties of entity PdfFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 4 must match both the CREATE TABLE column order and the cursor offsets in
         * readEntity; binding indices are these plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property LastVisitedTime = new Property(3, Long.class, "lastVisitedTime", false, "LAST_VISITED_TIME");
        public final static Property LastVisitedPage = new Property(4, Integer.class, "lastVisitedPage", false, "LAST_VISITED_PAGE");
    }

    public PdfFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes CREATE fail when the table exists; OpenHelper.onCreate passes
        // false because the database is new at that point.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"LAST_VISITED_TIME\" INTEGER," + // 3: lastVisitedTime
                "\"LAST_VISITED_PAGE\" INTEGER);"); // 4: lastVisitedPage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_FILE\"";
        db.execSQL(sql);
    }

    /**
     * The row whose path is the given one, or null when there is none.
     */
    public PdfFile getPdfFileFromPath(String path) {
        // unique() returns null when nothing matches and throws when more than one row matches;
        // the FILE_PATH column has no UNIQUE constraint, so one row per path is kept only by how
        // callers insert.
        return queryBuilder().where(Properties.FilePath.eq(path)).unique();
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PdfFile entity) {
        // The compiled statement is reused across entities; clearing it first means a null field
        // binds as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite's AUTOINCREMENT picks the key on insert.
            stmt.bindLong(1, id);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }

        Long lastVisitedTime = entity.getLastVisitedTime();
        if (lastVisitedTime != null) {
            stmt.bindLong(4, lastVisitedTime);
        }

        // The Integer page is widened to long for binding; it is read back with getInt, so the
        // values stay within int range.
        Integer lastVisitedPage = entity.getLastVisitedPage();
        if (lastVisitedPage != null) {
            stmt.bindLong(5, lastVisitedPage);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the offset where this entity's columns begin in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected PdfFile readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading, since getLong or getInt on a NULL
        // column would give 0 rather than null.
        PdfFile entity = new PdfFile( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // lastVisitedTime
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // lastVisitedPage
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PdfFile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastVisitedTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLastVisitedPage(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(PdfFile entity, long rowId) {
        // If the insert produced row id 7, the entity's id becomes 7 and 7 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PdfFile entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
