/*
 * Tests the registration form and push handling, simulating push messages as the broadcasts that
 * GCM would deliver. push sends the broadcast, takes the service the app's receiver starts, and
 * runs that GCMIntentService directly. toastSays, announcedCount and notification idle the looper
 * until a toast, a given number of display broadcasts, or one posted notification appears. The
 * form tests step through each refusal, then a server fault from a temporary local HTTP server
 * reached by swapping the http.proxyPort system property, then a successful save that the main
 * server records. Registration state is read back from default shared preferences and from
 * UserRegistration.regId.
 */
package com.brabelor.toysfromtrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brabelor.pushnotification.CommonUtilities;
import com.brabelor.pushnotification.GCMIntentService;
import com.brabelor.pushnotification.UserRegistration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Registering for updates, and push messages delivered as the intents that GCM sends. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @ClassRule
    public static final ExternalResource server = AppDriver.server();

    /** GCM's intent, as the app's receiver gets it, handed on to the service it names. */
    static void push(Intent intent) throws Exception {
        // Sends the intent across the app and idles so the receiver acts on it, then requires that
        // the next started service is GCMIntentService.
        AppDriver.application().sendBroadcast(intent);
        AppDriver.idle();
        Intent service = shadowOf(AppDriver.application()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds the
        // service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
    }

    /**
     * Opens a fresh form through the menu on each call, fills name, city, email and the consent
     * checkbox, presses Register and idles. The form is returned so callers can check whether it
     * finished.
     */
    static UserRegistration register(HomeScreen home, String email, boolean checked) {
        AppDriver.menu(home, R.id.menu_register);
        UserRegistration form = AppDriver.open(UserRegistration.class, AppDriver.nextStarted(home));
        ((TextView) form.findViewById(R.id.xpushedtName)).setText("Asha");
        ((TextView) form.findViewById(R.id.xpushedtlocation)).setText("Pune");
        ((TextView) form.findViewById(R.id.xpushedtEmaiId)).setText(email);
        ((CheckBox) form.findViewById(R.id.xpushCheckBox)).setChecked(checked);
        form.findViewById(R.id.xpushbtnRegister).performClick();
        AppDriver.idle();
        return form;
    }

    /**
     * Waits on the looper rather than asserting at once, because the toast with the save result
     * appears only after the request completes.
     */
    static void toastSays(final String text) throws Exception {
        AppDriver.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Waits until exactly count display broadcasts have been collected. With one push at a time,
     * index n holds the announcement of the (n+1)th push.
     */
    static void announcedCount(final List<String> announced, final int count) throws Exception {
        AppDriver.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return announced.size() == count;
            }
        });
    }

    /** The one notification posted, once it is. */
    static Notification notification() throws Exception {
        // Waits for exactly one notification, so each caller must start with none posted.
        final NotificationManager notifications = (NotificationManager) AppDriver.application().getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).size() == 1;
            }
        });
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void theFormRefusesWhatItCannotSend() throws Exception {
        HomeScreen home = AppDriver.openHome();
        // Validation runs in a fixed order: an empty email, then a malformed email, then the
        // unchecked box, each with its own toast.
        register(home, "", true);
        assertEquals("Please Enter Email-id", ShadowToast.getTextOfLatestToast());
        register(home, "asha.toys.org", true);
        assertEquals("Please Enter a valid Email-id", ShadowToast.getTextOfLatestToast());
        register(home, "asha@toys.org", false);
        assertEquals("Please select the checkbox", ShadowToast.getTextOfLatestToast());
        // No GCM registration id yet: the server refuses the empty token.
        UserRegistration form = register(home, "asha@toys.org", true);
        toastSays("Unable to save data. Try again later.");
        // A refused save leaves the form open so the user can try again.
        assertTrue(!form.isFinishing());
        AppDriver.setOnline(false);
        // Offline, Register closes the form at once and toasts that there is no connection, so the
        // form is already finishing when register returns.
        assertTrue(register(home, "asha@toys.org", true).isFinishing());
        assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
        // Skip closes the form even when the fields are empty and the box is unchecked.
        form = register(home, "", false);
        form.findViewById(R.id.xpushbtnSkip).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void aGcmRegistrationIsSentToTheServerAndTheFormSavesWithIt() throws Exception {
        HomeScreen home = AppDriver.openHome();
        final List<String> announced = new ArrayList<String>();
        // Collects the message extra of every display broadcast the app sends, in arrival order.
        AppDriver.application().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
            }
        }, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

        // A REGISTRATION intent carrying an id stands for GCM's reply. The test then waits until
        // the UserRegistration_Local flag is set before checking the stored id and the first
        // announcement.
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
        AppDriver.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(AppDriver.application()).getBoolean("UserRegistration_Local", false);
            }
        });
        assertEquals("reg-42", UserRegistration.regId);
        assertEquals("Registered for push messages.", announced.get(0));

        // The service answers with a SOAP fault: the form stays, and nothing is marked saved.
        HttpServer faulting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        faulting.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] fault = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                        + "<faultcode>s:Server</faultcode><faultstring>Not stored</faultstring></s:Fault></s:Body></s:Envelope>").getBytes("UTF-8");
                exchange.sendResponseHeaders(500, fault.length);
                exchange.getResponseBody().write(fault);
                exchange.close();
            }
        });
        faulting.start();
        String proxyPort = System.getProperty("http.proxyPort");
        // The app's HTTP requests go through the proxy named in the system properties, so changing
        // the port sends the form's save to the faulting server.
        System.setProperty("http.proxyPort", String.valueOf(faulting.getAddress().getPort()));
        UserRegistration form = register(home, "asha@toys.org", true);
        toastSays("Unable to save data. Try again later.");
        // The old port is restored before the server stops, so that later saves reach the main
        // server again.
        System.setProperty("http.proxyPort", proxyPort);
        faulting.stop(0);
        assertFalse(form.isFinishing());
        // UserRegistration marks a completed form save, separate from UserRegistration_Local, and
        // it must stay false after the fault.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("UserRegistration", false));

        form = register(home, "asha@toys.org", true);
        toastSays("Saved successfully...");
        assertTrue(form.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("UserRegistration", false));
        // Reads the main server's record of received registrations through the same proxy. The \A
        // delimiter makes next() return the whole body.
        String registrations = new Scanner(new URL("http://service.example/registrations").openStream()).useDelimiter("\\A").next();
        // The record must pair the GCM token with the non-development flag and with the name,
        // email and city from the form.
        assertTrue(registrations, registrations.contains("\"tokenCode\": \"reg-42\", \"IsDevelopment\": \"false\""));
        assertTrue(registrations, registrations.contains("\"UserName\": \"Asha\", \"email\": \"asha@toys.org\", \"city\": \"Pune\""));

        // Each push runs in a service of its own, on its own thread: one at a time keeps their order.
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
        announcedCount(announced, 2);
        // A deleted_messages push reports the count from total_deleted. It is both announced and
        // shown as the notification's ticker text.
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        announcedCount(announced, 3);
        assertEquals("Push registration error: ACCOUNT_MISSING", announced.get(1));
        assertEquals("The push server deleted 3 pending messages.", announced.get(2));
        assertEquals("The push server deleted 3 pending messages.", notification().tickerText);
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensTheApp() throws Exception {
        AppDriver.openHome();
        // A plain push with a payload posts a notification built from the custom layout.
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", "New toys this week"));
        Notification notification = notification();
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        // The notification's content intent starts SplashActivity and carries the message text
        // under NotificationMessage.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("New toys this week", open.getStringExtra("NotificationMessage"));
    }
}
