/*
 * Shows the pdf files stored in the database, most recently visited first. init loads them through
 * PdfFileDao into listPdfFile, builds the adapter, and, only when there are entries, wraps it so a
 * swipe removes a row and deletes its record on a background thread. onResume reloads the list and
 * refreshes the adapter. If the list was empty when the view was built but now has entries,
 * onResume runs init again so swipe-to-delete gets set up.
 */
package com.dp.pdfreader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.pdfreader.R;
import com.dp.pdfreader.activity.LibraryActivity;
import com.dp.pdfreader.activity.PdfReaderActivity;
import com.dp.pdfreader.adapters.ListScanAdapter;
import com.dp.pdfreader.database.PdfFile;
import com.dp.pdfreader.database.PdfFileDao;
import com.dp.pdfreader.utils.MyDatabaseHelper;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecentFragment extends Fragment {
    private ListView mListView;
    private ListScanAdapter mAdapter;
    private MyDatabaseHelper mDatabaseHelper;
    private PdfFileDao fileDao;
    /**
     * Refilled in place by loadListRecent; the click handler indexes it by row position.
     */
    private List<PdfFile> listPdfFile;
    public TextView notFoundTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent, container, false);
        initView(v);
        init();
        return v;
    }

    public void initView(View v) {
        notFoundTv = (TextView) v.findViewById(R.id.no_item);
        mListView = (ListView) v.findViewById(R.id.list_all_pdf);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int position, long mylng) {
                // The row position is used as an index into listPdfFile, so rows must follow the
                // list's order.
                String path = listPdfFile.get(position).getFilePath();
                PdfReaderActivity.startPdfReaderActivity(getActivity(), path);
                ((LibraryActivity) getActivity()).showFullScreenAdsWithCondition();
            }
        });
    }

    public void init() {
        mDatabaseHelper = MyDatabaseHelper.getInstance(getActivity());
        fileDao = mDatabaseHelper.getmSession().getPdfFileDao();
        listPdfFile = new ArrayList<>();
        // Loading before the adapter is built lets getCount below reflect the stored rows.
        loadListRecent();
        mAdapter = new ListScanAdapter(getActivity(), listPdfFile);
        // Swipe to delete is set up only when there are entries; if the list starts empty, the list
        // view is hidden until onResume finds stored files.
        if (mAdapter.getCount() > 0) {
            SwipeDismissAdapter mSwipeDismissAdapter = new SwipeDismissAdapter(mAdapter, new OnDismissCallback() {
                @Override
                public void onDismiss(AbsListView listView, int[] dismissPositions) {
                    // The dismissed items are collected on the main thread so the database deletes
                    // can run afterwards on a separate thread.
                    final List<PdfFile> list = new ArrayList<>();
                    for (int position : dismissPositions) {
                        // Each position is read and removed in the order dismissPositions gives.
                        list.add(mAdapter.getItem(position));
                        mAdapter.remove(mAdapter.getItem(position));
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (PdfFile file : list) {
                                // Only entries with an id are deleted; an entry without one has no
                                // key to delete by.
                                if (file.getId() != null) {
                                    fileDao.delete(file);
                                }
                            }
                        }
                    }).start();
                }
            });
            // Binds the dismiss adapter to this list view so it can handle swipes on its rows.
            mSwipeDismissAdapter.setAbsListView(mListView);
            mListView.setAdapter(mSwipeDismissAdapter);
            Toast.makeText(getActivity(), "Swipe to delete", Toast.LENGTH_SHORT).show();
        } else {
            // The not-found text is set here, but its visibility is left to the layout.
            mListView.setVisibility(View.GONE);
            notFoundTv.setText("PDF file not found!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadListRecent();
        // The adapter is null only when init took the empty branch. Calling init again reloads the
        // list a second time and builds a fresh adapter with swipe handling.
        if (mListView.getAdapter() == null && !listPdfFile.isEmpty()) {
            init();
            mListView.setVisibility(View.VISIBLE);
            notFoundTv.setText(null);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void loadListRecent() {
        listPdfFile.clear();
        // Clearing first keeps repeated calls from duplicating rows; all stored records are
        // returned, newest visit first.
        listPdfFile.addAll(fileDao.queryBuilder().orderDesc(PdfFileDao.Properties.LastVisitedTime).list());
    }
}
