/*
 * Tests what the home screen does with the server's version check as it opens: a newer version
 * asks whether to view the new songs, and Yes or No decides which categories the grid lists; a
 * threshold above seven forces a store update instead. Each test starts a server through
 * AppDriver, opens HomeScreen and reads the dialog it shows. Offline, no check is made. The ad
 * settings taken from the version data also drive the interstitial on every third category tap.
 * The server is stopped after every test, so each test can start its own with other files.
 */
package com.brabelor.toysfromtrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brabelor.helper.AppConstants;
import com.brabelor.helper.Constant;
import com.brabelor.privacypolicy.PrivacyPolicyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The version check against the stand-in server, and what follows from it. */
@RunWith(RobolectricTestRunner.class)
public class ServerContentTest {

    @After
    public void stopServer() {
        // Runs after every test, so the next test's startServer, often with another root, starts
        // from no running server.
        AppDriver.stopServer();
    }

    /**
     * Fails with a ClassCastException if the shown dialog is not an AlertDialog, and with a
     * NullPointerException if no dialog is shown.
     */
    static AlertDialog dialogSaying(String text) {
        AlertDialog dialog = (AlertDialog) AppDriver.dialog();
        assertEquals(text, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /**
     * The chosen content loads after the click, so the helper polls AppDriver.idleUntil until the
     * grid has an adapter; asserting straight after the click would read an empty grid.
     */
    static void press(AlertDialog dialog, int button, final HomeScreen home) throws Exception {
        dialog.getButton(button).performClick();
        AppDriver.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.grid(home).getAdapter() != null;
            }
        });
    }

    @Test
    public void newerVersionAsksAndYesShowsTheServersCategories() throws Exception {
        AppDriver.startServer();
        HomeScreen home = AppDriver.openHome();
        press(dialogSaying("New Songs Available!! Would you like to view the New Songs?"), DialogInterface.BUTTON_POSITIVE, home);
        assertEquals(Arrays.asList("Air and Water", "Spinning Toys", "Sound Toys", "Paper Folding", "Magnets"), AppDriver.categoryNames(home));
        // A delta of 0 demands an exact float match, so the saved version must be 2.5 itself.
        assertEquals(2.5f, PreferenceManager.getDefaultSharedPreferences(home).getFloat("VERSION", 0), 0);
        // setAdsData took the ad settings and the privacy URL from the version data.
        assertEquals("ca-app-pub-0000000000000000/1111111111", AppConstants.ADMOB_BANNER_AD_UNIT_ID);
        // These values come from the version data the test server serves.
        assertEquals("ca-app-pub-0000000000000000/2222222222", AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID);
        assertEquals(60, AppConstants.iAdsAfterTimeLimit);
        assertEquals("http://uat.videoportal.example/privacy.html", PrivacyPolicyDialog.PRIVACY_URL);
    }

    @Test
    public void newerVersionNoContinueShowsTheStoredContent() throws Exception {
        AppDriver.startServer();
        HomeScreen home = AppDriver.openHome();
        press(dialogSaying("New Songs Available!! Would you like to view the New Songs?"), DialogInterface.BUTTON_NEGATIVE, home);
        assertEquals(HomeScreenTest.BUNDLED, AppDriver.categoryNames(home));
    }

    @Test
    public void yesViewFallsBackToTheStoredCopyWhenTheNewerContentCannotBeHad() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Serves version 1.0 with a threshold of 1, so the first open below lists the bundled
        // categories.
        String root = AppDriver.serverFiles("1.0", 1);
        AppDriver.startServer("--root", root);
        assertEquals(HomeScreenTest.BUNDLED, AppDriver.categoryNames(AppDriver.openHome()));

        // The network drops between the version check and Yes. View.
        AppDriver.serverVersion(root, "2.5", 1);
        HomeScreen home = AppDriver.openHome();
        AlertDialog dialog = dialogSaying("New Songs Available!! Would you like to view the New Songs?");
        // Going offline only after the dialog is up means the check succeeded but the fetch for
        // Yes cannot.
        AppDriver.setOnline(false);
        press(dialog, DialogInterface.BUTTON_POSITIVE, home);
        assertEquals(HomeScreenTest.BUNDLED, AppDriver.categoryNames(home));

        // The server has lost the content by the time Yes. View asks for it.
        AppDriver.setOnline(true);
        // Version 3.0 is higher than 2.5, so the next open asks once more.
        AppDriver.serverVersion(root, "3.0", 1);
        home = AppDriver.openHome();
        dialog = dialogSaying("New Songs Available!! Would you like to view the New Songs?");
        // assertTrue confirms the content file existed and is now gone before Yes asks for it.
        assertTrue(new File(root, "ToysFromTrash.json").delete());
        press(dialog, DialogInterface.BUTTON_POSITIVE, home);
        assertEquals(HomeScreenTest.BUNDLED, AppDriver.categoryNames(home));
    }

    @Test
    public void thresholdAboveSevenForcesAnUpdate() throws Exception {
        // A threshold of 8 is above seven, so the only way on is to update.
        AppDriver.startServer("--root", AppDriver.serverFiles("1.0", 8));
        HomeScreen home = AppDriver.openHome();
        dialogSaying("Version 1.0 of the app is out. Please update to go on.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click goes through the main thread, so the started intent and finishing state are
        // only visible after idling.
        AppDriver.idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brabelor.toysfromtrash", store.getDataString());
        assertTrue(home.isFinishing());
        // No adapter means the forced update stops the home screen before any category is listed.
        assertNull(AppDriver.grid(home).getAdapter());

        home = AppDriver.openHome();
        // Back on the forced dialog finishes the screen too, so the dialog cannot be dismissed to
        // keep using the app.
        AppDriver.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineSkipsTheCheckAndShowsTheStoredContent() throws Exception {
        AppDriver.startServer();
        AppDriver.setOnline(false);
        HomeScreen home = AppDriver.openHome();
        assertEquals(HomeScreenTest.BUNDLED, AppDriver.categoryNames(home));
        assertNull(AppDriver.dialog());
        // The server log shows that no request for Version.json was ever made.
        assertFalse(AppDriver.serverLog().contains("Version.json"));
    }

    @Test
    public void everyThirdCategoryTapLoadsAnInterstitial() throws Exception {
        AppDriver.startServer("--root", AppDriver.serverFiles("1.0", 1));
        HomeScreen home = AppDriver.openHome();
        List<View> cells = AppDriver.rows(AppDriver.grid(home));
        // iCount and bShowAds are static, so they are set here rather than trusted from the app
        // start or earlier tests.
        Constant.iCount = 0;
        Constant.bShowAds = true;
        for (int tap = 1; tap <= 2; tap++) {
            cells.get(0).performClick();
            AppDriver.idle();
            // Taps on cell 0 count 0 to 1 to 2 with ads still allowed.
            assertEquals(tap, Constant.iCount);
            assertTrue(Constant.bShowAds);
        }
        // The third tap, on another cell, sets the count back to 0 and loads an interstitial.
        cells.get(1).performClick();
        AppDriver.idle();
        assertEquals(0, Constant.iCount);
        // With the unit id from the version data; no ad server here, so the load reports no fill.
        assertEquals("loadAd ca-app-pub-0000000000000000/2222222222 childDirected=true: no fill", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        // After the third tap the flag is false.
        assertFalse(Constant.bShowAds);
        // The tap still opens the category's video list.
        assertEquals(VideosListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
