/*
 * Runs a six-slide onboarding carousel, and before showing it records the id range of the general
 * word module and starts two background tasks. Each slide change recolors the page indicator from
 * a color array that is matched to the slides by index. Finishing or skipping logs an analytics
 * event flagged with which button was used. It then opens either the first lesson or the main
 * screen, depending on how many lesson words the saved user data holds. Finally it marks the intro
 * as seen, both in the user data and in the "appUsing" preferences.
 */
package com.veltario.ielts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ielts.tasks.AsyncLoadTask;
import app.ielts.tasks.TestBuilderTask;
import app.ielts.words.AssetDatabaseHelper;
import app.model.UserData;
import com.veltario.ielts.lessons.Lesson0Activity;
import com.github.paolorotolo.appintro.AppIntro;
import com.google.firebase.analytics.FirebaseAnalytics;

import slides.SlideFactory;

public class IntroActivity extends AppIntro {

    private FirebaseAnalytics analytics;
    /**
     * Shared by the done and skip handlers, which each add their own flag ("done" or "skipped")
     * before openNextScreen logs the event.
     */
    Bundle introBundle;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * One color resource per slide, indexed by pager position, so its length must match the number
     * of slides added in onCreate.
     */
    int[] slideColors;

    private void openNextScreen() {
        analytics.logEvent("intro", introBundle);
        // Reloads saved user data so the lesson word count reflects the latest save.
        UserData.load(this);
        int count = UserData.instance.getLessonWords().size();
        // With 4 or more lesson words the user goes to the first lesson; with 3, say, to the main
        // screen.
        if (count >= 4) {
            Intent i = new Intent(this, Lesson0Activity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }

    }

    /**
     * Stores the id range of the words of the general module in the user data.
     */
    private void initWordRange() throws RuntimeException{
        AssetDatabaseHelper mDBHelper = new AssetDatabaseHelper(this, "ielts_words_2.db", 1);

        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        String selection = "ielts_module= ?";
        String[] selectionArgs = new String[]{"general"};

        Cursor mainCursor = db.query("ielts_words", null, selection,
                selectionArgs, null, null, null);

        // The ranks come from the ids of the first and last matching rows in the order the query
        // returns them: for ids 1201 to 2400, rankB is 1200, rankC is 1201 and rankD is 2400.
        int idColumnIndex = mainCursor.getColumnIndex("_id");

        // When no row matches the module, nothing is set or saved, but the cursor and helper are
        // still closed.
        if (mainCursor.moveToFirst()) {
                UserData.instance.setRankB(mainCursor.getInt(idColumnIndex)-1);
                UserData.instance.setRankC(mainCursor.getInt(idColumnIndex));
                mainCursor.moveToLast();
                UserData.instance.setRankD(mainCursor.getInt(idColumnIndex));
                UserData.save(this);
        }

        mainCursor.close();
        mDBHelper.close();
    }

    private void setIntroSeen(boolean val) {
        UserData.load(this);
        UserData.instance.setNewUser(val);
        UserData.save(this);
    }

    private void updateIndicatorColor() {
        int cur = pager.getCurrentItem();

        // The current slide's color becomes the selected dot color and the light text color is
        // used for the other dots.
        setIndicatorColor(getResources().getColor(slideColors[cur]), getResources().getColor(R.color.textColorLIGHT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        analytics = FirebaseAnalytics.getInstance(this);
        introBundle = new Bundle();

        prefs = getSharedPreferences("appUsing", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        try {
            initWordRange();
        } catch (RuntimeException e) {
            // A failure reading the word database is only printed, so the intro still shows.
            e.printStackTrace();
        }

        new AsyncLoadTask(this).execute();
        new TestBuilderTask(this).execute();

        addSlide(SlideFactory.newInstance(R.layout.fragment_intro_welcome));
        addSlide(SlideFactory.newInstance(R.layout.fragment_intro_value_time));
        addSlide(SlideFactory.newInstance(R.layout.fragment_intro_brain));
        addSlide(SlideFactory.newInstance(R.layout.fragment_intro_test));
        addSlide(SlideFactory.newInstance(R.layout.fragment_intro_conversation));
        addSlide(SlideFactory.newInstance(R.layout.fragment_intro_value_commitment));

        // Same order as the addSlide calls above, so position 0 (welcome) gets firstMAIN and
        // position 5 (commitment) gets secondMAIN.
        slideColors = new int[] {R.color.firstMAIN, R.color.thirdMAIN, R.color.secondMAIN, R.color.fourthMAIN, R.color.redMAIN, R.color.secondMAIN};

        setFadeAnimation();

        setBarColor(getResources().getColor(R.color.white));
        setSeparatorColor(getResources().getColor(R.color.backgroundDark));

        showSkipButton(true);
        setProgressButtonEnabled(true);

        setColorDoneText(getResources().getColor(R.color.textColorLIGHT));
        setColorSkipButton(getResources().getColor(R.color.textColorLIGHT));
        setNextArrowColor(getResources().getColor(R.color.textColorLIGHT));

        // Colors the indicator for the first slide before any slide change has happened.
        updateIndicatorColor();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        introBundle.putBoolean("done", true);
        openNextScreen();
        // The intro is marked seen only after the next screen has been started; apply writes the
        // preference asynchronously.
        setIntroSeen(true);
        prefsEditor.putBoolean("introComplete", true);
        prefsEditor.apply();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);

        introBundle.putBoolean("skipped", true);
        openNextScreen();
        setIntroSeen(true);
        prefsEditor.putBoolean("introComplete", true);
        prefsEditor.apply();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

        updateIndicatorColor();
    }


}
