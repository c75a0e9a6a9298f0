/*
 * Runs a timed multiple-choice quiz over the words of one stored test. onCreate loads the test
 * record and its words, binds the views and shows the first question. Each question then moves
 * through showNextQuestion, an answer button, the check button (checkAnswer) and the continue
 * button (checkNextStep). correctAnswers and givenAnswers grow in step with questionIndex, while
 * mistakes and score build up across questions until restartTest resets them. Three mistakes open
 * a failure dialog that can offer a second chance, and reaching the end opens a result dialog
 * whose buttons save the results. A Handler-driven countdown for each question feeds the score and
 * pauses and resumes with the activity.
 */
package com.veltario.ielts.tests;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veltario.ielts.MainActivity;
import com.veltario.ielts.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.veltario.ielts.CustomToast;
import app.anim.VibrationHelper;

import app.ads.AdController;
import app.ads.AdProceedListener;
import app.ads.FallbackAdController;
import app.ads.InterstitialAdController;

import app.dialogs.FlashcardDialog;

import app.ielts.tasks.StatsLauncher;
import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;

import app.model.AdsData;
import app.model.UserData;

import speech.SpeechManager;
import me.grantland.widget.AutofitHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class TestMeaningActivity extends AppCompatActivity implements AdProceedListener {
    /**
     * Set to this activity in onCreate; SecondChanceClickListener uses it to check the
     * subscription and as the host for showing the rewarded ad.
     */
    Activity activity;

    /**
     * Created by initSoundPool in onCreate and released in onDestroy; the int fields below hold
     * the ids its load calls return, and keep 0 until a load succeeds.
     */
    private SoundPool soundPool;
    private int wordSoundId = 0;
    protected int successSoundId = 0;
    protected int greatSoundId = 0;
    private int swipeSoundId = 0;
    private int popup2SoundId = 0;
    private int completeSoundId = 0;
    private int popupSoundId = 0;

    /**
     * The single bottom button alternates between the check step and the continue step;
     * setContinueButton swaps its text, look and click listener.
     */
    protected Button continueButton;
    protected LinearLayout answerButtonsArea;
    protected TextView thisScoreView, currentScoreView;
    protected RelativeLayout thisScoreWidget;
    protected TextView greatText;
    protected RelativeLayout greatArea;
    protected TextView questionView, conditionView;
    private TextView googleTranslateText;
    private ImageView googleTranslateImage;
    protected TextView yourAnswerView, rightAnswerView;
    ImageButton playSoundButton;
    protected ImageView tipButton;
    protected ImageView flashcardButton;
    /**
     * String resource id taken from the intent; it selects the test variant in onCreate and
     * becomes the toolbar title.
     */
    private int testName;
    private int testId;
    private int dialogTitleRes;
    protected ArrayList<IeltsWord> words;
    private int questionCount;
    private String tableName;
    private boolean difficulty;
    /**
     * Id of the button that setAnswerOptions last gave the correct meaning.
     */
    private int correctButtonId;
    /**
     * Either the translate text or the translate image, as chosen in bindViews; the tip button
     * shows it while held, and showNextQuestion hides it again.
     */
    private View translateView;

    /**
     * Seconds per question, taken from TestRecord for the test variant; startTimer copies it into
     * remainingTime at the start of each question.
     */
    private int timeLimit;
    protected int remainingTime;
    private Handler handler;
    private Runnable timerRunnable;
    /**
     * Cleared when a question is answered, when time runs out or when the activity pauses; the
     * timer runnable stops rescheduling itself as soon as it sees false.
     */
    protected boolean timerActive = true;
    /**
     * Keeps timerActive across onPause so that onResume restarts only a countdown that was running
     * when the activity paused.
     */
    private boolean timerWasActive = true;
    /**
     * Posts the delayed word playback in checkAnswer; onDestroy clears all of its pending
     * messages.
     */
    protected Handler mainHandler = new Handler();

    /**
     * Points scale of the test variant: 5 for the meaning test, 6 for the context test and 7 for
     * any other test name.
     */
    protected int scoreMultiplier;
    protected int score = 0;
    /**
     * Zero-based index into words of the question being shown; checkAnswer advances it, so after
     * an answer it equals the number of questions answered so far.
     */
    protected int questionIndex = 0;
    /**
     * Parallel lists indexed by question. showNextQuestion appends the right meaning, the check
     * button or the time-up dialog appends the user's entry, and countCorrectAnswers compares the
     * two pairwise.
     */
    protected ArrayList<String> correctAnswers, givenAnswers;
    /**
     * Incremented for each right answer in checkAnswer; saveTestResults derives the stored
     * percentage from it.
     */
    protected int correctCount = 0;
    /**
     * Text of the last tapped answer button; the check button appends it to givenAnswers.
     */
    private String selectedAnswer = "";
    protected IeltsWord currentWord;
    /**
     * Record of the test being taken, loaded in onCreate; its question ids choose which words are
     * loaded and bound the indexes drawn for the wrong options.
     */
    protected TestRecord wordSet;

    /**
     * Wrong answers in the current run. checkNextStep ends the run at three, and a second chance
     * takes one back, which leaves two.
     */
    protected int mistakes = 0;
    /**
     * Right answers in a row. A wrong answer resets it to 0, and getScoreMessage reacts only to
     * some exact counts.
     */
    protected int streak = 0;

    private FirebaseAnalytics analytics;
    private boolean backPressed = false;
    protected boolean subscribed;
    /**
     * Last rewarded ad loaded by loadRewardedAd, or null after a failed load; the failure dialog
     * offers a second chance only when an ad is stored here or the user is subscribed.
     */
    RewardedAd rewardedAd;
    /**
     * Created in onCreate and again on each restart; each way out of the test goes through it when
     * it holds a loaded interstitial.
     */
    private AdController adHelper;

    /**
     * This method is used to hide answer buttons
     */
    private void hideAnswerButtons() {
        LinearLayout buttonsArea = findViewById(R.id.answer_buttons_area);
        buttonsArea.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_bottom));
        // After an answer the answers are put away, and the flashcard button for the current word
        // becomes available in their place.
        buttonsArea.setVisibility(View.INVISIBLE);
        // show flashcard button
        setWordButtonVisible(true);
    }

    /**
     * Maps the current streak to a praise string only at exactly 5, 10, 15 or 20. Any other count,
     * such as 7 or 25, gives the empty string, which showGreatMessage skips.
     */
    private String getScoreMessage() {
        String message = "";
        switch (streak) {
            case 5:
                message = getResources().getString(R.string.good_job);
                break;
            case 10:
                message = getResources().getString(R.string.great_ui);
                break;
            case 15:
                message = getResources().getString(R.string.perfect_ui);
                break;
            case 20:
                message = getResources().getString(R.string.excellent_ui);
                break;
        }
        return message;
    }

    // show the question and allow copying it via the context menu
    protected void showQuestion(String question) {
        TextView questionText = findViewById(R.id.question);
        questionText.setVisibility(View.VISIBLE);
        questionText.setText(question);
        // Registering the view makes a long press reach onCreateContextMenu, which copies its
        // text.
        registerForContextMenu(questionText);
        questionText.setTextSize(20);
        AutofitHelper.create(questionText).setMaxTextSize(20f);
    }

    /**
     * Counts the positions where the given answer equals the right one, pairing entries by index
     * and skipping right answers that have no given answer yet. For right [a, b, c] and given [a,
     * x] it returns 1.
     */
    private int countCorrectAnswers() {
        int goodAnswers = 0;
        try {
            for (int i = 0; i < correctAnswers.size(); i++) {
                if (i < givenAnswers.size())
                    if (correctAnswers.get(i).equals(givenAnswers.get(i))) {
                        goodAnswers++;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goodAnswers;
    }

    /**
     * Caches the subscription state that showAds reads; onCreate calls it only after
     * UserData.load.
     */
    private void loadPremiumState() {
        subscribed = UserData.instance.isSubscribed(this);
    }

    /**
     * Returns to MainActivity and marks the test as completed. With a loaded interstitial, the
     * intent is handed to the ad helper, which is then shown; otherwise MainActivity starts at
     * once.
     */
    private void finishWithCompletion() {
        Intent main = new Intent(this, MainActivity.class);
        main.putExtra("isLessonOrTestCompleted", true);
        if (adHelper != null && adHelper.getInterstitialAd() != null) {
            adHelper.setIntent(main);
            adHelper.show();
        } else {
            startActivity(main);
        }
    }

    /**
     * Takes the same route as finishWithCompletion but marks the test as not completed, and shows
     * the waiting screen when there is no interstitial.
     */
    private void exitToMain() {
        Intent main = new Intent(this, MainActivity.class);
        main.putExtra("isLessonOrTestCompleted", false);
        if (adHelper != null && adHelper.getInterstitialAd() != null) {
            adHelper.setIntent(main);
            adHelper.show();
        } else {
            showWaitingScreen(true);
            startActivity(main);
        }
    }

    /**
     * Starts a new run over the same words in a new random order. The answer lists must be cleared
     * before showNextQuestion appends to them again, and a fresh ad controller is made after the
     * first question is shown.
     */
    private void restartTest() {
        // initialization of variables
        questionIndex = 0;
        mistakes = 0;
        correctCount = 0;
        // Only the question order changes; the wrong options are still drawn from the first
        // getQuestionIds().size() entries of the reordered list.
        Collections.shuffle(words);
        correctAnswers.clear();
        givenAnswers.clear();
        score = 0;
        // initialization of UI
        TextView currentScore = findViewById(R.id.currentScore);
        currentScore.setText("000");

        showNextQuestion();
        // prepare the next ad
        adHelper = createAdHelper();
    }

    /**
     * Ads are shown only to users who are not subscribed, as cached by loadPremiumState.
     */
    private boolean showAds() {
        return !subscribed;
    }

    /**
     * Requests a rewarded ad asynchronously. On success the ad is stored and the given button, if
     * any, is made visible, while a failure clears rewardedAd. checkNextStep passes null to
     * preload an ad before a possible third mistake.
     */
    final void loadRewardedAd(Button button) {
        RewardedAd.load(
                this,
                "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        if (button != null)
                            button.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        rewardedAd = null;
                    }
                });
    }

    /**
     * Writes the finish time, both answer lists, the score and the correctness percentage for this
     * test, then starts StatsLauncher. If any write fails, the error is printed and the remaining
     * steps, including hiding the waiting screen, still run.
     */
    private void saveTestResults() {
        showWaitingScreen(true);
        try {
            TestRecord.updateTime(this, tableName, testId, Calendar.getInstance().getTimeInMillis());
            TestRecord.updateRightAnswers(this, tableName, testId, correctAnswers);
            TestRecord.updateUserAnswers(this, tableName, testId, givenAnswers);
            TestRecord.updateScore(this, tableName, testId, score);
            // Integer percentage rounded down: 7 of 10 gives 70 and 2 of 3 gives 66.
            int correctness = correctCount * 100 / questionCount;
            TestRecord.updatePercentage(this, tableName, testId, correctness);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatsLauncher.start(this).cancel();
        StatsLauncher.start(this);
        showWaitingScreen(false);
    }

    /**
     * Wires the four answer buttons, the play button and the flashcard button once, from onCreate;
     * playSoundButton and flashcardButton must already have been bound by bindViews.
     */
    private void setupAnswerButtons() {
        Button answerButtonFirst = findViewById(R.id.answer_1);
        Button answerButtonSecond = findViewById(R.id.answer_2);
        Button answerButtonThird = findViewById(R.id.answer_3);
        Button answerButtonFourth = findViewById(R.id.answer_4);

        // Each answer button marks itself as selected and resets the other three to the default
        // look, stores its text as the selected answer and enables the check button.
        answerButtonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerButtonFirst.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_selected));
                answerButtonSecond.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonThird.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonFourth.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonFirst.setTextColor(getResources().getColor(R.color.secondMAIN));
                answerButtonSecond.setTextColor(getResources().getColor(R.color.textColorMAIN));
                answerButtonThird.setTextColor(getResources().getColor(R.color.textColorMAIN));
                answerButtonFourth.setTextColor(getResources().getColor(R.color.textColorMAIN));
                selectedAnswer = answerButtonFirst.getText().toString();
                setContinueButton(true, true);
            }
        });

        answerButtonSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerButtonFirst.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonSecond.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_selected));
                answerButtonThird.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonFourth.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonFirst.setTextColor(getResources().getColor(R.color.textColorMAIN));
                answerButtonSecond.setTextColor(getResources().getColor(R.color.secondMAIN));
                answerButtonThird.setTextColor(getResources().getColor(R.color.textColorMAIN));
                answerButtonFourth.setTextColor(getResources().getColor(R.color.textColorMAIN));
                selectedAnswer = answerButtonSecond.getText().toString();
                setContinueButton(true, true);
            }
        });

        answerButtonThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerButtonFirst.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonSecond.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonThird.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_selected));
                answerButtonFourth.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonFirst.setTextColor(getResources().getColor(R.color.textColorMAIN));
                answerButtonSecond.setTextColor(getResources().getColor(R.color.textColorMAIN));
                answerButtonThird.setTextColor(getResources().getColor(R.color.secondMAIN));
                answerButtonFourth.setTextColor(getResources().getColor(R.color.textColorMAIN));
                selectedAnswer = answerButtonThird.getText().toString();
                setContinueButton(true, true);
            }
        });

        answerButtonFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerButtonFirst.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonSecond.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonThird.setBackground(getResources().getDrawable(R.drawable.descripton_area));
                answerButtonFourth.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_selected));
                answerButtonFirst.setTextColor(getResources().getColor(R.color.textColorMAIN));
                answerButtonSecond.setTextColor(getResources().getColor(R.color.textColorMAIN));
                answerButtonThird.setTextColor(getResources().getColor(R.color.textColorMAIN));
                answerButtonFourth.setTextColor(getResources().getColor(R.color.secondMAIN));
                selectedAnswer = answerButtonFourth.getText().toString();
                setContinueButton(true, true);
            }
        });

        playSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playWordSound();
            }
        });

        flashcardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the flashcard for whichever word is current at the moment of the tap.
                new FlashcardDialog(TestMeaningActivity.this, currentWord, null);
            }
        });
    }

    private void showQuestionText(TextView questionView) {
        questionView.setVisibility(View.VISIBLE);
        // Setting the size back to 20 before autofit lets a short word return to full size after a
        // longer word was shrunk.
        questionView.setTextSize(20);
        AutofitHelper.create(questionView).setMaxTextSize(20f);
    }

    /**
     * This method is used to show/hide flashcard button
     *
     * @param visible true for visibility
     */
    private void setWordButtonVisible(boolean visible) {
        flashcardButton.setEnabled(visible);
        // show/hide flashcard button
        if (visible) {
            flashcardButton.setVisibility(View.VISIBLE);
        } else {
            flashcardButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On API 21 and later the pool is built with six streams and media usage. Older versions size
     * it as questionCount + 6, so questionCount must already be set, as it is in onCreate.
     */
    private void initSoundPool() {
        // this is for newer devices
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool = new SoundPool.Builder().setMaxStreams(6).setAudioAttributes(audioAttrib).build();
        } else {
            soundPool = new SoundPool(questionCount + 6, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * Loads the six interface sounds at priority 1. A failure is printed, and any sound not yet
     * loaded keeps id 0.
     */
    private void loadSounds() {
        try {
            successSoundId = soundPool.load(this, R.raw.app_tone_success, 1);
            greatSoundId = soundPool.load(this, R.raw.app_tone_great_success_01, 1);
            swipeSoundId = soundPool.load(this, R.raw.app_sound_swipe_up, 1);
            popup2SoundId = soundPool.load(this, R.raw.app_tone_popup2, 1);
            completeSoundId = soundPool.load(this, R.raw.app_tone_complete, 1);
            popupSoundId = soundPool.load(this, R.raw.app_tone_popup, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setTestLogo(int resId) {
        ImageView logo = findViewById(R.id.test_logo);
        logo.setImageResource(resId);
        logo.setVisibility(View.GONE);
    }

    /**
     * Holding the tip button hides the answers. With true, it also shows the word's last
     * translation in place of the word, and releasing restores both; the answers only while the
     * question is unanswered.
     */
    private void setupTipTouch(boolean showTranslation) {
        // Each variant replaces the tip button's touch listener.
        if (!showTranslation) {
            tipButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // Returning true on ACTION_DOWN keeps the later events of the gesture,
                        // including ACTION_UP, coming to this listener.
                        case MotionEvent.ACTION_DOWN:
                            answerButtonsArea.setVisibility(View.INVISIBLE);
                            return true;
                        case MotionEvent.ACTION_UP:
                            // An answered question keeps its answers hidden.
                            if (rightAnswerView.getVisibility() != View.VISIBLE)
                                answerButtonsArea.setVisibility(View.VISIBLE);
                            return true;
                    }
                    return false;
                }
            });
        } else {
            tipButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            answerButtonsArea.setVisibility(View.INVISIBLE);
                            // show the translation only when it differs from the meaning
                            if (!currentWord.getMeaning().equals(currentWord.getLastTranslation())) {
                                translateView.setVisibility(View.VISIBLE);
                                // Only the displayed text changes; ACTION_UP puts the word back
                                // from currentWord.
                                questionView.setText(currentWord.getLastTranslation());
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (rightAnswerView.getVisibility() != View.VISIBLE)
                                answerButtonsArea.setVisibility(View.VISIBLE);
                            translateView.setVisibility(View.INVISIBLE);
                            questionView.setText(currentWord.getWord());
                            return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Builds the result dialog, choosing its comment, icon and message from the share of right
     * answers. Both of its buttons save the results, and the user then either leaves or restarts.
     */
    private void showTestCompleteDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_test_complete);
        // Back and outside taps cannot close it, so the user has to pick one of its buttons.
        dialog.setCancelable(false);

        ImageView testCompleteIcon = dialog.findViewById(R.id.test_complete_icon);
        TextView testName = dialog.findViewById(R.id.test_complete_title);
        testName.setText(getResources().getString(dialogTitleRes));
        TextView excellent = dialog.findViewById(R.id.excellent);
        TextView savedScore = dialog.findViewById(R.id.your_score);
        savedScore.setText("" + score);
        // The test_point string replaces the default points label when the score's last digit is 1
        // and the system language is Russian.
        if (Math.abs(score % 10) == 1 && Resources.getSystem().getConfiguration().locale.getLanguage().equals("ru")) {
            TextView points = dialog.findViewById(R.id.test_points);
            points.setText(getResources().getString(R.string.test_point));
        }
        String message = "";
        // Sorts the count of right answers into bands against questionCount. For 10 questions, 10
        // is excellent, 7 to 9 very good, 5 to 6 not bad and 3 to 4 bad. 0 has its own message,
        // and 1 to 2 fall to the last branch.
        if (countCorrectAnswers() == questionCount) {
            excellent.setText(getResources().getString(R.string.test_result_excellent));
            try {
                testCompleteIcon.setImageResource(R.drawable.ic_complete_2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message = getResources().getString(R.string.you_answered_correctly) + " "
                    + countCorrectAnswers() + " " + getResources().getString(R.string.of_iz)
                    + " " + questionCount + " " + getResources().getString(R.string.questions);
        } else if ((float) countCorrectAnswers() >= questionCount * 0.7F) {
            excellent.setText(getResources().getString(R.string.test_result_very_good));
            try {
                testCompleteIcon.setImageResource(R.drawable.ic_complete_1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message = getResources().getString(R.string.you_answered_correctly) + " "
                    + countCorrectAnswers() + " " + getResources().getString(R.string.of_iz)
                    + " " + questionCount + " " + getResources().getString(R.string.questions);
        } else if ((float) countCorrectAnswers() >= questionCount * 0.5F) {
            excellent.setText(getResources().getString(R.string.test_result_not_bad));
            try {
                testCompleteIcon.setImageResource(R.drawable.ic_complete_3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message = getResources().getString(R.string.but_ui) + " "
                    + getResources().getString(R.string.you_answered_correctly) + " "
                    + countCorrectAnswers() + " " + getResources().getString(R.string.of_iz)
                    + " " + questionCount + " " + getResources().getString(R.string.questions);
        } else if ((float) countCorrectAnswers() >= questionCount * 0.3F) {
            excellent.setText(getResources().getString(R.string.test_result_bad));
            try {
                testCompleteIcon.setImageResource(R.drawable.ic_complete_3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message = getResources().getString(R.string.because_ui) + " "
                    + getResources().getString(R.string.you_answered_correctly) + " "
                    + countCorrectAnswers() + " " + getResources().getString(R.string.of_iz)
                    + " " + questionCount + " " + getResources().getString(R.string.questions);
        } else if (countCorrectAnswers() == 0) {
            excellent.setText(getResources().getString(R.string.test_result_very_bad));
            try {
                testCompleteIcon.setImageResource(R.drawable.ic_complete_3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message = getResources().getString(R.string.you_gave_no_correct_answers);
        } else {
            excellent.setText(getResources().getString(R.string.test_result_very_bad));
            try {
                testCompleteIcon.setImageResource(R.drawable.ic_complete_4);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message = getResources().getString(R.string.but_ui) + " "
                    + getResources().getString(R.string.you_answered_correctly) + " "
                    + getResources().getString(R.string.just_ui) + " "
                    + countCorrectAnswers() + " " + getResources().getString(R.string.of_iz)
                    + " " + questionCount + " " + getResources().getString(R.string.questions);
        }
        TextView testCompleteView = dialog.findViewById(R.id.test_result_comment);
        testCompleteView.setText(message);

        // continue button
        Button button = dialog.findViewById(R.id.continue_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results are saved on both buttons, before the dialog closes.
                saveTestResults();
                dialog.cancel();
                finishWithCompletion();
            }
        });
        Button tryAgain = dialog.findViewById(R.id.try_again_button);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTestResults();
                dialog.cancel();
                // restartTest must run after saving, because it clears the answer lists that
                // saveTestResults writes.
                restartTest();
            }
        });
        dialog.show();
    }

    /**
     * The dialog shown at three mistakes offers a second chance, a way home and a restart. Unlike
     * the result dialog, nothing is saved on any of these paths.
     */
    private void showTestFailedDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_test_failed);
        dialog.setCancelable(false);

        TextView testName = dialog.findViewById(R.id.test_complete_title);
        testName.setText(getResources().getString(dialogTitleRes));

        TextView excellent = dialog.findViewById(R.id.excellent);
        // True for about half of the calls; those replace the comment text with the very-bad
        // result string.
        boolean tryOtherModule = 100 * Math.random() < 50;
        if (tryOtherModule) {
            excellent.setText(getResources().getString(R.string.test_result_very_bad));
        }

        Button rewardedButton = dialog.findViewById(R.id.second_chance_button);
        // hide the button if the user isn't subscribed and no rewarded ad is ready
        if (!UserData.instance.isSubscribed(this) && rewardedAd == null) {
            rewardedButton.setVisibility(View.GONE);
        } else {
            rewardedButton.setVisibility(View.VISIBLE);
            // The listener keeps this dialog and button so that the reward, or a subscriber's tap,
            // can close the dialog, and a dismissed ad can hide the button.
            rewardedButton.setOnClickListener(
                    new SecondChanceClickListener(this, dialog, rewardedButton)
            );
        }

        // home button
        Button button = dialog.findViewById(R.id.home_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                exitToMain();
            }
        });
        Button tryAgain = dialog.findViewById(R.id.try_again_button);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                restartTest();
            }
        });
        dialog.show();
    }

    /**
     * This method is used to show dialog, when the times is up
     */
    private void showTimesUpDialog() {
        // add an empty answer to indicate that user didn't answer
        givenAnswers.add("");
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_times_up);
        dialog.setCancelable(false);
        // ok button
        Button button = dialog.findViewById(R.id.ok_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Sends a blank answer with checkNextAnswers false. checkAnswer compares it with
                // the right meaning like any answer, keeps the user's answer view hidden and then
                // arms the continue button.
                checkAnswer("            ", false);
                timerActive = false;
                hideAnswerButtons();
            }
        });
        // The dialog opens while the countdown has already stopped itself, and remainingTime is 0
        // by then.
        dialog.show();
        // play sound
        playSound(popup2SoundId);
    }

    /**
     * This method is used to show answer buttons using animation
     */
    protected void showAnswerButtons() {
        // Reverses hideAnswerButtons: the answers slide in with the swipe sound, and the flashcard
        // button is hidden and disabled while the question is open.
        LinearLayout buttonsArea = findViewById(R.id.answer_buttons_area);
        buttonsArea.setVisibility(View.VISIBLE);
        buttonsArea.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_top));
        // play sound
        playSound(swipeSoundId);
        // hide flashcard
        setWordButtonVisible(false);
    }

    /**
     * This method is used to check if test is complete or failed
     * by the number of mistakes user has made
     *
     * @param index index of current question
     */
    protected void checkNextStep(int index) {
        // second chance
        if (mistakes == 2 && !UserData.instance.isSubscribed(this)) loadRewardedAd(null);
        // checking
        if (mistakes >= 3) {
            // Failure is tested first, so a third mistake on the last question shows the failure
            // dialog and not the result. Because the preload check runs on every call, each
            // continue press with exactly two mistakes requests a rewarded ad for a
            // non-subscriber.
            showTestFailedDialog();
        } else if (index >= questionCount) {
            // index is questionIndex, which checkAnswer has already advanced; after the last of 10
            // questions it is 10, so the test is complete.
            playSound(completeSoundId);
            showTestCompleteDialog();
        } else {
            showNextQuestion();
        }
    }

    /**
     * This method is used to binding views to variables
     */
    protected void bindViews() {
        // Must run before setupTipTouch, setupAnswerButtons and showNextQuestion, which all use
        // these fields.
        tipButton = findViewById(R.id.tip_button);
        playSoundButton = findViewById(R.id.play_sound_button);
        flashcardButton = findViewById(R.id.word_flashcard_button);
        googleTranslateText = findViewById(R.id.google_translate_text);
        googleTranslateImage = findViewById(R.id.google_translate_image);

        // decide which one we need:
        if (AdsData.current.getShowInterstitial()) {
            // When AdsData enables interstitials, the translate image is used and the text is
            // hidden; otherwise it is the other way round.
            googleTranslateText.setVisibility(View.GONE);
            translateView = googleTranslateImage;
        } else {
            googleTranslateImage.setVisibility(View.GONE);
            translateView = googleTranslateText;
        }

        questionView = findViewById(R.id.question);
        answerButtonsArea = findViewById(R.id.answer_buttons_area);
        rightAnswerView = findViewById(R.id.right_answer);
        yourAnswerView = findViewById(R.id.your_answer);
        currentScoreView = findViewById(R.id.currentScore);
        thisScoreView = findViewById(R.id.thisScore);
        thisScoreWidget = findViewById(R.id.thisScoreWidget);
        greatText = findViewById(R.id.great_text);
        greatArea = findViewById(R.id.great_area);
        conditionView = findViewById(R.id.condition);
        continueButton = findViewById(R.id.test_continue_button);
    }

    /**
     * The method is used to create ad helper
     */
    protected AdController createAdHelper() {
        // Non-subscribers get an InterstitialAdController and subscribers a FallbackAdController;
        // finishWithCompletion, exitToMain and onBackPressed show it only when getInterstitialAd
        // returns an ad.
        if (showAds()) {
            return new InterstitialAdController(
                    this, this,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID");
        } else {
            return new FallbackAdController(this);
        }
    }

    /**
     * This method is used to get multiplier of difficulty for
     * each word
     *
     * @param word word to check multiplier for
     * @return multiplier
     */
    protected int levelMultiplier(IeltsWord word) {
        // A1 and any level not listed stay at 1, and each step up adds one, so B2 gives 4 and C2
        // gives 6.
        int result = 1;
        switch (word.getLevelResId()) {
            case R.string.language_level_A2:
                result = 2;
                break;
            case R.string.language_level_B1:
                result = 3;
                break;
            case R.string.language_level_B2:
                result = 4;
                break;
            case R.string.language_level_C1:
                result = 5;
                break;
            case R.string.language_level_C2:
                result = 6;
                break;
        }
        return result;
    }

    /**
     * This is a method that is used to play word sound or TTS
     */
    protected void playWordSound() {
        // Uses text-to-speech of the meaning for the same three audio values that loadWordSound
        // skips, and otherwise plays the sample loaded for the current word.
        if (currentWord.getAudioResId() == 1234 || currentWord.getAudioResId() == -1
                || currentWord.getAudioResId() == 0) {
            SpeechManager.getInstance().setLocale(Locale.ENGLISH).say(currentWord.getMeaning());
        } else {
            soundPool.play(wordSoundId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * This is a method used to play given sound
     *
     * @param soundId sound ID loaded into the sound pool
     */
    protected void playSound(int soundId) {
        // UI sounds play only when the user's sound flag is on.
        if (UserData.instance.isNotificationsOn()) {
            // Plays at full volume on both channels, with priority 0, no loop and normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * This method is used to start timer in a test
     */
    protected void startTimer() {
        // Each question restarts from timeLimit, and any earlier runnable is removed first so that
        // two countdowns never tick together. The first run shows the full time at once; with 30
        // seconds it shows 00:30, sets 29 and shows 00:29 a second later.
        remainingTime = timeLimit;
        final TextView timerText = findViewById(R.id.timer_text);

        // remove previous callbacks
        handler.removeCallbacks(timerRunnable);

        // define a new timerRunnable
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // update the timer
                int minutes = (remainingTime % 3600) / 60;
                // Formats seconds as minutes and seconds, so 75 becomes 01:15; hours are dropped
                // by the modulo.
                int seconds = remainingTime % 60;
                String timerString = String.format("%02d:%02d", minutes, seconds);

                // update the timerText
                timerText.setText(timerString);

                // decrease the remaining time
                if (timerActive) {
                    remainingTime--;
                    // if the times up
                    if (remainingTime == 0) {
                        // Reaching zero stops the countdown and opens the time-up dialog. The tick
                        // already scheduled below then shows 00:00, sees timerActive false and
                        // removes itself.
                        timerActive = false;
                        // publish dialog
                        showTimesUpDialog();
                    }
                    // schedule the next run after 1 second
                    handler.postDelayed(this, 1000);
                } else {
                    // A stopped runnable does not reschedule, so remainingTime keeps its value
                    // until startTimer or onResume posts it again.
                    handler.removeCallbacks(timerRunnable);
                }
            }
        };
        // start the time
        handler.post(timerRunnable);
    }

    /**
     * This method is used to animate score area
     */
    protected void animateScore() {
        // Plays the fade on the score gain that checkAnswer has just filled in.
        thisScoreWidget.setVisibility(View.VISIBLE);
        Animation fading = AnimationUtils.loadAnimation(this, R.anim.test_score_alpha_smaller);
        thisScoreWidget.startAnimation(fading);
        thisScoreWidget.setVisibility(View.INVISIBLE);
    }

    /**
     * This method is used to put answer options on the buttons in random order
     * and reset the look of the buttons
     *
     * @param correctAnswer correct answer
     * @param wrongOne      first wrong answer
     * @param wrongTwo      second wrong answer
     * @param wrongThree    third wrong answer
     */
    protected void setAnswerOptions(
            String correctAnswer,
            String wrongOne,
            String wrongTwo,
            String wrongThree
    ) {
        Button answerFirstButton = findViewById(R.id.answer_1);
        Button answerSecondButton = findViewById(R.id.answer_2);
        Button answerThirdButton = findViewById(R.id.answer_3);
        Button answerFourthButton = findViewById(R.id.answer_4);

        // A value from 0 to 99 places the correct meaning on one of four buttons, each with a
        // quarter chance, and the wrong ones fill the rest in turn. For example, 60 puts it on the
        // third button, with wrongOne on the fourth, wrongTwo on the first and wrongThree on the
        // second.
        int randomValue = (int) (Math.random() * 100);
        if (randomValue < 25) {
            answerFirstButton.setText(correctAnswer);
            correctButtonId = answerFirstButton.getId();
            answerSecondButton.setText(wrongOne);
            answerThirdButton.setText(wrongTwo);
            answerFourthButton.setText(wrongThree);
        } else if (randomValue < 50) {
            answerSecondButton.setText(correctAnswer);
            correctButtonId = answerSecondButton.getId();
            answerThirdButton.setText(wrongOne);
            answerFourthButton.setText(wrongTwo);
            answerFirstButton.setText(wrongThree);
        } else if (randomValue < 75) {
            answerThirdButton.setText(correctAnswer);
            correctButtonId = answerThirdButton.getId();
            answerFourthButton.setText(wrongOne);
            answerFirstButton.setText(wrongTwo);
            answerSecondButton.setText(wrongThree);
        } else {
            answerFourthButton.setText(correctAnswer);
            correctButtonId = answerFourthButton.getId();
            answerFirstButton.setText(wrongOne);
            answerSecondButton.setText(wrongTwo);
            answerThirdButton.setText(wrongThree);
        }

        // set default white backgrounds
        answerFirstButton.setBackground(getResources().getDrawable(R.drawable.descripton_area));
        answerSecondButton.setBackground(getResources().getDrawable(R.drawable.descripton_area));
        answerThirdButton.setBackground(getResources().getDrawable(R.drawable.descripton_area));
        answerFourthButton.setBackground(getResources().getDrawable(R.drawable.descripton_area));
        //set default text color
        answerFirstButton.setTextColor(getResources().getColor(R.color.textColorMAIN));
        answerSecondButton.setTextColor(getResources().getColor(R.color.textColorMAIN));
        answerThirdButton.setTextColor(getResources().getColor(R.color.textColorMAIN));
        answerFourthButton.setTextColor(getResources().getColor(R.color.textColorMAIN));
        // enable all buttons if disabled
        answerFirstButton.setEnabled(true);
        answerSecondButton.setEnabled(true);
        answerThirdButton.setEnabled(true);
        answerFourthButton.setEnabled(true);
    }

    /**
     * This method is used to change buttons UI according to progress
     *
     * @param enable     if enable
     * @param isCheck true to make it a check button, false for a continue button
     */
    protected void setContinueButton(boolean enable, boolean isCheck) {
        // enable changes only the look and clickability. isCheck decides which click listener is
        // installed, and it replaces any earlier one.
        if (enable) {
            continueButton.setTextColor(getResources().getColor(R.color.white));
            continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_enable));
            continueButton.setEnabled(true);
        } else {
            continueButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
            continueButton.setEnabled(false);
        }

        if (isCheck) {
            continueButton.setText(getResources().getString(R.string.check_button));
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // add selected choice to the answers
                    givenAnswers.add(selectedAnswer);
                    // check answer
                    checkAnswer(givenAnswers.get(givenAnswers.size() - 1), true);
                    // Stopping the timer freezes remainingTime, which checkAnswer has just used
                    // for the score.
                    timerActive = false;
                    hideAnswerButtons();
                }
            });
        } else {
            continueButton.setText(getResources().getString(R.string.continue_button));
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // checkAnswer has already advanced questionIndex, so this passes the index of
                    // the next question to show.
                    checkNextStep(questionIndex);
                }
            });
        }
    }

    /**
     * This method is used to show next question in test
     */
    protected void showNextQuestion() {
        // Resets the views for a new question. The check button starts disabled until an answer
        // button is tapped.
        answerButtonsArea.setVisibility(View.VISIBLE);
        rightAnswerView.setVisibility(View.INVISIBLE);
        yourAnswerView.setVisibility(View.INVISIBLE);
        translateView.setVisibility(View.INVISIBLE);
        playSoundButton.setVisibility(View.INVISIBLE);
        setContinueButton(false, true);

        // questionIndex must be below words.size(); checkNextStep calls this only while it is
        // below questionCount, which onCreate sets to words.size().
        currentWord = words.get(questionIndex);
        conditionView.setText(getResources().getString(R.string.choose_right_answer_meaning));
        questionView.setText(currentWord.getWord());
        showQuestionText(questionView);
        // The displayed number is one-based.
        setQuestionNumber(questionIndex + 1);

        String correctAnswer = currentWord.getMeaning();
        String wrongOne, wrongTwo, wrongThree;
        do {
            // Indexes are drawn below wordSet.getQuestionIds().size(), so words must be at least
            // that long. The loop ends only once three meanings differ from each other and from
            // the correct one, so the set needs four distinct meanings.
            wrongOne = words.get((int) (Math.random() * wordSet.getQuestionIds().size())).getMeaning();
            wrongTwo = words.get((int) (Math.random() * wordSet.getQuestionIds().size())).getMeaning();
            wrongThree = words.get((int) (Math.random() * wordSet.getQuestionIds().size())).getMeaning();
        }
        while (wrongOne.equals(wrongTwo) || wrongOne.equals(wrongThree) || wrongTwo.equals(wrongThree)
                || correctAnswer.equals(wrongOne) || correctAnswer.equals(wrongTwo) || correctAnswer.equals(wrongThree));
        setAnswerOptions(correctAnswer, wrongOne, wrongTwo, wrongThree);
        // Appended before any answer is checked, so checkAnswer can read it as the last entry.
        correctAnswers.add(correctAnswer);
        rightAnswerView.setText(correctAnswer);
        loadWordSound();

        // start timer
        timerActive = true;
        // timerActive must be true before the runnable first runs, or the new countdown would stop
        // after one tick.
        startTimer();
        // show answer buttons
        showAnswerButtons();
    }

    @Override
    public void onProceed(Intent proceedIntent) {
        // Called through AdProceedListener. An intent is simply started; a null one restarts the
        // test, unless the user pressed back, in which case the default back action runs.
        if (proceedIntent != null) {
            startActivity(proceedIntent);
        } else {
            // we need to know that back was pressed!
            if (!backPressed) {
                restartTest();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * This method is used to set number of question
     *
     * @param number number of question
     */
    protected void setQuestionNumber(int number) {
        TextView questionNumber = findViewById(R.id.question_number);
        // Shows progress as the one-based number over questionCount, for example 3/20.
        questionNumber.setText(number + "/" + questionCount);
    }

    /**
     * This method is used to set layout of activity
     */
    protected void setLayout() {
        setContentView(R.layout.activity_test_meaning);
    }

    /**
     * This method is used to load word sound or
     * to unload the previous one
     */
    protected void loadWordSound() {
        // A null soundPool skips only the unload; a load on a null pool throws and is printed
        // below.
        int soundId = currentWord.getAudioResId();
        try {
            if (soundPool != null) {
                // The previous word's sample is unloaded first so the pool does not keep one
                // sample per question. When the new word uses TTS, wordSoundId keeps the old id,
                // but playWordSound never plays it for such a word.
                soundPool.unload(wordSoundId);
            }
            // special values mean the word is spoken via TTS
            if (soundId != 1234 && soundId != -1 && soundId != 0) {
                wordSoundId = soundPool.load(this, soundId, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // stop timer
        timerActive = false;
        // Tells onProceed to run the default back action, instead of restarting the test, when it
        // gets no intent. Without an interstitial, the activity opens MainActivity behind the
        // waiting screen.
        backPressed = true;

        // go to the MainActivity
        if (adHelper != null && adHelper.getInterstitialAd() != null) {
            adHelper.show();
        } else {
            showWaitingScreen(true);
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // UserData must be loaded before loadPremiumState reads the subscription, and
        // createAdHelper further down depends on that state.
        UserData.load(this);
        AdsData.loadAds(this);
        loadPremiumState();

        activity = this;
        analytics = FirebaseAnalytics.getInstance(this);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        SpeechManager.init(this, this.getPackageName());

        Intent intent = getIntent();
        // get data from the intent
        testName = intent.getIntExtra("testName", -1);
        testId = intent.getIntExtra("testId", -1);
        tableName = intent.getStringExtra("TABLE");
        difficulty = intent.getBooleanExtra("difficulty", false);

        TestRecord.openDatabase(this);
        // Must follow TestRecord.openDatabase. The word loop below reads wordSet's indices.
        wordSet = TestRecord.loadTest(this, tableName, testId);
        // With no such test there is nothing to ask.
        if (wordSet == null) {
            // The database opened above is also closed on this early exit.
            TestRecord.closeResources();
            finish();
            return;
        }
        // load the words of this test
        words = new ArrayList<>();
        // Builds words from the first TestRecord.getQuestionTotal() indices of this lesson.
        for (int i = 0; i < TestRecord.getQuestionTotal(); i++) {
            // Each id is looked up in the word and progress databases. wordSet.getQuestionIds()
            // must hold at least getQuestionTotal() entries.
            words.add(IeltsWord.load(
                    this,
                    "ielts_words_2.db",
                    1,
                    "ielts_words",
                    "ielts_words_progress.db",
                    1,
                    "ielts_words_progress",
                    wordSet.getQuestionIds().get(i)
            ));
        }
        // All words are loaded by this point, so the test database is no longer needed.
        TestRecord.closeResources();

        // bind views
        bindViews();

        // analytics and Crashlytics
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle analyticsBundle = new Bundle();
        if (wordSet != null) {
            analyticsBundle.putString("current_test",
                    (getResources().getString(wordSet.getTitleResId()) + ": "
                            + testId));
            FirebaseCrashlytics.getInstance().setCustomKey("current_test",
                    (getResources().getString(wordSet.getTitleResId()) + ": "
                            + testId));
        }

        // visual part
        if (testName == R.string.test_meaning_ui) {
            // set up toolbar
            toolbar.setBackgroundColor(getResources().getColor(R.color.secondMAIN));
            // set logo
            setTestLogo(R.drawable.ic_tests01);

            // time left
            timeLimit = TestRecord.getMeaningTimeLimit();
            // dialog title
            dialogTitleRes = R.string.test_meaning_dialog;
            // points scale
            scoreMultiplier = 5;
            analyticsBundle.putString("test_name", "Meaning test");
            // Only the meaning test can show a translation under the tip button, and only when
            // AssetDatabaseHelper reports the language as supported.
            setupTipTouch(AssetDatabaseHelper.isLanguageSupported());
        } else if (testName == R.string.test_context) {
            // set up toolbar
            toolbar.setBackgroundColor(getResources().getColor(R.color.firstMAIN));
            // set logo
            setTestLogo(R.drawable.ic_tests03);

            // time left
            timeLimit = TestRecord.getContextTimeLimit();
            // dialog title
            dialogTitleRes = R.string.test_context_dialog;
            // points scale
            scoreMultiplier = 6;
            analyticsBundle.putString("test_name", "Context test");
            setupTipTouch(false);
        } else {
            // set up toolbar
            toolbar.setBackgroundColor(getResources().getColor(R.color.fourthMAIN));
            // set logo
            setTestLogo(R.drawable.ic_tests03);

            // time left
            timeLimit = TestRecord.getSentenceTimeLimit();
            // dialog title
            dialogTitleRes = R.string.test_sentence_dialog;
            // points scale
            scoreMultiplier = 7;
            setupTipTouch(false);
        }

        // Logged once per opening; the bundle gets a test_name only for the meaning and context
        // variants.
        firebaseAnalytics.logEvent("passing_test", analyticsBundle);
        // rest of variables:
        questionCount = words.size();
        // questionCount follows the number of loaded words. It must be set before initSoundPool
        // and the first showNextQuestion, since both read it.
        mistakes = 0;

        // setting up toolbar
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getResources().getString(testName));
        // Shows the test's one-based number: a record id of 0 gives the test_ui text followed by
        // 1.
        supportActionBar.setSubtitle(getResources().getString(R.string.test_ui) + " " + (wordSet.getId() + 1));

        // Depends on subscribed, which loadPremiumState has already set.
        adHelper = createAdHelper();

        // initialize ArrayLists
        correctAnswers = new ArrayList<>();
        // These lists, the handler and the sound pool must exist before showNextQuestion, which
        // appends to correctAnswers, starts the timer and loads the word sound.
        givenAnswers = new ArrayList<>();
        // initialize timer function
        handler = new Handler();
        // initialize sound for different UI support
        initSoundPool();
        loadSounds();

        // we will start a test with setting up answer buttons functionality
        setupAnswerButtons();
        // now we are ready to start a test
        showNextQuestion();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds no menu items. A long press vibrates, copies the pressed view's text to the
        // clipboard and confirms with a toast.
        VibrationHelper.vibrate(this, 50);
        // here we will copy an item text to the user's clipboard
        TextView textResource = (TextView) v;
        ClipboardManager myClipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        myClipboard.setText(textResource.getText());
        Toast.makeText(this, getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Stops any queued word playback and timer tick before the sound pool is released.
        try {
            mainHandler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(timerRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A runtime failure in either shutdown call is logged to Crashlytics and printed, and
        // super.onDestroy still runs.
        try {
            soundPool.release();
            SpeechManager.getInstance().shutdown();
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().log("Speech.getInstance() exception");
            e.printStackTrace();
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().log("Speech.getInstance() exception");
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same route as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // The runnable's next tick sees timerActive false, stops rescheduling and leaves
        // remainingTime unchanged.
        timerWasActive = timerActive;
        timerActive = false;
        UserData.save(this);
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserData.load(this);
        // A countdown that was running when the activity paused goes on from where it stopped.
        timerActive = timerWasActive;
        // Removing first keeps a single runnable queued. The countdown resumes from the saved
        // remainingTime, so 12 seconds left at pause shows 00:12 again.
        if (timerActive && timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
            handler.post(timerRunnable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * This method is used to check correctness of the answer
     *
     * @param answer           user's answer to check correctness
     * @param checkNextAnswers false when the user's answer is not to be shown
     */
    protected void checkAnswer(String answer, boolean checkNextAnswers) {
        // Compares with the last entry of correctAnswers, which showNextQuestion appended for the
        // current word.
        answerButtonsArea.setVisibility(View.INVISIBLE);
        rightAnswerView.setVisibility(View.VISIBLE);
        // check the answer
        if (!answer.equals(correctAnswers.get(correctAnswers.size() - 1))) {
            (yourAnswerView).setText(answer);
            // The strike-through flag is OR-ed in so that the other paint flags are kept.
            yourAnswerView.setPaintFlags(yourAnswerView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            yourAnswerView.setVisibility(View.VISIBLE);
            // vibration
            VibrationHelper.vibrate(this, 150);
            // reset the streak
            streak = 0;
            // Mistakes are only counted here; checkNextStep acts on the count when continue is
            // pressed.
            mistakes++;
        } else {
            yourAnswerView.setVisibility(View.INVISIBLE);
            // play sound
            playSound(successSoundId);
            // points calculating
            int addedScore = (int) Math.round((double) (levelMultiplier(currentWord) * remainingTime * scoreMultiplier / 10)) * 10;
            // addedScore truncates level times remaining seconds times scale to whole tens. For a
            // B1 word (3) answered with 17 seconds left in a meaning test (5), 3 × 17 × 5 = 255,
            // integer division gives 25, and 25 × 10 adds 250.
            score = score + addedScore;
            currentScoreView.setText("" + score);
            thisScoreView.setText("+" + addedScore);
            AutofitHelper.create(currentScoreView).setMaxTextSize(16f);
            AutofitHelper.create(thisScoreView).setMaxTextSize(16f);
            animateScore();
            // counting correct answers
            correctCount++;
            // show great messages at 5/10/15/20 correct answers in a row
            streak++;
            showGreatMessage();
        }
        // The time-up path passes false, so the user's answer stays hidden even after the
        // wrong-answer branch made it visible.
        if (!checkNextAnswers) {
            yourAnswerView.setVisibility(View.GONE);
        }
        // add transcription tooltip
        String transcription = currentWord.loadTranscription(
                this, currentWord.getId(), currentWord.getModuleResId());
        // Any long-click handler on the right-answer view is cleared.
        rightAnswerView.setOnLongClickListener(null);
        // A non-empty transcription makes a tap on the right answer show it in a toast next to
        // that view and vibrate briefly.
        if (transcription != null && !transcription.equals("")) {
            rightAnswerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        new CustomToast(TestMeaningActivity.this, rightAnswerView,
                                transcription, 0f, 1, 0).buildToast().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    VibrationHelper.vibrate(TestMeaningActivity.this, 50);
                }
            });
        }
        // show the play sound button and auto-play the word if enabled
        playSoundButton.setVisibility(View.VISIBLE);
        // Auto-play uses the same user flag as playSound, and the word plays 300 ms after the
        // answer is checked.
        if (UserData.instance.isNotificationsOn()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playWordSound();
                }
            }, 300);
        }
        // increase question index
        questionIndex++;
        // set continue button to the next step of test
        setContinueButton(true, false);
    }

    /**
     * This method is used to show corresponding message when
     * a user gives 5/10/15/20 correct answers in a row
     */
    protected void showGreatMessage() {
        String message = getScoreMessage();
        // Only the streak counts that getScoreMessage maps produce a message and the great sound.
        if (!message.equals("")) {
            // play sound
            playSound(greatSoundId);
            // show message
            greatText.setTextSize(36);
            greatText.setText(message);
            // Autofit keeps the praise on one line, at up to 36 sp.
            AutofitHelper.create(greatText).setMaxLines(1);
            AutofitHelper.create(greatText).setMaxTextSize(36f);
            greatArea.setVisibility(View.VISIBLE);
            Animation fading = AnimationUtils.loadAnimation(
                    this,
                    R.anim.test_score_alpha_smaller
            );
            fading.setStartOffset(600); // delay before start fading out
            greatArea.startAnimation(fading);
            greatArea.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This method show or hide waiting screen with progress bar.
     *
     * @param visible sets visibility of the screen
     */
    protected void showWaitingScreen(boolean visible) {
        // Covers the screen while results are saved, and before a plain switch to MainActivity;
        // saveTestResults hides it again when it finishes.
        RelativeLayout waitingScreen = findViewById(R.id.waiting_screen);
        if (visible) {
            waitingScreen.setVisibility(View.VISIBLE);
        } else {
            waitingScreen.setVisibility(View.INVISIBLE);
        }
    }
}
