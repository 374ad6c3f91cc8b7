/*
 * Shows promoted apps as swipeable pages in a dialog. showPromoteDialog sets the fields directly
 * on a new fragment and shows it, onCreateView builds the pager from AppPromoteHelper's current
 * list, and setButton wires each of the three buttons to one listener callback. The Dismiss button
 * is always visible; Exit and Minimize follow the flags.
 */
package com.zenvinia.utility.promotehelper;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dp.pdfreader.R;

import java.util.ArrayList;

/**
 * A dialog paging through the promoted apps, with Dismiss, Exit (exit dialog only) and Minimize
 * (when asked) buttons. Each button closes the dialog, then calls the listener.
 */
public class AppPromoteDialogFragment extends DialogFragment {
    private int colorResId;
    private boolean isExitDialog;
    private boolean isShowMinimize;
    private AppPromoteHelper.OnPromoteDialogClickListener listener;

    public static void showPromoteDialog(FragmentActivity activity, int colorResId, boolean isExitDialog,
                                         boolean isShowMinimize, AppPromoteHelper.OnPromoteDialogClickListener listener) {
        AppPromoteDialogFragment fragment = new AppPromoteDialogFragment();
        // The fields are set directly, before show, so they are in place when onCreateView runs.
        fragment.colorResId = colorResId;
        fragment.isExitDialog = isExitDialog;
        fragment.isShowMinimize = isShowMinimize;
        fragment.listener = listener;
        // STYLE_NO_TITLE drops the dialog's title bar; theme 0 keeps the default dialog theme for
        // that style.
        fragment.setStyle(STYLE_NO_TITLE, 0);
        fragment.show(activity.getSupportFragmentManager(), "AppPromoteDialogFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_promote, container, false);
        // A value of 0 means no color was given, and the header keeps its layout background.
        if (colorResId != 0) {
            view.findViewById(R.id.promote_header).setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
        }
        // A copy, so a config fetched meanwhile doesn't change the pager's pages under it.
        ((ViewPager) view.findViewById(R.id.promote_pager)).setAdapter(new AppPromoteAdapter(getChildFragmentManager(),
                new ArrayList<>(AppPromoteHelper.getInstances(getActivity()).getListPromotedApps())));
        setButton(view.findViewById(R.id.promote_dismiss), true, 0);
        setButton(view.findViewById(R.id.promote_exit), isExitDialog, 1);
        setButton(view.findViewById(R.id.promote_minimize), isShowMinimize, 2);
        return view;
    }

    /**
     * which selects the callback: 0 is Dismiss, 1 is Exit, and any other value is Minimize. A
     * hidden button still gets a listener but can't be tapped.
     */
    private void setButton(View button, boolean visible, final int which) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the callback runs with the dialog already dismissed.
                dismiss();
                if (which == 0) {
                    listener.OnDismissClicked();
                } else if (which == 1) {
                    listener.OnExitClicked();
                } else {
                    listener.OnMinimizeClicked();
                }
            }
        });
    }
}
