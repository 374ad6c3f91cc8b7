/*
 * Feeds an expandable list in which each group is a Category and its children are that Category's
 * outline items. Group rows show the category name and its icon, with the icon hidden when the
 * resource id is 0. Child rows show the item title and its page number, indented by outline level.
 * The list passed in is held by reference and changed in place by removeGroup, addNewGroup and
 * clearList; none of them notifies the list view, so callers must call notifyDataSetChanged.
 */
package com.dp.pdfreader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.OutlineItem;
import com.dp.pdfreader.R;
import com.dp.pdfreader.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseExpandableListAdapter {
    /**
     * Shared with the caller, not copied; may be null until addNewGroup creates it, and
     * getGroupCount and getGroup need it non-null.
     */
    private List<Category> list;
    private LayoutInflater mInflater;

    public CategoryAdapter(Context context, List<Category> list) {
        this.list = list;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Removes by index and shifts later groups down; does nothing when the list is null.
     */
    public void removeGroup(int position) {
        if (list != null) {
            list.remove(position);
        }
    }
    
    /**
     * When the list is null, a new one is created and index is ignored; otherwise index must be in
     * 0..size, e.g. 0 puts the category first and size appends it.
     */
    public void addNewGroup(Category category, int index){
        if(list == null){
            list = new ArrayList<>();
            list.add(category);
        }
        else{
            list.add(index, category);
        }
    }
    
    public void clearList(){
        if(list != null){
            list.clear();
        }
    }

    @Override
    public OutlineItem getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getOutlineItems() != null ? list.get(groupPosition)
                .getOutlineItems().get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChildView viewHolder;
        if (convertView == null) {
            convertView =  mInflater.inflate(R.layout.nav_outline_item, null);
            viewHolder = new ViewHolderChildView();
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderChildView) convertView.getTag();
        }

        OutlineItem item = getChild(groupPosition, childPosition);
        // With no item, a reused row keeps the text it showed before.
        if (item != null) {
            viewHolder.setData(item);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Groups with null outline items report zero children, so they expand to nothing.
        return list.get(groupPosition).getOutlineItems() != null ? list.get(groupPosition)
                .getOutlineItems().size() : 0;
    }

    @Override
    public Category getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nav_group_item, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.findViews(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.setData(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift whenever removeGroup or addNewGroup changes the list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ViewHolderChildView {
        public TextView tvName, tvPage;

        public void findViews(View view) {
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPage = (TextView) view.findViewById(R.id.tvPage);
        }

        public void setData(OutlineItem item) {

            tvName.setText(item.title);
            // Example: an item at level 2 on page 7 shows four spaces and then 7.
            String space = "";
            // indent the page number by the outline level
            for (int i = 0; i < item.level; i++) {
                space += "  ";
            }
            tvPage.setText(space + item.page);

        }
    }

    private static class GroupViewHolder {
        public TextView tvGroupName;
        public ImageView ivIcon;

        void findViews(View view) {
            tvGroupName = (TextView) view.findViewById(R.id.tvName);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        }

        void setData(Category category) {
            tvGroupName.setText(category.getName());
            // Resource id 0 means no icon; INVISIBLE rather than GONE keeps the icon's space, so
            // names stay aligned.
            if (category.getResId() != 0) {
                ivIcon.setBackgroundResource(category.getResId());
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
