/*
 * Maps Bookmark objects to the BOOKMARK table through greenDAO. The Properties positions match the
 * column order in createTable, bindValues writes an entity into an insert or update statement, and
 * the readEntity methods rebuild it from a cursor row at a given offset. Every column is nullable,
 * so a null field is left unbound and reads back as null. getBookmarkOfPdfFile links bookmarks to
 * a PdfFile only through the stored pdfFileId value.
 */
package com.dp.pdfreader.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BOOKMARK".
 */
public class BookmarkDao extends AbstractDao<Bookmark, Long> {

    public static final String TABLENAME = "BOOKMARK";

    /**
     * Properties of entity Bookmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column's position used by readEntity and bindValues, whose
         * binding index is that position plus one; the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookmarkedName = new Property(1, String.class, "bookmarkedName", false, "BOOKMARKED_NAME");
        public final static Property BookmarkedPage = new Property(2, Integer.class, "bookmarkedPage", false, "BOOKMARKED_PAGE");
        public final static Property PdfFileId = new Property(3, Long.class, "pdfFileId", false, "PDF_FILE_ID");
    }

    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept; with false, SQLite raises an error if
        // the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOKMARKED_NAME\" TEXT," + // 1: bookmarkedName
                "\"BOOKMARKED_PAGE\" INTEGER," + // 2: bookmarkedPage
                "\"PDF_FILE_ID\" INTEGER);"); // 3: pdfFileId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK\"";
        db.execSQL(sql);
    }

    /**
     * The bookmarks whose pdfFileId is the given file's id.
     */
    public List<Bookmark> getBookmarkOfPdfFile(PdfFile pdfFile) {
        // A copy, because greenDAO gives an immutable empty list and the bookmark list is added to.
        return new ArrayList<Bookmark>(queryBuilder().where(Properties.PdfFileId.eq(pdfFile.getId())).list());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Bookmark entity) {
        // The statement is reused, so earlier bindings are cleared first; otherwise a field that
        // is null now would keep the previous entity's value instead of writing NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Binding indices are 1-based, so column 0 (_id) binds at 1; a null id leaves _id
            // unbound so AUTOINCREMENT assigns one on insert.
            stmt.bindLong(1, id);
        }

        String bookmarkedName = entity.getBookmarkedName();
        if (bookmarkedName != null) {
            stmt.bindString(2, bookmarkedName);
        }

        Integer bookmarkedPage = entity.getBookmarkedPage();
        if (bookmarkedPage != null) {
            stmt.bindLong(3, bookmarkedPage);
        }

        Long pdfFileId = entity.getPdfFileId();
        if (pdfFileId != null) {
            stmt.bindLong(4, pdfFileId);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The offset lets the same reader work when these columns start part-way through a wider
        // row; column 0 here is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Bookmark readEntity(Cursor cursor, int offset) {
        Bookmark entity = new Bookmark( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookmarkedName
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // bookmarkedPage
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // pdfFileId
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place rather than building a new one, reading fields in the
     * same order as readEntity above.
     */
    @Override
    protected void readEntity(Cursor cursor, Bookmark entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookmarkedName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookmarkedPage(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPdfFileId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Bookmark entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, so a Bookmark saved with a null
        // id carries its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Bookmark entity) {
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
