/*
 * Stand-in for the StartApp SDK's Ad: the ad handed to an AdEventListener. No real ads.
 */
package com.startapp.android.publish;

public class Ad {
}
