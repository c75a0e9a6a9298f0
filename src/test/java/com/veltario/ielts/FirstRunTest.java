/*
 * Robolectric tests for the first-start intro and for the screens and dialogs opened from
 * MainActivity. openMain stores the intro as complete before building MainActivity so it stays
 * open; the intro test builds it without that flag. click presses the first view in an activity
 * whose text contains the given string. UserData.instance is reset before each test, and the main
 * looper is drained afterwards to deliver work the activities posted.
 */
package com.veltario.ielts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veltario.ielts.lessons.Lesson0Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import app.model.AdsData;
import app.model.UserData;

/** The first start's intro and the small screens and dialogs that the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A fresh instance per test keeps values from an earlier test from showing.
        UserData.instance = new UserData();
    }

    @After
    public void finishTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(android.app.Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The search is a case-insensitive substring match, and found.get(0) throws when nothing
        // matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private MainActivity openMain() {
        // commit writes at once, before the activity below reads the flag.
        context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).edit().putBoolean("introComplete", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsTheIntroOnceAndDoneLeadsToTheFirstLesson() {
        // Built only through create: without the stored flag the main screen finishes itself and
        // starts IntroActivity.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(first.isFinishing());
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity screen = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // the General module's ids, and the new words gathered for the first lesson
        assertEquals(75, UserData.instance.getRankC());
        assertEquals(149, UserData.instance.getRankD());
        // Five clicks on "Next" go from the first slide to the sixth, where "Done" is found.
        for (int slide = 1; slide < 6; slide++) {
            click(screen, "Next");
        }
        click(screen, "Done");
        assertEquals(Lesson0Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Done both starts Lesson0Activity and stores the flag that the next start checks.
        assertTrue(context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).getBoolean("introComplete", false));

        // With the flag stored, a second MainActivity stays open and starts nothing.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void howItWorksAndMoreAppsOpenFromTheMainScreen() {
        MainActivity main = openMain();
        main.findViewById(R.id.how_it_works_button).performClick();
        Intent howItWorks = shadowOf(main).getNextStartedActivity();
        HowItWorksActivity page = Robolectric.buildActivity(HowItWorksActivity.class, howItWorks).setup().get();
        // Any text in day_4 shows the page filled its views.
        assertTrue(((TextView) page.findViewById(R.id.day_4)).getText().length() > 0);

        main.findViewById(R.id.try_more_apps_learnFragment).performClick();
        MoreAppsActivity apps = Robolectric.buildActivity(MoreAppsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        click(apps, apps.getString(R.string.app_idioms));
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link for another app is a market: URI for viewing.
        assertTrue(store.getData().toString().startsWith("market://details?id="));
    }

    @Test
    public void backOnTheMainScreenAsksAndConfirmingExits() {
        MainActivity main = openMain();
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancelling closes the dialog and starts nothing.
        ask.findViewById(R.id.cancel_button).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Confirming exits through ExitActivity with a flag that clears the task.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void ratingDialogRecordsTheRatingAndOnlyFiveStarsOpenTheStore() {
        MainActivity main = openMain();
        main.findViewById(R.id.rate_app_learnFragment).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(3);
        rate.findViewById(R.id.rate_5_star_button).performClick();
        ((EditText) rate.findViewById(R.id.edit_text)).setText("more words");
        rate.findViewById(R.id.rate_5_star_button).performClick();
        AdsData.loadAds(context);
        // The three-star rating is stored in AdsData and UserData's feature flag is set, but no
        // store page is opened.
        assertEquals(3f, AdsData.current.getRatio(), 0);
        UserData.load(context);
        assertTrue(UserData.instance.isFeatureEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.rate_app_learnFragment).performClick();
        rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(5);
        rate.findViewById(R.id.rate_5_star_button).performClick();
        AdsData.loadAds(context);
        assertEquals(5f, AdsData.current.getRatio(), 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), store.getData().toString());
    }
}
