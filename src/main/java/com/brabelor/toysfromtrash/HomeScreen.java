/*
 * On creation the activity stores itself in a static field used by TrackEvent, sets the toolbar,
 * adds CategoryGridFragment only on a fresh start, and runs push registration. Analytics start and
 * stop are paired with onStart and onStop under one screen name. The options menu maps each id to
 * a screen. Bookmarks open VideosListActivity with the favourites list, and every started screen
 * receives the picked item's title as CategoryName. Accepting the privacy policy saves a boolean
 * preference.
 */
package com.brabelor.toysfromtrash;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.brabelor.helper.AppConstants;
import com.brabelor.helper.DatabaseHelper_Favourites;
import com.brabelor.privacypolicy.OnAcceptClick;
import com.brabelor.privacypolicy.PrivacyPolicyDialog;
import com.brabelor.pushnotification.ServerUtilities;
import com.brabelor.pushnotification.UserRegistration;
import com.brabelor.rateus.AnalyticsHelper;
import com.brabelor.rateus.RateDialog;

/**
 * Shows the category grid under a toolbar; its menu opens the app's other screens.
 */
public class HomeScreen extends AppCompatActivity implements OnAcceptClick {

	static final String SCREEN_NAME = "Home Screen";
	/**
	 * Set in onCreate and not cleared here; TrackEvent does nothing until a HomeScreen has been
	 * created.
	 */
	static HomeScreen homeScreen;

	public static void TrackEvent(String category, String action, String label, Long value) {
		if (homeScreen != null)
			AnalyticsHelper.getInstance(homeScreen).TrackEvent(category, action, label, value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		homeScreen = this;
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		// Only on a fresh start: after recreation the fragment manager restores the grid itself,
		// and adding it again would stack a second fragment.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.xhomeContainer, new CategoryGridFragment()).commit();

		new ServerUtilities(this).settingProductCode(AppConstants.ApplicationProductCode);
		new UserRegistration().doPushNotifiacationProcess(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onStop's call under the same SCREEN_NAME.
		AnalyticsHelper.getInstance(this).onStart(AppConstants.Google_Analytics_ID, SCREEN_NAME);
	}

	@Override
	protected void onStop() {
		// Runs before super, the mirror of onStart's order.
		AnalyticsHelper.getInstance(this).onStop(SCREEN_NAME);
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Read up front because every started screen receives it as CategoryName; bookmarks, for
		// example, open with the item's title.
		String title = item.getTitle().toString();
		Intent intent = null;
		if (id == R.id.menu_bookmarks) {
			intent = new Intent(this, VideosListActivity.class);
			// The whole favourites list travels in the intent as VideoList, with isFav set to
			// true.
			intent.putExtra("VideoList", new DatabaseHelper_Favourites(this).getAllSongs());
			intent.putExtra("isFav", true);
		} else if (id == R.id.menu_about_us) {
			intent = new Intent(this, AboutUsAct.class);
		} else if (id == R.id.menu_ask_a_question) {
			intent = new Intent(this, AskAQuestionAct.class);
		} else if (id == R.id.menu_ag_speaks) {
			intent = new Intent(this, AGSpeaks_screen.class);
		} else if (id == R.id.menu_rate_us) {
			intent = new Intent(this, RateDialog.class);
			intent.putExtra("packagename", getPackageName());
			intent.putExtra("Appname", getString(R.string.app_name));
			intent.putExtra("FeedbackString", "Feedback & Rating");
		} else if (id == R.id.menu_privacy_policy) {
			// Shows a dialog instead of a screen; intent stays null, so nothing starts, but the
			// item still counts as handled.
			new PrivacyPolicyDialog(this, this, this).showPrivacyPolicyDialog(PrivacyPolicyDialog.PRIVACY_URL);
		} else if (id == R.id.menu_register) {
			intent = new Intent(this, UserRegistration.class);
		} else {
			// Unknown ids go to the framework, and its result is returned.
			return super.onOptionsItemSelected(item);
		}
		if (intent != null) {
			intent.putExtra("CategoryName", title);
			startActivity(intent);
		}
		return true;
	}

	@Override
	public void onAcceptClicked() {
		// Saves acceptance under PrivacyPolicyDialog.PRIVACY_POLICY; commit writes before
		// returning.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(PrivacyPolicyDialog.PRIVACY_POLICY, true).commit();
	}
}
