/*
 * Robolectric tests for PdfReaderActivity on real PDFs that PDFBox writes into a temporary folder
 * before each test. MuPDFCore here wraps a PDFBox PDDocument, which the recreation test reads
 * through reflection. start() opens a file through a file Uri and waits until the toolbar title
 * equals the file name. The other helpers tap drawer rows by packed position, type into the latest
 * dialog and open the bookmark dialog. In the drawer, group 1 starts search, group 2 starts go-to,
 * and group 3 holds the outline, the page list or the search results.
 */
package com.dp.pdfreader.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.SearchTaskResult;
import com.dp.pdfreader.R;
import com.dp.pdfreader.adapters.CategoryAdapter;
import com.dp.pdfreader.database.*;
import com.dp.pdfreader.utils.MyDatabaseHelper;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.*;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The reader screen on PDFs written by PDFBox: book.pdf (6 pages, an outline, "zebra" on pages 1 and 4), plain.pdf (5 pages). */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderActivityTest {
    /**
     * Each test gets a fresh folder, which is deleted after the test, so the generated files and
     * names such as gone.pdf never carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Recreated in setUp for every test.
     */
    private File book, plain;

    @Before
    public void setUp() throws Exception {
        // These static singletons outlive a test and would otherwise keep the previous
        // application's database.
        for (Class<?> c : new Class<?>[]{MyDatabaseHelper.class, SearchTaskResult.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        book = pdf("book.pdf", 6, true);
        plain = pdf("plain.pdf", 5, false);
    }

    /**
     * Page numbers are zero-based. Page i shows "Page i", and " zebra" is added on pages 1 and 4
     * only when outline is true. The outline has the top-level entries Intro (page 0) and Chapter
     * (page 3), with Section (page 4) nested under Chapter. try-with-resources closes the document
     * after save.
     */
    private File pdf(String name, int pages, boolean outline) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 12);
                    cs.newLineAtOffset(50, 700);
                    cs.showText("Page " + i + (outline && (i == 1 || i == 4) ? " zebra" : ""));
                    cs.endText();
                }
            }
            if (outline) {
                PDDocumentOutline o = new PDDocumentOutline();
                doc.getDocumentCatalog().setDocumentOutline(o);
                o.addLast(entry(doc, "Intro", 0));
                PDOutlineItem chapter = entry(doc, "Chapter", 3);
                chapter.addLast(entry(doc, "Section", 4));
                o.addLast(chapter);
            }
            doc.save(f);
        }
        return f;
    }

    /**
     * The destination is the page object itself, so the reader must turn it into a page index.
     */
    private static PDOutlineItem entry(PDDocument doc, String title, int page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        item.setDestination(doc.getPage(page));
        return item;
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s in all, and runs the main looper each round. The
     * final assert turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the controller so tests can drive later lifecycle steps. The wait also ends for a
     * missing or unreadable file, because the title is set on that path too.
     */
    private ActivityController<PdfReaderActivity> start(File f) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfReaderActivity.class).setData(Uri.fromFile(f));
        ActivityController<PdfReaderActivity> c = Robolectric.buildActivity(PdfReaderActivity.class, intent).setup();
        PdfReaderActivity a = c.get();
        // the title is posted last, after the page or the error
        waitFor(() -> f.getName().equals(String.valueOf(a.getSupportActionBar().getTitle())));
        return c;
    }

    private PdfReaderActivity open(File f) throws Exception {
        return start(f).get();
    }

    /**
     * The page view is the first child of the container.
     */
    private static MuPDFReaderView reader(PdfReaderActivity a) {
        return (MuPDFReaderView) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
    }

    private static String text(PdfReaderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ExpandableListView drawer(PdfReaderActivity a) {
        return (ExpandableListView) a.findViewById(R.id.left_drawer);
    }

    private static CategoryAdapter categories(PdfReaderActivity a) {
        return (CategoryAdapter) drawer(a).getExpandableListAdapter();
    }

    /**
     * performItemClick takes flat list positions, so the packed group/child position is converted
     * first. Idling afterwards runs any handlers the click posted.
     */
    private static void tap(PdfReaderActivity a, long packedPosition) {
        ExpandableListView l = drawer(a);
        l.performItemClick(null, l.getFlatListPosition(packedPosition), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog's view is the text field. Pressing positive submits what was typed.
     */
    private static void answer(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * The menu belongs to the support toolbar found by the appcompat action bar id.
     */
    private static MenuItem item(PdfReaderActivity a, int id) {
        return ((Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(id);
    }

    /**
     * The bookmark list loads asynchronously, so this waits until a dialog different from the
     * previous one appears.
     */
    private static AlertDialog bookmarks(PdfReaderActivity a) throws InterruptedException {
        AlertDialog before = dialog();
        a.onOptionsItemSelected(item(a, R.id.action_bookmark));
        waitFor(() -> dialog() != before);
        return dialog();
    }

    @Test
    public void opensRecordsRestoresAndRefusesMissingOrBrokenFiles() throws Exception {
        PdfReaderActivity a = open(book);
        assertEquals("0", text(a, R.id.tvCurrent));
        assertEquals("5", text(a, R.id.tvTotal));
        PdfFileDao dao = MyDatabaseHelper.getInstance(a).getmSession().getPdfFileDao();
        PdfFile row = dao.getPdfFileFromPath(book.getPath());
        assertEquals("book.pdf", row.getFileName());
        assertNotNull(row.getLastVisitedTime());
        row.setLastVisitedPage(3);
        dao.update(row);
        a = open(book);
        assertEquals(3, reader(a).getDisplayedViewIndex());
        assertEquals("3", text(a, R.id.tvCurrent));

        File gone = new File(tmp.getRoot(), "gone.pdf");
        PdfFile missing = new PdfFile();
        missing.setFileName("gone.pdf");
        missing.setFilePath(gone.getPath());
        dao.insert(missing);
        a = open(gone);
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.showedToast("PDF is not found!"));
        assertNull(dao.getPdfFileFromPath(gone.getPath()));

        File bad = tmp.newFile("bad.pdf");
        Files.write(bad.toPath(), "not a pdf".getBytes());
        a = open(bad);
        assertTrue(a.isFinishing());
        assertEquals("Can't open file!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outlineRowsGoToTheirPagesAndWithoutOutlineEveryPage() throws Exception {
        PdfReaderActivity a = open(book);
        assertEquals("Outline", categories(a).getGroup(3).getName());
        assertEquals("Chapter", categories(a).getChild(3, 1).title);
        tap(a, ExpandableListView.getPackedPositionForChild(3, 1));
        assertEquals(3, reader(a).getDisplayedViewIndex());
        assertEquals("3", text(a, R.id.tvCurrent));

        CategoryAdapter plainRows = categories(open(plain));
        assertEquals(5, plainRows.getChildrenCount(3));
        for (int i = 0; i < 5; i++) {
            assertEquals(i, plainRows.getChild(3, i).page);
        }
    }

    @Test
    public void searchListsOneRowPerMatchingPage() throws Exception {
        PdfReaderActivity a = open(book);
        tap(a, ExpandableListView.getPackedPositionForGroup(1));
        answer("zebra");
        CategoryAdapter rows = categories(a);
        waitFor(() -> rows.getGroupCount() == 5);
        assertEquals(PdfReaderActivity.CAT_RESULTS, rows.getGroup(3).getName());
        assertEquals(2, rows.getChildrenCount(3));
        assertEquals(1, rows.getChild(3, 0).page);
        assertEquals(4, rows.getChild(3, 1).page);
        tap(a, ExpandableListView.getPackedPositionForChild(3, 1));
        assertEquals(4, reader(a).getDisplayedViewIndex());
    }

    @Test
    public void goToShowsTheTypedPageOrWarnsOnText() throws Exception {
        PdfReaderActivity a = open(book);
        tap(a, ExpandableListView.getPackedPositionForGroup(2));
        answer("3");
        assertEquals(3, reader(a).getDisplayedViewIndex());
        assertEquals("3", text(a, R.id.tvCurrent));
        tap(a, ExpandableListView.getPackedPositionForGroup(2));
        answer("abc");
        assertEquals("You must enter NUMBER instead of TEXT", ShadowToast.getTextOfLatestToast());
        assertEquals(3, reader(a).getDisplayedViewIndex());
    }

    @Test
    public void bookmarksAreAddedListedOpenedAndSwipedAway() throws Exception {
        PdfReaderActivity a = open(book);
        BookmarkDao dao = MyDatabaseHelper.getInstance(a).getmSession().getBookmarkDao();
        reader(a).setDisplayedViewIndex(1);
        AlertDialog d = bookmarks(a);
        assertEquals("No bookmarked page found!", ((TextView) shadowOf(d).getView()).getText().toString());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        answer("one");
        reader(a).setDisplayedViewIndex(3);
        click(bookmarks(a).getButton(DialogInterface.BUTTON_POSITIVE));
        answer("two");
        waitFor(() -> dao.loadAll().size() == 2);

        reader(a).setDisplayedViewIndex(0);
        ListView list = (ListView) shadowOf(bookmarks(a)).getView();
        assertEquals(2, list.getAdapter().getCount());
        waitFor(() -> ((Bookmark) list.getAdapter().getItem(0)).getId() != null);
        assertEquals("two", ((Bookmark) list.getAdapter().getItem(1)).getBookmarkedName());
        list.performItemClick(null, 1, 1);
        assertEquals(3, reader(a).getDisplayedViewIndex());

        Field f = SwipeDismissAdapter.class.getDeclaredField("mOnDismissCallback");
        f.setAccessible(true);
        ((OnDismissCallback) f.get(list.getAdapter())).onDismiss(list, new int[]{0});
        waitFor(() -> dao.loadAll().size() == 1);
        assertEquals("two", dao.loadAll().get(0).getBookmarkedName());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void lockSwapsIconAndOrientation() throws Exception {
        PdfReaderActivity a = open(book);
        MenuItem lock = item(a, R.id.action_lock);
        assertEquals(R.drawable.ic_unlock, shadowOf(lock.getIcon()).getCreatedFromResId());
        a.onOptionsItemSelected(lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(R.drawable.ic_lock, shadowOf(lock.getIcon()).getCreatedFromResId());
        a.onOptionsItemSelected(lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        assertEquals(R.drawable.ic_unlock, shadowOf(lock.getIcon()).getCreatedFromResId());
    }

    @Test
    public void tapHidesThenShowsTheBars() throws Exception {
        PdfReaderActivity a = open(book);
        View bottom = a.findViewById(R.id.viewBottom);
        click(reader(a));
        assertFalse(a.getSupportActionBar().isShowing());
        assertEquals(View.GONE, bottom.getVisibility());
        click(reader(a));
        assertTrue(a.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void recreationKeepsTheDocumentAndLeavingSavesThePage() throws Exception {
        ActivityController<PdfReaderActivity> c = start(book);
        PdfReaderActivity first = c.get();
        reader(first).setDisplayedViewIndex(2);
        c.recreate();
        PdfReaderActivity a = c.get();
        assertNotSame(first, a);
        assertEquals("5", text(a, R.id.tvTotal));
        assertEquals(2, reader(a).getDisplayedViewIndex());
        Field core = PdfReaderActivity.class.getDeclaredField("mMuPDFCore");
        Field doc = MuPDFCore.class.getDeclaredField("document");
        core.setAccessible(true);
        doc.setAccessible(true);
        PDDocument document = (PDDocument) doc.get(core.get(a));
        assertFalse(document.getDocument().isClosed());

        // to the background and back before leaving
        c.pause().stop().saveInstanceState(new Bundle()).start().resume();
        reader(a).setDisplayedViewIndex(4);
        c.pause().stop().destroy();
        assertTrue(document.getDocument().isClosed());
        DaoSession session = MyDatabaseHelper.getInstance(a).getmSession();
        waitFor(() -> {
            session.clear(); // read the row itself, not the cached entity
            return session.getPdfFileDao().getPdfFileFromPath(book.getPath()).getLastVisitedPage() == 4;
        });
    }

    @Test
    public void buttonsOverThePageSearchGoToAndFinish() throws Exception {
        PdfReaderActivity a = open(book);
        click(a.findViewById(R.id.tvSearch));
        assertEquals("Search text", shadowOf(dialog()).getTitle().toString());
        click(a.findViewById(R.id.tvGoTo));
        assertEquals("Current page: 0/5", shadowOf(dialog()).getTitle().toString());
        click(a.findViewById(R.id.tvHome));
        assertTrue(a.isFinishing());
    }
}
