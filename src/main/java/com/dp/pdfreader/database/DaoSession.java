/*
 * Builds one greenDAO session that owns a PdfFileDao and a BookmarkDao. Each DAO gets its own copy
 * of its configuration, with an identity scope of the requested type, so cached entities belong to
 * this session. Both DAOs are registered under their entity classes, and clear() empties both
 * caches.
 */
package com.dp.pdfreader.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pdfFileDaoConfig;
    private final DaoConfig bookmarkDaoConfig;

    private final PdfFileDao pdfFileDao;
    private final BookmarkDao bookmarkDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the identity scope set up below out of the map's config, so another
        // session built from the same map does not share this cache.
        pdfFileDaoConfig = daoConfigMap.get(PdfFileDao.class).clone();
        pdfFileDaoConfig.initIdentityScope(type);

        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);

        pdfFileDao = new PdfFileDao(pdfFileDaoConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);

        // Registering by entity class lets the session's generic entity methods find the matching
        // DAO.
        registerDao(PdfFile.class, pdfFileDao);
        registerDao(Bookmark.class, bookmarkDao);
    }
    
    /**
     * Drops all cached PdfFile and Bookmark entities, so later queries rebuild them from the
     * database.
     */
    public void clear() {
        pdfFileDaoConfig.getIdentityScope().clear();
        bookmarkDaoConfig.getIdentityScope().clear();
    }

    public PdfFileDao getPdfFileDao() {
        return pdfFileDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

}
