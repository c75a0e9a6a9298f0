/*
 * Runs a spelling exercise in which each review word is hidden in one of its example sentences and
 * rebuilt from a shuffled set of its own letter keys. onCreate shuffles the words to repeat,
 * stores their order in ProgressStore, sets the counters and reward, creates the tips and shows
 * the first card. showCurrentCard picks a sentence through loadQuestion and splitWords, then
 * buildAnswerArea and shuffleKeys lay out the sentence, the answer field and the keyboard. Key
 * taps append letters and hide keys, backspace restores them, tips highlight the next correct key,
 * and checkAnswer either marks mistakes in red or switches the main button to Continue. Continue
 * schedules the word for review, saves the position and animates the progress, while
 * onProgressFinished shows the next card or ends the lesson; answerField, backspaceView,
 * answerWord and blankIndex are shared state rebuilt for every card.
 */
package com.veltario.ielts.lessons;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltario.ielts.CustomToast;
import com.veltario.ielts.MainActivity;
import com.veltario.ielts.PremiumActivity;
import com.veltario.ielts.R;
import com.veltario.ielts.dialogs.SkyengDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

import app.anim.ProgressStore;
import app.anim.TipsManager;
import app.anim.VibrationHelper;

import app.dialogs.FlashcardDialog;

import app.ielts.tasks.RepeatListLauncher;
import app.ielts.words.IeltsWord;

import app.model.AdsData;
import app.model.GuideStep;
import app.model.RewardedBonuses;
import app.model.UserData;

import speech.SpeechManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;

public class Lesson2Activity extends BaseLessonActivity implements View.OnClickListener {
	/**
	 * Lower and upper bounds of keyTextSize; updateSizeButtons disables the matching size button
	 * once a bound is reached, which is what keeps the size within 12 to 24.
	 */
	private final int smallTextSize = 12;
	private final int bigTextSize = 24;
	protected LinearLayout questionTextArea;
	protected TextView partOfSpeechView, questionTextView;
	protected Button continueButton;
	protected ImageView playSoundButton;
	/**
	 * answerWord is the sentence token hidden as the blank, without trailing punctuation; it is
	 * both the target of checkAnswer and the source of the key letters.
	 */
	protected String questionText, answerWord = "";
	protected ArrayList<String> questionWords;
	protected ArrayList<IeltsWord> questions;
	protected int questionLength, blankIndex;
	protected boolean answerChecked;
	protected TextView answerField;
	/**
	 * blankFound is set by splitWords when a sentence token matches the word; showCurrentCard
	 * stops building the card while it stays false.
	 */
	protected boolean blankFound, isLastLesson;
	protected ShowcaseView appGuide;
	TipsManager tipsManager;
	private LinearLayout answerLayout, tipsArea = null;
	protected ScrollView keyboardScroll;
	private FlowLayout keyboardArea;
	protected Button textSizeSmallButton, textSizeBigButton;
	/**
	 * Key size in pixels, computed by computeKeySize from the screen width; while either value is
	 * zero the keys and size buttons fall back to 96 by 128.
	 */
	private int keyButtonWidth = 0, keyButtonHeight = 0, keysPerRow = 7;
	/**
	 * Text size shared by the keys and the sentence words; the size buttons change it in steps of
	 * one and rebuild the answer area.
	 */
	private int keyTextSize = 18;
	protected TextView backspaceView;

	/**
	 * Gives both size buttons the key dimensions, so computeKeySize must run first. A size change
	 * rebuilds the whole answer area, which creates a fresh empty answer field and reshuffles
	 * every key, so letters typed so far are dropped.
	 */
	private void initSizeButtons() {
		LinearLayout.LayoutParams layoutParams;
		if (keyButtonHeight != 0 && keyButtonWidth != 0) {
			layoutParams = new LinearLayout.LayoutParams(keyButtonWidth, keyButtonHeight);
		} else {
			layoutParams = new LinearLayout.LayoutParams(96, 128);
		}
		textSizeSmallButton.setLayoutParams(layoutParams);
		textSizeBigButton.setLayoutParams(layoutParams);

		textSizeSmallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyTextSize--;
				updateSizeButtons();
				buildAnswerArea();
			}
		});

		textSizeBigButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyTextSize++;
				updateSizeButtons();
				buildAnswerArea();
			}
		});
	}

	/**
	 * Creates the tip counters in tipsArea; onCreate passes three per question, so 4 words give
	 * 12. The paid count is then set to the number of views in the paid tip container. Must run
	 * before showCurrentCard, which attaches the tip listeners through tipsManager.
	 */
	private void showTips(int letters) {
		tipsManager = new TipsManager(Lesson2Activity.this, tipsArea, letters);
		tipsManager.setPaidTipsCount(tipsManager.getPaidTips().getChildCount());
	}

	private void setTipButtonsEnabled(boolean enabled) {
		if (enabled) {
			// A tip is spent, by removing the first tip view, only when hintNextLetter actually
			// highlighted a key; a wrong input or a finished word costs nothing.
			tipsManager.getFreeTips().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hintNextLetter()) {
						tipsManager.getFreeTips().removeViewAt(0);
						RewardedBonuses.setUnlockBonus(context, "hint_skipped", 0L);

						FirebaseCrashlytics.getInstance().setCustomKey("L2: free tips", tipsManager.getFreeTips().getChildCount());
					}
				}
			});
			tipsManager.getPaidTips().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Paid tips are usable only while hasPaidTips reports some; after each use the
					// stored count is reset to the number of tip views left.
					if (tipsManager.hasPaidTips()) {
						if (hintNextLetter()) {
							tipsManager.getPaidTips().removeViewAt(0);
							tipsManager.setPaidTipsCount(tipsManager.getPaidTips().getChildCount());

							FirebaseCrashlytics.getInstance().setCustomKey("L2: paid tips", tipsManager.getPaidTips().getChildCount());
						}
					}

					FirebaseCrashlytics.getInstance().setCustomKey("L2: paid tips available", tipsManager.hasPaidTips());
				}
			});
		} else {
			// Clearing the listeners stops tips once the answer is accepted; showCurrentCard turns
			// them back on for every card.
			tipsManager.getFreeTips().setOnClickListener(null);
			tipsManager.getPaidTips().setOnClickListener(null);
		}
	}

	/**
	 * Shown from the completion dialog when the user has no subscription. Its button first credits
	 * the lesson reward, times rewardMultiplier, on top of userStatus, then opens the premium
	 * screen with isPromo false.
	 */
	private void showPremiumDialog() {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_oops_new_enough);

		TextView t1 = dialog.findViewById(R.id.dialog_text_1);
		TextView t2 = dialog.findViewById(R.id.dialog_text_2);

		t1.setText(getResources().getString(R.string.difficult_test_dialog_when_free_1));
		t2.setText(getResources().getString(R.string.difficult_test_dialog_when_free_2));

		Button continueButton = dialog.findViewById(R.id.unlock_full_experience);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserData.instance.setRubinCalc(Lesson2Activity.this, userStatus + lessonReward * rewardMultiplier);

				dialog.cancel();

				Intent premiumIntent = new Intent(Lesson2Activity.this, PremiumActivity.class);
				premiumIntent.putExtra("isPromo", false);
				startActivity(premiumIntent);
			}
		});
		dialog.show();
	}

	/**
	 * Highlights the key for the next correct letter and returns true only when a key was newly
	 * marked, which is when the caller spends a tip. A typed prefix that differs from the answer
	 * is passed to checkAnswer so the mistakes are shown instead.
	 */
	private boolean hintNextLetter() {
		char[] input = answerField.getText().toString().toCharArray();
		char[] correct = answerWord.toCharArray();

		// pointer ends as the index of the last typed letter, or 0 when nothing is typed. Input
		// comes only from the answer's own keys, each hidden once used, so it is never longer than
		// correct.
		int pointer = 0;

		if (input.length > 0) {
			for (int i = 0; i < input.length; i++) {
				if (input[i] != correct[i]) {
					checkAnswer();
					return false;
				} else pointer = i;
			}
		}

		// Every letter is already typed correctly, so checkAnswer accepts the word and no tip is
		// spent.
		if (pointer >= correct.length - 1) {
			checkAnswer();
			return false;
		}
		// Moves from the last typed letter to the next one. Example: answer cat with input ca
		// gives pointer 1, then 2, so the hint is t; with no input pointer stays 0 and the hint is
		// c.
		if (input.length > 0 && pointer < correct.length - 1) pointer += 1;


		// Only visible keys are candidates, since used keys are made invisible. The first visible
		// key showing the letter decides: if it already carries the tip colour the call returns
		// false, so hinting the same letter twice spends no tip. Pressing a key restores its
		// normal colours.
		for (int i = 0; i < keyboardArea.getChildCount(); i++) {
			if ((keyboardArea.getChildAt(i) instanceof TextView)
					&& (keyboardArea.getChildAt(i).getVisibility() == View.VISIBLE)) {
				TextView key = (TextView) keyboardArea.getChildAt(i);

				if (key.getText().toString().equals(correct[pointer] + "")) {
					if (key.getCurrentTextColor() == getResources().getColor(R.color.secondMAIN)) {
						return false;
					} else {
						key.setBackground(getResources().getDrawable(R.drawable.key_button_tip));
						key.setTextColor(getResources().getColor(R.color.secondMAIN));
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Plays the key pop animation with an overshoot for the given duration in milliseconds.
	 */
	private void animateView(View view, int movementDuration) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.boolb_anim_01);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(movementDuration);
		view.startAnimation(animation);
	}

	/**
	 * Compares the typed text with answerWord exactly, case included. A match locks the card: the
	 * answer turns firstMAIN and cannot take focus, the Continue callback is installed, size
	 * buttons and tips are disabled, and audio playback, sentence copying and the transcription
	 * bubble are attached. A mismatch keeps the card editable and marks the differing letters.
	 */
	private void checkAnswer() {
		String answer = answerField.getText().toString();

		if (answer.equals(answerWord)) {
			backspaceView.setVisibility(View.GONE);
			answerLayout.setBackground(getResources().getDrawable(R.drawable.edit_text_right_area));
			answerField.setHint("");
			answerField.setText(colorSpan(answer, 0, answer.length(), R.color.firstMAIN));
			answerField.setFocusable(false);

			playSoundButton.setVisibility(View.VISIBLE);
			playSoundButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playLessonAudio();
				}
			});

			setContinueState(true, true);

			// A long press on the sentence copies its full text to the clipboard; returning false
			// leaves the long press unconsumed.
			questionTextArea.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					VibrationHelper.vibrate(Lesson2Activity.this, 50);

					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(questionText);

					Toast toast = Toast.makeText(context, getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT);
					toast.show();

					return false;
				}
			});

			final String transcription = lessonData.loadTranscription(context, lessonData.getId(), lessonData.getModuleResId());
			// The transcription bubble is attached only when a non-empty transcription exists for
			// this word.
			if (transcription != null && !transcription.equals("")) {
				answerField.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							CustomToast bubbleTooltip =
									new CustomToast(context, answerField, transcription, 0.0F, 1, 0);
							bubbleTooltip.buildToast().show();
						} catch (Exception e) {
							e.printStackTrace();
						}

						VibrationHelper.vibrate(Lesson2Activity.this, 50);
					}
				});
			}

			// Size changes rebuild the keyboard and answer field, so they are disabled once the
			// answer is accepted.
			setButtonState(textSizeSmallButton, false);
			setButtonState(textSizeBigButton, false);
			setFlashcardButtonVisible(true);
			setTipButtonsEnabled(false);

		} else {
			// The backspace stays visible after a wrong check so the input can be corrected, and
			// the 150 ms vibration sets a wrong check apart from the 20 ms key taps.
			backspaceView.setVisibility(View.VISIBLE);
			answerField.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_grey_area));
			answerField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			answerField.setTextColor(getResources().getColor(R.color.textColorMAIN));
			highlightMistakes(answerField, answerWord, answer);

			VibrationHelper.vibrate(this, 150);
		}
	}

	/**
	 * Takes the words due for repetition from UserData and puts them in random order; this order
	 * is what saveLessonProgress stores and what currentCard indexes.
	 */
	protected void shuffleQuestions() {
		questions = UserData.instance.getWordsToRepeat();

		Collections.shuffle(questions);
	}

	/**
	 * Stores the shuffled word list with the current time in ProgressStore. Failures are only
	 * printed, so the lesson still runs without a saved state.
	 */
	protected void saveLessonProgress() {
		try {
			ProgressStore.load(this);
			ProgressStore.instance.setWords(questions);
			ProgressStore.instance.setLastUpdate(Calendar.getInstance().getTimeInMillis());
			ProgressStore.save(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses an example sentence for mWord and splits it, which sets answerWord, blankIndex and
	 * blankFound. questionWords must be non-null on entry, as showCurrentCard ensures.
	 * answerLayout and backspaceView are cleared here and rebuilt by buildAnswerArea.
	 */
	protected void loadQuestion(IeltsWord mWord) {
		keyboardArea.removeAllViews();
		answerLayout = null;
		backspaceView = null;
		int attempts = 0;
		blankFound = false;
		// retry until the sentence contains the hidden word, giving up after 50 attempts
		do {
			questionWords.clear();
			questionText = mWord.getRandomExample();
			questionLength = questionText.length();
			questionWords = splitWords(questionText);
			attempts++;
		} while (!blankFound && attempts < 50);
		// Reaching the limit hands over to onProgressFinished, which moves currentCard on and
		// shows the next card or ends the lesson.
		if (attempts >= 50) {
			onProgressFinished();
		}
	}

	/**
	 * Rebuilds the sentence with the blank replaced by the answer field and its backspace control.
	 * answerField and backspaceView are reassigned here, so key handlers always use the current
	 * ones.
	 */
	protected void buildAnswerArea() {
		int viewTextSize = getKeyTextSize();

		FlowLayout answerArea = findViewById(R.id.answer_area);
		answerArea.removeAllViews();
		keyboardArea.removeAllViews();

		ArrayList<TextView> spaceKeys = new ArrayList<>();
		spaceKeys.clear();

		// Every token except the blank becomes a text view with a trailing space; the blank
		// becomes a box holding the answer field and its backspace control.
		for (int i = 0; i < questionWords.size(); i++) {
			if (i != blankIndex) {
				TextView textView = new TextView(this);
				textView.setText(questionWords.get(i) + " ");
				textView.setTextColor(getResources().getColor(R.color.textColorMAIN));
				textView.setTextSize(viewTextSize);
				textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				answerArea.addView(textView);
				spaceKeys.add(textView);
			} else {
				answerLayout = new LinearLayout(this);
				answerLayout.setBackground(getResources().getDrawable(R.drawable.edit_text_grey_area));
				TextView mEditText = new TextView(this);
				mEditText.setHint(getResources().getString(R.string.tape_here));

				styleHintText(mEditText);

				// The answer field accepts at most 25 characters on a single line.
				int maxLength = 25;
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(maxLength);
				mEditText.setFilters(fArray);
				mEditText.setMaxLines(1);
				mEditText.setTextSize(viewTextSize);
				mEditText.setPadding(4, 0, 4, 2);
				mEditText.setGravity(Gravity.CENTER_VERTICAL);

				showAppGuide(mEditText, "Lesson2_write_answer", Layout.Alignment.ALIGN_CENTER);

				answerField = mEditText;
				answerLayout.addView(mEditText);

				final TextView backspaceText = new TextView(this);
				backspaceText.setTextSize(12);
				backspaceText.setTextColor(getResources().getColor(R.color.backgroundDark));
				backspaceText.setText(getResources().getString(R.string.remove_ads));
				backspaceText.setPadding(8, 0, 8, 2);

				// A tap removes the last typed letter and returns its key to the keyboard.
				backspaceText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VibrationHelper.vibrate(Lesson2Activity.this, 20);

						String currChar = getLastTypedChar();
						removeLastLetter(currChar);
					}
				});
				// A long press clears the whole answer and shows every key again, each with a
				// random 200 to 699 ms animation; returning false leaves the press unconsumed.
				backspaceText.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						answerField.setText("");

						for (int k = 0; k < keyboardArea.getChildCount(); k++) {
							keyboardArea.getChildAt(k).setVisibility(View.VISIBLE);
							animateView(keyboardArea.getChildAt(k), (int) (Math.random() * 500) + 200);
						}

						backspaceText.setVisibility(View.GONE);
						return false;
					}
				});
				backspaceView = backspaceText;

				// The backspace control starts hidden and is shown by the first key press.
				backspaceText.setVisibility(View.GONE);
				answerLayout.addView(backspaceView);

				answerArea.addView(answerLayout);

				// The answer box has no trailing space of its own, so a separate space view
				// follows it.
				TextView spaceText = new TextView(this);
				spaceText.setText(" ");
				answerArea.addView(spaceText);
			}
		}

		shuffleKeys();
	}

	private Button createKeyButton(final String keyLetter) {
		final Button key = new Button(this);
		LinearLayout.LayoutParams layoutParams;
		if (keyButtonHeight != 0 && keyButtonWidth != 0) {
			layoutParams = new LinearLayout.LayoutParams(keyButtonWidth, keyButtonHeight);
		} else {
			layoutParams = new LinearLayout.LayoutParams(96, 128);
		}
		key.setLayoutParams(layoutParams);
		key.setGravity(Gravity.CENTER);
		key.setAllCaps(false);
		key.setBackground(getResources().getDrawable(R.drawable.key_button_enable));
		key.setTextColor(getResources().getColor(R.color.white));
		key.setText(keyLetter);
		key.setTextSize(keyTextSize);
		if (keyLetter.equals("I")) key.setTypeface(key.getTypeface(), Typeface.ITALIC);

		key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VibrationHelper.vibrate(Lesson2Activity.this, 20);
				// The letter is added first, so the check below sees it.
				String writtenLet = answerField.getText() + keyLetter;
				answerField.setText(writtenLet);

				if (answerField.getText().length() != 0) setContinueState(true, false);
				else {
					setContinueState(false, false);
					styleHintText(answerField);
				}

				// Resetting the colours removes any tip highlight. INVISIBLE rather than GONE
				// keeps the key's slot in the layout, and it is the state removeLastLetter
				// searches for when it restores a key.
				key.setBackground(getResources().getDrawable(R.drawable.key_button_enable));
				key.setTextColor(getResources().getColor(R.color.white));
				key.setVisibility(View.INVISIBLE);
				// The backspace control is shown whenever letters are typed.
				backspaceView.setVisibility(View.VISIBLE);
				showAppGuide(backspaceView, "Lesson2_tip", Layout.Alignment.ALIGN_CENTER);
			}
		});

		return key;
	}

	/**
	 * Returns the last character of the answer field as a string, or an empty string when nothing
	 * is typed.
	 */
	private String getLastTypedChar() {
		String answer = answerField.getText().toString();

		if (answer.equals("")) return "";
		else return answer.substring(answer.length() - 1);
	}

	private int getKeyTextSize() {
		return keyTextSize;
	}

	/**
	 * For a letter, restores the first hidden key showing it and drops the last character of the
	 * answer; with duplicate letters any hidden key with that letter serves equally. An empty
	 * letter means nothing is typed, so every key is shown again and the backspace hidden.
	 */
	private void removeLastLetter(String currChar) {
		if (!currChar.equals("")) {
			for (int i = 0; i < keyboardArea.getChildCount(); i++) {
				// The keyboard holds only keys from createKeyButton, so every child is a Button.
				Button key = (Button) keyboardArea.getChildAt(i);
				if (key.getVisibility() == View.INVISIBLE) {
					if (key.getText().equals(currChar)) {
						key.setVisibility(View.VISIBLE);
						animateView(keyboardArea.getChildAt(i), 250);
						String str = answerField.getText().toString().substring(0, answerField.getText().toString().length() - 1);
						answerField.setText(str);
						if ((answerField.getText().toString()).equals("")) {
							backspaceView.setVisibility(View.GONE);
						}
						// Stops after one key so a single backspace restores exactly one letter.
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < keyboardArea.getChildCount(); i++) {
				keyboardArea.getChildAt(i).setVisibility(View.VISIBLE);
			}
			backspaceView.setVisibility(View.GONE);
		}
	}

	/**
	 * Splits the sentence on single spaces and marks the token that holds the hidden word, setting
	 * answerWord, blankIndex and blankFound.
	 */
	private ArrayList<String> splitWords(String s) {
		ArrayList<String> spaceList = new ArrayList<>(Arrays.asList(s.split(" ")));
		char[] hiddenWord = spokenWord.toCharArray();
		// The word without its last letter is matched instead of the whole word, so forms whose
		// ending changes still match: for study the stem is stud, which is found in studies.
		String hiddenWordWithoutLastLetter = "";
		for (int j = 0; j < hiddenWord.length - 1; j++) {
			hiddenWordWithoutLastLetter = hiddenWordWithoutLastLetter + hiddenWord[j];
		}
		for (int i = 0; i < spaceList.size(); i++) {
			// A token matches when it contains the stem, ignoring case, and starts with the stem's
			// first letter. Matching does not stop at the first hit, so the last matching token
			// becomes the blank.
			if (spaceList.get(i).toLowerCase().contains(hiddenWordWithoutLastLetter.toLowerCase())
					&& (String.valueOf(spaceList.get(i).charAt(0)))
					.equalsIgnoreCase(String.valueOf((hiddenWordWithoutLastLetter.charAt(0))))) {
				// Trailing punctuation is split off into its own token just after the blank, so it
				// stays in the sentence but is not part of the answer: a token studies followed by
				// a comma becomes studies plus a separate comma token.
				if (!Character.isLetter(spaceList.get(i).charAt(spaceList.get(i).length() - 1))) {
					spaceList.add(i + 1, spaceList.get(i).charAt(spaceList.get(i).length() - 1) + "");
					spaceList.set(i, spaceList.get(i).substring(0, spaceList.get(i).length() - 1));
				}
				answerWord = spaceList.get(i);
				blankIndex = i;
				blankFound = true;
			}
		}
		return spaceList;
	}

	/**
	 * Colours the characters from startIndex up to, but not including, endIndex with the given
	 * colour resource.
	 */
	private SpannableString colorSpan(String originalString, int startIndex, int endIndex, int color) {
		SpannableString coloredSpan = new SpannableString(originalString);
		coloredSpan.setSpan(new ForegroundColorSpan(getResources().getColor(color)), startIndex, endIndex, 0);
		return coloredSpan;
	}

	/**
	 * Shows edited with each character that differs from original in redMAIN. The text is only
	 * replaced once a span is added, so a correct but incomplete prefix leaves the field as it
	 * was.
	 */
	private void highlightMistakes(TextView text, String original, String edited) {
		SpannableString spannableString;
		String paddedOriginal = original;
		String paddedEdited = edited;

		// When the input is longer, both strings gain a trailing space so the first extra
		// character is compared against a space and comes out red. Example: cat against cats is
		// compared as cat and cats with spaces, and the s at index 3 is marked.
		if (edited.length() > original.length()) {
			paddedOriginal = original + " ";
			paddedEdited = edited + " ";
		}
		spannableString = new SpannableString(paddedEdited);

		for (int i = 0; i < edited.length(); i++) {
			// Past the end of the padded original, everything left is marked red in one span and
			// the loop ends; for cat against catsx the s is marked as a mismatch and then the x by
			// this span.
			if (i > paddedOriginal.length() - 1) {
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redMAIN)), paddedOriginal.length(), edited.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				text.setText(spannableString);
				break;
			} else if (!Character.toString(edited.charAt(i)).equals(Character.toString(paddedOriginal.charAt(i)))) {
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redMAIN)), i, i + 1, 0); // set color
				text.setText(spannableString);
			}
		}
	}

	/**
	 * Divides the screen width into keysPerRow keys with a 5 to 4 height ratio; a 1080 pixel width
	 * gives keys 154 wide and 192 high. On failure both sizes stay zero and the fixed fallback
	 * size is used.
	 */
	private void computeKeySize() {
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			keyButtonWidth = size.x / keysPerRow;
			keyButtonHeight = keyButtonWidth * 5 / 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void styleHintText(TextView textView) {
		textView.setHintTextColor(getResources().getColor(R.color.backgroundDark));
		textView.setTextColor(getResources().getColor(R.color.textColorMAIN));
	}

	/**
	 * Shows the showcase for guideCode once: the step is marked seen and saved right after it is
	 * built. If building throws, the step stays unseen and is tried again next time. The showcase
	 * reports clicks to this activity's onClick, which hides the guide held in appGuide.
	 */
	private void showAppGuide(View view, String guideCode, Layout.Alignment alignment) {
		if (!GuideStep.guides.get(guideCode).getSeen()) {
			try {
				TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				titlePaint.setTextSize(getResources().getDimension(R.dimen.textSize_word_flashcard));
				titlePaint.setFakeBoldText(true);
				titlePaint.setStrikeThruText(false);
				titlePaint.setColor(getResources().getColor(R.color.white));

				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTextSize(getResources().getDimension(R.dimen.textSize_meaning));
				textPaint.setStrikeThruText(false);
				textPaint.setColor(getResources().getColor(R.color.backgroundDark));

				Button okButton = (Button) getLayoutInflater().inflate(R.layout.button_app_guide, null);
				okButton.setText(getResources().getString(R.string.got_it));

				ViewTarget target = new ViewTarget(view);

				appGuide = new ShowcaseView.Builder(this)
						.withMaterialShowcase()
						.setStyle(R.style.AppGuideTheme)
						.setContentTitlePaint(titlePaint).setContentTextPaint(textPaint)
						.replaceEndButton(okButton)
						.setOnClickListener(this)
						.build();

				appGuide.setShowcase(target, true);

				appGuide.setContentTitle(getResources().getString(GuideStep.guides.get(guideCode).getTitleRes()));

				appGuide.setContentText(getResources().getString(GuideStep.guides.get(guideCode).getMessageRes()));

				appGuide.setDetailTextAlignment(alignment);
				appGuide.setTitleTextAlignment(alignment);

				appGuide.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);

				GuideStep.guides.get(guideCode).setSeen(true);
				GuideStep.saveGuides(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates one key per letter of answerWord, duplicates included, in shuffled order, each
	 * appearing with a random 200 to 699 ms animation.
	 */
	private void shuffleKeys() {
		char[] letters = answerWord.toCharArray();
		ArrayList<String> strings = new ArrayList<>();

		for (char item :
				letters) {
			strings.add(item + "");
		}
		// Reshuffles until the keys no longer spell the answer in order, so the puzzle never
		// starts solved. An answer of one repeated letter can only be spelled one way.
		do {
			Collections.shuffle(strings);
		}
		while (new HashSet<>(strings).size() > 1 && TextUtils.join("", strings).equals(answerWord));

		for (String key :
				strings) {
			Button keyButton = createKeyButton(key);
			keyboardArea.addView(keyButton);
			animateView(keyButton, (int) (Math.random() * 500) + 200);
		}
	}

	/**
	 * With keyTextSize at 12 the smaller button is disabled, at 24 the bigger one; between them
	 * both are enabled.
	 */
	protected void updateSizeButtons() {
		if (keyTextSize <= smallTextSize) setButtonState(textSizeSmallButton, false);
		else setButtonState(textSizeSmallButton, true);
		if (keyTextSize >= bigTextSize) setButtonState(textSizeBigButton, false);
		else setButtonState(textSizeBigButton, true);
	}

	/**
	 * Prepares the card at currentCard. It resets the per-card state, hands past the list end or a
	 * word whose data fails to load to onProgressFinished, and returns early when loadQuestion
	 * found no blank. Otherwise it fills the meaning area, builds the sentence and keyboard, and
	 * leaves the main button disabled until the first key press.
	 */
	@Override
	protected void showCurrentCard() throws IllegalStateException {
		super.showCurrentCard();
		keyboardScroll.smoothScrollTo(0, 33);

		answerWord = "";
		answerChecked = false;
		blankIndex = 0;
		// answerField holds a placeholder until buildAnswerArea replaces it with the field inside
		// the sentence.
		answerField = new EditText(this);
		updateSizeButtons();

		setFlashcardButtonVisible(false);
		setTipButtonsEnabled(true);

		if (currentCard >= questions.size()) {
			onProgressFinished();
			return;
		} else {
			lessonData = questions.get(currentCard);
		}
		try {
			loadWordData(lessonData);
		} catch (Exception e) {
			onProgressFinished();
			return;
		}

		questionWords = new ArrayList<>();
		loadQuestion(lessonData);
		// Without a blank the card has been skipped.
		if (!blankFound) return;

		// After animationDelay, 1500 ms as set in onCreate, the keyboard scrolls further down.
		keyboardScroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				keyboardScroll.smoothScrollTo(0, 130);
			}
		}, animationDelay);

		if (lessonData.getAudioResId() == 1234) {
			SpeechManager.getInstance().setLocale(Locale.ENGLISH);
		}

		partOfSpeechView.setText(partOfSpeech);
		registerForContextMenu(questionTextView);

		lessonAdapter.setWord(lessonData);
		lessonAdapter.setTranslateHidden(lessonData.hasMultipleTranslations());
		lessonAdapter.updateTranslateVisibility();
		// The learned flag is set only for words whose module is
		// R.string.ielts_my_vocabulary_module.
		lessonAdapter.setLearned(lessonData.getModuleResId() == R.string.ielts_my_vocabulary_module);
		lessonAdapter.setWordText(spokenWord);
		lessonAdapter.setMeaning(definition);
		lessonAdapter.refresh();

		buildAnswerArea();

		loadWordSound(lessonData);
		setContinueState(false, false);
		playSoundButton.setVisibility(View.GONE);
		setRandomSpeakerIcon();
		startRevealAnimation(cardLayout, loadingIndicator, true);
	}

	@Override
	protected int getTextColorRes() {
		return R.color.thirdDARK_DARK;
	}

	/**
	 * rand runs from 0 to 99, so each of the four images has a one in four chance: 0 to 24 picks
	 * the first, 75 to 99 the last.
	 */
	@Override
	protected void setRandomCompleteContent(Dialog d) {
		ImageView imageComplete = d.findViewById(R.id.image_complete);
		TextView textComplete = d.findViewById(R.id.lesson_complete_text);
		int rand = (int) (Math.random() * 100);
		if (rand < 25) {
			imageComplete.setImageResource(R.drawable.ic_complete_1);
		} else if (rand < 50) {
			imageComplete.setImageResource(R.drawable.ic_complete_2);
		} else if (rand < 75) {
			imageComplete.setImageResource(R.drawable.ic_complete_3);
		} else {
			imageComplete.setImageResource(R.drawable.ic_complete_4);
		}
		textComplete.setText(getCompleteText());
	}

	/**
	 * Credits reward on top of userStatus, saves, starts the repeat list and heads to the main
	 * screen with isLessonOrTestCompleted set.
	 */
	@Override
	protected void onNextStep(int reward) {
		super.onNextStep(reward);
		UserData.instance.setRubinCalc(this, userStatus + reward);
		UserData.save(this);
		RepeatListLauncher.start(this);
		Intent lessonIntent = new Intent(this, MainActivity.class);
		lessonIntent.putExtra("isLessonOrTestCompleted", true);

		// rand runs from 0 to 9 and rand <= 4 holds for five of the ten values, so an eligible
		// user gets the SkyengDialog half the time, which receives the main-screen intent instead
		// of it being started here. Eligible means getKDays at most 6, banners on, hints off and
		// no subscription.
		int rand = (int) (Math.random() * 10);
		if ((UserData.instance.getKDays(this) <= 6)
				&& (rand <= 4)
				&& AdsData.current.getShowBanner()
				&& !AdsData.current.getShowHint()
				&& !UserData.instance.isSubscribed(this)) {

			new SkyengDialog(this, lessonIntent, this.getClass().getSimpleName());

		} else {
			startActivity(lessonIntent);
		}
	}

	/**
	 * Adds the completion sentence as eight separate text views in a flow layout so it can wrap
	 * between parts: the finished part of the total and the reward with a ruby icon. The
	 * pronunciation button leads to the speech lesson for subscribers and to the premium dialog
	 * for others.
	 */
	@Override
	protected void showLessonCompleteDialog() {
		super.showLessonCompleteDialog();

		FlowLayout mLay = completeDialog.findViewById(R.id.lesson_complete_comments);
		TextView[] t = new TextView[8];
		for (int i = 0; i < t.length; i++) {
			t[i] = new TextView(Lesson2Activity.this);
		}
		t[0].setText(getResources().getString(R.string.you_complete_lessons_part));
		t[1].setText(" " + (lessonsPart) + " ");
		t[2].setText(getResources().getString(R.string.of_ui));
		t[3].setText(" " + totalLessonsParts + " ");
		t[4].setText(getResources().getString(R.string.of_chastey) + " ");
		t[5].setText(getResources().getString(R.string.of_the_lesson));
		t[6].setText(" " + getResources().getString(R.string.you_get_xp));
		t[7].setText(" " + lessonReward + " " + getResources().getString(R.string.user_experience));
		t[7].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rubin, 0, 0, 0);

		for (int i = 0; i < t.length; i++) {
			t[i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			t[i].setTypeface(Typeface.DEFAULT_BOLD);
			t[i].setTextSize(16);
			mLay.addView(t[i]);
		}

		Button goPronunciationButton = completeDialog.findViewById(R.id.go_pronunciation_button);
		goPronunciationButton.setVisibility(View.VISIBLE);
		if (UserData.instance.isSubscribed(this)) {
			goPronunciationButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			goPronunciationButton.setTextColor(getResources().getColor(R.color.secondMAIN));

			goPronunciationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startSpeechLesson(lessonReward * rewardMultiplier, true);
				}
			});
		} else {
			goPronunciationButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_crown, 0);
			goPronunciationButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));

			goPronunciationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPremiumDialog();
				}
			});
		}


		completeDialog.show();
	}

	/**
	 * Calls super.onNextStep directly, so this class's override, which would open the main screen,
	 * is skipped. The reward is credited and the speech lesson opens with both the part number and
	 * the total increased by one.
	 */
	protected void startSpeechLesson(int reward, boolean isRieces) {
		super.onNextStep(reward);
		UserData.instance.setRubinCalc(this, userStatus + reward);
		UserData.save(this);
		Intent lessonSpeechIntent = new Intent(this, LessonSpeechActivity.class);
		lessonSpeechIntent.putExtra("lessonsPart", lessonsPart + 1);
		lessonSpeechIntent.putExtra("totalLessonsParts", totalLessonsParts + 1);

		startActivity(lessonSpeechIntent);
	}

	protected String getCompleteText() {
		return getResources().getString(R.string.lesson_complete);
	}

	/**
	 * Enables or disables the button and gives it the matching white or greyed style.
	 */
	protected void setButtonState(Button button, boolean isActive) {
		button.setEnabled(isActive);
		if (isActive) {
			button.setBackground(getResources().getDrawable(R.drawable.key_button_white));
			button.setTextColor(getResources().getColor(R.color.textColorMAIN));
		} else {
			button.setBackground(getResources().getDrawable(R.drawable.key_button_disable));
			button.setTextColor(getResources().getColor(R.color.textColorLIGHT));
		}
	}

	/**
	 * The main button has three states: disabled with the check label; enabled as Check, calling
	 * checkAnswer, when changeCallBack is false; enabled as Continue when it is true. The Check
	 * state keeps the label set by the disabled state.
	 */
	protected void setContinueState(boolean enable, boolean changeCallBack) {
		if (enable) {
			if (changeCallBack) {
				continueButton.setText(getResources().getString(R.string.continue_button));
				continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_enable));
				continueButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabling first means further taps do nothing while the progress
						// animation runs and the next card loads.
						setContinueState(false, false);
						onContinueClicked();
					}
				});
			} else {
				continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_check));
				continueButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkAnswer();
					}
				});
			}
			continueButton.setTextColor(getResources().getColor(R.color.white));
			continueButton.setEnabled(true);
		} else {
			continueButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
			continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
			continueButton.setText(getResources().getString(R.string.check_button));
			continueButton.setEnabled(false);
		}
	}

	/**
	 * Schedules the word for review, saves currentCard as the position before onProgressFinished
	 * increments it, and animates the progress; store failures are only printed.
	 */
	protected void onContinueClicked() {
		scheduleReview(lessonData);
		try {
			ProgressStore.load(this);
			ProgressStore.instance.setPosition(currentCard);
			ProgressStore.save(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		animateProgress();
	}

	/**
	 * Moves to the next card while the progress bar is not full and cards remain. Otherwise the
	 * lesson ends: straight to onNextStep with the base reward when paused, else through the
	 * completion dialog.
	 */
	@Override
	protected void onProgressFinished() {
		currentCard++;
		if (progressBar.getProgress() != progressBar.getMax()
				&& currentCard < lessonTotal) {
			// The previous card's sentence is removed before the next one is built.
			FlowLayout answerArea = findViewById(R.id.answer_area);
			answerArea.removeAllViews();
			showCurrentCard();
		} else {
			if (paused) {
				onNextStep(lessonReward);
			} else {
				showLessonCompleteDialog();
			}
		}
	}

	/**
	 * Must run before initLessonCounters, which reads lessonTotal.
	 */
	protected void setMaxLessons() {
		lessonTotal = questions.size();
	}

	/**
	 * The reward is 1.4 points per word rounded up, so 3 words give ceil(4.2) = 5. With
	 * lessonTotal below 1 the main screen is started, and onCreate then stops before showing a
	 * card.
	 */
	protected void initLessonCounters() {
		lessonReward = (int) Math.ceil(questions.size() * 1.4f);
		if (lessonTotal < 1) {
			Intent lessonIntent = new Intent(this, MainActivity.class);
			startActivity(lessonIntent);
		}
		FirebaseCrashlytics.getInstance().setCustomKey("Lesson_2_max_init", lessonTotal);
	}

	/**
	 * Order matters here: computeKeySize before initSizeButtons so the size buttons get real
	 * dimensions, the question list and counters before showTips and showCurrentCard, and showTips
	 * before showCurrentCard because the latter attaches the tip listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		currentCard = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson2);
		textSizeSmallButton = findViewById(R.id.text_size_button_small);
		textSizeBigButton = findViewById(R.id.text_size_button_big);
		flashcardButton = findViewById(R.id.word_flashcard_button);
		questionTextArea = findViewById(R.id.question_text_area);
		playSoundButton = findViewById(R.id.ic_play_sound);
		keyboardScroll = findViewById(R.id.scroll_keyboard);
		keyboardArea = findViewById(R.id.keyboard_area);
		tipsArea = findViewById(R.id.tips_area);
		computeKeySize();
		initSizeButtons();

		animationDelay = 1500;

		partOfSpeechView = findViewById(R.id.part_of_speech);
		questionTextView = findViewById(R.id.question_text);
		continueButton = findViewById(R.id.continue_button);

		contentLayout = findViewById(R.id.meaning_layout);
		lessonAdapter.setContainer(contentLayout);
		lessonAdapter.setWordView(questionTextView);
		lessonAdapter.setShowTranslation(UserData.instance.isSpeedLearning());
		lessonAdapter.setupViews();

		loadingIndicator = findViewById(R.id.avi_1);

		cardLayout = findViewById(R.id.question_cloud);

		shuffleQuestions();
		saveLessonProgress();
		setMaxLessons();
		initLessonCounters();
		// With no questions the main screen or the next pass has been opened instead.
		if (lessonTotal < 1) return;
		showLessonNumber(lessonsPart, totalLessonsParts);
		// Three tips per word for the whole lesson.
		showTips(questions.size() * 3);
		showCurrentCard();
		isLastLesson = lessonsPart == totalLessonsParts;
		flashcardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flashcard shows the card current at the time of the tap, since lessonData
				// changes with each card.
				new FlashcardDialog(Lesson2Activity.this, lessonData, questionTextView);
			}
		});
	}

	/**
	 * Called by the showcase built in showAppGuide; hides the guide most recently shown.
	 */
	@Override
	public void onClick(View view) {
		appGuide.hide();
	}
}
