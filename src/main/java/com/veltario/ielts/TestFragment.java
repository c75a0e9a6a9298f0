/*
 * Runs the tests tab: it shows four test-launch buttons, the user's test progress and a random
 * promo strip, and on a button tap it opens a dialog that lists the tests in a grid. onStart
 * drives everything in order. It loads the user, progress and ad data, binds the buttons from the
 * host activity, and locks or unlocks them from MainActivity.areTestsUnlocked(), checking again
 * two seconds later. It then picks a promo and draws the progress widgets from
 * ProgressData.current. A tap first passes through canStartTest, which may start a native ad load
 * instead of opening the dialog. The dialog opens TestRecord's database before building its list,
 * and closes it through TestRecord.closeResources when the dialog is cancelled.
 */
package com.veltario.ielts;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.tests.TestContextActivity;
import com.veltario.ielts.tests.TestMeaningActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.msquare.widget.mprogressbar.MProgressBar;

import com.veltario.ielts.tests.TestRecord;
import app.anim.NativeAdBinder;
import app.anim.ProgressAnimation;
import app.ielts.words.AssetDatabaseHelper;
import app.model.AdsData;
import app.model.ProgressData;
import app.model.UserData;

import me.grantland.widget.AutofitHelper;

import java.util.ArrayList;

import adapter.TestAdapter;

public class TestFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.main_test_progress_meaning);
        view.findViewById(R.id.main_test_progress_context);
        view.findViewById(R.id.main_test_progress_meaning_text);
        view.findViewById(R.id.main_test_progress_context_text);

        view.findViewById(R.id.score_meaning);
        view.findViewById(R.id.score_context);

        view.findViewById(R.id.try_more_apps_area);
        view.findViewById(R.id.invite_friends_button_test);
        view.findViewById(R.id.try_more_apps_testFragment);

    }

    /**
     * Stays null until loadNativeAd runs once with an activity attached. Once it is set,
     * canStartTest never starts another load and lets every tap through.
     */
    private AdLoader adLoader;

    /**
     * Data is loaded first because later steps read the shared singletons: updateProgress reads
     * ProgressData.current and maybeLoadAd reads AdsData.current. If there is no context, these
     * loads are skipped and the steps below work with whatever those objects already hold.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getContext() != null) {
            // load user progress
            UserData.load(getContext());
            ProgressData.loadProgress(getContext());

            // load user ad config
            AdsData.loadAds(getContext());
        }

        // Must run before the lock or unlock calls, which use the four button fields without a
        // null check.
        bindTestButtons();

        if ((MainActivity) getActivity() != null && ((MainActivity) getActivity()).areTestsUnlocked()) {
            // unlock button
            setupTestButtons(true);
        } else {
            // lock buttons
            lockTestButtons();
        }

        // The unlock state is checked again after 2000 ms, so a change that lands shortly after
        // onStart still restyles the buttons. The no-argument Handler binds to the calling
        // thread's looper, which here is the main thread, so the Runnable may touch views.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if ((MainActivity) getActivity() != null && ((MainActivity) getActivity()).areTestsUnlocked()) {
                    // unlock button
                    setupTestButtons(true);
                } else {
                    // lock buttons
                    lockTestButtons();
                }

            }
        }, 2000);

        // randomly show the invite or the more-apps promo
        showRandomPromo();

        // update progress on UI
        updateProgress();
    }

    /**
     * Null until bindTestButtons finds an attached activity. They are looked up in the activity's
     * view tree, not in this fragment's own view.
     */
    private Button lightMeaningButton, lightContextButton, difficultMeaningButton, difficultContextButton;

    private void bindTestButtons() {
        if ((MainActivity) getActivity() != null) {
            lightMeaningButton = ((Button) getActivity().findViewById(R.id.light_meaning_test_button));
            lightContextButton = ((Button) getActivity().findViewById(R.id.light_context_test_button));
            difficultMeaningButton = ((Button) getActivity().findViewById(R.id.difficult_meaning_test_button));
            difficultContextButton = ((Button) getActivity().findViewById(R.id.difficult_context_test_button));
        }
    }

    /**
     * The styling set here is partly overwritten by setupTestButtons(false), which follows. The
     * end result is that the two light buttons keep the light text colour and lock icon and have
     * no click listener. The two difficult buttons end up with the main colour, no icon, and a
     * listener that opens the difficult dialog.
     */
    private void lockTestButtons() {
        if ((MainActivity) getActivity() != null) {
            lightMeaningButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            lightMeaningButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock, 0);

            lightContextButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            lightContextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock, 0);

            difficultMeaningButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            difficultMeaningButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock, 0);

            difficultContextButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            difficultContextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock, 0);

            // re-set intent
            setupTestButtons(false);
        }
    }

    // set tests buttons
    private void setupTestButtons(boolean isOpen) {
        // All four buttons are reset to the main colour first. setTestButton then restyles the
        // light buttons according to isOpen, while the difficult buttons always get a working
        // listener whatever isOpen is.
        if ((MainActivity) getActivity() != null) {
            lightMeaningButton.setTextColor(getResources().getColor(R.color.textColorMAIN));
            lightContextButton.setTextColor(getResources().getColor(R.color.textColorMAIN));
            difficultMeaningButton.setTextColor(getResources().getColor(R.color.textColorMAIN));
            difficultContextButton.setTextColor(getResources().getColor(R.color.textColorMAIN));
            // configure meaning test button
            setTestButton(lightMeaningButton, isOpen, TestMeaningActivity.class, R.string.test_meaning_ui, "tests_meaning");
            // configure context test button
            setTestButton(lightContextButton, isOpen, TestContextActivity.class, R.string.test_context, "tests_context");

            // setup locked tests
            setLockedTestButton(difficultMeaningButton, TestMeaningActivity.class, R.string.test_meaning_ui, "tests_meaning");
            setLockedTestButton(difficultContextButton, TestContextActivity.class, R.string.test_context, "tests_context");
        }
    }

    /**
     * Used for the two difficult buttons. It always clears the icon and sets a listener, and it
     * passes isDifficultTest=true, so the dialog shows the difficult title and tests 50 to 119.
     */
    private void setLockedTestButton(Button testButton, Class testActivity, int testTitle, String testType) {
        testButton.setTextColor(getResources().getColor(R.color.textColorMAIN));
        testButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        testButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // randomly load an ad
                if (canStartTest()) {
                    // show test dialog
                    Intent updateQuiz = new Intent(getContext(), testActivity);
                    showTestDialog(updateQuiz, testTitle, true, testType);
                }
            }
        });
    }

    /**
     * testActivity, testTitle and testType are captured by the listener. A later tap therefore
     * launches whichever activity and test type the button was last set up with.
     */
    private void setTestButton(Button testButton, boolean isOpen, Class testActivity, int testTitle, String testType) {
        // A closed button looks locked: lighter text and the lock icon.
        testButton.setTextColor(getResources().getColor(isOpen ? R.color.textColorMAIN : R.color.textColorLIGHT));
        testButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, isOpen ? 0 : R.drawable.ic_lock, 0);
        if (isOpen) {
            testButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // randomly load an ad
                    if (canStartTest()) {
                        // setup intent
                        Intent updateQuiz = new Intent(getContext(), testActivity);
                        // show test dialog
                        showTestDialog(updateQuiz, testTitle, false, testType);
                    }
                }
            });
        } else {
            // A closed button keeps the lock look and clears any listener from an earlier open
            // setup, so a tap does nothing.
            testButton.setOnClickListener(null);
        }
    }

    /**
     * With no loader yet, about 30% of taps start an ad load and return false, so that tap opens
     * no dialog and the user must tap again. If maybeLoadAd creates no loader (a premium user or
     * ads disabled), adLoader stays null and every tap keeps this 30% chance of being swallowed.
     */
    private boolean canStartTest() {
        if (Math.random() < 0.3 && adLoader == null) {
            maybeLoadAd();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Ads are requested only for non-premium users when the loaded ad config is enabled. Any
     * exception from building or requesting the ad is printed and swallowed, so the tap simply
     * does nothing.
     */
    private void maybeLoadAd() {
        if ((MainActivity) getActivity() != null && !((MainActivity) getActivity()).isPremium && AdsData.current.getEnabled()) {
            try { // load ads
                loadNativeAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadNativeAd() {
        if (getActivity() != null) {
            // The ad unit ID is passed straight to the loader builder. Only the first native ad
            // format is configured, with the loaded ad rendered in the callback below.
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "ca-app-pub-0000000000000000/0000000000");

            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // The ad arrives asynchronously, so the fragment may have been
                            // detached by then. In that case the ad is dropped without being
                            // shown.
                            if (getActivity() != null) {
                                FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.fl_adplaceholder_test_fragment);
                                // This layout ID is passed both to inflate the view and to
                                // NativeAdBinder.populateAd, so the binder knows which layout it
                                // is filling.
                                int adLayoutID = R.layout.ad_unified_250;
                                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(adLayoutID, null);
                                // bind the ad to its view and show it
                                NativeAdBinder.populateAd(getContext(), nativeAd, adView, adLayoutID, R.drawable.button_black_empty);
                                // Clearing the placeholder first keeps at most one ad view inside
                                // it when several ads arrive.
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }
                    });

            // Video creatives start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            com.google.android.gms.ads.nativead.NativeAdOptions adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // The listener overrides nothing, so load failures are ignored. Assigning the built
            // loader here is what stops canStartTest from triggering further loads.
            adLoader = builder.withAdListener(
                    new AdListener() {
                    })
                    .build();

            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Builds a title-less dialog. The difficult variant swaps in the difficult-tests title, and
     * the test level read from the asset database is handed on to the list setup.
     */
    private void showTestDialog(Intent intent, int testTitle, boolean isDifficultTest, String testType) {
        if (getContext() != null) {
            // dialog with long list of available tests
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_select_test);

            ImageView icon_info = (ImageView) dialog.findViewById(R.id.test_info_icon);
            icon_info.setColorFilter(getResources().getColor(R.color.white));

            if (isDifficultTest) {
                TextView dialogTitle = (TextView) dialog.findViewById(R.id.test_dialog_title);
                dialogTitle.setText(getResources().getString(R.string.difficult_tests));
            }
            // list of all tests for a user
            String testLevel = getTestLevel(testTitle);
            RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
            // TestRecord.openDatabase must run before setupTestList, whose cells and scroll step read
            // the tests through it. TestRecord.closeResources runs when the dialog is cancelled.
            TestRecord.openDatabase(getActivity());
            // Normal tests are numbered 0 to 49 and difficult ones 50 to 119. The same intent
            // object is handed to the adapter, which uses it to launch a chosen test.
            setupTestList(rv, buildTestNumbers(isDifficultTest), testType, intent, testTitle, dialog, isDifficultTest, testLevel);
            // The database is closed only through this cancel path. A dismiss that is not a cancel
            // does not reach closeResources.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    TestRecord.closeResources();
                }
            });
            dialog.show();
        }
    }

    /**
     * The start index and end bound depend on the flag. For example, non-difficult gives 0..49 (50
     * entries) and difficult gives 50..119 (70 entries), so list position i holds test number 50+i
     * in the difficult case.
     */
    private ArrayList<Integer> buildTestNumbers(boolean isDifficult) {
        ArrayList<Integer> testNums = new ArrayList<Integer>();
        int testsToShow;
        int i;
        if (!isDifficult) {
            testsToShow = 50;
            i = 0;
        } else {
            testsToShow = 120;
            i = 50;
        }
        for (; i < testsToShow; i++) {
            testNums.add(i);
        }
        return testNums;
    }

    /**
     * Reads the row with _id 0 from the bundled level database. The meaning column is used when
     * testTitle is the meaning string, and the context column for anything else.
     */
    private String getTestLevel(int testTitle) {
        String testLevel = "";
        AssetDatabaseHelper myDbHelper;
        SQLiteDatabase myDb;
        myDbHelper = new AssetDatabaseHelper(getActivity(), "ielts_lang_level_available.db", 1);
        myDb = myDbHelper.getReadableDatabase();

        String[] args_lang_level = new String[1];
        args_lang_level[0] = Integer.toString(0);
        Cursor cursor = myDb.query("ielts_lang_level_available", null, "_id = ?", args_lang_level, null, null, null);
        int column_num_tests_lang_level = cursor.getColumnIndex("context_tests_lang_level_available");
        if (testTitle == R.string.test_meaning_ui) {
            column_num_tests_lang_level = cursor.getColumnIndex("meaning_tests_lang_level_available");
        }
        // Falls back to "B2" when the table has no row with _id 0. The cursor and helper are
        // closed before returning in both cases.
        testLevel = "B2";
        if (cursor.moveToFirst()) {
            testLevel = cursor.getString(column_num_tests_lang_level);
        }
        cursor.close();
        myDbHelper.close();
        return testLevel;
    }

    // show a single test section - contains buttons
    private void setupTestList(RecyclerView rv,
                               ArrayList<Integer> test_list,
                               String testType,
                               Intent intent,
                               int testTitle,
                               Dialog dialog,
                               boolean isDifficultTest,
                               String testLevel) {
        // improve performance if you know that changes in content
        // do not change the layout size of the RecyclerView
        rv.setHasFixedSize(true);

        // use a grid layout manager
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Two columns, so list positions 0 and 1 form the first row.
        rv.setLayoutManager(mLayoutManager);

        // specify an adapter
        if ((MainActivity) getActivity() != null) {
            // The adapter gets the dialog, intent, title and premium flag, so taps on grid cells
            // are handled inside TestAdapter rather than here.
            RecyclerView.Adapter adapter = new TestAdapter(getActivity(), test_list, testType, intent, testTitle, dialog, isDifficultTest, ((MainActivity) getActivity()).isPremium);
            rv.setAdapter(adapter);

            // Runs after the adapter is set, so the scroll target exists in the list.
            scrollToFirstUnfinished(rv, test_list, testType);
        }
    }

    /**
     * Finds the list position of the first test that TestRecord does not mark as done, and checks
     * by test number, not by position. If every test is done, the index stays 0 and no scroll
     * happens.
     */
    private void scrollToFirstUnfinished(RecyclerView rv, ArrayList<Integer> test_list, String testType) {
        // scroll to first no-done test
        int firstUnfinishedTest = 0;
        for (int i = 0; i < test_list.size(); i++) {
            if (!TestRecord.isTestDone(getActivity(), testType, test_list.get(i))) {
                firstUnfinishedTest = i;
                break;
            }
        }
        // Positions 0 and 1 are already in the visible first grid row, so no scroll is needed. For
        // example, if tests 0 to 4 are done, the index is 5 and the list scrolls there.
        if (firstUnfinishedTest > 1) {
            rv.scrollToPosition(firstUnfinishedTest);
        }
    }

    /**
     * The area is made visible again first because a previous onStart may have set it to GONE.
     */
    private void showRandomPromo() {
        if (getActivity() != null) {
            RelativeLayout tryMoreAppsArea = (RelativeLayout) getActivity().findViewById(R.id.try_more_apps_area);
            tryMoreAppsArea.setVisibility(View.VISIBLE);
            LinearLayout inviteFriendsButton = (LinearLayout) getActivity().findViewById(R.id.invite_friends_button_test);
            LinearLayout tryMoreAppsButton = (LinearLayout) getActivity().findViewById(R.id.try_more_apps_testFragment);

            // Gives an integer from 0 to 99: below 35 shows the invite promo (35%), 35 to 69 shows
            // the more-apps promo (35%), and 70 to 99 hides the whole area (30%).
            int randomNum = (int) (Math.random() * 100);
            if (randomNum < 35) { // show invite button
                // Zero height keeps the hidden more-apps button from taking space, since INVISIBLE
                // alone still reserves its layout area.
                tryMoreAppsButton.getLayoutParams().height = 0;
                tryMoreAppsButton.setVisibility(View.INVISIBLE);
                inviteFriendsButton.setVisibility(View.VISIBLE);
                showInviteImages();
            } else if (randomNum < 70) { // show promote button
                inviteFriendsButton.setVisibility(View.INVISIBLE);
                tryMoreAppsButton.setVisibility(View.VISIBLE);
                showMoreAppsImage();
            } else { // show nothing
                tryMoreAppsArea.setVisibility(View.GONE);
                inviteFriendsButton.setVisibility(View.GONE);
                tryMoreAppsButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks three different images out of nine for the three invite slots.
     */
    private void showInviteImages() {
        if (getActivity() != null) {
            ImageView imageView_1 = (ImageView) getActivity().findViewById(R.id.invite_1);
            ImageView imageView_2 = (ImageView) getActivity().findViewById(R.id.invite_2);
            ImageView imageView_3 = (ImageView) getActivity().findViewById(R.id.invite_3);

            int[] imagesArray = new int[]{R.drawable.ic_invite_1, R.drawable.ic_invite_2, R.drawable.ic_invite_3, R.drawable.ic_invite_4, R.drawable.ic_invite_5,
                    R.drawable.ic_invite_6, R.drawable.ic_invite_7, R.drawable.ic_invite_8, R.drawable.ic_invite_9};

            int ind1 = 0, ind2 = 0, ind3 = 0;

            // All three indices start at 0, so the loop always draws at least once. It redraws all
            // three until they are pairwise distinct.
            while (ind1 == ind2 || ind1 == ind3 || ind2 == ind3) {
                ind1 = (int) (Math.random() * imagesArray.length);
                ind2 = (int) (Math.random() * imagesArray.length);
                ind3 = (int) (Math.random() * imagesArray.length);
            }

            imageView_1.setImageResource(imagesArray[ind1]);
            imageView_2.setImageResource(imagesArray[ind2]);
            imageView_3.setImageResource(imagesArray[ind3]);

        }

    }

    /**
     * Shows one of four promo images, each chosen with equal chance.
     */
    private void showMoreAppsImage() {
        if (getActivity() != null) {
            ImageView imageView = (ImageView) getActivity().findViewById(R.id.image_try_more_testFragment);
            int[] imagesArray = new int[]{R.drawable.ic_more_apps_phrasal_verbs, R.drawable.ic_more_apps_toefl, R.drawable.ic_more_apps_idioms, R.drawable.ic_more_apps_oxford};
            int ind = (int) (Math.random() * imagesArray.length);
            imageView.setImageResource(imagesArray[ind]);
        }
    }

    /**
     * Both ring bars are set to 0 before their sections are drawn, so each animation starts from
     * empty. The meaning section uses the secondSOFT colour and the context section uses
     * firstSOFT.
     */
    private void updateProgress() {
        if (getActivity() != null) {
            MProgressBar progressBar_mainTest_meaning_result = (MProgressBar) getActivity().findViewById(R.id.main_test_progress_meaning);
            MProgressBar progressBar_mainTest_context_result = (MProgressBar) getActivity().findViewById(R.id.main_test_progress_context);
            progressBar_mainTest_meaning_result.setProgress(0);
            progressBar_mainTest_context_result.setProgress(0);
            TextView tv_mainTest_meaning_result = (TextView) getActivity().findViewById(R.id.main_test_progress_meaning_text);
            TextView tv_mainTest_context_result = (TextView) getActivity().findViewById(R.id.main_test_progress_context_text);

            ProgressBar pb_meaning_result_percent = (ProgressBar) getActivity().findViewById(R.id.test_progress_percent_meaning);
            ProgressBar pb_context_result_percent = (ProgressBar) getActivity().findViewById(R.id.test_progress_percent_context);

            ImageView iv_medal_meaning = (ImageView) getActivity().findViewById(R.id.test_medal_meaning);
            ImageView iv_medal_context = (ImageView) getActivity().findViewById(R.id.test_medal_context);

            TextView tv_mainTest_meaning_score = (TextView) getActivity().findViewById(R.id.score_meaning);
            TextView tv_mainTest_context_score = (TextView) getActivity().findViewById(R.id.score_context);

            updateProgressSection(progressBar_mainTest_meaning_result,
                    tv_mainTest_meaning_result,
                    ProgressData.current.getMeaningTestsScored(),
                    pb_meaning_result_percent,
                    iv_medal_meaning,
                    ProgressData.current.getMeaningTestsPercentage(),
                    tv_mainTest_meaning_score,
                    ProgressData.current.getMeaningTestsScore(),
                    R.color.secondSOFT);
            updateProgressSection(progressBar_mainTest_context_result,
                    tv_mainTest_context_result,
                    ProgressData.current.getContextTestsScored(),
                    pb_context_result_percent,
                    iv_medal_context,
                    ProgressData.current.getContextTestsPercentage(),
                    tv_mainTest_context_score,
                    ProgressData.current.getContextTestsScore(),
                    R.color.firstSOFT);
        }
    }

    /**
     * Draws one stat block: the completed count on the ring bar, the right-answer percentage as a
     * bar or medal, and the score text.
     */
    private void updateProgressSection(MProgressBar mProgressBar,
                                       TextView tv_progress,
                                       int completed_tests,
                                       ProgressBar progressBar_percent,
                                       ImageView container_medal,
                                       int mastered_tests_percent,
                                       TextView tv_score,
                                       int right_answer,
                                       int colorTheme) {
        // set progress and tooltips if needed
        showProgressBar(mProgressBar, tv_progress, completed_tests);
        // set score bar
        showScoreBar(progressBar_percent, container_medal, mastered_tests_percent);
        // set score text
        setScoreView(tv_score, right_answer, colorTheme);
    }

    /**
     * Progress is the completed count as a whole-number percentage of 120 tests, matching the 0 to
     * 119 numbering. For example, 45 completed gives 4500 / 120 = 37, because the .5 is cut off by
     * integer division.
     */
    private void showProgressBar(MProgressBar mProgressBar, TextView tv_textHelper, int completedTests) {
        tv_textHelper.setText(completedTests + "");
        mProgressBar.setProgress(completedTests * 100 / 120);
        // Tapping the bar shows a toast with the completed count. Failures while building it are
        // printed and ignored.
        mProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    try {
                        new CustomToast(getActivity(), view,
                                completedTests + " " + getActivity().getResources().getString(R.string.test_completed),
                                0.0F, 0, 0).buildToast().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Animates from 0 up to the same value that setProgress just set, over one second.
        ProgressAnimation anim = new ProgressAnimation(mProgressBar, 0, completedTests * 100 / 120, 0);
        anim.setDuration(1000);
        mProgressBar.startAnimation(anim);
    }

    /**
     * Scores above 90 replace the bar with a medal, so exactly 90 still shows the bar. The medal
     * toast always reads ">90%" rather than the real score.
     */
    private void showScoreBar(ProgressBar progressBar_percent, ImageView container_medal, int userScore) {
        if (userScore > 90) { // show a medal instead of progress bar
            progressBar_percent.setVisibility(View.GONE);
            container_medal.setVisibility(View.VISIBLE);
            container_medal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        new CustomToast(getActivity(), view,
                                ">90" + "% " + getActivity().getResources().getString(R.string.right_answers),
                                0.0F, 0, 0).buildToast().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {    // show a progress bar normally
            progressBar_percent.setVisibility(View.VISIBLE);
            container_medal.setVisibility(View.GONE);
            progressBar_percent.setProgress(userScore);
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar_percent, "progress", 0, userScore);
            progressAnimator.setDuration(1000);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.start();

            // A click toast is attached only for a positive score.
            if (userScore > 0) {
                progressBar_percent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getActivity(), userScore + "% " + getActivity().getResources().getString(R.string.right_answers), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * A positive score gets the section's theme colour; a score of 0 keeps the colour set in the
     * layout. Autofit starts from a 24 text size and can shrink the text to fit its view.
     */
    private void setScoreView(TextView tv_score, int quizScore, int colorTheme) {
        tv_score.setText(quizScore + "");
        if (quizScore > 0 && getActivity() != null) {
            tv_score.setTextColor(getActivity().getResources().getColor(colorTheme));
        }
        AutofitHelper.create(tv_score).setTextSize(24.0F);
    }

}
