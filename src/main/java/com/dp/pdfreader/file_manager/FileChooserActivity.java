/*
 * Lets the user walk external storage and pick a file. onCreate reads the extension filter from
 * the intent and shows the storage root. showDir rebuilds the shared mFiles list and the adapter's
 * labels together, and a tap looks up mFiles at the same position. mDir tracks the folder on
 * screen so back can climb to its parent until it reaches mRoot.
 */
package com.dp.pdfreader.file_manager;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dp.pdfreader.R;
import com.dp.pdfreader.activity.PdfReaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Browses external storage: folders first, then the files whose names end with one of the
 * extensions given in EXTRA_FILTER_INCLUDE_EXTENSIONS. A folder opens, back goes up a folder and
 * leaves at the top, a chosen file opens in the reader.
 */
public class FileChooserActivity extends AppCompatActivity {
    public static final String EXTRA_FILTER_INCLUDE_EXTENSIONS =
            "com.ipaulpro.afilechooser.EXTRA_FILTER_INCLUDE_EXTENSIONS";

    /**
     * Parallel to the adapter's entries: row i in the list view is file i here, so the two must be
     * rebuilt together.
     */
    private final List<File> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ArrayList<String> mExtensions;
    private File mRoot;
    private File mDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        mExtensions = getIntent().getStringArrayListExtra(EXTRA_FILTER_INCLUDE_EXTENSIONS);
        // Each label goes into the title TextView of the row layout; the entries are plain strings
        // built in showDir.
        mAdapter = new ArrayAdapter<>(this, R.layout.single_list_scan_pdf, R.id.title);
        ListView listView = (ListView) findViewById(R.id.file_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    PdfReaderActivity.startPdfReaderActivity(FileChooserActivity.this, file.getAbsolutePath());
                }
            }
        });
        mRoot = Environment.getExternalStorageDirectory();
        showDir(mRoot);
    }

    private void showDir(File dir) {
        mDir = dir;
        setTitle(dir.getPath());
        List<File> dirs = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        // listFiles returns null when the folder can't be read, which then shows as an empty list.
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    dirs.add(f);
                } else if (accepts(f.getName())) {
                    files.add(f);
                }
            }
        }
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        Collections.sort(dirs, byName);
        Collections.sort(files, byName);
        mFiles.clear();
        mFiles.addAll(dirs);
        mFiles.addAll(files);
        mAdapter.clear();
        for (File f : mFiles) {
            // A trailing slash marks folders: a folder named Download shows as Download/, a file
            // a.pdf as a.pdf.
            mAdapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
    }

    private boolean accepts(String name) {
        for (String ext : mExtensions) {
            // The match is case-sensitive on the end of the name: with the extension .pdf,
            // report.pdf passes and REPORT.PDF does not.
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // At the root, back leaves the activity; deeper down, it shows the parent folder instead.
        if (mDir.equals(mRoot)) {
            super.onBackPressed();
        } else {
            showDir(mDir.getParentFile());
        }
    }
}
