/*
 * Exercises the screens reached from the home screen's menu, together with the rating part's own
 * start screen. openFromMenu picks a menu item, checks the CategoryName extra of the started
 * intent against the expected title, opens the activity with that intent, and checks that its
 * toolbar shows the same title. Actions that leave a screen, such as the browser, mail, feedback
 * and store links, are checked through the next intent the screen starts, without running any
 * other app. canBeHandled registers a fake handler so that a mail intent resolves. The privacy
 * acceptance is read back from default shared preferences, and the rating start screen is checked
 * across six fresh instances.
 */
package com.brabelor.toysfromtrash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brabelor.privacypolicy.PrivacyPolicyDialog;
import com.brabelor.rateus.Feedback;
import com.brabelor.rateus.MainActivity;
import com.brabelor.rateus.RateDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens that the home screen's menu opens: About Us, Ask a Question, AG Speaks, rating, privacy. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @ClassRule
    public static final ExternalResource server = AppDriver.server();

    /**
     * Generic in the activity type, so each caller gets its screen back already typed. The title
     * is checked twice, in the intent and on the toolbar, so a mismatch in either the menu handler
     * or the screen fails here.
     */
    static <T extends AppCompatActivity> T openFromMenu(HomeScreen home, int item, Class<T> screen, String title) {
        AppDriver.menu(home, item);
        Intent intent = AppDriver.nextStarted(home);
        assertEquals(title, intent.getStringExtra("CategoryName"));
        T activity = AppDriver.open(screen, intent);
        assertEquals(title, ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.xlayoutToolbar)).getTitle());
        return activity;
    }

    /**
     * Registers an invented mail app with the shadow package manager for exactly this intent, so a
     * lookup for a handler of that intent returns a match.
     */
    static void canBeHandled(AppCompatActivity activity, Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.mail";
        app.activityInfo.name = "com.example.mail.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void aboutUsLogoRedirectsToTheBrowserWhenOnline() throws Exception {
        AboutUsAct aboutUs = openFromMenu(AppDriver.openHome(), R.id.menu_about_us, AboutUsAct.class, "About Us");
        aboutUs.findViewById(R.id.ximgvwwinjitlogo).performClick();
        AlertDialog dialog = (AlertDialog) AppDriver.dialog();
        // The dialog names the site and asks before the app opens the browser.
        assertEquals("Redirecting to brightleaf.example\nDo you want to continue?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent browser = AppDriver.nextStarted(aboutUs);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.brightleaf.example", browser.getDataString());

        // Offline, accepting the same dialog starts no intent and shows a toast instead, which
        // means the connection is checked after the user confirms.
        AppDriver.setOnline(false);
        aboutUs.findViewById(R.id.ximgvwwinjitlogo).performClick();
        ((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(AppDriver.nextStarted(aboutUs));
        assertEquals("Internet connection is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askAQuestionAndAgSpeaksOpenWithTheirTitles() throws Exception {
        HomeScreen home = AppDriver.openHome();
        AskAQuestionAct ask = openFromMenu(home, R.id.menu_ask_a_question, AskAQuestionAct.class, "Ask a Question");
        // Registered before the click so the Ask text finds a mail handler for the mailto address.
        canBeHandled(ask, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null)));
        ask.findViewById(R.id.xtxtvwAsk).performClick();
        // The started intent wraps the mail intent in its EXTRA_INTENT extra. The inner intent
        // carries the SENDTO action and the recipient.
        Intent email = AppDriver.nextStarted(ask).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("contact@mail.example", email.getData().getSchemeSpecificPart());

        // AG Speaks only needs the title checks that openFromMenu performs, so the returned
        // activity is not kept.
        openFromMenu(home, R.id.menu_ag_speaks, AGSpeaks_screen.class, "AG Speaks");
    }

    @Test
    public void rateUsSendsPoorAndMediumToFeedbackAndGoodToTheStore() throws Exception {
        HomeScreen home = AppDriver.openHome();
        AppDriver.menu(home, R.id.menu_rate_us);
        Intent intent = AppDriver.nextStarted(home);
        // The packagename extra tells the rating dialog which app it rates, and it matches the id
        // in the store link checked below.
        assertEquals("com.brabelor.toysfromtrash", intent.getStringExtra("packagename"));
        RateDialog rate = AppDriver.open(RateDialog.class, intent);
        // Poor and Medium both lead to the Feedback form with the same extras. Each click's intent
        // is taken in turn, so the two are checked separately.
        for (int id : new int[]{R.id.xlinlayPoor, R.id.xlinlayMedium}) {
            rate.findViewById(id).performClick();
            Intent feedback = AppDriver.nextStarted(rate);
            assertEquals(Feedback.class.getName(), feedback.getComponent().getClassName());
            assertEquals("Toys from Trash", feedback.getStringExtra("Appname"));
            assertEquals("Feedback & Rating", feedback.getStringExtra("FeedbackString"));
        }
        rate.findViewById(R.id.xlinlayGood).performClick();
        // Good skips feedback and opens the app's store page, whose id matches the packagename
        // extra.
        assertEquals("https://play.google.com/store/apps/details?id=com.brabelor.toysfromtrash", AppDriver.nextStarted(rate).getDataString());
    }

    @Test
    public void feedbackSendsTheRatingsPriorityAndComments() throws Exception {
        // Opens the form directly with the extras that the rating dialog passes, so its behaviour
        // is checked apart from the dialog.
        Intent intent = new Intent(AppDriver.application(), Feedback.class).putExtra("Appname", "Toys from Trash").putExtra("FeedbackString", "Feedback & Rating");
        Feedback feedback = AppDriver.open(Feedback.class, intent);
        assertEquals("Feedback & Rating", ((TextView) feedback.findViewById(R.id.xtxtvwTitle)).getText().toString());
        ((RatingBar) feedback.findViewById(R.id.xratingBarDesign)).setRating(4);
        ((RatingBar) feedback.findViewById(R.id.xratingBarTechnical)).setRating(2.5f);
        // Clicking High and then Medium leaves only Medium checked, as the mail text and the final
        // assertion show, so the two buttons behave as one group.
        feedback.findViewById(R.id.xradiobtnHigh).performClick();
        feedback.findViewById(R.id.xradiobtnMedium).performClick();
        ((TextView) feedback.findViewById(R.id.xedtxtComments)).setText("More paper toys");
        feedback.findViewById(R.id.xbtnSubmit).performClick();
        Intent send = AppDriver.nextStarted(feedback);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"apps@company.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Android : Toys from Trash Feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Ratings set on a bar are written with one decimal, so 4 becomes 4.0 and 2.5 stays 2.5.
        // The untouched Content bar is written as a plain 0. Priority and comments follow,
        // separated by blank lines.
        assertEquals("Share your experience \n 1. Design : 4.0 Stars \n 2. Content : 0 Stars \n 3. Technical : 2.5 Stars\n \n"
                + "Priority : Medium\n \nComments : More paper toys", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(((android.widget.RadioButton) feedback.findViewById(R.id.xradiobtnHigh)).isChecked());
    }

    @Test
    public void privacyPolicyShowsTheServersPageAndStoresTheAcceptance() throws Exception {
        HomeScreen home = AppDriver.openHome();
        // The policy address is fixed here so that the page the dialog loads can be compared with
        // it.
        assertEquals("http://uat.videoportal.example/privacy.html", PrivacyPolicyDialog.PRIVACY_URL);
        AppDriver.menu(home, R.id.menu_privacy_policy);
        Dialog dialog = AppDriver.dialog();
        assertEquals(PrivacyPolicyDialog.PRIVACY_URL, shadowOf((WebView) dialog.findViewById(R.id.dialog_wv_privacy)).getLastLoadedUrl());
        // The acceptance flag starts false under the policy key. Only the Accept button sets it,
        // and the same click dismisses the dialog.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean(PrivacyPolicyDialog.PRIVACY_POLICY, false));
        dialog.findViewById(R.id.dialog_btn_accept).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean(PrivacyPolicyDialog.PRIVACY_POLICY, false));
    }

    @Test
    public void theRatingPartsOwnStartOpensTheDialogOnTheFifthOpening() throws Exception {
        // Each pass builds a fresh MainActivity, so the count of openings must persist between
        // instances. Only the fifth start opens the rating dialog by itself.
        for (int opening = 1; opening <= 6; opening++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent started = AppDriver.nextStarted(main);
            if (opening == 5)
                assertEquals(RateDialog.class.getName(), started.getComponent().getClassName());
            else
                assertNull("opening " + opening, started);
            // On the sixth opening, when nothing starts by itself, the feedback button still opens
            // the dialog on demand.
            if (opening == 6) {
                main.findViewById(com.brabelor.rateus.R.id.xbtnFeedbackRating).performClick();
                assertEquals(RateDialog.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
            }
        }
    }
}
