/*
 * Stand-in for MuPDF's SearchTask: searches the text of every page (through MuPDFCore's PDFBox
 * text) on a background thread and reports the matching pages on the main thread.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;

/**
 * Checks each page's extracted text for the keyword on a new thread, skipping unreadable pages,
 * then on the main thread stores the matching pages in the shared SearchTaskResult and calls
 * onTextFound.
 */
public abstract class SearchTask {
    private static final String TAG = "SearchTask";
    private final MuPDFCore core;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SearchTask(Context context, MuPDFCore core) {
        this.core = core;
    }

    protected abstract void onTextFound(SearchTaskResult result);

    public void goAll(final String text) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final SparseArray<Boolean> pages = new SparseArray<Boolean>();
                int count = core.countPages();
                for (int i = 0; i < count; i++) {
                    try {
                        if (core.pageContains(i, text)) {
                            pages.put(i, true);
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "Can't read the text of page " + i, e);
                    }
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        SearchTaskResult.get().setResult(text, pages);
                        onTextFound(SearchTaskResult.get());
                    }
                });
            }
        }).start();
    }
}
