/*
 * Stand-in for the StartApp SDK's StartAppSDK: init does nothing. No real ads.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Activity activity, String devId, String appId, boolean returnAds) {
    }
}
