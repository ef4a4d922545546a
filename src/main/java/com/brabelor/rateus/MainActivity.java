package com.brabelor.rateus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {

    Typeface typeface;

	// Function to call Rate us Dialog
	public void callRatingDialog(int intDisplayOnAppOpenCount) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);

		try {
			// Number of app opens counted so far
			int nthOpenCount = prefs.getInt("AppOpenCount", 0);

			// Dialog was already shown once the count was reached
			if (intDisplayOnAppOpenCount == nthOpenCount) {
				return;
			}

			if (intDisplayOnAppOpenCount == nthOpenCount + 1) {

				/** Opening Rating and Feedback */
				SharedPreferences.Editor editor = prefs.edit();

				// Store the target count so the dialog is not shown again
				editor.putInt("AppOpenCount", intDisplayOnAppOpenCount);
				// commit writes synchronously, so the new count is saved before the dialog starts.
				editor.commit();

				Intent mIntent = new Intent(MainActivity.this,
						RateDialog.class);

				// Pass package name, application name and header title for
				// feedback dialog
				mIntent.putExtra("packagename", "package name");
				mIntent.putExtra("Appname", "App name");
				mIntent.putExtra("FeedbackString",
						"Feedback & Rating");

				// Open pop up of Rating and feedback dialog
				startActivity(mIntent);

			}

			else {

				SharedPreferences.Editor editor = prefs.edit();

				// Increment the counter
				editor.putInt("AppOpenCount", nthOpenCount + 1);

				// Save to shared preference
				editor.commit();

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The font file must exist in assets or createFromAsset throws.
        typeface=Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

        ((Button) findViewById(R.id.xbtnFeedbackRating))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent mIntent = new Intent(MainActivity.this,
                                RateDialog.class);

                        // Pass package name, application name and header title for
                        // feedback dialog
                        mIntent.putExtra("packagename",
                                "com.example.newsapp");
                        mIntent.putExtra("Appname", "News App");
                        mIntent.putExtra("FeedbackString",
                                "Feedback & Rating");

                        // Open pop up of Rating and feedback dialog
                        startActivity(mIntent);

                    }
                });

        // Rating and feedback pop up should come after 5 count
        callRatingDialog(5);

    }

}
