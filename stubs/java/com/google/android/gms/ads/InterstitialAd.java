/*
 * Stand-in for the AdMob SDK's InterstitialAd: loadAd posts onAdLoaded on the main thread; show()
 * opens a plain Dialog saying "Ad", and its dismissal clears isLoaded() and calls onAdClosed.
 * No real ads.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Fakes an interstitial: loadAd ignores its request and unit id, then marks it loaded and calls
 * onAdLoaded on the main thread; show opens a Dialog whose dismissal clears that flag and calls
 * onAdClosed.
 */
public class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        TextView textView = new TextView(context);
        textView.setText("Ad");
        dialog.setContentView(textView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loaded = false;
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        dialog.show();
    }
}
