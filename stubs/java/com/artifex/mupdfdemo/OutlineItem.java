/*
 * Stand-in for MuPDF's OutlineItem: one outline entry as MuPDFCore (PDFBox-backed) gives it.
 */
package com.artifex.mupdfdemo;

public class OutlineItem {
    public final int level;
    public final String title;
    public final int page;

    public OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }
}
