/*
 * Shows PdfFile items as rows carrying only the file name. Each row is inflated from
 * single_list_scan_pdf through the host activity's inflater, and a holder kept in the view tag
 * lets recycled rows skip the view lookup.
 */
package com.dp.pdfreader.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dp.pdfreader.R;
import com.dp.pdfreader.database.PdfFile;

import java.util.List;

public class ListScanAdapter extends ArrayAdapter<PdfFile> {
    /**
     * Kept to reach the activity's inflater; the constructor must receive an Activity, or the cast
     * in getView fails.
     */
    private Context context;
    
    public ListScanAdapter(Context context, List<PdfFile> objects) {
        super(context, R.layout.single_list_scan_pdf, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolderChildView viewHolder;
        if (convertView == null) {
            // Inflating against viewGroup with attachToRoot false applies the parent's layout
            // params without adding the row; the list view adds it itself.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.single_list_scan_pdf, viewGroup,false);
            viewHolder = new ViewHolderChildView();
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderChildView) convertView.getTag();
        }

        viewHolder.setData(getItem(position));

        return convertView;
    }

    private static class ViewHolderChildView {
        public TextView mFileName;

        public void findViews(View view) {
            mFileName = (TextView) view.findViewById(R.id.title);
        }

        public void setData(PdfFile item) {
            mFileName.setText(item.getFileName());
        }
    }
}
