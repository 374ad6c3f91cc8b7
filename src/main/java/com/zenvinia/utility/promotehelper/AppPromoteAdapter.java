/*
 * Serves one AppPromoteFragment page for each promoted app, built on demand by its position in the
 * list. A null list counts as zero pages.
 */
package com.zenvinia.utility.promotehelper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class AppPromoteAdapter extends FragmentStatePagerAdapter {
    private List<AppPromoteHelper.AppPromote> appPromotes;

    public AppPromoteAdapter(FragmentManager fm, List<AppPromoteHelper.AppPromote> listItems) {
        super(fm);
        appPromotes = listItems;
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end returns null, not a fragment.
        if(position >= appPromotes.size()) {
            return null;
        }
        return AppPromoteFragment.newInstance(appPromotes.get(position));
    }

    @Override
    public int getCount() {
        return appPromotes == null ? 0 : appPromotes.size();
    }
}
