/*
 * Checks that lookups in the generated DAOs return only matching rows: a file by exact path (null
 * when there is no match) and bookmarks by their owning file.
 */
package com.dp.pdfreader.database;

import com.dp.pdfreader.utils.MyDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void resetHelper() throws Exception {
        // The helper is a static singleton, so it is cleared to bind it to this test's
        // application.
        Field field = MyDatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void lookupsKeepToTheirOwnRows() {
        DaoSession session = MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getmSession();
        PdfFileDao fileDao = session.getPdfFileDao();
        PdfFile a = new PdfFile(null, "a.pdf", "/sd/a.pdf", 1L, 0);
        PdfFile b = new PdfFile(null, "b.pdf", "/sd/b.pdf", 2L, 0);
        fileDao.insert(a);
        fileDao.insert(b);
        // insert fills in each file's id, which then links the bookmark to its file.
        session.getBookmarkDao().insert(new Bookmark(null, "mark a", 1, a.getId()));
        session.getBookmarkDao().insert(new Bookmark(null, "mark b", 2, b.getId()));
        // Clears the identity cache so the lookups below read rows from the database rather than
        // return cached entities.
        session.clear();

        assertEquals(b.getId(), fileDao.getPdfFileFromPath("/sd/b.pdf").getId());
        assertNull(fileDao.getPdfFileFromPath("/sd/c.pdf"));
        List<Bookmark> marks = session.getBookmarkDao().getBookmarkOfPdfFile(a);
        assertEquals(1, marks.size());
        assertEquals("mark a", marks.get(0).getBookmarkedName());
    }
}
