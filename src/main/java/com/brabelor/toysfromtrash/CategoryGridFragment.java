/*
 * Shows the home grid of categories and opens a video list for the tapped one, after a version
 * check, ad setup and content load run first. onCreateView calls setupViews, which measures the
 * screen, configures the image loader and starts Parse_Version. That task checks the server
 * version and may download fresh content, then copies ad ids into static settings and calls
 * checkAppVersion. checkAppVersion either blocks with a force-update dialog or calls
 * parseMainJsonData, which may ask the user before running ParserData online or from the local
 * copy. ParserData fills contentContainer and binds the grid, whose taps come back through
 * OnCustomClick; the tasks share contentContainer, parserHelper, mProgressDialog and isnewversion
 * with the fragment, and several settings live in static fields of Constant and AppConstants.
 */
package com.brabelor.toysfromtrash;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.adapters.CategoriesGridAdapter;
import com.brabelor.entity.AdCls;
import com.brabelor.entity.CategoriesEntity;
import com.brabelor.entity.ContentContainer;
import com.brabelor.entity.VersionCls;
import com.brabelor.entity.VideoEntity;
import com.brabelor.helper.AppConstants;
import com.brabelor.helper.Constant;
import com.brabelor.helper.CustomClickListener;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.ParserHelper;
import com.brabelor.helper.Utilities;
import com.brabelor.privacypolicy.PrivacyPolicyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryGridFragment extends Fragment implements CustomClickListener {

    /**
     * Screen size in pixels, stored statically by getScnDimension each time setupViews runs.
     */
    public static int iScnWidth;
    public static int iScnHeight;
    ArrayList<VideoEntity> videoEntities;
    ArrayList<CategoriesEntity> categoriesEntities;
    CategoriesGridAdapter categoriesGridAdapter;
    GridLayoutManager gridLayoutManager;
    DownloadHelper downloadHelper;
    InterstitialAd interstitialAd;
    LinearLayout layout;
    ParserHelper parserHelper;
    ImageLoaderConfiguration config;
    ProgressDialog mProgressDialog;
    /**
     * Parsed content, written on a background thread by ParserData (directly or through
     * Parse_OffLineJSON) and read on the UI thread in onPostExecute and OnCustomClick; it stays
     * null when no source could be parsed.
     */
    ContentContainer contentContainer;
    RelativeLayout.LayoutParams params;
    Utilities utilities;
    AdView mAdView;
    RecyclerView recyclerView;
    TextView txvwPickCategory;
    DisplayImageOptions options;
    /**
     * These names are empty until startParsing fills them from string resources, so both tasks
     * rely on startParsing running before they start.
     */
    String json_Content_URL = "";
    String json_Version_URL = "";
    String strURLname = "";
    /**
     * Set true by Parse_Version only when the server version is newer and the main file
     * downloaded; its onPostExecute passes the value on to decide whether the new list is offered.
     */
    boolean isnewversion = false;

    /**
     * Fills contentContainer from local storage in three cases: a file already in the download
     * folder is parsed directly; otherwise the bundled asset is first copied to external storage
     * when it is mounted, or to internal storage when not, and parsed from there. If a copy fails
     * the method returns and contentContainer keeps its earlier value; exceptions are printed and
     * swallowed.
     */
    private void Parse_OffLineJSON(String strJSONName) {
        try {
            if (new File(downloadHelper.getStrDefaultFolder() + strJSONName).exists()) {
                contentContainer = parserHelper.parseArticlesOffline(json_Content_URL, strURLname);
            } else {
                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    if (!parserHelper.copyFileFromAssets(getContext().getApplicationContext().getString(R.string.Json_name_in_assets)))
                        return;

                    contentContainer = parserHelper.parseArticlesOffline(json_Content_URL, strURLname);
                } else {
                    if (!parserHelper.copyFileFromAssetsToInternalStorage(getContext().getApplicationContext().getString(R.string.Json_name_in_assets)))
                        return;
                    contentContainer = parserHelper.parseAOffline_Internalmemory(json_Content_URL, strURLname);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getScnDimension() {
        DisplayMetrics dimension = getResources().getDisplayMetrics();
        iScnWidth = dimension.widthPixels;
        iScnHeight = dimension.heightPixels;
    }

    /**
     * Opens this app's store page, trying the market URI through the Play Store app alone and
     * using a web URL when no resolved activity belongs to that package; it is static and takes
     * any Context, and showForceUpdatePopup passes the activity.
     */
    public static void openAppRating(Context context) {
        boolean marketFound = false;

        //find all applications able to handle our rateIntent
        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            //look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                //open in a new task, reparenting the task if needed
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                //this make sure only the Google Play app is allowed to
                //intercept the intent
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                // Stops at the first match; marketFound keeps the web fallback from opening as
                // well.
                break;

            }
        }

        //if GP not present on device, open web browser
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(webIntent);
        }
    }

    /**
     * With isUpadte true, a non-cancelable dialog lets the user choose: Yes runs ParserData(true),
     * which parses from the content URL, and No runs ParserData(false), which reads the local
     * copy. With false, the local copy is loaded straight away without asking.
     */
    private void parseMainJsonData(boolean isUpadte) {
        try {
            if (isUpadte) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle("New Song List");
                builder.setMessage("New Songs Available!! Would you like to view the New Songs?");
                builder.setPositiveButton("Yes. View", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                        try {
                            new ParserData(true).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                builder.setNegativeButton("No. Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ParserData(false).execute();
                    }
                });
                builder.show();

            } else {
                new ParserData(false).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the URLs and asset file name into fields before starting Parse_Version, since both
     * tasks read those fields.
     */
    private void startParsing() {
        json_Content_URL = getResources().getString(R.string.str_json_url);
        json_Version_URL = getString(R.string.str_version_url);
        strURLname = getContext().getString(R.string.Json_name_in_assets);
        // Created with the asset file name, but Parse_Version.onPreExecute replaces it with one
        // named Version before any parse runs, so ParserData later uses that replacement.
        parserHelper = new ParserHelper(getContext(), strURLname);

        new Parse_Version().execute();

    }

    @Override
    public void OnPopupClick(int iPosition, View v, String strText, ArrayList<VideoEntity> videoEntity) {

    }

    @Override
    public void OnCustomClick(final int i, String strText, View v) {

        // Counts category taps in Constant.iCount. From 0, the first two taps raise it to 1 and 2,
        // and the third shows an interstitial, which resets it to 0, so from then on every third
        // tap shows an ad.
        if (Constant.iCount == 2) {

            showAdmobFullScreenAds();

        } else Constant.iCount++;
        final String name = getResources().getString(R.string.transitionName);
        ActivityOptionsCompat options = null;

        // categoriesEntities is set only once ParserData has bound the grid, so null here means no
        // content was loaded and a toast is shown instead.
        if (categoriesEntities != null) {
            // Re-read from contentContainer; the adapter position i indexes this list.
            categoriesEntities = contentContainer.getCategoriesEntities();
            videoEntities =  categoriesEntities.get(i).getVideoEntities();
            String ImgPath = categoriesEntities.get(i).getStrTLink();
            String name_fol = categoriesEntities.get(i).getStrCategoryName();

            HomeScreen.TrackEvent("Homescreen Category", "Category selected", name_fol + " clicked", null);

            // The tapped cell's image is the shared element, paired with the transition name read
            // above; scene transitions need API 21 or later, and older devices start the activity
            // without the animation.
            View transition = v.findViewById(R.id.item_category_imgvw);
            Intent intent = new Intent(getActivity(), VideosListActivity.class);
            intent.putExtra("VideoList", videoEntities);
            intent.putExtra("ImgUrl", ImgPath);
            intent.putExtra("CategoryName", name_fol);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), transition, name);
                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            } else
                startActivity(intent);
        } else
            Toast.makeText(getContext(), "Data not available", Toast.LENGTH_SHORT).show();

    }

    /**
     * shows the force update popup when the server threshold is above 7, otherwise loads the content
     */
    void checkAppVersion(VersionCls contentContainer, boolean isNewVersion) {
        // Stays true unless the force-update case fires, so either the popup or the content load
        // follows, never both.
        boolean bIsVersionSame = true;
        if (contentContainer != null) {
            if (contentContainer.getAndroidVersionCls() != null) {
                // Both values must be non-zero, so a missing or unset version block skips the
                // popup; beyond that only the threshold is compared, against the literal 7. For
                // example, threshold 8 shows the popup and the content never loads, while
                // threshold 7 loads it.
                if (contentContainer.getAndroidVersionCls().getiCurrent() != 0 && contentContainer.getAndroidVersionCls().getiThreshold() != 0) {
                    if (contentContainer.getAndroidVersionCls().getiThreshold() > 7) {
                        bIsVersionSame = false;
                        showForceUpdatePopup(contentContainer.getAndroidVersionCls().getStrCurrentName(), isNewVersion);
                    }
                }
            }
        }
        if (bIsVersionSame) {
            parseMainJsonData(isNewVersion);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is synchronous; setupViews then starts the background chain that later fills
        // the grid.
        View view = inflater.inflate(R.layout.fragment_category_grid, container, false);
        setupViews(view);
        return view;
    }

    /**
     * set ad unit ids and privacy url from the content data
     */
    public void setAdsData(ContentContainer contentContainer) {
        // Copies values into static fields read later by showAdmobFullScreenAds and the privacy
        // dialog; each is overwritten only when present, so earlier or default values survive a
        // null container or missing entries.
        if (contentContainer != null) {
            AdCls AD_banner = contentContainer.getAdMobBanner();
            if (AD_banner != null) {
                // An ad unit id is taken only when its isActive string equals true, ignoring case.
                if (AD_banner.getIsActive().equalsIgnoreCase("true")) {
                    try {
                        AppConstants.ADMOB_BANNER_AD_UNIT_ID = AD_banner.getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            AdCls AD_interstitial = contentContainer.getAdMobInterstitials();
            if (AD_interstitial != null) {
                try {
                    if (AD_interstitial.getIsActive().equalsIgnoreCase("true")) {
                        // A time of 0 keeps the current iAdsAfterTimeLimit rather than setting it
                        // to zero.
                        if (AD_interstitial.getTime() != 0)
                            AppConstants.iAdsAfterTimeLimit = AD_interstitial.getTime();

                        AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID = AD_interstitial.getId();
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }

            if (contentContainer.getStrPrivacyUrl() != null)
                PrivacyPolicyDialog.PRIVACY_URL = contentContainer.getStrPrivacyUrl();
        }
    }

    public void setupViews(View view) {
        getScnDimension();

        utilities = new Utilities(getContext());
        downloadHelper = new DownloadHelper(getContext());
        layout = (LinearLayout) view.findViewById(R.id.xadView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        txvwPickCategory = (TextView) view.findViewById(R.id.xtxvwPickCategory);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            //for setting margins
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this 10 pixel top margin differs in physical size across
            // screen densities; the new params also replace whatever layout params the view had
            // from the layout file.
            params.setMargins(0, 10, 0, 0);
            txvwPickCategory.setLayoutParams(params);
        }

        // Loading, failed and empty-URI images all show defaultthumb; images are cached in memory
        // and on disk and EXIF orientation is applied. The same options are later handed to the
        // grid adapter.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.defaultthumb)
                .showImageOnFail(R.drawable.defaultthumb)
                .showImageForEmptyUri(R.drawable.defaultthumb)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        config = new ImageLoaderConfiguration.Builder(getContext())
                .defaultDisplayImageOptions(options)
                .build();
        // The global ImageLoader is configured here, before the adapter exists, since the adapter
        // is only created after parsing.
        ImageLoader.getInstance().init(config);

        // Starts the version check; everything after it runs from task callbacks.
        startParsing();
    }

    /**
     * FULL Scene ADS
     */
    public void showAdmobFullScreenAds() {
        // Resets the tap counter used in OnCustomClick whether or not the ad later loads.
        Constant.iCount = 0;
        // The unit id comes from setAdsData when it set one, otherwise from the admob_interstitial
        // string resource.
        interstitialAd = new InterstitialAd(getContext());
        // Defined in res/values/strings.xml

        if (AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID != null)
            interstitialAd.setAdUnitId(AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID);
        else
            interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));

        // Requests are tagged for child-directed treatment.
        AdRequest request = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        interstitialAd.loadAd(request);
        // The ad is shown as soon as it loads rather than kept for later; Constant.bShowAds turns
        // false when the ad is shown or fails, and true again only when a shown ad is closed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Toast.makeText(getContext(), "Loading ad..", Toast.LENGTH_SHORT).show();
                interstitialAd.show();
                Constant.bShowAds = false;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Constant.bShowAds = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Constant.bShowAds = true;
            }
        });
    }

    /**
     * force user to update app
     */
    public void showForceUpdatePopup(String strVersion_Name, boolean isNewVersion) {
        // Non-cancelable with a single button and a key listener that consumes every key, so the
        // user can only go to the store or close the activity with Back; both paths finish the
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_update_title));
        builder.setMessage(getString(R.string.app_update_message, strVersion_Name));
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openAppRating(getActivity());
                getActivity().finish();
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                }
                return true;
            }
        });

        builder.show();
    }

    /**
     * Loads contentContainer in the background and binds the grid on the UI thread; newVersion
     * true parses from json_Content_URL through parseArticles, false reads local storage through
     * Parse_OffLineJSON.
     */
    public class ParserData extends AsyncTask<String, Void, Void> {

        boolean newVersion = false;

        public ParserData(boolean newVersion_) {
            newVersion = newVersion_;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the dialog reference shared with Parse_Version; this one can be dismissed
            // by Back or an outside touch, and onPostExecute dismisses it if it is still showing.
            mProgressDialog = ProgressDialog.show(getContext(), "", "Please wait...", true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            if(newVersion){

                try {

                    contentContainer = parserHelper.parseArticles(json_Content_URL, getResources().getString(R.string.Json_name_in_assets));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                Parse_OffLineJSON(strURLname);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (contentContainer != null) {
                // A container without categories leaves the grid unbound and shows no message,
                // while a null container gives the DataNotAvailable toast.
                if (contentContainer.getCategoriesEntities() != null) {
                    categoriesEntities = contentContainer.getCategoriesEntities();
                    categoriesGridAdapter = new CategoriesGridAdapter(getContext(), categoriesEntities, options);
                    // setOrientation below sets the same orientation again.
                    gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
                    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    // Spans in the three-column grid repeat every five items as 3, 1, 2, 2, 1, so
                    // items 0 to 4 fill three rows: item 0 alone at full width, items 1 and 2 as
                    // one plus two columns, items 3 and 4 as two plus one; item 5 starts the
                    // pattern again at full width.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            switch (position % 5) {
                                case 0:
                                    return 3;
                                case 1:
                                    return 1;
                                case 2:
                                    return 2;
                                case 3:
                                    return 2;
                                case 4:
                                    return 1;

                                default:
                                    return 1;
                            }
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                    // The fragment is the click listener, so taps come back to OnCustomClick with
                    // the cell position.
                    categoriesGridAdapter.setCustomListener(CategoryGridFragment.this);
                    recyclerView.setAdapter(categoriesGridAdapter);
                }
                if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
            } else {
                if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                utilities.showToast(AppConstants.DataNotAvailable, getContext());
            }

        }
    }

    /**
     * check version first
     */
    public class Parse_Version extends AsyncTask<String, Void, Void> {
        /**
         * Both are assigned only when the device is online and the version parse gets that far;
         * otherwise they stay null.
         */
        ContentContainer versionContainer;
        VersionCls versionCls;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            parserHelper = new ParserHelper(getActivity(), "Version");
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // Offline, nothing is fetched, isnewversion stays false and the local copy is
                // loaded later.
                if (utilities.isOnline()) {
                    versionContainer = parserHelper.parseVersion(json_Version_URL, "Version");
                    versionCls = new VersionCls();
                    versionCls.setAndroidVersionCls(versionContainer.getAndroidVersionCls());

                    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Version of the last downloaded content; 2.0 is used when none is stored yet.
                    float LocalVersion = mPrefs.getFloat("VERSION", 2.0F);

                    // Only the first entry of the server's version list is compared.
                    float ServerVersion = versionContainer.getVersion_List().get(0).version;

                    // Example: stored 2.0 and server 2.5 triggers the download; on success 2.5 is
                    // saved and isnewversion is set, so the next launch compares 2.5 with 2.5 and
                    // downloads nothing. If the download fails, the preference is not updated and
                    // the check repeats next time.
                    if (ServerVersion > LocalVersion) {
                        if (parserHelper.downloadMainJSONFile()) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                            editor.putFloat("VERSION", ServerVersion);
                            // commit writes synchronously here on the background thread, before
                            // isnewversion is set.
                            editor.commit();

                            isnewversion = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Ad ids and the privacy URL are set before the content is loaded. When offline or
            // after a failed parse, versionContainer and versionCls are null: setAdsData does
            // nothing and checkAppVersion goes straight to the content.
            try {
                setAdsData(versionContainer);
                if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                checkAppVersion(versionCls, isnewversion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
