/*
 * Collects three star ratings, a priority and free-text comments, then hands them to an email app
 * as a plain-text message. onCreate reads the app name and title from the launching Intent's
 * extras, sets up the toolbar and binds the views. Rating listeners copy each bar's value into a
 * string field, and the radio handler keeps one priority selected. On Submit the click is logged
 * to both Google Analytics and Firebase, the fields are joined into a message body, and an
 * ACTION_SEND intent is started.
 */
package com.brabelor.rateus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Feedback extends AppCompatActivity implements View.OnClickListener {

	TextView txtvwTitle, txtvwSubtitleDesign, txtvwSubtitleContent,
			txtvwSubtitleTechnical, txtvwDesign, txtvwContent, txtvwTechnical;
	public static Typeface typeface;

	RatingBar ratingBarDesign, ratingBarContent, ratingBarTechnical;
	RadioButton radiobtnHigh, radiobtnMedium, radiobtnLow;
	/**
	 * Kept as text so they drop straight into the email body. Each stays "0" until the user moves
	 * its bar, then holds the float form, e.g. "3.5".
	 */
	String strRatedValueDesign = "0", strRatedValueContent = "0",
			strRatedValueTechnical = "0";
	EditText edtxtComments;

	/**
	 * Only onRadioButtonClicked changes this, so a form whose radio buttons were never touched
	 * reports Low.
	 */
	String strPrioirty = "Low";
	Button btnSubmit;

	String strEmailId = "apps@company.example";
	String strAppName = "";
	String strTitle = "";
	Context context = this;
	FirebaseAnalytics firebaseAnalytics;
	/**
	 * Firebase event name logged on every Submit click.
	 */
	String strFeedback_Button_Clicked = "Submit_button_clicked";

	/**
	 * Attaches one listener per bar. Each listener stores the bar's current getRating() as a
	 * string in the matching field, which is read only when Submit builds the body.
	 */
	private void getRatingValues() {

		ratingBarDesign
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						strRatedValueDesign = String.valueOf(ratingBar
								.getRating());

					}
				});
		ratingBarContent
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						strRatedValueContent = String.valueOf(ratingBar
								.getRating());
					}
				});
		ratingBarTechnical
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						strRatedValueTechnical = String.valueOf(ratingBar
								.getRating());

					}
				});

	}

	private void setUpViews() {
		ratingBarDesign = (RatingBar) findViewById(R.id.xratingBarDesign);
		ratingBarContent = (RatingBar) findViewById(R.id.xratingBarContent);
		ratingBarTechnical = (RatingBar) findViewById(R.id.xratingBarTechnical);

		txtvwSubtitleDesign = (TextView) findViewById(R.id.xtxtvwSubtitleDesign);
		txtvwSubtitleContent = (TextView) findViewById(R.id.xtxtvwSubtitleContent);
		txtvwSubtitleTechnical = (TextView) findViewById(R.id.xtxtvwSubtitleTechnical);

		txtvwDesign = (TextView) findViewById(R.id.xtxtvwDesign);
		txtvwContent = (TextView) findViewById(R.id.xtxtvwContent);
		txtvwTechnical = (TextView) findViewById(R.id.xtxtvwTechnical);
		txtvwTitle = (TextView) findViewById(R.id.xtxtvwTitle);
		// strTitle must already hold the Intent extra, which is why onCreate reads the extras
		// before calling setUpViews.
		txtvwTitle.setText(strTitle);
		edtxtComments = (EditText) findViewById(R.id.xedtxtComments);
		btnSubmit = (Button) findViewById(R.id.xbtnSubmit);
		// Must run after the three bars are looked up, since the listeners are attached to those
		// fields.
		getRatingValues();

		radiobtnHigh = (RadioButton) findViewById(R.id.xradiobtnHigh);
		radiobtnMedium = (RadioButton) findViewById(R.id.xradiobtnMedium);
		radiobtnLow = (RadioButton) findViewById(R.id.xradiobtnLow);

		// All three radio buttons share this Activity's onClick, which forwards to
		// onRadioButtonClicked.
		radiobtnHigh.setOnClickListener(this);
		radiobtnMedium.setOnClickListener(this);
		radiobtnLow.setOnClickListener(this);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AnalyticsHelper.getInstance(Feedback.this).TrackEvent("Feedback",
						"Submit button clicked", "Feedback",null);
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
						"Submit_button_clicked");

				getFirebaseAnalytics().logEvent(strFeedback_Button_Clicked, bundle);

				// Example: Design set to 4.0, Content to 3.5, Technical untouched, priority Medium
				// and comment 'Nice' give '4.0 Stars', '3.5 Stars', '0 Stars', 'Priority : Medium'
				// and 'Comments : Nice'.
				String strEmailBody = "Share your experience \n 1. Design : "
						+ strRatedValueDesign + " Stars \n" + " 2. Content : "
						+ strRatedValueContent + " Stars \n"
						+ " 3. Technical : " + strRatedValueTechnical
						+ " Stars\n \n" + "Priority : " + strPrioirty + "\n \n"
						+ "Comments : "
						+ edtxtComments.getText().toString();

				// If no app can take the send intent, the exception is printed and swallowed, and
				// the screen stays open.
				try {

					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { strEmailId });
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android : "
							+ strAppName + " Feedback");
					// The plain-text type lets any app that accepts text sends handle the intent.
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, strEmailBody);
					startActivity(sendIntent);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

		}

		);

	}

	/**
	 * Returns null until onCreate has created the instance.
	 */
	public FirebaseAnalytics getFirebaseAnalytics() {
		return firebaseAnalytics;

	}

	@Override
	public void onClick(View view) {
		onRadioButtonClicked(view);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		// Extras are optional. Without them the app name and title stay empty strings. If the
		// bundle exists but a key is missing, getString returns null instead.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strAppName = bundle.getString("Appname");
			strTitle = bundle
					.getString("FeedbackString");

		}
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		setupActionBar();
		setUpViews();

	}

	// This method is called once the menu is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// We have only one menu option
		case android.R.id.home:
			// The toolbar's Up arrow simply closes this screen, returning to whatever started it.
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;

	}

	/**
	 * Acts only when the tapped button ends up checked. It unchecks the other two by hand, so the
	 * screen shows a single priority and strPrioirty matches it.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		if ((view.getId() == R.id.xradiobtnHigh)) {
			if (checked) {

				radiobtnLow.setChecked(false);
				radiobtnMedium.setChecked(false);
				strPrioirty = "High";

			}
		} else if ((view.getId() == R.id.xradiobtnMedium)) {
			if (checked) {

				radiobtnLow.setChecked(false);
				radiobtnHigh.setChecked(false);
				strPrioirty = "Medium";

			}
		} else if ((view.getId() == R.id.xradiobtnLow)) {
			if (checked) {

				radiobtnHigh.setChecked(false);
				radiobtnMedium.setChecked(false);
				strPrioirty = "Low";

			}
		}

	}

	void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.xtoolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		// The Up arrow is only enabled when setSupportActionBar has produced an action bar.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// Back button icon on the toolbar
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_back_noti_hub);
		getSupportActionBar().setHomeAsUpIndicator(drawable);

	}

}
