package com.brabelor.toysfromtrash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: the manifest's launcher activity, on to HomeScreen, and prints
 * what the home screen lists; then the rating part's own launcher. An example that asserts nothing:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity opened " + next.getComponent().getShortClassName());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerview);
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(home.getSupportActionBar().getTitle() + ": " + ((TextView) home.findViewById(R.id.xtxvwPickCategory)).getText());
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) ((ViewGroup) grid.getChildAt(i)).findViewById(R.id.item_category_name)).getText());
        }
        Activity rating = Robolectric.buildActivity(com.brabelor.rateus.MainActivity.class).setup().get();
        System.out.println("com.brabelor.rateus.MainActivity shows: " + ((TextView) rating.findViewById(com.brabelor.rateus.R.id.xbtnFeedbackRating)).getText());
    }
}
