/*
 * Stand-in for the StartApp SDK's StartAppAd: loadAd posts its result on the main thread (then
 * isReady() is true and a listener gets onReceiveAd); showAd() uses the loaded ad up and opens a
 * plain Dialog saying "Ad". No real ads.
 */
package com.startapp.android.publish;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class StartAppAd extends Ad {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(final AdEventListener listener) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        Dialog dialog = new Dialog(context);
        TextView textView = new TextView(context);
        textView.setText("Ad");
        dialog.setContentView(textView);
        dialog.show();
    }
}
