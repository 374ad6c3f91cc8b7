/*
 * Adapts a list of ItemNavDrawer entries to drawer rows, filling an icon and a title in each
 * drawer_list_item view.
 */
package com.dp.pdfreader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dp.pdfreader.R;
import com.dp.pdfreader.entity.ItemNavDrawer;

import java.util.ArrayList;

/**
 * Shows each drawer item as its icon and title.
 */
public class NavDrawerListAdapter extends ArrayAdapter<ItemNavDrawer> {
    public NavDrawerListAdapter(Context context, ArrayList<ItemNavDrawer> navDrawerItems) {
        super(context, R.layout.drawer_list_item, navDrawerItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a reused row just has its icon and text
        // overwritten, so both must be set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        }
        ItemNavDrawer item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        return convertView;
    }
}
