/*
 * Lists every pdf file found under external storage, sorted by name. Creating the view sets up the
 * list, starts a background scan and asks for read permission if it is missing; the permission
 * result and each swipe refresh start another scan. ScanTask clears the shared scanListFile, walks
 * the directory tree, and returns a copy of what it found. On the main thread the paths become
 * PdfFile objects, files that no longer exist are dropped, and the rest are sorted and swapped
 * into the adapter. When a scan finds nothing, a not-found message replaces the list.
 */
package com.dp.pdfreader.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dp.pdfreader.R;
import com.dp.pdfreader.activity.LibraryActivity;
import com.dp.pdfreader.activity.PdfReaderActivity;
import com.dp.pdfreader.adapters.AllFileAdapter;
import com.dp.pdfreader.adapters.DividerItemDecoration;
import com.dp.pdfreader.database.PdfFile;
import com.dp.pdfreader.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllPdfFragment extends Fragment {

    /**
     * Checked in onRequestPermissionsResult, which starts a new scan whenever the code matches,
     * whether or not the permission was granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Orders by file name, ignoring case, so "apple.pdf" sorts before "Banana.pdf".
     */
    private static Comparator<PdfFile> COMPARATOR = new Comparator<PdfFile>() {
        @Override
        public int compare(final PdfFile o1, final PdfFile o2) {
            return o1.getFileName().compareToIgnoreCase(o2.getFileName());
        }
    };

    /**
     * Visible only during scans that were not started by a swipe refresh.
     */
    ProgressBar mProgressBar;
    private RecyclerView recyclerView;
    private List<File> scanListFile;
    private AllFileAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    public TextView notFoundTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_pdf, container, false);
        mProgressBar = (ProgressBar) v.findViewById(R.id.mProgress_dialog);
        recyclerView = (RecyclerView) v.findViewById(R.id.list_all_pdf);
        notFoundTv = (TextView) v.findViewById(R.id.no_item);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        // The swipe layout shows its own spinner, so onPreExecute hides the progress bar, and
        // onPostExecute stops the refresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new ScanTask().execute();

            }
        });
        // init uses recyclerView, so it must run after the views above are found.
        init();
        return v;
    }

    public void init() {
        scanListFile = new ArrayList<>();
        // The adapter starts empty and is filled by ScanTask through swap. A click opens the
        // reader with the file's path, then casts the host to LibraryActivity, so this fragment
        // must sit in that activity.
        adapter = new AllFileAdapter(new ArrayList<PdfFile>(), new AllFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PdfFile pdfFile) {
                PdfReaderActivity.startPdfReaderActivity(getActivity(), pdfFile.getFilePath());
                ((LibraryActivity) getActivity()).showFullScreenAdsWithCondition();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        // The scan starts before the permission check. Without permission it may find nothing, and
        // the permission result then starts another scan.
        loadFile();
        if (!PermissionUtils.hasPermissions(getActivity(), PermissionUtils.READ_STORAGE_PERMISSION)) {
            requestPermissions(PermissionUtils.READ_STORAGE_PERMISSION, PERMISSION_REQUEST_CODE);
        }

    }

    public void loadFile() {
        new ScanTask().execute();
    }

    // Recursively collects all .pdf files below the given directory
    public void scanDir(File dir) {
        // Names are lowercased before the suffix test, so "Report.PDF" matches too.
        final String pdfPattern = ".pdf";
        // listFiles returns null for a directory that cannot be read, and such a directory is
        // skipped.
        File listFile[] = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    // The search goes depth-first, so files arrive in traversal order; sorting
                    // happens later, in onPostExecute.
                    scanDir(listFile[i]);
                } else {
                    if (listFile[i].getName().toLowerCase().endsWith(pdfPattern)) {
                        scanListFile.add(listFile[i]);
                    }
                }
            }
        }
    }

    /**
     * Returns only the last path segment: "/sdcard/Docs/a.pdf" gives "a.pdf".
     */
    public String getFileNameFromPath(String path) {
        File file = new File(path);
        return file.getName();
    }

    /**
     * Builds PdfFile objects that carry only a path and a name, keeping the input order. Paths
     * whose file was deleted since the scan are dropped.
     */
    public List<PdfFile> getListFileFromListPath(List<String> listPath) {
        List<PdfFile> listFile = new ArrayList<>();
        for (String s : listPath) {
            File file = new File(s);
            if (file.exists()) {
                PdfFile pdfFile = new PdfFile();
                pdfFile.setFilePath(s);
                pdfFile.setFileName(getFileNameFromPath(s));
                listFile.add(pdfFile);
            }
        }
        return listFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Triggers on the request code alone; the grant results are not read.
        if (requestCode == PERMISSION_REQUEST_CODE)
            loadFile();

    }

    /**
     * All scans fill one scanListFile, only in the background, where execute runs them one after
     * another; each hands a copy of it to the main thread.
     */
    public class ScanTask extends AsyncTask<Void, Void, List<File>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden during a swipe refresh, since the refresh spinner already shows progress.
            mProgressBar.setVisibility(swipeRefreshLayout.isRefreshing() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            // The list is reused across scans, so it must be emptied first or results would pile
            // up.
            scanListFile.clear();
            scanDir(Environment.getExternalStorageDirectory());
            // A copy, so a later scan does not change the list while onPostExecute reads it.
            return new ArrayList<>(scanListFile);
        }

        @Override
        protected void onPostExecute(List<File> files) {
            super.onPostExecute(files);
            mProgressBar.setVisibility(View.GONE);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // Absolute paths are what getListFileFromListPath turns back into File objects.
            List<String> listPath = new ArrayList<>();
            for (File file : files) {
                listPath.add(file.getAbsolutePath());
            }
            List<PdfFile> results = getListFileFromListPath(listPath);
            Collections.sort(results, COMPARATOR);
            adapter.swap(results);
            // The empty test counts the scanned paths, not the results left after the existence
            // filter.
            if (listPath.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                notFoundTv.setText("PDF file not found!");
                notFoundTv.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                notFoundTv.setVisibility(View.GONE);
            }
        }
    }
}
