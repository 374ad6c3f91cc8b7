/*
 * Runs the library screen: onCreate loads a banner ad, sends an analytics hit, builds a
 * three-entry navigation drawer, reads a first-open flag from preferences, prepares an
 * interstitial ad, and then shows a page in the main content area. Drawer taps go through
 * displayFragment. It swaps in a recent-files or all-PDF fragment, or opens a file chooser
 * filtered to PDF extensions, each after a 250 ms delay, and it retitles the action bar. The
 * first-open flag picks the start page: all PDFs on the first launch, recent files afterwards.
 * Back presses go to a promote dialog, which may finish the activity.
 */
package com.dp.pdfreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dp.pdfreader.R;
import com.dp.pdfreader.adapters.NavDrawerListAdapter;
import com.dp.pdfreader.entity.ItemNavDrawer;
import com.dp.pdfreader.file_manager.FileChooserActivity;
import com.dp.pdfreader.fragment.AllPdfFragment;
import com.dp.pdfreader.fragment.RecentFragment;
import com.dp.pdfreader.utils.MyConstants;
import com.dp.pdfreader.utils.MySharedPreferences;
import com.zenvinia.utility.promotehelper.AppPromoteHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;

public class LibraryActivity extends AppCompatActivity {
    /**
     * Ad unit id given to the interstitial in initAd.
     */
    public static final String ADMOB_FULL_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String TAG = LibraryActivity.class.getSimpleName();

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private ArrayList<ItemNavDrawer> navDrawerItems;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private ActionBar actionBar;
    private InterstitialAd interstitialAd;
    private MySharedPreferences mSharedPreferences;
    /**
     * True once the app has been opened before; loaded in init and written true on first launch.
     */
    private boolean isOpened;
    /**
     * Counts calls to showFullScreenAdsWithCondition; starts at zero for each activity instance
     * and is never saved.
     */
    public int adsCount;
    private NavDrawerListAdapter adapter;
    /**
     * Extensions handed to FileChooserActivity as its include filter; filled once by the static
     * block below.
     */
    private static final ArrayList<String> INCLUDE_EXTENSIONS_LIST = new ArrayList<>();

    static {
        INCLUDE_EXTENSIONS_LIST.add(".pdf");
        INCLUDE_EXTENSIONS_LIST.add(".PDF");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPromoteHelper.getInstances(getApplicationContext()).loadRemoteConfigOffUiThread();
        setContentView(R.layout.activity_library);

        addAdmobBanner();
        addAnalytics();
        // initNavigationDrawer must run before displayFragment, which reads navDrawerItems,
        // mDrawerLayout and actionBar; init must run before the isOpened check, since it loads the
        // flag and creates mSharedPreferences.
        initNavigationDrawer();
        init();
        initAd();
        // A returning user gets Recently (position 0); on first launch All Pdf File (position 1)
        // is shown and the flag is stored, so later launches take the first branch.
        if (isOpened) {
            displayFragment(0);
        } else {
            displayFragment(1);
            isOpened = true;
            mSharedPreferences.putBoolean(MyConstants.KEY_FIRST_OPEN,isOpened);
        }
        
        // The rating prompt becomes eligible from install day zero after three launches, offers a
        // later button, and uses a remind interval of 1.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        // Only logs the index of the pressed button; nothing else reacts to it.
                        Log.d(LibraryActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }


    /**
     * The three items' order must match the positions displayFragment switches on (0 recent, 1 all
     * PDFs, 2 file chooser), so reordering them means changing that switch too.
     */
    public void initNavigationDrawer() {

        // Both titles start as the activity title; setTitle later replaces mTitle, while
        // mDrawerTitle stays as the title shown while the drawer is open.
        mTitle = mDrawerTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        navDrawerItems = new ArrayList<ItemNavDrawer>();

        // adding nav drawer items to array
        navDrawerItems.add(new ItemNavDrawer("Recently", R.drawable.recent_file));

        navDrawerItems.add(new ItemNavDrawer("All Pdf File", R.drawable.all_file));
        navDrawerItems.add(new ItemNavDrawer("Select File", R.drawable.folder));

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);

        // enabling action bar app icon and behaving it as toggle button
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // On each open or close the toggle swaps the action-bar title between the drawer title and
        // the current page title and rebuilds the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name // nav drawer close - description for accessibility
        ) {
            @Override
            public void onDrawerClosed(View view) {
                actionBar.setTitle(mTitle);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                actionBar.setTitle(mDrawerTitle);
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    /**
     * Must run before anything that reads or writes mSharedPreferences or isOpened.
     */
    public void init() {
        mSharedPreferences = new MySharedPreferences(this);
        isOpened = mSharedPreferences.getBoolean(MyConstants.KEY_FIRST_OPEN);

    }

    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            displayFragment(position);
        }
    }

    /**
     * Posts the swap to the calling thread's looper after delayTime ms, replacing whatever sits in
     * main_content; displayFragment therefore returns and starts closing the drawer before the new
     * fragment is committed.
     */
    private void replaceFragment(final Fragment f, final int delayTime) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_content, f);
                transaction.commit();
            }
        }, delayTime);
    }


    /**
     * Example: tapping Select File gives position 2, which schedules the file chooser 250 ms
     * later, yet the title still becomes Select File and the drawer closes at once. Only positions
     * 0 to 2 have a drawer item for the title lookup below.
     */
    private void displayFragment(int position) {
        // update the main content by replacing fragments

        switch (position) {
            case 0:
                replaceFragment(new RecentFragment(), 250);
                break;
            case 1:
                replaceFragment(new AllPdfFragment(), 250);
                break;
            case 2:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFileChooserActivity();
                    }
                }, 250);
                break;
            default:
                break;
        }

        // Runs immediately, before any delayed swap or chooser launch.
        setTitle(navDrawerItems.get(position).getTitle());
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Sends titles to the support action bar and keeps them in mTitle, which onDrawerClosed
     * restores.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        actionBar.setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_library, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title

        switch (item.getItemId()) {
            // The home button opens or closes the drawer directly; the choice depends on its
            // current state.
            case android.R.id.home:
                boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
                if (drawerOpen) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                } else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }
                break;
            // Passes false here, whereas showExitDialog passes true before showing the same
            // dialog.
            case R.id.more_app:
                final AppPromoteHelper appPromoteHelper = AppPromoteHelper.getInstances(this);
                appPromoteHelper.setExitDialog(false);
                appPromoteHelper.showPromoteDialog(this, new AppPromoteHelper.OnPromoteDialogClickListener() {

                    @Override
                    public void OnDismissClicked() {
                        super.OnDismissClicked();
                    }


                });
                break;
            default:
                break;
        }

        // Every item, handled here or not, still goes to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The chooser gets the PDF extension list as its include filter.
     */
    private void startFileChooserActivity() {
        startActivity((new Intent(LibraryActivity.this, FileChooserActivity.class))
                .putStringArrayListExtra(FileChooserActivity.EXTRA_FILTER_INCLUDE_EXTENSIONS,
                        INCLUDE_EXTENSIONS_LIST));
    }

    /**
     * Loads the first ad now; the listener loads a fresh one after each close, so
     * displayInterstitial can find one ready next time.
     */
    public void initAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ADMOB_FULL_ID);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if(interstitialAd != null){
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    public void addAdmobBanner() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Start loading the ad in the background.
    }

    /**
     * Shows the ad only if one has finished loading; otherwise the call does nothing.
     */
    public void displayInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Shows the interstitial on every third call, starting with the second: counts 2, 5 and 8
     * leave remainder 2 and the others are skipped.
     */
    public void showFullScreenAdsWithCondition(){
        adsCount++;
        if(adsCount % 3 == 2)
            displayInterstitial();
    }

    /**
     * The default back handling is not called; showExitDialog decides whether to finish.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * If the helper reports suggested apps, its exit dialog is shown and only its exit button
     * finishes the activity; dismiss and minimize just call the base handlers. Otherwise the
     * activity finishes at once.
     */
    protected void showExitDialog(){
        final AppPromoteHelper appPromoteHelper = AppPromoteHelper.getInstances(this);
        if(appPromoteHelper.isSuggestedAppsShow()){
            appPromoteHelper.setExitDialog(true);
            appPromoteHelper.showPromoteDialog(this, new AppPromoteHelper.OnPromoteDialogClickListener() {

                @Override
                public void OnExitClicked() {
                    super.OnExitClicked();
                    finish();

                }

                @Override
                public void OnDismissClicked() {
                    super.OnDismissClicked();
                }

                @Override
                public void OnMinimizeClicked() {
                    super.OnMinimizeClicked();
                }
            });
        }
        else{
            finish();
        }
    }

    /**
     * Sends one app-view hit under a fixed screen name each time onCreate runs; the application
     * object must be an AnalyticsApplication or the cast fails.
     */
    public void addAnalytics() {
        // Get tracker.

        Tracker t = ((AnalyticsApplication) getApplication())
                .getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("OpenLockActivity");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

    }

}
