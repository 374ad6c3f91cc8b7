/*
 * Stand-in for MuPDF's SearchTaskResult: the last search's keyword and the pages that hold it.
 * No highlight rectangles are computed; each matching page maps to true.
 */
package com.artifex.mupdfdemo;

import android.util.SparseArray;

public class SearchTaskResult {
    private static SearchTaskResult instance;
    private String keyword;
    private SparseArray<Boolean> mHighLightRects = new SparseArray<Boolean>();

    public static synchronized SearchTaskResult get() {
        if (instance == null) {
            instance = new SearchTaskResult();
        }
        return instance;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Keyed by the zero-based index of each page that holds the keyword.
     */
    public SparseArray<Boolean> getmHighLightRects() {
        return mHighLightRects;
    }

    public void clearResult() {
        keyword = null;
        mHighLightRects.clear();
    }

    void setResult(String keyword, SparseArray<Boolean> pages) {
        this.keyword = keyword;
        mHighLightRects = pages;
    }
}
