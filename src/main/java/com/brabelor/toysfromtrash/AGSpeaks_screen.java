/*
 * Shows a screen titled with a category name. onCreate inflates the layout, reads the CategoryName
 * extra, styles the toolbar with that title and a back arrow, then looks up the logo image and the
 * banner container. Tapping the toolbar's Up arrow leaves the screen the same way Back does.
 */
package com.brabelor.toysfromtrash;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

public class AGSpeaks_screen extends AppCompatActivity {
    ImageView imgvw;
    LinearLayout linearLayout;
    Toolbar toolbar;
    String strCategoryName;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agspeaks_screen);
        // This must run before setToolBar, which uses the value as the toolbar title. getExtras()
        // returns null when the launching Intent has no extras, so the screen has to be started
        // with them.
        strCategoryName = getIntent().getExtras().getString("CategoryName");
        setToolBar();
        setUpViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's Up arrow, which setToolBar enables. Routing it to
        // onBackPressed closes the screen like the hardware Back key, and super's result is still
        // returned.
        if (item.getItemId() == android.R.id.home) {
            AGSpeaks_screen.this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void setToolBar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.xlayoutToolbar);
            setSupportActionBar(toolbar);
            // getDrawable(int, Theme) exists only from API 21 (Lollipop), so older devices use the
            // single-argument form.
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


    private void setUpViews() {
        imgvw = (ImageView) findViewById(R.id.imgvwlogo);
        linearLayout = (LinearLayout) findViewById(R.id.xadView);
        loadBannerAds(linearLayout);
    }

    public void loadBannerAds(LinearLayout linearLayout) {
    }
}
