/*
 * Tests the promoted-apps config served by a local HTTP server. The helper keeps only apps that
 * are not installed and that match the SIM country, and the library screen uses that result for
 * its more-apps dialog and its exit dialog. serve() swaps the response body through a shared
 * static field, so a test can change the config between loads. setUp installs a.installed and sets
 * the SIM country to us, which decides which entries survive.
 */
package com.zenvinia.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dp.pdfreader.R;
import com.dp.pdfreader.activity.LibraryActivity;
import com.dp.pdfreader.utils.MyDatabaseHelper;
import com.sun.net.httpserver.HttpServer;
import com.zenvinia.utility.adshelper.AdConfigPreferences;
import com.zenvinia.utility.promotehelper.AppPromoteHelper;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromoteTest {
    /**
     * %b fills isAdsShow. a.one lists us, a.two has no country list, a.installed is installed in
     * setUp, and a.fr lists only fr, so a.one and a.two remain.
     */
    static final String APPS = "{'isAdsShow':%b,'list_apps':[{'title':'One','packageName':'a.one','countries':'gb,us'},"
            + "{'title':'Two','packageName':'a.two'},{'packageName':'a.installed'},{'packageName':'a.fr','countries':'fr'}]}";
    /**
     * Written by the test thread and read by the server's handler thread, so it is volatile.
     */
    static volatile String body;
    static HttpServer server;
    final Application app = RuntimeEnvironment.getApplication();

    static String serve(String content) throws Exception {
        body = content;
        // Port 0 makes the system choose a free port, which is read back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path returns the current body with status 200 and an exact content length.
        server.createContext("/", e -> {
            byte[] b = body.getBytes("UTF-8");
            e.sendResponseHeaders(200, b.length);
            e.getResponseBody().write(b);
            e.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config.txt";
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, and runs the main looper between checks.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {AppPromoteHelper.class, AdConfigPreferences.class, MyDatabaseHelper.class}) {
            // AppPromoteHelper keeps its instance in a field with a different name from the other
            // two classes.
            java.lang.reflect.Field f = c.getDeclaredField(c == AppPromoteHelper.class ? "mAppPromoteHelper" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "a.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void promoteConfigKeepsAppsNotInstalledOfThisCountry() throws Exception {
        AppPromoteHelper helper = AppPromoteHelper.getInstances(app).setPromoteUrl(serve(String.format(APPS, true)));
        helper.loadRemoteConfigOffUiThread();
        waitFor(helper::isSuggestedAppsShow);
        assertEquals("[a.one, a.two]", helper.getListPromotedApps().stream().map(a -> a.packageName)
                .collect(Collectors.toList()).toString());
        // The second load runs with isAdsShow false and the stored AdsPreferences emptied, and the
        // flag must turn off.
        body = String.format(APPS, false);
        app.getSharedPreferences("AdsPreferences", 0).edit().clear().commit();
        helper.loadRemoteConfigOffUiThread();
        waitFor(() -> !helper.isSuggestedAppsShow());
    }

    /**
     * Waits until the config has loaded and the suggested apps are enabled, so the menu and back
     * handling see them.
     */
    private LibraryActivity launchWithSuggestedApps() throws Exception {
        AppPromoteHelper helper = AppPromoteHelper.getInstances(app).setPromoteUrl(serve(String.format(APPS, true)));
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        waitFor(helper::isSuggestedAppsShow);
        return activity;
    }

    @Test
    public void moreAppShowsPromoteDialog() throws Exception {
        // The pager holds the two kept apps, and the first one is titled One. The exit button is
        // hidden in this dialog. Dismissing closes the dialog and leaves the activity running.
        LibraryActivity activity = launchWithSuggestedApps();
        ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu()
                .performIdentifierAction(R.id.more_app, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ViewPager) dialog.findViewById(R.id.promote_pager)).getAdapter().getCount());
        assertEquals("One", ((TextView) dialog.findViewById(R.id.promote_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.promote_exit).getVisibility());
        dialog.findViewById(R.id.promote_dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsExitDialogOnlyWithSuggestedApps() throws Exception {
        LibraryActivity activity = launchWithSuggestedApps();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.promote_exit).performClick();
        assertTrue(activity.isFinishing());
        resetSingletons();
        app.getSharedPreferences("AdsPreferences", 0).edit().clear().commit();
        AppPromoteHelper.getInstances(app).setPromoteUrl("http://127.0.0.1:9/x");
        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
