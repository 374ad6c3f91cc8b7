/*
 * Builds one pager page for a promoted app. newInstance serializes the AppPromote to JSON in the
 * arguments, and onCreateView parses it back and fills the title, developer, message, icon and
 * banner. A tap fires a view intent for the app's link.
 */
package com.zenvinia.utility.promotehelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dp.pdfreader.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the promote dialog: a promoted app; a tap opens its link or its store page.
 */
public class AppPromoteFragment extends Fragment {
    private static final String KEY_APP_PROMOTE = "appPromote";

    public static AppPromoteFragment newInstance(AppPromoteHelper.AppPromote appPromote) {
        AppPromoteFragment fragment = new AppPromoteFragment();
        Bundle args = new Bundle();
        // Stored as a JSON string so the page can be rebuilt from its arguments after the fragment
        // is recreated, without AppPromote being Serializable or Parcelable.
        args.putString(KEY_APP_PROMOTE, new Gson().toJson(appPromote));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AppPromoteHelper.AppPromote appPromote = new Gson().fromJson(
                getArguments().getString(KEY_APP_PROMOTE), AppPromoteHelper.AppPromote.class);
        View view = inflater.inflate(R.layout.fragment_app_promote, container, false);
        ((TextView) view.findViewById(R.id.promote_title)).setText(appPromote.title);
        ((TextView) view.findViewById(R.id.promote_developer)).setText(appPromote.developer);
        ((TextView) view.findViewById(R.id.promote_message)).setText(appPromote.message);
        // ImageLoader fetches the image from the URL asynchronously into the view; its global
        // instance must be initialised before this runs.
        ImageLoader.getInstance().displayImage(appPromote.iconApp, (ImageView) view.findViewById(R.id.promote_icon));
        ImageLoader.getInstance().displayImage(appPromote.banner_image_url,
                (ImageView) view.findViewById(R.id.promote_banner));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null redirect_url falls back to the market details URI built from
                // packageName.
                String link = TextUtils.isEmpty(appPromote.redirect_url)
                        ? "market://details?id=" + appPromote.packageName : appPromote.redirect_url;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
        return view;
    }
}
