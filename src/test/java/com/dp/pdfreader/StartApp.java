/*
 * Drives the app under Robolectric with no device. It copies PDFs onto the simulated external
 * storage, points AppPromoteHelper at a promote URL and launches LibraryActivity with a launcher
 * intent. It waits for the list, prints the title, drawer entries, message and rows, then taps the
 * first row and opens the intent that tap fired in PdfReaderActivity. waitFor lets the activities'
 * background work finish before anything is read.
 */
package com.dp.pdfreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.OutlineItem;
import com.dp.pdfreader.activity.LibraryActivity;
import com.dp.pdfreader.activity.PdfReaderActivity;
import com.dp.pdfreader.entity.ItemNavDrawer;
import com.zenvinia.utility.promotehelper.AppPromoteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The README's start: plays the device's part. It puts the PDFs of the folder -Dpdfs names on
 * external storage, starts LibraryActivity as the launcher does, prints the screen, then opens the
 * first listed file in PdfReaderActivity and prints the reader. Run only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // -Dpdfs defaults to the working directory; listFiles gives null if that path is missing
        // or not a folder, and that case is treated as no files.
        File[] pdfs = new File(System.getProperty("pdfs", ".")).listFiles();
        for (File f : pdfs == null ? new File[0] : pdfs) {
            // Only names ending in .pdf, in any letter case, are copied, under the same name at
            // the top of external storage.
            if (f.getName().toLowerCase().endsWith(".pdf")) {
                Files.copy(f.toPath(), new File(Environment.getExternalStorageDirectory(), f.getName()).toPath());
            }
        }
        // -DpromoteUrl overrides a local default, so the promote config is fetched from a chosen
        // server.
        AppPromoteHelper.getInstances(RuntimeEnvironment.getApplication())
                .setPromoteUrl(System.getProperty("promoteUrl", "http://127.0.0.1:8000/app_promote.txt"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, launcher).setup().get();
        RecyclerView list = (RecyclerView) waitFor(library, R.id.list_all_pdf);
        System.out.println("Title: " + library.getSupportActionBar().getTitle());
        ListAdapter drawer = ((ListView) library.findViewById(R.id.list_slidermenu)).getAdapter();
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("Drawer: " + ((ItemNavDrawer) drawer.getItem(i)).getTitle());
        }
        TextView message = (TextView) library.findViewById(R.id.no_item);
        if (message.getVisibility() == android.view.View.VISIBLE) {
            System.out.println("Message: " + message.getText());
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row: " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
        }
        // With no rows there is nothing to open, so the run ends after printing the library
        // screen.
        if (list.getChildCount() == 0) {
            return;
        }

        list.getChildAt(0).performClick();
        // Under Robolectric the click only records the started intent; the reader is built from
        // that same intent, so it gets whatever extras the library put in it.
        Intent open = shadowOf(library).getNextStartedActivity();
        PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, open).setup().get();
        waitFor(reader, R.id.left_drawer);
        System.out.println("Reader title: " + reader.getSupportActionBar().getTitle());
        System.out.println("Page: " + ((TextView) reader.findViewById(R.id.tvCurrent)).getText()
                + " of " + ((TextView) reader.findViewById(R.id.tvTotal)).getText());
        ExpandableListAdapter outline = ((ExpandableListView) reader.findViewById(R.id.left_drawer))
                .getExpandableListAdapter();
        // Only the rows of the last drawer group are printed, as outline entries with their page.
        int last = outline.getGroupCount() - 1;
        for (int i = 0; i < outline.getChildrenCount(last); i++) {
            OutlineItem item = (OutlineItem) outline.getChild(last, i);
            System.out.println("Outline: " + item.title + " -> page " + item.page);
        }
    }

    /** Runs the main looper until the background work has filled the view, for at most 10 s. */
    private static android.view.View waitFor(android.app.Activity activity, int id) throws Exception {
        // Up to 100 rounds, each sleeping 100 ms of real time so background threads can progress,
        // then advancing the paused main looper by 300 ms so their posted results run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            android.view.View v = activity.findViewById(id);
            // Ready means a RecyclerView has at least one item or an ExpandableListView has an
            // adapter set; any other view never counts as ready.
            if (v instanceof RecyclerView ? ((RecyclerView) v).getAdapter().getItemCount() > 0
                    : v instanceof ExpandableListView && ((ExpandableListView) v).getExpandableListAdapter() != null) {
                // One more idle lets the layout pass run, so the list's children exist when the
                // caller reads them.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
                return v;
            }
        }
        // When the rounds run out, the view is returned as it is, possibly still empty.
        return activity.findViewById(id);
    }
}
