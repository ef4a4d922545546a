/*
 * Shows a contact screen whose text link starts an email. onCreate reads the CategoryName extra
 * and sets it as the toolbar title with a back arrow. setupViews then applies an asset font to two
 * description views and attaches the email action to the ask link. The email opens through a
 * chooser only when some installed app can handle it.
 */
package com.brabelor.toysfromtrash;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AskAQuestionAct extends AppCompatActivity {

    TextView txtvwAsk;
    Toolbar toolbar;
    Typeface tf;
    TextView xtxtvwInteractdesc, xtxvwgetinvolved;
    LinearLayout linearLayout;
    String strCategoryName;

    private void setupViews() {
        txtvwAsk = (TextView) findViewById(R.id.xtxtvwAsk);
        // The font is loaded from the app's assets by this exact file name.
        tf = Typeface.createFromAsset(getAssets(), "WHATEVER IT TAKES.TTF");
        xtxtvwInteractdesc = (TextView) findViewById(R.id.xtxtvwInteractdesc);
        xtxvwgetinvolved = (TextView) findViewById(R.id.xtxvwgetinvolved);
        xtxvwgetinvolved.setTypeface(tf);
        // The container is looked up here so it can be handed to loadBannerAds at the end of
        // setupViews.
        linearLayout = (LinearLayout) findViewById(R.id.xadView);
        xtxtvwInteractdesc.setTypeface(tf);
        txtvwAsk.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps and prefills
                // the recipient. The subject is added as an extra.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Interact with Kiran Rao");
                // resolveActivity returns null when no app handles mailto. Skipping startActivity
                // in that case avoids ActivityNotFoundException, and the tap then does nothing.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    // A null title makes the chooser use the system's default heading.
                    startActivity(Intent.createChooser(emailIntent, null));

                }
            }
        });

        loadBannerAds(linearLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_aquestion);
        // This value is read before setToolBar, which uses it as the title. Missing extras make
        // getExtras() return null.
        strCategoryName = getIntent().getExtras().getString("CategoryName");
        setToolBar();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow maps to onBackPressed, which closes this screen.
        if (item.getItemId() == android.R.id.home) {
            AskAQuestionAct.this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void setToolBar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.xlayoutToolbar);
            setSupportActionBar(toolbar);
            // The two-argument getDrawable is available only from API 21 (Lollipop).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back, null));
            } else {
                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle(strCategoryName);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadBannerAds(LinearLayout linearLayout) {
    }
}
