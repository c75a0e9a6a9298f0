/*
 * Runs a pronunciation round: each card shows a word and its transcription, and the microphone
 * button launches the platform speech recognizer for en-GB. onActivityResult puts the best result
 * on screen. checkSpokenWord compares it with spokenWord, ignoring case. A match plays a success
 * tone and enables Next; a miss gives a short vibration and enables Skip. Skipping lowers
 * lessonReward by one, and onNextStep pays that reward, or nothing when every card was skipped.
 * The last part takes its words from the lesson list and ends at MainActivity. Earlier parts take
 * them from the review list and continue to Lesson0Activity with the next part number.
 */
package com.veltario.ielts.lessons;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltario.ielts.CustomToast;
import me.grantland.widget.AutofitHelper;
import app.anim.VibrationHelper;
import app.model.UserData;

import com.veltario.ielts.MainActivity;
import com.veltario.ielts.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class LessonSpeechActivity extends BaseLessonActivity {

    // The speech recognizer's request code, checked again in onActivityResult.
    private static final int SPEECH_REQUEST_CODE = 10;

    protected AVLoadingIndicatorView loadingIndicator2;
    protected LinearLayout questionCloud;
    private ImageButton microphoneButton;
    private Button skipButton;
    private Button nextButton;
    private TextView speechWordView;
    private ImageView rightSpeechIcon;
    private TextView rightAnswerView;
    private TextView rightTranscriptionView;
    private TextView languageLevelView;
    private TextView languageLevelHeaderView;
    //発音関係
    private String speechLanguage = "en-GB";
    /**
     * toneSoundID starts at 1 and is replaced by the sound pool ID once loadTypingSounds loads the
     * success tone.
     */
    private int toneSoundID = 1;
    /**
     * skipCount counts Skip taps in this activity and is compared with lessonTotal in onNextStep.
     */
    private int skipCount = 0;

    private void checkSpokenWord(TextView spokenWordTextView) {
        String recognizedText = spokenWordTextView.getText().toString();
        // Both texts are lower-cased before the comparison, so "Apple" matches "apple". Any extra
        // word or punctuation in the recognizer result makes it a miss.
        if (recognizedText.toLowerCase().equals(spokenWord.toLowerCase())) {
            // tone sound and green done-icon
            rightSpeechIcon.setImageResource(R.drawable.ic_action_done);
            // On a match the microphone is switched off, so Next is the only way to go on.
            setMicrophoneEnabled(false);
            playSound(toneSoundID);
            setButtonState(nextButton, true);
            setButtonState(skipButton, false);
        } else {
            // short vibration and red not-match-icon
            rightSpeechIcon.setImageResource(R.drawable.ic_not_match);
            // On a miss the microphone stays active for another try, and Skip becomes available.
            setMicrophoneEnabled(true);
            VibrationHelper.vibrate(this, 50);
            setButtonState(nextButton, false);
            setButtonState(skipButton, true);
        }
        rightSpeechIcon.setVisibility(View.VISIBLE);

        //show suggestion to pronounce correctly regular form or letters sounds
        if ((recognizedText.length() > 0) && !isLetter(recognizedText.substring(0, 1))) {
            String hintText = getResources().getString(R.string.spell);
            try {
                CustomToast bubbleTooltip = new CustomToast(context, spokenWordTextView, R.drawable.ic_lightning, hintText + "", 0f, 0, 0);
                bubbleTooltip.buildToast().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Buttons are told apart by view ID. Skip and Next each have their own enabled look and share
     * one disabled look. Any other button only has its enabled flag changed.
     */
    private void setButtonState(Button thisButton, boolean enableButton) {
        thisButton.setEnabled(enableButton);
        //set its design according to its state
        if (thisButton.getId() == skipButton.getId()) { //if this button is SKIP button
            //set its design according to its state
            if (enableButton) {
                thisButton.setBackground(getResources().getDrawable(R.drawable.button_install_new_app));
                thisButton.setTextColor(getResources().getColor(R.color.white));

            } else {
                thisButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
                thisButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            }

        } else if (thisButton.getId() == nextButton.getId()) { //if this button is NEXT button
            //set its design according to its state
            if (enableButton) {
                thisButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_enable));
                thisButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                thisButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
                thisButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            }
        }
    }

    // boolean check is the character is a LETTER
    private boolean isLetter(String character) {
        // contains is run on a spaced alphabet string, so a single ASCII letter is found but a
        // digit, symbol or accented letter is not. A space is also found, because the string
        // contains spaces.
        String abc = "a b c d e f g h i j k l m n o p q r s t u v w x y z";
        String smallString = character.toLowerCase();
        return abc.contains(smallString);
    }

    private void setMicrophoneEnabled(boolean enabled) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 greys out the icon and removes the listener, so a disabled microphone
        // ignores taps. Saturation 1 restores the colours and attaches a new listener.
        if (!enabled) {
            matrix.setSaturation(0);
            microphoneButton.setOnClickListener(null);
        } else {
            matrix.setSaturation(1);
            microphoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    // The free-form model, with en-GB as both language and preference and
                    // EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE set, asks the recognizer for results
                    // in that language only.
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLanguage);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, speechLanguage);
                    intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);

                    // resolveActivity checks that some app can handle the recognizer intent before
                    // it is started. Without one, a toast is shown and the card is left as it was.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        // The old result and icon are cleared and both buttons are disabled, so
                        // nothing can be pressed until onActivityResult grades the new result.
                        speechWordView.setText("");
                        rightSpeechIcon.setVisibility(View.GONE);
                        setButtonState(nextButton, false);
                        setButtonState(skipButton, false);
                        startActivityForResult(intent, SPEECH_REQUEST_CODE);

                    } else {
                        Toast.makeText(LessonSpeechActivity.this, "Your Device don't support Speech Input", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        microphoneButton.setColorFilter(filter);
    }

    @Override
    protected int getTextColorRes() {
        return R.color.textColorLIGHT;
    }

    @Override
    protected void onNextStep(int reward) {
        // super.onNextStep runs first with the passed reward. This class then stores its own
        // amount, which is based on lessonReward instead.
        super.onNextStep(reward);

        // The reward is lessonReward, which each skip has already lowered by one. It drops to 0
        // when every card was skipped.
        int experience = BaseLessonActivity.lessonReward;
        // Example: with 5 cards, initLessonLimits sets lessonReward to ceil(6.5) = 7. Two skips
        // leave 5. Five skips leave 2, which this check turns into 0.
        if (skipCount >= BaseLessonActivity.lessonTotal) {
            experience = 0;
        }

        final Intent nextLessonIntent;
        // up user level value
        UserData.instance.setRubinCalc(this, userStatus + experience);
        // When the last part is finished, control returns to MainActivity with the completion
        // flag. Otherwise Lesson0Activity opens with the next part number.
        if (lessonsPart >= totalLessonsParts) {
            // show the MainActivity for choosing another OPTIONS
            nextLessonIntent = new Intent(LessonSpeechActivity.this, MainActivity.class);
            nextLessonIntent.putExtra("isLessonOrTestCompleted", true);
        } else {
            nextLessonIntent = new Intent(LessonSpeechActivity.this, Lesson0Activity.class);
            nextLessonIntent.putExtra("lessonsPart", lessonsPart + 1);
            nextLessonIntent.putExtra("totalLessonsParts", totalLessonsParts);
        }
        startActivity(nextLessonIntent);
    }

    @Override
    protected void loadTypingSounds() {
        super.loadTypingSounds();
        try {
            // The returned sound pool ID is kept for playSound in checkSpokenWord. If loading
            // throws, the default value stays.
            toneSoundID = soundPool.load(this, R.raw.app_tone_success, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showCurrentCard() throws IllegalStateException {
        super.showCurrentCard();
        // The lesson-word list must be non-empty for either branch to run. The last part reads
        // lesson words and earlier parts read review words, in both cases at currentCard.
        if (UserData.instance.getLessonWords().size() > 0) {
            if (lessonsPart >= totalLessonsParts) {
                lessonData = UserData.instance.getLessonWords().get(currentCard);
            } else {
                lessonData = UserData.instance.getReviewWords().get(currentCard);
            }
            try {
                // A failure in loadWordData is only printed, and the card is still shown with the
                // word fields as they stand.
                loadWordData(lessonData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            rightSpeechIcon.setVisibility(View.GONE);
            rightAnswerView.setText(spokenWord);
            languageLevelView.setText(" " + languageLevel);
            // The level header is hidden for words from the user's own vocabulary module.
            if (lessonData.getModuleResId() == R.string.ielts_my_vocabulary_module) {
                languageLevelHeaderView.setVisibility(View.INVISIBLE);
            } else {
                languageLevelHeaderView.setVisibility(View.VISIBLE);
            }
            rightTranscriptionView.setText("[ " + lessonData.loadTranscription(this, lessonData.getId(), lessonData.getModuleResId()) + " ]");
            speechWordView.setText("");
            speechWordView.setTextSize(36);
            // The recognized-word view starts at 36 on a single line, and AutofitHelper may shrink
            // longer text to keep it on that line.
            AutofitHelper.create(speechWordView).setMaxLines(1);
            AutofitHelper.create(speechWordView).setMaxTextSize(36);
            loadWordSound(lessonData);
            setRandomSpeakerIcon();
            startRevealAnimation(questionCloud, loadingIndicator2, true);

            // The microphone is switched back on for each new card, since a match on the previous
            // card switched it off.
            setMicrophoneEnabled(true);
        } else {
            // With no lesson words, the round ends at MainActivity, flagged as completed.
            final Intent nextLessonIntent = new Intent(LessonSpeechActivity.this, MainActivity.class);
            nextLessonIntent.putExtra("isLessonOrTestCompleted", true);
            startActivity(nextLessonIntent);
        }
    }

    @Override
    protected void showLessonCompleteDialog() {
        super.showLessonCompleteDialog();
        // The result sentence is built from eight bold text views added in order to the dialog's
        // flow layout, so the part numbers and reward wrap as separate pieces.
        final FlowLayout resultLayout = completeDialog.findViewById(R.id.lesson_complete_comments);

        //initiate TextView[] ARRAY with length of 8
        final TextView[] tvArray = new TextView[8];

        //initiate each TextView[] element
        for (int i = 0; i < tvArray.length; i++)
            tvArray[i] = new TextView(this);

        //fill texts
        tvArray[0].setText(getResources().getString(R.string.you_complete_lessons_part));
        tvArray[1].setText(" " + lessonsPart + " ");
        tvArray[2].setText(getResources().getString(R.string.of_ui));
        tvArray[3].setText(" " + totalLessonsParts + " ");
        tvArray[4].setText(getResources().getString(R.string.of_chastey) + " ");
        tvArray[5].setText(getResources().getString(R.string.of_the_lesson));

        tvArray[6].setText(" " + getResources().getString(R.string.you_get_xp));
        // This shows lessonReward after skip deductions, the same amount onNextStep awards.
        tvArray[7].setText(" " + lessonReward + " " + getResources().getString(R.string.user_experience));
        tvArray[7].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rubin, 0, 0, 0);

        for (int i = 0; i < tvArray.length; i++) {
            tvArray[i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tvArray[i].setTypeface(Typeface.DEFAULT_BOLD);
            tvArray[i].setTextSize(16);
            resultLayout.addView(tvArray[i]);
        }

        // hide bottom-button
        Button hideRewardedButton = completeDialog.findViewById(R.id.rewarded_button);
        hideRewardedButton.setVisibility(View.GONE);

        completeDialog.show();
    }

    /**
     * lessonTotal and lessonReward come from the same list that showCurrentCard reads for this
     * part, and the reward is 1.3 times its size, rounded up. It runs before the first card
     * because onProgressFinished compares currentCard with lessonTotal, and each skip lowers
     * lessonReward.
     */
    protected void initLessonLimits() {
        if (lessonsPart >= totalLessonsParts) {
            lessonTotal = UserData.instance.getLessonWords().size();
            lessonReward = (int) Math.ceil(UserData.instance.getLessonWords().size() * 1.3f);
        } else {
            lessonTotal = UserData.instance.getReviewWords().size();
            lessonReward = (int) Math.ceil(UserData.instance.getReviewWords().size() * 1.3f);
        }
        FirebaseCrashlytics.getInstance().setCustomKey("Lesson_Speech_max_init", lessonTotal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for SPEECH_REQUEST_CODE with data is used, and only its first,
        // best-ranked entry.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first entry is shown and graded. It gets the same 36, single-line setup as
            // a new card.
            speechWordView.setText(result.get(0));
            speechWordView.setTextSize(36);
            AutofitHelper.create(speechWordView).setMaxLines(1);
            AutofitHelper.create(speechWordView).setMaxTextSize(36);
            checkSpokenWord(speechWordView);
        }
    }

    public void onClickContinue(View v) {
        // Both buttons are disabled before the progress animation starts, so a second tap cannot
        // act on the card while it runs.
        setButtonState(skipButton, false);
        setButtonState(nextButton, false);
        animateProgress();
    }

    public void onClickSkip(View v) {
        setButtonState(skipButton, false);
        setButtonState(nextButton, false);
        skipCount++;
        // Each skip costs one point of the reward, and skipCount feeds the all-skipped check in
        // onNextStep.
        BaseLessonActivity.lessonReward -= 1;

        animateProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up before initLessonLimits and showCurrentCard run, since
        // showCurrentCard writes into them straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_speech);
        showLessonNumber(lessonsPart, totalLessonsParts);

        loadingIndicator2 = findViewById(R.id.avi_3);
        questionCloud = findViewById(R.id.question_cloud);
        microphoneButton = findViewById(R.id.microphone_button);
        skipButton = findViewById(R.id.skip_button);
        nextButton = findViewById(R.id.next_button);
        speechWordView = findViewById(R.id.speech_word);
        rightSpeechIcon = findViewById(R.id.right_speech);
        rightAnswerView = findViewById(R.id.right_answer);
        rightTranscriptionView = findViewById(R.id.right_transcription);
        languageLevelView = findViewById(R.id.language_level);
        languageLevelHeaderView = findViewById(R.id.language_level_header);

        initLessonLimits();
        showCurrentCard();
    }

    public void playRightAnswer(View view) {
        playLessonAudio();
    }

    @Override
    protected void onProgressFinished() {
        // currentCard is raised first. While it is below lessonTotal the next card is shown; after
        // the last card the completion dialog opens. Example: with lessonTotal 3, leaving card 2
        // sets currentCard to 3 and opens the dialog.
        currentCard += 1;
        if (currentCard < lessonTotal) {
            showCurrentCard();
        } else {
            showLessonCompleteDialog();
        }
    }
}
