/*
 * Stand-in for the StartApp SDK's AdEventListener: told when a stand-in StartAppAd has loaded.
 */
package com.startapp.android.publish;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
