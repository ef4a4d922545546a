/*
 * Shows the About Us text and a logo that offers to open a web site. onCreate reads the
 * CategoryName extra, sets up the toolbar with a fixed "About Us" title, and then bindViews fills
 * both text views from HTML string resources in a custom asset font. Tapping the logo builds a
 * Yes/No confirmation dialog, shows it and reports a tracking event through HomeScreen.TrackEvent.
 * Choosing Yes opens the site in a browser when Utilities reports a connection, and shows a toast
 * otherwise.
 */
package com.brabelor.toysfromtrash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.helper.Utilities;

public class AboutUsAct extends AppCompatActivity {
    private ImageView imgvwBrabelor_logo;
    TextView txtvwAboutus_prajavani, txtvwAboutusBrabelor;
    /**
     * Holds only the builder from the latest logo tap, because createRedirectConfirmationDialog
     * replaces it on every tap.
     */
    AlertDialog.Builder RedirectConfirmationDialog;
    Typeface tf;
    Context cntxtAboutus;
    String strCategoryName;
    Toolbar toolbar;
    Utilities utilities;
    private boolean buserInfo = false;

    private void bindViews() {
        utilities = new Utilities(this);
        tf = Typeface.createFromAsset(getAssets(), "WHATEVER IT TAKES.TTF");
        txtvwAboutus_prajavani = (TextView) findViewById(R.id.xtxtvwAboutusPrajavani);
        // Html.fromHtml renders the markup stored in the string resource as styled text. The same
        // is done for the second text view.
        txtvwAboutus_prajavani.setText(Html.fromHtml(getResources().getString(R.string.aboutAG)));
        txtvwAboutusBrabelor = (TextView) findViewById(R.id.xtxtvwAboutusBrabelor);
        txtvwAboutusBrabelor.setText(Html.fromHtml(getResources().getString(R.string.about_Brabelor)));
        txtvwAboutus_prajavani.setTypeface(tf);
        txtvwAboutusBrabelor.setTypeface(tf);
        imgvwBrabelor_logo = (ImageView) findViewById(R.id.ximgvwwinjitlogo);
        imgvwBrabelor_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The builder must be created first, because show() reads the field that this call
                // assigns. Each show() then makes a fresh dialog from that builder.
                createRedirectConfirmationDialog(2);
                RedirectConfirmationDialog.show();
                // Runs after the dialog is shown, so the event is recorded on every tap, whatever
                // the user then chooses.
                HomeScreen.TrackEvent("About Us Activity", "Brightleaf logo", "Brightleaf logo Clicked", null);
            }
        });
    }
    /**
     * Only configures the builder and leaves showing it to the caller. The connectivity check
     * happens when Yes is tapped, not when the dialog is built.
     */
    private void createRedirectConfirmationDialog(final int weblinkid) {
        RedirectConfirmationDialog = new AlertDialog.Builder(AboutUsAct.this);
        RedirectConfirmationDialog.setTitle(getResources().getString(R.string.app_name));
        RedirectConfirmationDialog.setMessage("Redirecting to brightleaf.example" + "\n" + "Do you want to continue?");
        RedirectConfirmationDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Checking here means tapping Yes while offline shows a toast instead of
                    // launching a browser that cannot load the page.
                    if (Utilities.isOnline()) {
                        Uri uri = Uri.parse("http://www.brightleaf.example");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Utilities.showToast("Internet connection is not available." ,AboutUsAct.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RedirectConfirmationDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xabout_us);
        cntxtAboutus = this;
        // The launching Intent must carry extras, because getExtras() returns null otherwise.
        strCategoryName = getIntent().getExtras().getString("CategoryName");
        setToolBar();
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is treated as Back, which finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            AboutUsAct.this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void setToolBar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.xlayoutToolbar);
            setSupportActionBar(toolbar);
            // The title is a fixed text here, not the category name that the other screens use.
            toolbar.setTitle("About Us");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            // getDrawable(int, Theme) is available only from API 21 (Lollipop), so earlier
            // versions fall back to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back, null));
            } else {
                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
