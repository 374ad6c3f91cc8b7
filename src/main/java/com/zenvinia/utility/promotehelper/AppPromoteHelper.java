/*
 * Keeps a single filtered list of apps to promote, built from a JSON config cached in
 * SharedPreferences. Building the list drops apps that are already installed and, where an entry
 * lists countries, apps that don't match the device's country. The list is built from the cache
 * when the instance is created. loadRemoteConfigOffUiThread may then download a new config, at
 * most once a day, store it and rebuild the list in place. The same instance also sets up the
 * global ImageLoader and opens the promote dialog with the style flags set through its setters,
 * which must be called first.
 */
package com.zenvinia.utility.promotehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Util methods helper for show app promote list.
 */
public class AppPromoteHelper {
    private final static String ADS_PREFERENCES_NAME = "AdsPreferences";
    /**
     * True only when the config's isAdsShow flag is on and at least one app is left after
     * filtering.
     */
    private boolean isSuggestedAppShow = false;
    private String promote_url = "http://appconfig.example/promote/app_promote.txt";
    /**
     * The first context given to getInstances creates the instance; later calls get that same
     * instance whatever context they pass.
     */
    private static AppPromoteHelper mAppPromoteHelper;
    private SharedPreferences mAdsPreferences;
    private final static String KEY_JSON = "jsonKey";
    private final static String KEY_LAST_UPDATE_CONFIG = "lastUpdateConfig";
    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    private final static long ONE_DAY_IN_MILLISECONDS = 86400000L;
    private Context mContext;
    /**
     * getListPromotedApps returns this same object, and loadPromoteSettings clears and refills it
     * in place, possibly on the background refresh thread, so holders see those changes.
     */
    private List<AppPromote> appPromotes = new ArrayList<>();
    private int colorResId;
    private boolean isExitDialog;
    private boolean isShowMinimize;

    /**
     * Preferences are opened through the context passed in, but only its application context is
     * kept. Cached settings load straight away, so a list is ready before any network refresh.
     */
    private AppPromoteHelper(Context context) {
        mAdsPreferences = context.getSharedPreferences(ADS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mContext = context.getApplicationContext();
        loadPromoteSettings();
        initImageLoader();
    }

    /**
     * Sets up the process-wide ImageLoader with memory and disk caching. RGB_565 uses 2 bytes per
     * pixel against 4 for ARGB_8888, and LIFO loads the most recently requested images first.
     */
    private void initImageLoader() {
        // init image loader
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * If the cache is missing, can't be parsed or has no apps, the list is emptied and showing is
     * turned off. Otherwise each entry that is not installed is kept, subject to the country
     * check.
     */
    private void loadPromoteSettings() {
        PromoteSettings promoteSettings = getPromoteSettings();
        if (promoteSettings != null && promoteSettings.listPromoteApps != null
                && !promoteSettings.listPromoteApps.isEmpty()) {
            String countryCode = getUserCountry(mContext);
            appPromotes.clear();
            for (AppPromote appPromote : promoteSettings.listPromoteApps) {
                if (!isPackageInstalled(appPromote.packageName, mContext)) {
                    // support country code
                    if (!TextUtils.isEmpty(appPromote.countries) && !TextUtils.isEmpty(countryCode)) {
                        // Substring match: countries "us,au" with code "au" is kept, and with code
                        // "fr" it is dropped.
                        if (appPromote.countries.contains(countryCode)) {
                            appPromotes.add(appPromote);
                        }
                    } else {
                        appPromotes.add(appPromote);
                    }
                }
            }
            isSuggestedAppShow = promoteSettings.isAdsShow && !appPromotes.isEmpty();
        } else {
            isSuggestedAppShow = false;
            appPromotes.clear();
        }
    }

    public boolean isSuggestedAppsShow() {
        return isSuggestedAppShow;
    }

    public List<AppPromote> getListPromotedApps() {
        return appPromotes;
    }

    /**
     * Returns this so calls can be chained; only fetches that start after this call use the new
     * URL.
     */
    public AppPromoteHelper setPromoteUrl(String promoteUrl) {
        this.promote_url = promoteUrl;
        return this;
    }

    public static AppPromoteHelper getInstances(Context context) {
        if (mAppPromoteHelper == null) {
            mAppPromoteHelper = new AppPromoteHelper(context);
        }
        return mAppPromoteHelper;
    }

    /**
     * Joins the response lines with no separators and returns null on any exception, after trying
     * to close the reader.
     */
    private String getHttp(String url) {
        HttpClient httpclient;
        HttpResponse response;
        BufferedReader in = null;
        StringBuffer sb;
        String line;
        String data = null;
        try {
            httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet();
            URI website = new URI(url);
            request.setURI(website);
            response = httpclient.execute(request);
            in = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent()));
            sb = new StringBuffer("");
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            data = sb.toString();
        } catch (Exception e) {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e1) {
            }
        }
        return data;
    }

    /**
     * Example: lastUpdate 0 means fetch. 25 hours ago is 90,000,000 ms, which is more than
     * 86,400,000, so fetch. 23 hours ago means use the cache.
     */
    private boolean shouldUpdateConfig() {
        long lastUpdate = mAdsPreferences.getLong(KEY_LAST_UPDATE_CONFIG, 0);
        return (lastUpdate == 0) || System.currentTimeMillis() - lastUpdate > ONE_DAY_IN_MILLISECONDS;
    }

    /**
     * Public entry point for refreshing: the download blocks, so it runs on its own thread.
     */
    public void loadRemoteConfigOffUiThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadRemoteConfig();
            }
        }).start();
    }

    /**
     * The timestamp is written only after a non-empty response, so a failed download is retried on
     * the next call. A non-empty body is stored and timestamped even if it later fails to parse;
     * in that case the list stays empty until a day has passed.
     */
    private void loadRemoteConfig() {
        if (shouldUpdateConfig()) {
            String json = getHttp(promote_url);
            if (!TextUtils.isEmpty(json)) {
                mAdsPreferences.edit().putString(KEY_JSON, json).commit();
                mAdsPreferences.edit().putLong(KEY_LAST_UPDATE_CONFIG, System.currentTimeMillis()).commit();
                loadPromoteSettings();
            }
        } else {
            loadPromoteSettings();
        }
    }

    /**
     * PackageManager throws NameNotFoundException for a package that is not installed; only that
     * exception marks it absent.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        boolean isExists = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isExists = false;
        }
        return isExists;
    }

    /**
     * get country code from the SIM card or the mobile network.
     * @return two letters lowercase country code, like: "us","au",...., or null if unavailable
     */
    private static String getUserCountry(Context context) {
        // The SIM country comes first, and the network country is tried only on phones that are
        // not CDMA. Any exception, including a missing telephony service, returns null, and null
        // turns off country filtering.
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the cache is empty or Gson can't parse it; callers treat null as having no
     * config.
     */
    private PromoteSettings getPromoteSettings() {
        String json = mAdsPreferences.getString(KEY_JSON, "");
        PromoteSettings promoteSettings = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                promoteSettings = gson.fromJson(json, PromoteSettings.class);
            } catch (Exception e) {
            }
        }
        return promoteSettings;
    }

    /**
     * Gson maps these fields by their serialized names; isAdsShow stays false when the key is
     * missing from the JSON.
     */
    public static class PromoteSettings {
        @SerializedName("isAdsShow")
        public Boolean isAdsShow = false;
        @SerializedName("list_apps")
        public List<AppPromote> listPromoteApps;
    }

    /**
     * redirect_link in the JSON fills redirect_url. countries is a single string that is matched
     * by substring, not split into a list.
     */
    public static class AppPromote {
        @SerializedName("title")
        public String title;
        @SerializedName("packageName")
        public String packageName;
        @SerializedName("developer")
        public String developer;
        @SerializedName("message")
        public String message;
        @SerializedName("iconApp")
        public String iconApp;
        @SerializedName("countries")
        public String countries;
        @SerializedName("banner_image_url")
        public String banner_image_url;
        @SerializedName("redirect_link")
        public String redirect_url;

        /**
         * Labelled PromoteSettings, and leaves out countries, banner_image_url and redirect_url.
         */
        @Override
        public String toString() {
            return "PromoteSettings{" +
                    "title='" + title + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", developer='" + developer + '\'' +
                    ", message='" + message + '\'' +
                    ", iconApp='" + iconApp + '\'' +
                    '}';
        }
    }

    /**
     * Passes on the current color, exit and minimize settings, which default to 0, false and false
     * unless the setters were called first.
     */
    public void showPromoteDialog(FragmentActivity activity,final OnPromoteDialogClickListener listener) {
        AppPromoteDialogFragment.showPromoteDialog(activity, colorResId,isExitDialog, isShowMinimize,listener);
    }

    public void setShowMinimize(boolean isShowMinimize) {
        this.isShowMinimize = isShowMinimize;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    public void setExitDialog(boolean exitDialog) {
        isExitDialog = exitDialog;
    }

    /**
     * An abstract class with empty default methods, so callers override only the clicks they care
     * about.
     */
    public static abstract class OnPromoteDialogClickListener {
        public void OnExitClicked(){};
        public void OnMinimizeClicked(){};
        public void OnDismissClicked(){};
    }
}
