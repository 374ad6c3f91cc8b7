/*
 * Lists bookmarks as rows showing each bookmark's name and page number. It uses the outline row
 * layout and caches the two text views in a holder stored as the row's tag.
 */
package com.dp.pdfreader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dp.pdfreader.R;
import com.dp.pdfreader.database.Bookmark;

import java.util.List;

public class BookmarkAdapter extends ArrayAdapter<Bookmark> {
    public BookmarkAdapter(Context context, List<Bookmark> objects) {
        super(context, R.layout.nav_outline_item, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderChildView viewHolder;
        // Only newly inflated rows look up their views; recycled rows reuse the holder from their
        // tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the layout root's own layout params are not applied.
            convertView = mInflater.inflate(R.layout.nav_outline_item, null);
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
        public TextView tvName, tvPage;

        public void findViews(View view) {
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPage = (TextView) view.findViewById(R.id.tvPage);
        }

        public void setData(Bookmark item) {

            tvName.setText(item.getBookmarkedName());
            // The empty-string prefix turns the page number into text; an int passed straight to
            // setText would be taken as a string resource id.
            tvPage.setText("" + item.getBookmarkedPage());

        }
    }
}
