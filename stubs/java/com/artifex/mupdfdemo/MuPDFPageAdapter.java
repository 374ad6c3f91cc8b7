/*
 * Stand-in for MuPDF's MuPDFPageAdapter: one plain page view per page ("Page N", one-based,
 * marked when the last search found its keyword there). Page content is not rendered.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView pageView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        pageView.setGravity(Gravity.CENTER);
        String text = "Page " + (position + 1);
        SearchTaskResult result = SearchTaskResult.get();
        if (result.getmHighLightRects().get(position) != null) {
            text += "\nFound: " + result.getKeyword();
        }
        pageView.setText(text);
        return pageView;
    }
}
