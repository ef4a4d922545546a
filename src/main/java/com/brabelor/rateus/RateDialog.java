/*
 * Shows three smiley choices and routes the user by the one picked. Poor and Average log a Google
 * Analytics event and open the Feedback screen, passing on the app name and title from the
 * launching Intent. Good logs its event and opens the store listing for the package name from the
 * extras. onCreate reads those extras before setUpViews attaches the click handler to the three
 * layouts.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateDialog extends Activity implements View.OnClickListener {
    TextView txvwTitle, txvwRateus, txtvwPoor, txtvwMedium, txtvwGood;
    LinearLayout linlayPoor, linlayMedium, linlayGood;

    /**
     * Stay empty when the launching Intent carries no extras.
     */
    String strAppName = "",strTitle = "",strPackageName = "";

    AnimationDrawable frameAnimation;
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_us_dialog);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strPackageName = bundle.getString("packagename");
            strAppName = bundle.getString("Appname");
            strTitle = bundle.getString("FeedbackString");
        }
        setUpViews();

    }

        /**
         * Of the views looked up here, only the three smiley layouts get this Activity as their
         * click listener.
         */
        private void setUpViews() {

        txvwTitle = (TextView) findViewById(R.id.xtxvwTitle);
        txtvwPoor = (TextView) findViewById(R.id.xtxtvwPoor);
        txtvwMedium = (TextView) findViewById(R.id.xtxtvwMedium);
        txtvwGood = (TextView) findViewById(R.id.xtxtvwGood);
        txvwRateus = (TextView) findViewById(R.id.xtxvwRateus);
        linlayPoor = (LinearLayout) findViewById(R.id.xlinlayPoor);
        linlayMedium = (LinearLayout) findViewById(R.id.xlinlayMedium);
        linlayGood = (LinearLayout) findViewById(R.id.xlinlayGood);

        linlayPoor.setOnClickListener(this);
        linlayMedium.setOnClickListener(this);
        linlayGood.setOnClickListener(this);



    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Compares view identity against the bound layouts. A click from any other view returns
        // without doing anything.
        if (view == linlayPoor) {

            AnalyticsHelper.getInstance(RateDialog.this).TrackEvent("Rate us dialog",
                    "Smiley clicked", "Poor",null);

            // Start Feedback on click of button
            intent = new Intent(RateDialog.this, Feedback.class);
        } else if (view == linlayMedium) {

            AnalyticsHelper.getInstance(RateDialog.this).TrackEvent("Rate us dialog",
                    "Smiley clicked", "Average",null);

            intent = new Intent(RateDialog.this, Feedback.class);
        } else if (view == linlayGood) {
            // Open Play store on Good smiley click.
            AnalyticsHelper.getInstance(RateDialog.this).TrackEvent("Rate us dialog",
                    "Smiley clicked", "Good",null);
            // Tries the store's web page first and falls back to the market: scheme only when no
            // app handles the web URL. With package 'com.example.newsapp', both URLs end in
            // 'details?id=com.example.newsapp'.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + strPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + strPackageName)));
            }
            // Returning here means the Feedback launch below runs only for Poor and Average.
            return;

        } else {
            return;
        }
        // Start Feedback on click of button
        intent.putExtra("Appname", strAppName);
        // Feedback uses the app name in its email subject and the title as its heading. The
        // package name is not passed on.
        intent.putExtra("FeedbackString", strTitle);
        startActivity(intent);

    }
}
