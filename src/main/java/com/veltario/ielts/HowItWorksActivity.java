/*
 * Shows a guide page. On creation it fills in upcoming dates, highlighted word counts, a year and
 * the app version. On back navigation it logs to Firebase Analytics how long the page stayed open.
 * startTime is captured in onCreate and compared with the clock in onBackPressed; the other
 * helpers only set view text.
 */
package com.veltario.ielts;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HowItWorksActivity extends androidx.appcompat.app.AppCompatActivity {

	/**
	 * Wall-clock milliseconds; endTime equals startTime until onBackPressed measures the visit.
	 */
	long startTime, endTime;

	private FirebaseAnalytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_it_works);

		// initialize Firebase Analytics
		analytics = FirebaseAnalytics.getInstance(this);

		// If the activity is recreated, the measurement restarts from that moment.
		startTime = Calendar.getInstance().getTimeInMillis();
		endTime = startTime;

		final Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getResources().getString(R.string.how_to_use));

			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		showNextDates();
		showWordCountHighlights();
		appendCurrentYear();

		showAppVersion();
	}

	private void showAppVersion() {
		//  show app version
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (pInfo != null) {
				String versionName = pInfo.versionName;
				int versionCode = pInfo.versionCode;
				// Produces text of the form Version <name> (<code>).
				String versionCodeString = "Version " + versionName + " (" + versionCode + ")";
				TextView versionCodeStringView = findViewById(R.id.version);
				versionCodeStringView.setText(versionCodeString);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// calculate the time user was on that page
		endTime = Calendar.getInstance().getTimeInMillis();
		boolean isRead = false;
		// Whole seconds, truncated: a visit of 59999 ms gives 59 and is not counted as read, while
		// 60000 ms gives 60 and is.
		int timeSec = (int) (endTime - startTime) / 1000;
		if (timeSec >= 60) {
			isRead = true;
		}

		Bundle paramsToAnalytic = new Bundle();
		paramsToAnalytic.putBoolean(
				"isRead",
				isRead
		);
		paramsToAnalytic.putInt(
				"time_sec",
				timeSec
		);
		analytics.logEvent(
				// send information whether page how it works was read for at least 60 sec
				"how_it_works",
				paramsToAnalytic
		);


		super.onBackPressed();

	}

	/**
	 * Styles only the first highlightLength characters; for a prefix of length 5 in
	 * "12345\nwords", the newline and the label stay plain. sizeFactor multiplies the base 1.1, so
	 * a factor of 1.1 gives 1.21.
	 */
	private void applyHighlightSpan(TextView view, String fullText, int highlightLength, int colorId, float sizeFactor) {
		SpannableString spannableString = new SpannableString(fullText);

		// Make highlighted part larger
		spannableString.setSpan(
				new RelativeSizeSpan(1.1f * sizeFactor),
				0,
				highlightLength,
				0
		);

		// Apply color
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(colorId)),
				0,
				highlightLength,
				0
		);

		// Make it bold
		spannableString.setSpan(
				new StyleSpan(Typeface.BOLD),
				0,
				highlightLength,
				0
		);

		view.setText(spannableString);
	}

	/**
	 * Extends the layout's notice text with a dash and the current year; when the year is at or
	 * below the threshold, the text is left unchanged.
	 */
	private void appendCurrentYear() {
		TextView allRight = findViewById(R.id.all_right_reserved);
		String format = allRight.getText().toString();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		if (year > 2018) {
			format = format + "-" + year;
		}
		allRight.setText(format);
	}

	private void showNextDates() {

		// Index 0 is today and indices 1 to 3 are the next three days, formatted in the device
		// locale's medium style.
		Calendar[] calendars = new Calendar[4];
		calendars[0] = Calendar.getInstance();
		calendars[1] = Calendar.getInstance();
		calendars[2] = Calendar.getInstance();
		calendars[3] = Calendar.getInstance();
		calendars[1].add(Calendar.DATE, 1);
		calendars[2].add(Calendar.DATE, 2);
		calendars[3].add(Calendar.DATE, 3);

		TextView[] textViews = {
				findViewById(R.id.day_1),
				findViewById(R.id.day_2),
				findViewById(R.id.day_3),
				findViewById(R.id.day_4)
		};

		DateFormat dateFormat = DateFormat.getDateInstance(
				DateFormat.MEDIUM, Locale.getDefault());

		for (int i = 0; i < textViews.length; i++) {
			String dateString = "" + dateFormat.format(calendars[i].getTime());
			textViews[i].setText(dateString);
		}

	}

	private void showWordCountHighlights() {
		TextView word1 = findViewById(R.id.words_20_30);
		TextView word2 = findViewById(R.id.words_90_100);

		String text1Prefix = getResources().getString(R.string.words_80_90);
		String fullText1 = text1Prefix + "\n" + getResources().getString(R.string.words);

		String text2Prefix = getResources().getString(R.string.words_400_450);
		String fullText2 = text2Prefix + "\n" + getResources().getString(R.string.words);

		// Both views use the same two-line layout: the count string, with the localized word label
		// beneath it.
		applyHighlightSpan(word1, fullText1, text1Prefix.length(), R.color.redMAIN, 1f);
		applyHighlightSpan(word2, fullText2, text2Prefix.length(), R.color.firstDARK, 1.1f); // slightly bigger
	}
}
