/*
 * Chooses between two ad networks, StartApp and AdMob, and routes full-screen and banner requests
 * to whichever one the stored AdsType names. The static initAds runs first: it records the config
 * URL, starts the StartApp SDK, then fetches a JSON config on a worker thread. If that JSON has a
 * key equal to the app's package name, the integer under it goes to AdConfigPreferences. Each
 * AdManager instance reads the ad type once, in its constructor, and every later call branches on
 * it. The lifecycle methods forward only to the last AdMob banner.
 */
package com.zenvinia.utility.adshelper;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class AdManager {
    /**
     * Developer id passed to StartAppSDK.init together with the app id that the caller gives to
     * initAds.
     */
    private static final String START_APP_DEV_ID = "YOUR_STARTAPP_DEV_ID";
    /**
     * Static and overwritten by initAds; the worker thread in loadConfigFromServer reads it, so it
     * must be set before that thread starts.
     */
    private static String url_ads_config = "http://appconfig.example/ads_config/ads_config_1.txt";
    private InterstitialAd interstitialAd;
    private Activity activity;
    private StartAppAd mStartAppAds;
    private AdsType mAdsType;
    private AdView adView;
    private static final String TAG = "AdManager";

    public enum AdsType {
        START_APP, ADMOB
    }

    /**
     * The URL is stored before the fetch begins because the fetch reads the static field. StartApp
     * init runs on the calling thread, while the config fetch runs in the background; the listener
     * fires later on the UI thread whether or not the fetch worked.
     */
    public static void initAds(Activity activity, String url_ads_config,
                               String startApp_app_id, OnAdsConfigListener onAdsConfigListener) {
        AdManager.url_ads_config = url_ads_config;
        initStartApp(activity, startApp_app_id);
        loadConfigFromServer(activity, onAdsConfigListener);
    }

    /**
     * mStartAppAds is created only for START_APP and stays null otherwise; showStartAppFullScreen
     * checks for null, so the StartApp path does nothing in that case.
     */
    public AdManager(Activity activity) {
        this.activity = activity;
        mAdsType = AdConfigPreferences.getInstance(activity).getAdsType();
        if (mAdsType == AdsType.START_APP) {
            mStartAppAds = new StartAppAd(activity);
        }
    }

    /**
     * With START_APP and showAfterLoad false nothing is preloaded, and admob_interstitial_id is
     * ignored. With ADMOB each call builds a fresh InterstitialAd that replaces the one held
     * before.
     */
    public void loadFullScreenAds(final boolean showAfterLoad, String admob_interstitial_id) {
        Log.d(TAG, "Load fullscreen: " + mAdsType.name());
        if (mAdsType == AdsType.START_APP) {
            if (showAfterLoad) {
                showStartAppFullScreen();
            }
        } else if (mAdsType == AdsType.ADMOB) {
            initInterstitialAdMob(showAfterLoad, admob_interstitial_id);
        }
    }

    /**
     * On ADMOB this shows only an interstitial that an earlier loadFullScreenAds has finished
     * loading. Every other type, null included, goes to the StartApp path.
     */
    public void showFullScreenAds() {
        if (mAdsType == AdsType.ADMOB) {
            showAdMobFullScreen();
        } else {
            showStartAppFullScreen();
        }
    }

    /**
     * Acts only for ADMOB; otherwise the container is left as it is. LinearLayout params are used
     * whatever the container type. Each call replaces the adView field, so onPause, onResume and
     * onDestroy reach only the latest banner.
     */
    public void addBanners(final ViewGroup view, String admob_banner_id) {
        if (mAdsType == AdsType.ADMOB) {
            adView = new AdView(activity);
            view.addView(adView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The container stays collapsed until onAdLoaded makes it visible, and it collapses
            // again if loading fails, so no empty space is shown.
            view.setVisibility(View.GONE);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(admob_banner_id);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Network I/O runs off the UI thread. Any failure is printed and leaves the stored number as
     * it was: a null body from getHttp makes JSONObject throw, as does a value that is not an int.
     * Example: with body {"pkg.name": 3} and package pkg.name, setAdsNumber(3) is called.
     */
    private static void loadConfigFromServer(final Activity context,
                                             final OnAdsConfigListener onAdsConfigListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = getHttp(url_ads_config);
                    Log.d("loadConfigFromServer", "Data: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has(context.getPackageName())) {
                        int value = jsonObject.getInt(context.getPackageName());
                        AdConfigPreferences.getInstance(context).setAdsNumber(value);
                        Log.d(TAG, "Package: " + context.getPackageName() + ", value: " + value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Posted after the attempt, even when it failed, so the caller's continuation runs
                // on the UI thread in every case.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onAdsConfigListener != null) {
                            onAdsConfigListener.onAdsConfigLoaded();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Joins the body's lines with no separators, which keeps JSON intact. Returns null on any
     * exception; the reader is closed on both the success path and the failure path.
     */
    private static String getHttp(String url_links) {
        URL url;
        URLConnection urlConnection;
        BufferedReader in = null;
        StringBuffer sb;
        String l;
        String data = null;
        try {
            url = new URL(url_links);
            urlConnection = url.openConnection();
            in = new BufferedReader(new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream())));
            sb = new StringBuffer("");
            while ((l = in.readLine()) != null) {
                sb.append(l);
            }
            in.close();
            data = sb.toString();
        } catch (Exception e) {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return data;
    }

    /**
     * When the ad loads it is shown only if showAfterLoaded is set. After it is closed, a new
     * request on the same object keeps an ad ready for the next showFullScreenAds.
     */
    private void initInterstitialAdMob(final boolean showAfterLoaded, String admob_interstitial_id) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(admob_interstitial_id);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (showAfterLoaded) {
                    showAdMobFullScreen();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reads the field, so if a later loadFullScreenAds has replaced the object, the
                // current interstitial is the one reloaded.
                if (interstitialAd != null) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequest);
                }
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    private void showAdMobFullScreen() {
        // Calls made before loading finishes are dropped silently, not queued.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * onPause, onResume and onDestroy pass the host's lifecycle on to the banner made by
     * addBanners, and do nothing when no banner exists or the type is not ADMOB.
     */
    public void onPause() {
        if (mAdsType == AdsType.ADMOB && adView != null) {
            adView.pause();
        }
    }

    public void onResume() {
        if (mAdsType == AdsType.ADMOB && adView != null) {
            adView.resume();
        }
    }

    public void onDestroy() {
        if (mAdsType == AdsType.ADMOB && adView != null) {
            adView.destroy();
        }
    }

    private static void initStartApp(Activity activity, String startAppAppId) {
        StartAppSDK.init(activity, START_APP_DEV_ID, startAppAppId, true);
    }

    /**
     * After showing the ready ad, loading starts for the next one so that a later call can find it
     * ready; errors are printed and ignored.
     */
    private void showStartAppInterstialAds() {
        try {
            mStartAppAds.showAd();
            mStartAppAds.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no ad is ready, this loads one and shows it 500 ms after it arrives. The Handler is
     * created inside the callback, so it posts to the looper of the thread that delivers
     * onReceiveAd. If the ad fails to arrive, nothing is shown.
     */
    private void showStartAppFullScreen() {
        if (mStartAppAds != null) {
            if (!mStartAppAds.isReady()) {
                mStartAppAds.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showStartAppInterstialAds();
                            }
                        }, 500);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                    }
                });
            } else {
                showStartAppInterstialAds();
            }
        }
    }

    /**
     * Called once for each initAds call, on the UI thread, after the config fetch finishes or
     * fails.
     */
    public interface OnAdsConfigListener {
        void onAdsConfigLoaded();
    }
}
