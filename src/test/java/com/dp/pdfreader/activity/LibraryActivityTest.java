/*
 * Robolectric tests for the library screen: which page the first and later launches open, PDF
 * files found on external storage, the recent list read from the database, the file chooser, the
 * rate dialog and the interstitial on opening a file. setUp clears static singletons by
 * reflection, so each test starts from fresh instances. launch builds a resumed activity and then
 * idle() gives background work time to post its results to the main looper. Several tests launch
 * more than once, and each later launch sees the state the earlier ones left, such as the launch
 * count.
 */
package com.dp.pdfreader.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dp.pdfreader.R;
import com.dp.pdfreader.database.PdfFile;
import com.dp.pdfreader.database.PdfFileDao;
import com.dp.pdfreader.file_manager.FileChooserActivity;
import com.dp.pdfreader.fragment.AllPdfFragment;
import com.dp.pdfreader.fragment.RecentFragment;
import com.dp.pdfreader.utils.MyDatabaseHelper;
import com.dp.pdfreader.utils.MySharedPreferences;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.zenvinia.utility.promotehelper.AppPromoteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {
    /**
     * Set in setUp to the application Robolectric creates for the current test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a single test, so each of these singletons would otherwise keep
        // the previous test's application context and database.
        reset("com.dp.pdfreader.utils.MyDatabaseHelper", "instance");
        reset("com.zenvinia.utility.promotehelper.AppPromoteHelper", "mAppPromoteHelper");
        reset("com.zenvinia.utility.adshelper.AdConfigPreferences", "instance");
        reset("com.artifex.mupdfdemo.SearchTaskResult", "instance");
        reset("hotchemi.android.rate.AppRate", "singleton");
        app = RuntimeEnvironment.getApplication();
        // Points the promote helper at a loopback address before any activity reads the URL.
        AppPromoteHelper.getInstances(app).setPromoteUrl("http://127.0.0.1:9/x");
    }

    /**
     * Works only on static fields, because set is given a null receiver. A class or field that
     * cannot be found throws, which fails setUp instead of silently leaving an old instance in
     * place.
     */
    private static void reset(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Creates an empty file, so only the name and location matter to the scan. mkdirs allows
     * nested names such as "docs/c.pdf", and createNewFile ignores a file that already exists.
     */
    private static File pdf(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * Ten rounds of 100 ms real sleep let background threads finish. Each round then runs the
     * main-thread tasks that are due, with the looper clock advanced 300 ms per round, so delayed
     * posts of up to 3 s of looper time are delivered.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /**
     * setup() takes the activity through create, start and resume. A previous instance is not
     * finished, so launch counts add up within one test.
     */
    private LibraryActivity launch() throws Exception {
        LibraryActivity a = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * getChildAt reads laid-out rows only, so i must be a row that is on screen.
     */
    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    private static Object content(LibraryActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void firstLaunchShowsAllFilesThenRecently() throws Exception {
        LibraryActivity a = launch();
        assertEquals("All Pdf File", a.getSupportActionBar().getTitle());
        assertTrue(content(a) instanceof AllPdfFragment);
        assertEquals(3, ((ListView) a.findViewById(R.id.list_slidermenu)).getCount());
        a = launch();
        assertEquals("Recently", a.getSupportActionBar().getTitle());
        assertTrue(content(a) instanceof RecentFragment);
    }

    @Test
    public void allFilesSortedAndTapOpensReader() throws Exception {
        LibraryActivity a = launch();
        // The files are created only after launch, so the first scan finds nothing. Clicking
        // drawer position 1 rescans: the two root PDFs and the nested one count, whatever the case
        // of the extension, while note.txt does not. The rows sort by name without regard to case
        // and ignore the folder, giving A.PDF, b.pdf, c.pdf.
        assertEquals("PDF file not found!", ((TextView) a.findViewById(R.id.no_item)).getText().toString());
        pdf("b.pdf");
        File first = pdf("A.PDF");
        pdf("docs/c.pdf");
        pdf("note.txt");
        ListView drawer = (ListView) a.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, 1, 1);
        idle();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_all_pdf);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("A.PDF", row(list, 0));
        assertEquals("b.pdf", row(list, 1));
        assertEquals("c.pdf", row(list, 2));
        list.getChildAt(0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfReaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), started.getData().getPath());

        // a scan whose result waits for the main thread while a refresh starts keeps its files
        List<Runnable> queued = new ArrayList<>();
        // Queues each async task's background runnable instead of running it. run() does the first
        // scan, whose result waits on the paused main looper. The second loadFile queues a scan
        // that never runs, and idle() then delivers the first result, which must still show all
        // three files.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ((AllPdfFragment) content(a)).loadFile();
        queued.get(0).run();
        ((AllPdfFragment) content(a)).loadFile();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void recentNewestFirstAndSwipeDeletes() throws Exception {
        // Rows are inserted directly with visit times 1000 and 2000, so f2 is the newer one and
        // must come first.
        PdfFileDao dao = MyDatabaseHelper.getInstance(app).getmSession().getPdfFileDao();
        for (int i = 1; i <= 2; i++) {
            PdfFile f = new PdfFile();
            f.setFileName("f" + i + ".pdf");
            f.setFilePath(pdf("f" + i + ".pdf").getAbsolutePath());
            f.setLastVisitedTime(1000L * i);
            f.setLastVisitedPage(0);
            dao.insert(f);
        }
        // Makes this launch open the recent page, which the ListView of PdfFile rows below relies
        // on.
        new MySharedPreferences(app).putBoolean("firstOpen", true);
        LibraryActivity a = launch();
        ListView list = (ListView) a.findViewById(R.id.list_all_pdf);
        assertEquals("f2.pdf", ((PdfFile) list.getAdapter().getItem(0)).getFileName());
        assertEquals("f1.pdf", ((PdfFile) list.getAdapter().getItem(1)).getFileName());
        // Reads the swipe adapter's private dismiss callback and calls it for position 0, as a
        // finished swipe would.
        Field cb = list.getAdapter().getClass().getDeclaredField("mOnDismissCallback");
        cb.setAccessible(true);
        ((OnDismissCallback) cb.get(list.getAdapter())).onDismiss(list, new int[]{0});
        // The delete runs off the main thread, so this polls for up to 5 s until one row is left.
        for (int i = 0; i < 50 && dao.count() > 1; i++) Thread.sleep(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("f1.pdf", ((PdfFile) list.getAdapter().getItem(0)).getFileName());
        assertEquals(1, dao.count());
        assertEquals("f1.pdf", dao.loadAll().get(0).getFileName());
    }

    @Test
    public void chooserOpensFolderAndFile() throws Exception {
        File inner = pdf("docs/x.pdf");
        pdf("docs/y.txt");
        pdf("top.pdf");
        LibraryActivity a = launch();
        ((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(null, 2, 2);
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        FileChooserActivity c = Robolectric.buildActivity(FileChooserActivity.class, chooser).setup().get();
        ListView list = (ListView) c.findViewById(R.id.file_list);
        assertEquals(2, list.getCount());
        assertEquals("docs/", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getCount());
        assertEquals("x.pdf", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(c).getNextStartedActivity();
        assertEquals(PdfReaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(inner.getAbsolutePath(), started.getData().getPath());
        c.onBackPressed();
        assertEquals(2, list.getCount());
        c.onBackPressed();
        assertTrue(c.isFinishing());
    }

    @Test
    public void rateDialogOnThirdLaunch() throws Exception {
        launch();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog);
        assertTrue(d.isShowing());
    }

    @Test
    public void interstitialOnSecondOpen() throws Exception {
        pdf("a.pdf");
        LibraryActivity a = launch();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_all_pdf);
        list.getChildAt(0).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        list.getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
    }
}
