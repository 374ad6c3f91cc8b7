/*
 * Stand-in for MuPDF's MuPDFReaderView: shows its adapter's view of the current page, one page at
 * a time. No rendering, zooming or flinging; a tap reaches onTapMainDocArea().
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class MuPDFReaderView extends FrameLayout {
    private Adapter adapter;
    private int current;

    public MuPDFReaderView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onTapMainDocArea();
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        current = 0;
        resetupChildren();
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    /**
     * Clamped to the pages; onMoveToChild is called when the page changes.
     */
    public void setDisplayedViewIndex(int i) {
        i = Math.max(0, Math.min(i, adapter.getCount() - 1));
        if (i != current) {
            current = i;
            resetupChildren();
            onMoveToChild(i);
        }
    }

    /**
     * Shows the current page's view again, as the adapter gives it now.
     */
    public void resetupChildren() {
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        if (adapter.getCount() > 0) {
            addView(adapter.getView(current, old, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    protected void onTapMainDocArea() {
    }

    protected void onMoveToChild(int i) {
    }
}
