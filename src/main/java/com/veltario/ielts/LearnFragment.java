/*
 * Drives the learning home screen: each onStart loads saved progress and ad settings, then
 * repaints the five-day labels, the per-day bars or line chart, the overall progress ring, and the
 * area below. That area shows either the flashcard list of learned words or a new-day or well-done
 * panel, with promotional cards chosen at random. State is shared through the UserData.instance,
 * ProgressData.current and AdsData.current singletons, which most methods read directly. Views are
 * looked up on the hosting activity on every call rather than kept in fields. Choices made in the
 * daily-goal dialog and the chart toggle are written back with UserData.save and redrawn through
 * updateDayProgressBars. Many methods check getActivity() first and do nothing when the fragment
 * is detached.
 */
package com.veltario.ielts;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.db.chart.view.LineChartView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.msquare.widget.mprogressbar.MProgressBar;

import com.veltario.ielts.CustomToast;
import app.anim.NativeAdBinder;
import app.anim.ProgressAnimation;

import app.ielts.words.IeltsWord;
import app.ielts.words.RepeatCalcComparator;

import app.model.AdsData;
import app.model.ProgressData;
import app.model.UserData;

import me.grantland.widget.AutofitHelper;

import speech.SpeechManager;

import adapters.FlashcardAdapter;

import com.db.chart.view.animation.easing.CubicEase;

import com.db.chart.model.LineSet;

import com.db.chart.view.AxisController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Must be hosted by MainActivity: many methods cast getActivity() to it to read isPremium,
 * promoEndDate and the promo state, and to call showHint and startLesson.
 */
public class LearnFragment extends Fragment {
    boolean promoEnabled;

    /**
     * Recreated on each onStart by initSoundPool, which releases the previous pool first, so at
     * most one pool per fragment stays alive.
     */
    private SoundPool soundPool;
    private int soundLoadId = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_learn, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Runs every time the screen comes back, so the whole screen is rebuilt from stored data each
     * time. The two loads must come first, because every update below reads ProgressData.current
     * or AdsData.current. With no context the loads are skipped and whatever values are already in
     * memory are used.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getContext() != null) {
            ProgressData.loadProgress(getContext());
            AdsData.loadAds(getContext());
        }
        // updateDayLabels cascades into the day bars, the chart, the daily-goal button and the
        // overall ring, so this one call repaints the whole top half.
        updateDayLabels();
        refreshStartNewDayLayout();

        promoEnabled = UserData.instance.isPromoEnabled();
        initSoundPool();

        setupVersionInfoLongClick();

        // Called last so it sees the freshly loaded counts. It changes the button only when the
        // day's work is finished; otherwise the button keeps its layout look and listener.
        updateStartNewTestButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.learned_count);
        view.findViewById(R.id.in_progress_count);
        view.findViewById(R.id.main_learn_progress);
    }

    /**
     * Shows the premium area unless hidePremiumArea is set, chooses the promo or regular premium
     * button from MainActivity.isPromoActive(), and ends with startNewDayLayout shown and the
     * message area hidden. The area is set VISIBLE before the check so that a GONE left by an
     * earlier call is undone when hiding isn't requested.
     */
    private void updatePremiumViews(boolean hidePremiumArea, LinearLayout startNewDayLayout) {
        if (getActivity() != null) {
            // -- make sure the promo is visible
            RelativeLayout premiumArea = (RelativeLayout) getActivity().findViewById(R.id.premium_learnFragment);
            premiumArea.setVisibility(View.VISIBLE);
            if (hidePremiumArea) {
                premiumArea.setVisibility(View.GONE);
            }
            LinearLayout premiumButton = (LinearLayout) getActivity().findViewById(R.id.premium_button_learnFragment);
            LinearLayout promoPremiumButton = (LinearLayout) getActivity().findViewById(R.id.premium_promo_button_learnFragment);
            if (((MainActivity) getActivity()).isPromoActive()) {
                premiumButton.setVisibility(View.GONE);
                promoPremiumButton.setVisibility(View.VISIBLE);
                // Resources.getSystem() gives the device-wide locale, not the app's. For Russian
                // or Ukrainian the two promo texts get smaller fixed sizes, which setTextSize
                // reads as sp.
                String phoneLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                if (phoneLanguage.equals("ru") || phoneLanguage.equals("uk")) {
                    ((TextView) getActivity().findViewById(R.id.promo_premium_button_text_main)).setTextSize(14);
                    ((TextView) getActivity().findViewById(R.id.promo_premium_button_text_discount)).setTextSize(12);
                }
            } else {
                premiumButton.setVisibility(View.VISIBLE);
                promoPremiumButton.setVisibility(View.GONE);
            }
            // start_new_day_layout
            startNewDayLayout.setVisibility(View.VISIBLE);
            RelativeLayout message_area = (RelativeLayout) getActivity().findViewById(R.id.message_area);
            message_area.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the counts into whole percentages of all_words_count for the ring animation and writes
     * the raw counts into the two labels. Integer division truncates: 37 of 120 gives 3700 / 120 =
     * 30, not 30.8.
     */
    private void updateLearnProgress(int all_words_count, int active_count, int learned_count) {
        if (getActivity() != null) {
            TextView learned_count_text = (TextView) getActivity().findViewById(R.id.learned_count);
            TextView active_count_text = (TextView) getActivity().findViewById(R.id.in_progress_count);

            // This only prevents division by zero. With a zero total each percentage becomes count
            // × 100, which is 0 when the counts are zero as well.
            if (all_words_count == 0) {
                all_words_count = 1;
            }

            int learned_percent = learned_count * 100 / all_words_count;
            int active_percent = active_count * 100 / all_words_count;

            MProgressBar mProgressBar = (MProgressBar) getActivity().findViewById(R.id.main_learn_progress);
            Animation a = new ProgressAnimation(mProgressBar, 0, learned_percent, active_percent);
            a.setDuration(1000);
            mProgressBar.startAnimation(a);

            learned_count_text.setText(learned_count + "");
            active_count_text.setText(active_count + "");

            // With no words in progress, both numbers take the darker colour. Nothing here sets
            // the other colour back.
            if (active_count == 0) {
                learned_count_text.setTextColor(getActivity().getResources().getColor(R.color.firstDARK_DARK));
                active_count_text.setTextColor(getActivity().getResources().getColor(R.color.firstDARK_DARK));
            }
        }
    }

    /**
     * randomNum is 0 to 9. When the feature flag is on, nine in ten calls hide the prompt with
     * INVISIBLE, which keeps its space, and only a draw of 7 falls through. After falling through,
     * the prompt and its hint appear only if AdsData.current.getRatio() is below 5. Otherwise its
     * visibility stays as the caller left it, which is GONE when called through
     * updateCardVisibility.
     */
    private void showRateAppPrompt() {
        if (getActivity() != null) {
            LinearLayout rate_app_layout = (LinearLayout) getActivity().findViewById(R.id.rate_app_learnFragment);
            LinearLayout facebook_native_learnFragment = (LinearLayout) getActivity().findViewById(R.id.facebook_native_learnFragment);
            int randomNum = (int) (Math.random() * 10);

            if (UserData.instance.isFeatureEnabled() && randomNum != 7) {
                rate_app_layout.setVisibility(View.INVISIBLE);
            } else if (AdsData.current.getRatio() < 5) {
                rate_app_layout.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).showHint(rate_app_layout, "Learn_fragment_rate", Layout.Alignment.ALIGN_CENTER);
            }
        }
    }

    /**
     * The tone is only loaded into the pool here; this method never plays it. Any exception is
     * caught and printed, so a failed setup leaves the screen working without the sound.
     */
    private void initSoundPool() {
        try {
            // Up to 4 streams can play at once. The value passed as the third load argument is
            // load's priority parameter.
            // The pool of an earlier start is released before it is replaced.
            if (soundPool != null) soundPool.release();
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            soundPool.load(getActivity(), R.raw.app_tone_facebook_chpook, soundLoadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all seven cards and panels first. Only when noMoreWords is true does it show a random
     * mix afterwards; with false it simply clears them all.
     */
    private void updateCardVisibility(boolean noMoreWords) throws NullPointerException {
        int randomNum = (int) (Math.random() * 100);
        if (getActivity() != null) {
            RelativeLayout premium_learnFragment = (RelativeLayout) getActivity().findViewById(R.id.premium_learnFragment);
            LinearLayout invite_friends_learnFragment = (LinearLayout) getActivity().findViewById(R.id.invite_friends_learnFragment);
            LinearLayout try_more_apps_learnFragment = (LinearLayout) getActivity().findViewById(R.id.try_more_apps_learnFragment);
            LinearLayout facebook_native_learnFragment = (LinearLayout) getActivity().findViewById(R.id.facebook_native_learnFragment);
            LinearLayout rate_app_learnFragment = (LinearLayout) getActivity().findViewById(R.id.rate_app_learnFragment);
            LinearLayout start_new_day_layout = (LinearLayout) getActivity().findViewById(R.id.start_new_day_layout);
            LinearLayout well_done_layout = (LinearLayout) getActivity().findViewById(R.id.well_done_layout);
            start_new_day_layout.setVisibility(View.GONE);
            well_done_layout.setVisibility(View.GONE);
            premium_learnFragment.setVisibility(View.GONE);
            invite_friends_learnFragment.setVisibility(View.GONE);
            try_more_apps_learnFragment.setVisibility(View.GONE);
            facebook_native_learnFragment.setVisibility(View.GONE);
            rate_app_learnFragment.setVisibility(View.GONE);
            // Premium users never get the premium card: they always go to showInviteOrMoreApps.
            // Free users draw 0 to 99: below 30 gives the premium card, 30 to 59 gives invite,
            // more-apps or rate, and 60 and above gives the premium card again. For example, a
            // draw of 45 goes to showInviteOrMoreApps. Every branch ends with the new-day layout
            // visible; the last one gets there inside updatePremiumViews.
            if (noMoreWords) {
                if (((MainActivity) getActivity()).isPremium) {
                    showInviteOrMoreApps();
                    start_new_day_layout.setVisibility(View.VISIBLE);
                } else if (randomNum < 30) {
                    updatePremiumViews(false, start_new_day_layout);
                    start_new_day_layout.setVisibility(View.VISIBLE);
                } else if (randomNum < 60) {
                    showInviteOrMoreApps();
                    start_new_day_layout.setVisibility(View.VISIBLE);
                } else {
                    updatePremiumViews(false, start_new_day_layout);
                }
            }
            // Once reading is done, the well-done layout takes the place of the new-day layout.
            if (start_new_day_layout.getVisibility() == View.VISIBLE && UserData.instance.isReadingDone()) {
                start_new_day_layout.setVisibility(View.GONE);
                well_done_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Its own 0 to 99 draw is split into four equal bands. They give, in order: the invite card
     * with three random icons and its hint; the more-apps card with a random icon; the rate
     * prompt, which may still stay hidden; or no card, only the message area's bottom edge set to
     * 0. For example, 60 lands in the third band.
     */
    private void showInviteOrMoreApps() {
        int randomNum = (int) (Math.random() * 100);

        if (getActivity() != null) {
            LinearLayout invite_friends_learnFragment = (LinearLayout) getActivity().findViewById(R.id.invite_friends_learnFragment);
            LinearLayout try_more_apps_learnFragment = (LinearLayout) getActivity().findViewById(R.id.try_more_apps_learnFragment);

            if (randomNum < 25) {
                showInviteImages();
                invite_friends_learnFragment.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).showHint(invite_friends_learnFragment, "Learn_fragment_friends", Layout.Alignment.ALIGN_CENTER);
            } else if (randomNum < 50) {
                showMoreAppsIcon();
                try_more_apps_learnFragment.setVisibility(View.VISIBLE);
            } else if (randomNum < 75) {
                showRateAppPrompt();
            } else {
                RelativeLayout message_area = (RelativeLayout) getActivity().findViewById(R.id.message_area);
                message_area.setBottom(0);
            }
        }
    }

    /**
     * Builds a five-point line, one point per stored study day, showing either each day's review
     * count or a running total. The chart is reset first, so each toggle redraws from scratch.
     */
    private void drawWeeklyChart(LineChartView chart, boolean cumulative) {

        chart.reset();

        // The arrays are filled in reverse so the chart runs from oldest to newest, left to right.
        // getStudyDates()[0] pairs with getReviewedToday(), and getStudyDates()[4] with
        // getReviewedFourDaysAgo().
        String[] dayNames = new String[5];
        dayNames[0] = getDayName(ProgressData.current.getStudyDates()[4]);
        dayNames[1] = getDayName(ProgressData.current.getStudyDates()[3]);
        dayNames[2] = getDayName(ProgressData.current.getStudyDates()[2]);
        dayNames[3] = getDayName(ProgressData.current.getStudyDates()[1]);
        dayNames[4] = getDayName(ProgressData.current.getStudyDates()[0]);

        float[] progressPerDay = new float[5];
        progressPerDay[0] = ProgressData.current.getReviewedFourDaysAgo();
        progressPerDay[1] = ProgressData.current.getReviewedThreeDaysAgo();
        progressPerDay[2] = ProgressData.current.getReviewedTwoDaysAgo();
        progressPerDay[3] = ProgressData.current.getReviewedYesterday();
        progressPerDay[4] = ProgressData.current.getReviewedToday();

        chart.setVisibility(View.VISIBLE);

        int dailyGoal = UserData.instance.getLessonSize();
        int languagesLogic = UserData.instance.getLearningSpeed();

        LineSet dataSet = new LineSet();
        // Running-total example: per-day counts 3, 5, 0, 2, 4 plot as 3, 8, 8, 10, 14 in
        // cumulative mode, while daily mode plots the five counts as they are. Each float is cast
        // to int before being added to the sum.
        int cumulativeVocabualary = 0;

        for (int index = 0; index < 5; index++) {
            cumulativeVocabualary += (int) progressPerDay[index];
            if (cumulative) {
                dataSet.addPoint(dayNames[index], cumulativeVocabualary);
            } else {
                dataSet.addPoint(dayNames[index], progressPerDay[index]);
            }
        }

        // The points are built before this check, but styling, axes and the animated show need the
        // activity's resources. When detached, the chart has been reset and made visible but gets
        // no data.
        if (getActivity() != null) {
            dataSet.setColor(getActivity().getResources().getColor(R.color.backgroundColor));
            dataSet.setThickness(4.0f);
            // Starting at 0 and ending at size() draws all five points.
            dataSet.beginAt(0);
            dataSet.endAt(dataSet.size());

            dataSet.setDotsColor(getActivity().getResources().getColor(R.color.thirdMAIN));
            dataSet.setDotsRadius(6.0f);
            dataSet.setDotsStrokeColor(getActivity().getResources().getColor(R.color.firstDARK_DARK));

            chart.setStep(10);
            chart.setClickable(true);

            chart.addData(dataSet);

            chart.setXAxis(false);

            chart.setYAxis(false);
            chart.setYLabels(AxisController.LabelPosition.NONE);

            chart.setAxisColor(getActivity().getResources().getColor(R.color.firstDARK_DARK));

            final com.db.chart.view.animation.Animation anim = new com.db.chart.view.animation.Animation(1000);
            anim.setEasing(new CubicEase());
            chart.show(anim);

        }
    }

    /**
     * Switches the lesson button to the start-new-test look, wired to startLesson(1), when nothing
     * is left to study. That means fewer than 4 study words and no review words, plus either
     * today's reviews have met the goal or the last lesson date is under 120000 ms (two minutes)
     * old. For example, a goal of 10 × 3 = 30 with 31 reviewed, 2 study words and 0 review words
     * qualifies. The switch is never undone here.
     */
    private void updateStartNewTestButton() {
        if (getActivity() != null) {
            Button startNewTestButton = (Button) getActivity().findViewById(R.id.start_new_lesson_button);
            int dailyGoalPerDay = UserData.instance.getLessonSize() * UserData.instance.getLearningSpeed();

            // && binds tighter than ||, so each side carries its own copy of the study and review
            // size checks.
            if (ProgressData.current.getReviewedToday() >= dailyGoalPerDay && UserData.instance.getStudyWords().size() < 4 && UserData.instance.getReviewWords().size() < 1
                    || Calendar.getInstance().getTimeInMillis() - UserData.instance.getLastLessonDate().getTimeInMillis() < 120000 && UserData.instance.getStudyWords().size() < 4 && UserData.instance.getReviewWords().size() < 1) {
                startNewTestButton.setBackground(getActivity().getResources().getDrawable(R.drawable.main_lesson_button_start_new_test));
                startNewTestButton.setText(getActivity().getResources().getString(R.string.start_new_test_text));
                startNewTestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.startLesson(1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Deduplicates words by their text, reloads each word's repeat count and next repeat date from
     * its progress database, and returns a new list ordered by RepeatCalcComparator. The set
     * passed in is cleared and refilled, so the caller's set also loses its duplicates.
     */
    private ArrayList<IeltsWord> sortedVocabularyList(Set<IeltsWord> raw_vocabulary) {
        // remove duplicates of the same word
        HashMap<String, IeltsWord> vocabularyHashMap = new HashMap<String, IeltsWord>();
        for (IeltsWord word : raw_vocabulary) {
            // A later word with the same text replaces an earlier one, so which duplicate survives
            // depends on the set's iteration order.
            vocabularyHashMap.put(word.getWord(), word);
        }
        raw_vocabulary.clear();
        raw_vocabulary.addAll(vocabularyHashMap.values());

        // fill the repeat calculation and last date
        String full_progress_db_name;
        String simple_progress_db_name;
        for (IeltsWord word : raw_vocabulary) {
            // Words from the personal vocabulary module keep their progress in a separate
            // database, and all others share the general one. Each database is named twice: by its
            // full file name and by a bare name.
            if (word.getModuleResId() == R.string.ielts_my_vocabulary_module) {
                full_progress_db_name = "ielts_words_my_progress_1.db";
                simple_progress_db_name = "ielts_words_my_progress";
            } else {
                full_progress_db_name = "ielts_words_progress.db";
                simple_progress_db_name = "ielts_words_progress";
            }

            int repeatCalc = word.loadRepeatCalc(getActivity(), word.getId(), full_progress_db_name, 1, simple_progress_db_name);
            Calendar lastCalendar = word.loadNextRepeatDate(getActivity(), word.getId(), full_progress_db_name, 1, simple_progress_db_name);
            word.setRepeatCalc(repeatCalc);
            word.setNextRepeatDate(lastCalendar);
        }

        //
        // sort the list
        //
        ArrayList<IeltsWord> vocabulary = new ArrayList<>();
        vocabulary.addAll(raw_vocabulary);
        Collections.sort(vocabulary, new RepeatCalcComparator());

        return vocabulary;
    }

    /**
     * Builds a fresh untitled dialog every time it opens. Tapping a row saves that speed and
     * lesson size, redraws the bars and closes the dialog. The month figures are the day figures ×
     * 30: 15 → 450, 30 → 900, 50 → 1500, 100 → 3000.
     */
    private void showDailyGoalDialog() {
        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_daily_goal);
            dialog.setCancelable(true);

            TextView per_day_1 = (TextView) dialog.findViewById(R.id.per_day_1);
            TextView per_day_2 = (TextView) dialog.findViewById(R.id.per_day_2);
            TextView per_day_3 = (TextView) dialog.findViewById(R.id.per_day_3);
            TextView per_day_4 = (TextView) dialog.findViewById(R.id.per_day_4);
            TextView per_month_1 = (TextView) dialog.findViewById(R.id.per_month_1);
            TextView per_month_2 = (TextView) dialog.findViewById(R.id.per_month_2);
            TextView per_month_3 = (TextView) dialog.findViewById(R.id.per_month_3);
            TextView per_month_4 = (TextView) dialog.findViewById(R.id.per_month_4);
            per_day_1.setText("15 " + getResources().getString(R.string.per_day));
            per_day_2.setText("30 " + getResources().getString(R.string.per_day));
            per_day_3.setText("50 " + getResources().getString(R.string.per_day));
            per_day_4.setText("100 " + getResources().getString(R.string.per_day));
            per_month_1.setText("450 " + getResources().getString(R.string.per_month));
            per_month_2.setText("900 " + getResources().getString(R.string.per_month));
            per_month_3.setText("1500 " + getResources().getString(R.string.per_month));
            per_month_4.setText("3000 " + getResources().getString(R.string.per_month));
            // AutofitHelper shrinks each label to fit its width, capped at 16 for the day lines
            // and 14 for the month lines.
            AutofitHelper.create(per_day_1).setMaxTextSize(16);
            AutofitHelper.create(per_day_2).setMaxTextSize(16);
            AutofitHelper.create(per_day_3).setMaxTextSize(16);
            AutofitHelper.create(per_day_4).setMaxTextSize(16);
            AutofitHelper.create(per_month_1).setMaxTextSize(14);
            AutofitHelper.create(per_month_2).setMaxTextSize(14);
            AutofitHelper.create(per_month_3).setMaxTextSize(14);
            AutofitHelper.create(per_month_4).setMaxTextSize(14);



            CheckBox learing_speed_checkbox_1 = (CheckBox) dialog.findViewById(R.id.checkbox_1);
            CheckBox learing_speed_checkbox_2 = (CheckBox) dialog.findViewById(R.id.checkbox_2);
            CheckBox learing_speed_checkbox_3 = (CheckBox) dialog.findViewById(R.id.checkbox_3);
            CheckBox learing_speed_checkbox_4 = (CheckBox) dialog.findViewById(R.id.checkbox_4);
            learing_speed_checkbox_1.setChecked(false);
            learing_speed_checkbox_2.setChecked(false);
            learing_speed_checkbox_3.setChecked(false);
            learing_speed_checkbox_4.setChecked(false);
            // Only the row matching the stored speed gets ticked; a speed equal to none of the
            // four levels leaves every box unticked.
            if (UserData.instance.getLearningSpeed() == UserData.getSpeedLevel1()) {
                learing_speed_checkbox_1.setChecked(true);
            } else if (UserData.instance.getLearningSpeed() == UserData.getSpeedLevel2()) {
                learing_speed_checkbox_2.setChecked(true);
            } else if (UserData.instance.getLearningSpeed() == UserData.getSpeedLevel3()) {
                learing_speed_checkbox_3.setChecked(true);
            } else if (UserData.instance.getLearningSpeed() == UserData.getSpeedLevel4()) {
                learing_speed_checkbox_4.setChecked(true);
            }

            LinearLayout layout_1 = (LinearLayout) dialog.findViewById(R.id.learing_speed_layout_1);
            LinearLayout layout_2 = (LinearLayout) dialog.findViewById(R.id.learing_speed_layout_2);
            LinearLayout layout_3 = (LinearLayout) dialog.findViewById(R.id.learing_speed_layout_3);
            LinearLayout layout_4 = (LinearLayout) dialog.findViewById(R.id.learing_speed_layout_4);

            // All four rows are wired here first. The premium checks below replace the listeners
            // of rows 3 and 4 where needed, so they must keep running after this block.
            layout_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserData.instance.setLearningSpeed(UserData.getSpeedLevel1());
                    UserData.instance.setLessonSize(UserData.getLessonSizeLevel1());
                    UserData.save(getContext());
                    // updateDayProgressBars rescales the bars to the new goal and, through
                    // updateDailyGoalButton, swaps the rocket icon.
                    updateDayProgressBars();
                    dialog.cancel();
                }
            });

            layout_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserData.instance.setLearningSpeed(UserData.getSpeedLevel2());
                    UserData.instance.setLessonSize(UserData.getLessonSizeLevel2());
                    UserData.save(getContext());
                    updateDayProgressBars();
                    dialog.cancel();
                }
            });

            layout_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserData.instance.setLearningSpeed(UserData.getSpeedLevel3());
                    UserData.instance.setLessonSize(UserData.getLessonSizeLevel3());
                    UserData.save(getContext());
                    updateDayProgressBars();
                    dialog.cancel();
                }
            });

            layout_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserData.instance.setLearningSpeed(UserData.getSpeedLevel4());
                    UserData.instance.setLessonSize(UserData.getLessonSizeLevel4());
                    UserData.save(getContext());
                    updateDayProgressBars();
                    dialog.cancel();
                }
            });

            LinearLayout go_premium_layout_3 = (LinearLayout) dialog.findViewById(R.id.go_premium_layout_3);
            LinearLayout go_premium_layout_4 = (LinearLayout) dialog.findViewById(R.id.go_premium_layout_4);
            TextView go_premium_text3 = (TextView) dialog.findViewById(R.id.go_premium_text3);
            TextView go_premium_text4 = (TextView) dialog.findViewById(R.id.go_premium_text4);
            AutofitHelper.create(go_premium_text3).setMaxTextSize(14);
            AutofitHelper.create(go_premium_text4).setMaxTextSize(14);
            ImageView rocket_03 = (ImageView) dialog.findViewById(R.id.rocket_03);
            ImageView rocket_04 = (ImageView) dialog.findViewById(R.id.rocket_04);
            //
            // check if the promo is still active
            //
            Calendar localTime = Calendar.getInstance();
            // A free user whose promoEndDate is set and not yet passed (before it or equal to it)
            // gets level 3 unlocked and only level 4 locked. A null end date counts as no promo.
            // Outside the promo both upper levels are locked, and premium users see all levels
            // with the go-premium notes hidden.
            if (!((MainActivity) getActivity()).isPremium && ((MainActivity) getActivity()).promoEndDate != null && (localTime.before(((MainActivity) getActivity()).promoEndDate) || localTime.equals(((MainActivity) getActivity()).promoEndDate))) {
                go_premium_layout_3.setVisibility(View.GONE);
                learing_speed_checkbox_3.setVisibility(View.VISIBLE);
                // Replaces the row 3 listener set earlier with the same action, adding a context
                // check before saving.
                layout_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserData.instance.setLearningSpeed(UserData.getSpeedLevel3());
                        UserData.instance.setLessonSize(UserData.getLessonSizeLevel3());

                        if (getContext() != null) {
                            UserData.save(getContext());
                        }
                        updateDayProgressBars();
                        dialog.cancel();
                    }
                });
                disablePremiumOption(layout_4, learing_speed_checkbox_4, rocket_04);
            } else if (!((MainActivity) getActivity()).isPremium) {
                disablePremiumOption(layout_3, learing_speed_checkbox_3, rocket_03);
                disablePremiumOption(layout_4, learing_speed_checkbox_4, rocket_04);
            } else {
                go_premium_layout_3.setVisibility(View.GONE);
                go_premium_layout_4.setVisibility(View.GONE);
            }

            dialog.show();
        }
    }

    /**
     * Long-pressing the main ring shows a toast with the version code and name, the day count from
     * getKDays, and the sizes of the study and review word lists. UserData is loaded again just
     * before, so the figures come from a fresh load.
     */
    private void setupVersionInfoLongClick() {
        //
        // set long-click listener on the circle
        //
        if (getActivity() != null) {
            MProgressBar mainProgressBar = (MProgressBar) getActivity().findViewById(R.id.main_learn_progress);
            mainProgressBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getActivity() != null) {
                        try {
                            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            String versionName = pInfo.versionName;
                            int vc = pInfo.versionCode;
                            UserData.load(getActivity());
                            Toast.makeText(getActivity(), "Version Code: " + vc + "\nVersion Name: " + versionName
                                    + "\nD:" + UserData.instance.getKDays(getActivity()) + ", L4:" + UserData.instance.getStudyWords().size() + ", L5:" + UserData.instance.getReviewWords().size(), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                    // return true if the callback consumed the long click, false otherwise
                }
            });
        }
    }

    /**
     * Shows the rocket icon for the current speed level and opens the goal dialog on tap; a speed
     * matching no level keeps whatever icon was there. It runs again after every goal change
     * because updateDayProgressBars calls it.
     */
    private void updateDailyGoalButton() {
        if ((MainActivity) getActivity() != null) {
            refreshDate(((MainActivity) getActivity()).promoEndDate);

            ImageView daily_goal_button = (ImageView) getActivity().findViewById(R.id.daily_goal_button);
            if (UserData.instance.getLearningSpeed() == UserData.getSpeedLevel1()) {
                daily_goal_button.setImageResource(R.drawable.ic_rocket01);
            } else if (UserData.instance.getLearningSpeed() == UserData.getSpeedLevel2()) {
                daily_goal_button.setImageResource(R.drawable.ic_rocket02);
            } else if (UserData.instance.getLearningSpeed() == UserData.getSpeedLevel3()) {
                daily_goal_button.setImageResource(R.drawable.ic_rocket03);
            } else if (UserData.instance.getLearningSpeed() == UserData.getSpeedLevel4()) {
                daily_goal_button.setImageResource(R.drawable.ic_rocket04);
            }

            ((MainActivity) getActivity()).showHint(daily_goal_button, "Learn_fragment_goal", Layout.Alignment.ALIGN_NORMAL);

            // set dialog onClick
            daily_goal_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDailyGoalDialog();
                }
            });
        }

    }

    /**
     * Marks a level row as locked: a disabled background, no checkbox, and a tap that opens
     * PremiumActivity with isPromo false instead of changing the speed. This replaces any listener
     * the row had.
     */
    private void disablePremiumOption(LinearLayout optionLayout, CheckBox optionCheckbox, ImageView rocketImage) {
        optionLayout.setBackground(getResources().getDrawable(R.drawable.descripton_area_disable));
        optionCheckbox.setVisibility(View.GONE);
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent premiumIntent = new Intent(getActivity(), PremiumActivity.class);
                premiumIntent.putExtra("isPromo", false);
                startActivity(premiumIntent);
            }
        });
        // A saturation of 0 removes all colour, so the rocket icon is drawn in greyscale.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        rocketImage.setColorFilter(filter);
    }

    private void updateDayLabels() {
        if (getActivity() != null) {
            // The view ids only name slots. Each label shows the weekday of getStudyDates()[index], so
            // the view with id friday shows getStudyDates()[0].
            TextView[] day_labels = new TextView[5];
            day_labels[0] = (TextView) getActivity().findViewById(R.id.friday);
            day_labels[1] = (TextView) getActivity().findViewById(R.id.thursday);
            day_labels[2] = (TextView) getActivity().findViewById(R.id.wednesday);
            day_labels[3] = (TextView) getActivity().findViewById(R.id.tuesday);
            day_labels[4] = (TextView) getActivity().findViewById(R.id.monday);
            for (int index = 0; index < day_labels.length; index++) {
                setDayLabel(day_labels[index], ProgressData.current.getStudyDates()[index]);
            }

            updateDayProgressBars();
            // The counts fill the parameters in this order: getLearningCount() as the total,
            // getLearnedCount() as active and getMasteredCount() as learned. The ring's
            // percentages are therefore taken of the learning count.
            updateLearnProgress(ProgressData.current.getLearningCount(), ProgressData.current.getLearnedCount(), ProgressData.current.getMasteredCount());
        }

    }

    /**
     * Bar 1 is today and bar 5 is four days ago, the same order as the day labels, whose first
     * slot shows getStudyDates()[0]. All five bars share one goal, lessonSize × learningSpeed.
     */
    private void updateDayProgressBars() {
        if (getActivity() != null) {
            ProgressBar progress_day1 = (ProgressBar) getActivity().findViewById(R.id.progress_day1);
            ProgressBar progress_day2 = (ProgressBar) getActivity().findViewById(R.id.progress_day2);
            ProgressBar progress_day3 = (ProgressBar) getActivity().findViewById(R.id.progress_day3);
            ProgressBar progress_day4 = (ProgressBar) getActivity().findViewById(R.id.progress_day4);
            ProgressBar progress_day5 = (ProgressBar) getActivity().findViewById(R.id.progress_day5);

            int dailyGoalPerDay = UserData.instance.getLessonSize() * UserData.instance.getLearningSpeed();
            setupDayProgressBar(progress_day1, dailyGoalPerDay, ProgressData.current.getReviewedToday());
            setupDayProgressBar(progress_day2, dailyGoalPerDay, ProgressData.current.getReviewedYesterday());
            setupDayProgressBar(progress_day3, dailyGoalPerDay, ProgressData.current.getReviewedTwoDaysAgo());
            setupDayProgressBar(progress_day4, dailyGoalPerDay, ProgressData.current.getReviewedThreeDaysAgo());
            setupDayProgressBar(progress_day5, dailyGoalPerDay, ProgressData.current.getReviewedFourDaysAgo());

            updateDailyGoalButton();

            setupDailyChart();

            ((MainActivity) getActivity()).showHint(progress_day3, "Learn_fragment_chart", Layout.Alignment.ALIGN_CENTER);
        }

    }

    /**
     * Shows either the bars or the chart according to the stored chart mode, then makes the whole
     * widget a toggle. Both views switch with INVISIBLE, so the widget keeps its size when they
     * swap.
     */
    private void setupDailyChart() {
        if (getActivity() != null) {
            LinearLayout dailyProgressWidget = (LinearLayout) getActivity().findViewById(R.id.dailyProgressWidget);
            final LinearLayout dailyProgressBars = (LinearLayout) getActivity().findViewById(R.id.dailyProgressBars);
            final LineChartView lineChartView = (LineChartView) getActivity().findViewById(R.id.lineChartView);

            if (UserData.instance.isChartMode()) {
                lineChartView.setVisibility(View.VISIBLE);
                drawWeeklyChart(lineChartView, UserData.instance.isCumulativeChart());
                dailyProgressBars.setVisibility(View.INVISIBLE);
            } else {
                lineChartView.setVisibility(View.INVISIBLE);
                dailyProgressBars.setVisibility(View.VISIBLE);
            }

            // Each tap moves one step through bars, then the chart in the stored cumulative mode,
            // then the daily chart, then bars again. Leaving the chart resets cumulative to true,
            // so the next cycle starts cumulative. For example, starting from bars with cumulative
            // true: tap 1 gives the running-total chart, tap 2 the daily chart, tap 3 the bars.
            // The new mode is saved after each tap when a context exists.
            dailyProgressWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dailyProgressBars.getVisibility() == View.VISIBLE) {
                        dailyProgressBars.setVisibility(View.INVISIBLE);
                        lineChartView.setVisibility(View.VISIBLE);
                        UserData.instance.setChartMode(true);
                        drawWeeklyChart(lineChartView, UserData.instance.isCumulativeChart());
                        if (getActivity() != null) {
                            Toast.makeText(getContext(), "" + getActivity().getResources().getString(R.string.chart_cumulative), Toast.LENGTH_SHORT).show();
                        }
                    } else if (lineChartView.getVisibility() == View.VISIBLE) {
                        if (UserData.instance.isCumulativeChart()) {
                            dailyProgressBars.setVisibility(View.INVISIBLE);
                            lineChartView.setVisibility(View.VISIBLE);
                            UserData.instance.setChartMode(true);
                            UserData.instance.setCumulativeChart(false);
                            drawWeeklyChart(lineChartView, UserData.instance.isCumulativeChart());
                            if (getActivity() != null) {
                                Toast.makeText(getContext(), "" + getActivity().getResources().getString(R.string.chart_daily), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            lineChartView.setVisibility(View.INVISIBLE);
                            dailyProgressBars.setVisibility(View.VISIBLE);
                            UserData.instance.setChartMode(false);
                            UserData.instance.setCumulativeChart(true);
                        }
                    }
                    if (getContext() != null) {
                        UserData.save(getContext());
                    }
                }
            });
        }
    }

    /**
     * Both values are multiplied by 100, which keeps their ratio: a goal of 30 and 12 words give
     * max 3000 and progress 1200, a 40% bar. Secondary progress equals the max, so it fills the
     * whole track behind the primary bar. The long-press toast shows the unscaled word count.
     */
    private void setupDayProgressBar(ProgressBar progressBar, int dailyGoalPerDay, int value) {
        final int goalValue = dailyGoalPerDay * 100;
        final int progressValue = value * 100;
        progressBar.setMax(goalValue);
        progressBar.setSecondaryProgress(goalValue);
        progressBar.setProgress(progressValue);
        progressBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() != null) {
                    try {
                        new CustomToast(getActivity(), v, value + " "
                                + getActivity().getResources().getString(R.string.words), 0f, 0, 0)
                                .buildToast().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
                // return true if the callback consumed the long click, false otherwise
            }
        });

        // The animator calls setProgress from 0 up to the value just set, so the bar visibly fills
        // over one second and slows near the end.
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0, progressValue);
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, so 2 means Monday. The result is
     * the localised day name, or an empty string if the field matches none of them.
     */
    private String getDayName(Calendar calendar) {
        String dayLabel = "";
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            dayLabel += getResources().getString(R.string.Monday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            dayLabel += getResources().getString(R.string.Tuesday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            dayLabel += getResources().getString(R.string.Wednesday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            dayLabel += getResources().getString(R.string.Thursday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            dayLabel += getResources().getString(R.string.Friday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            dayLabel += getResources().getString(R.string.Saturday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            dayLabel += getResources().getString(R.string.Sunday);
        }
        return dayLabel;
    }

    /**
     * Uses the same mapping as getDayName but writes straight into the view; an unmatched day
     * leaves the old text in place.
     */
    private void setDayLabel(TextView dayLabel, Calendar calendar) {
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            dayLabel.setText(getResources().getString(R.string.Monday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            dayLabel.setText(getResources().getString(R.string.Tuesday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            dayLabel.setText(getResources().getString(R.string.Wednesday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            dayLabel.setText(getResources().getString(R.string.Thursday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            dayLabel.setText(getResources().getString(R.string.Friday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            dayLabel.setText(getResources().getString(R.string.Saturday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            dayLabel.setText(getResources().getString(R.string.Sunday));
        }
    }

    private void refreshDate(Calendar right_now_calendar) {
    }

    /**
     * All three indices are drawn again until they differ, which gives three distinct icons out of
     * nine. Each attempt succeeds with probability 9·8·7 / 9³ = 504 / 729, about 69%, so the loop
     * usually ends within one or two tries.
     */
    private void showInviteImages() {
        if (getActivity() != null) {
            ImageView invite_1 = (ImageView) getActivity().findViewById(R.id.invite_1_learn);
            ImageView invite_2 = (ImageView) getActivity().findViewById(R.id.invite_2_learn);
            ImageView invite_3 = (ImageView) getActivity().findViewById(R.id.invite_3_learn);

            int[] icons = {R.drawable.ic_invite_1, R.drawable.ic_invite_2, R.drawable.ic_invite_3, R.drawable.ic_invite_4,
                    R.drawable.ic_invite_5, R.drawable.ic_invite_6, R.drawable.ic_invite_7, R.drawable.ic_invite_8, R.drawable.ic_invite_9};
            int randomInt_1;
            int randomInt_2;
            int randomInt_3;
            do {
                randomInt_1 = (int) (Math.random() * icons.length);
                randomInt_2 = (int) (Math.random() * icons.length);
                randomInt_3 = (int) (Math.random() * icons.length);
            } while (randomInt_1 == randomInt_2 || randomInt_1 == randomInt_3 || randomInt_2 == randomInt_3);
            invite_1.setImageResource(icons[randomInt_1]);
            invite_2.setImageResource(icons[randomInt_2]);
            invite_3.setImageResource(icons[randomInt_3]);
        }
    }

    /**
     * Initialises speech for the cards, then fills the RecyclerView with the learned words,
     * deduplicated and sorted, and passes the premium flag to the adapter. setHasFixedSize tells
     * RecyclerView that adapter changes won't alter its own size.
     */
    private void setupFlashcardList(LinearLayout startNewDayLayout) {
        if (getActivity() != null) {
            SpeechManager.init(getActivity(), getActivity().getPackageName());
        }
        ArrayList<IeltsWord> vocabularyList = sortedVocabularyList(UserData.instance.getLearnedWords());

        RecyclerView rv = (RecyclerView) getActivity().findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        FlashcardAdapter adapter = new FlashcardAdapter(getActivity(), vocabularyList, ((MainActivity) getActivity()).isPremium, false);
        rv.setAdapter(adapter);

        ((MainActivity) getActivity()).showHint(rv, "Learn_fragment_flashcard", Layout.Alignment.ALIGN_NORMAL);

        // The premium area is hidden when ads are off, or when the 0 to 99 draw exceeds the hint
        // limit. With a limit of 20, for example, 79 of the 100 possible draws hide it.
        // updateCardVisibility(false), which refreshStartNewDayLayout calls right after this, then
        // sets every card and panel GONE again.
        int randomNum = (int) (Math.random() * 100);
        if (!AdsData.current.getEnabled() || randomNum > AdsData.current.getHintLimit()) {
            updatePremiumViews(true, startNewDayLayout);
        }
    }



    /**
     * Picks one of six entries at random. The last two entries are the same drawable, so that icon
     * comes up with chance 2/6 and each of the others with 1/6.
     */
    private void showMoreAppsIcon() {
        if (getActivity() != null) {
            ImageView try_more_apps_icon = (ImageView) getActivity().findViewById(R.id.try_more_apps_icon_learnFragment);
            int[] plane_icons = {R.drawable.ic_more_apps_oxford, R.drawable.ic_more_apps_toefl, R.drawable.ic_more_apps_phrasal_verbs,
                    R.drawable.ic_more_apps_idioms, R.drawable.ic_irregular_verbs, R.drawable.ic_irregular_verbs};
            int randomInt = (int) (Math.random() * plane_icons.length);
            try_more_apps_icon.setImageResource(plane_icons[randomInt]);
        }
    }

    /**
     * Chooses one of three states for the area below the chart. At least one learned word gives
     * the flashcard list. No learned words with reading done gives the well-done panel. Otherwise
     * the new-day panel is shown. Free users also trigger a native ad load on about 40% of starts.
     */
    private void refreshStartNewDayLayout() {
        if (getActivity() != null) {
            LinearLayout start_new_day_layout = (LinearLayout) getActivity().findViewById(R.id.start_new_day_layout);
            LinearLayout well_done_layout = (LinearLayout) getActivity().findViewById(R.id.well_done_layout);
            LinearLayout list_view_area = (LinearLayout) getActivity().findViewById(R.id.list_view_area);
            if (getActivity() != null && !((MainActivity) getActivity()).isPremium) {
                double randomVolume = Math.random();
                if (randomVolume < 0.4) {
                    loadNativeAd();
                }
            }
            int count = UserData.instance.getLearnedWords().size();
            if (count >= 1) {
                start_new_day_layout.setVisibility(View.INVISIBLE);
                well_done_layout.setVisibility(View.INVISIBLE);
                list_view_area.setVisibility(View.VISIBLE);
                setupFlashcardList(start_new_day_layout);
                // With the list showing, noMoreWords is false, so every card and panel is hidden,
                // overriding what setupFlashcardList turned on.
                updateCardVisibility(false);
            } else {
                if (UserData.instance.isReadingDone()) {
                    start_new_day_layout.setVisibility(View.INVISIBLE);
                    list_view_area.setVisibility(View.INVISIBLE);
                    well_done_layout.setVisibility(View.VISIBLE);
                    // updateCardVisibility(true) hides both panels, shows the new-day panel with a
                    // random card, and then swaps it for the well-done panel because reading is
                    // done. The well-done panel ends up visible.
                    updateCardVisibility(true);
                } else {
                    if (count < 1) {
                        start_new_day_layout.setVisibility(View.VISIBLE);
                        well_done_layout.setVisibility(View.INVISIBLE);
                        list_view_area.setVisibility(View.INVISIBLE);
                        updateCardVisibility(true);
                    }
                }
            }
        }
    }

    /**
     * Inflates the ad view first, then requests one native ad with video starting muted. The view
     * is filled when the ad arrives and attached to the top placeholder from the load listener.
     * The placeholder is emptied before the request, so repeated starts don't pile up ad views; a
     * failed request leaves it empty.
     */
    protected void loadNativeAd() {
        final NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_facebook_200, null);
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "ca-app-pub-0000000000000000/0000000000");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(final NativeAd ad) {
                try {
                    // Any error while filling the view is caught and printed, so a bad ad doesn't
                    // crash the screen.
                    NativeAdBinder.populateAd(getActivity(), ad, adView, R.layout.ad_facebook_200, R.drawable.button_install_new_app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        final FrameLayout adPlaceHolder = (FrameLayout) getActivity().findViewById(R.id.fl_adplaceholder_top);
        adPlaceHolder.removeAllViews();
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adPlaceHolder.addView(adView);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
