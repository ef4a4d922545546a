package com.brabelor.toysfromtrash;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brabelor.rateus.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Starts the app as a launcher would: the manifest's launcher activity, on to HomeScreen, and prints
 * what the home screen lists (when the server offers newer content, what it asks, answered "Yes.
 * View"); then the rating part's own launcher. An example that asserts nothing: run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        final HomeScreen home = AppDriver.openHome();
        if (AppDriver.dialog() instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) AppDriver.dialog();
            System.out.println("The app asks: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            System.out.println("Answered: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return AppDriver.grid(home).getAdapter() != null;
                }
            });
        }
        System.out.println(home.getSupportActionBar().getTitle() + ": " + ((TextView) home.findViewById(R.id.xtxvwPickCategory)).getText());
        for (String name : AppDriver.categoryNames(home))
            System.out.println("  " + name);

        MainActivity rating = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("com.brabelor.rateus.MainActivity shows: " + ((TextView) rating.findViewById(com.brabelor.rateus.R.id.xbtnFeedbackRating)).getText());
    }
}
