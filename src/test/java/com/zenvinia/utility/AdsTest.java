/*
 * Loads the ad config from a local HTTP server, shared through PromoteTest's static helpers, and
 * then checks each ads type. Only the ADMOB type puts a view into the banner, and every type shows
 * a new full-screen dialog and accepts the pause, resume and destroy calls.
 */
package com.zenvinia.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvinia.utility.adshelper.AdConfigPreferences;
import com.zenvinia.utility.adshelper.AdManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void adsConfigChoosesBannerAndFullScreenAds() throws Exception {
        PromoteTest.resetSingletons();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] loaded = {false};
        // The served config maps this package name to 1, which the test expects to select ADMOB.
        // The callback flips the flag that waitFor polls.
        AdManager.initAds(activity, PromoteTest.serve("{\"com.dp.pdfreader\": 1}"), "app", () -> loaded[0] = true);
        PromoteTest.waitFor(() -> loaded[0]);
        // PromoteTest's tearDown does not run for this class, so the server is stopped here.
        PromoteTest.server.stop(0);
        assertEquals(AdManager.AdsType.ADMOB, AdConfigPreferences.getInstance(activity).getAdsType());
        for (AdManager.AdsType type : AdManager.AdsType.values()) {
            // The stored number is set to each enum ordinal in turn, and a new AdManager is built
            // for every value.
            AdConfigPreferences.getInstance(activity).setAdsNumber(type.ordinal());
            AdManager adManager = new AdManager(activity);
            LinearLayout banner = new LinearLayout(activity);
            adManager.addBanners(banner, "banner");
            Dialog before = ShadowDialog.getLatestDialog();
            adManager.loadFullScreenAds(true, "full");
            // Lets posted and delayed ad work run for one second of looper time before the
            // assertions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(type == AdManager.AdsType.ADMOB ? 1 : 0, banner.getChildCount());
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            adManager.onPause();
            adManager.onResume();
            adManager.onDestroy();
        }
    }
}
