package com.veltario.ielts.tests;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltario.ielts.R;

import app.anim.VibrationHelper;
import app.model.UserData;
import me.grantland.widget.AutofitHelper;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * This activity tests the word in context.
 * A sentence is displayed with the word missing. The user is then
 * asked to select the correct word to fill in the blank space.
 * */
public class TestContextActivity extends TestMeaningActivity {

	// shows the user's wrong answer within the sentence
	private TextView userAnswerView;

	// sentence of the current question
	private String questionText;

	// the words of the sentence
	private ArrayList<String> wordList;

	// the position of the target word within the question
	private int targetIndex;

	// selected target word
	private String targetWord;

	// the starting and ending indexes of the target word
	// within the sentence
	private int targetStart;
	private int targetEnd;

	// false if the target word has not been found within the sentence
	private boolean targetFound;

	// number of iterations searching for a target word
	private int attemptCount;

	// whether the first letter should be uppercase or lowercase
	// depending on the target word
	private boolean capitalizeWords;

	/** Tokenize the question into an ArrayList of Strings containing all the words.
	 * It also sets the targetIndex and the targetFound.
	 */
	private ArrayList<String> tokenizeSentence(String sentence) {
		// Splits on single spaces. The offsets below assume exactly one space between tokens,
		// which is how buildSentence joins them again.
		ArrayList<String> strings = new ArrayList<String>(Arrays.asList(sentence.split(" ")));
		String targetWord = currentWord.getMeaning();

		// keep track of the total characters used so far
		int charactersCount = 0;

		// The loop does not break, so when several tokens match, the last match wins. An inserted
		// punctuation token is visited on the next pass.
		for (int i = 0; i < strings.size(); i++) {
			// if found (the token contains the word, ignoring case)
			if (strings.get(i).toLowerCase().contains(targetWord.toLowerCase())) {
				// special case where the target word is followed by a punctuation sign
				// to keep it from being part of the target word
				if (!Character.isLetter(strings.get(i).charAt(strings.get(i).length()-1))) {
					strings.add(i+1, strings.get(i).charAt(strings.get(i).length()-1) + "");
					// The token must be trimmed after the punctuation is inserted at i+1, because
					// the insert reads the untrimmed token.
					strings.set(i, strings.get(i).substring(0, strings.get(i).length()-1));
				}

				// The match uses contains, so "books" matches "book" and the whole token becomes
				// the target.
				this.targetWord = strings.get(i);

				// is the target word uppercase or lowercase?
				if (Character.isUpperCase(this.targetWord.codePointAt(0))) {
					// This is only ever set to true here; showNextQuestion resets it before each
					// question.
					capitalizeWords = true;
				}

				this.targetIndex = i;
				this.targetFound = true;

				// the start index is the current number of characters of all the strings before targetIndex
				this.targetStart = charactersCount;
				// the end index is the start index + the length of targetWord
				this.targetEnd = this.targetStart + this.targetWord.length();
			}
			// add a space to the current count character count
			charactersCount += strings.get(i).length() + 1;
		}

		return strings;
	}

	/**
	 * Every token, the last included, gets a trailing space. The character offsets before
	 * targetIndex therefore match those computed by tokenizeSentence.
	 */
	private String buildSentence(ArrayList<String> words, String replaceWord) {
		String sentence = "";
		for (int i = 0; i < words.size(); i++) {
			if (i == targetIndex) {
				sentence += replaceWord + " ";
			} else {
				sentence += words.get(i) + " ";
			}
		}

		return sentence;
	}

	// displays the given word within the sentence, struck through in red (if wrong)
	// or in the main color (if correct), in a given TextView
	private void highlightWord(TextView highlightedTextView, String replaceWord, boolean rightAnswer) {
		String sentence = buildSentence(this.wordList, replaceWord);
		SpannableString spannable = new SpannableString(sentence);
		// The span length follows replaceWord, which may be longer or shorter than the target. The
		// text before targetStart is unchanged.
		spannable.setSpan(new RelativeSizeSpan(1.1f), this.targetStart, this.targetStart+replaceWord.length(), 0);
		if (rightAnswer) {
			// Uses targetEnd, which matches only when replaceWord is the target word itself, as in
			// the call from showNextQuestion.
			spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.firstMAIN)), this.targetStart, this.targetEnd, 0);
		} else {
			spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redMAIN)), this.targetStart, this.targetStart+replaceWord.length(), 0);
			spannable.setSpan(new StrikethroughSpan(), this.targetStart, this.targetStart+replaceWord.length(), 0);
		}
		highlightedTextView.setText(spannable);
	}

	@Override
	protected void bindViews(){
		tipButton = (ImageView) findViewById(R.id.tip_button);
		playSoundButton = (ImageButton) findViewById(R.id.play_sound_button);
		flashcardButton = (ImageView) findViewById(R.id.word_flashcard_button);
		questionView = (TextView) findViewById(R.id.question);
		userAnswerView = (TextView) findViewById(R.id.user_answer);
		answerButtonsArea = (LinearLayout) findViewById(R.id.answer_buttons_area);
		rightAnswerView = (TextView) findViewById(R.id.right_answer);
		yourAnswerView = (TextView) findViewById(R.id.your_answer);
		currentScoreView = (TextView) findViewById(R.id.currentScore);
		thisScoreView = (TextView) findViewById(R.id.thisScore);
		thisScoreWidget = (RelativeLayout) findViewById(R.id.thisScoreWidget);
		greatText = (TextView) findViewById(R.id.great_text);
		greatArea = (RelativeLayout) findViewById(R.id.great_area);
		conditionView = (TextView) findViewById(R.id.condition);
		continueButton = (Button) findViewById(R.id.test_continue_button);
	}

	// same function as in TestMeaningActivity but adds a capital letter
	// to the start of the options when the target word is capitalized
	@Override
	protected void setAnswerOptions(String rightWord, String word1, String word2, String word3) {
		if (this.capitalizeWords) {
			// All four words must be non-empty, or charAt(0) throws.
			rightWord = Character.toUpperCase(rightWord.charAt(0)) + rightWord.substring(1);
			word1 = Character.toUpperCase(word1.charAt(0)) + word1.substring(1);
			word2 = Character.toUpperCase(word2.charAt(0)) + word2.substring(1);
			word3 = Character.toUpperCase(word3.charAt(0)) + word3.substring(1);
		}

		super.setAnswerOptions(rightWord,  word1, word2, word3);
	}

	// displays the next question
	@Override
	protected void showNextQuestion() {
		// reset values
		this.targetStart = 0;
		this.targetEnd = 0;
		this.capitalizeWords = false;

		// visibility for the answer buttons of question
		answerButtonsArea.setVisibility(View.VISIBLE);
		// hide the user answer
		userAnswerView.setVisibility(View.GONE);
		// hide the right answer
		rightAnswerView.setVisibility(View.GONE);
		// hide the play sound button
		playSoundButton.setVisibility(View.INVISIBLE);

		// display an instruction
		conditionView.setText(getResources().getString(R.string.complete_sentence_above));
		// hide the continue button
		setContinueButton(false, true);

		// choose a word to be the question
		currentWord = words.get(questionIndex);
		this.targetFound = false;
		this.attemptCount = 0;
		do {
			// setup the sentence containing the word
			this.wordList.clear();

			// questionText keeps the raw sentence, while wordList holds its tokens.
			this.wordList = tokenizeSentence(this.questionText = currentWord.getRandomExample());
			// when no example holds the target word within the iterations limit, this question is
			// skipped and counts as not answered; the user moves on to the next question
			if (!targetFound && ++this.attemptCount >= currentWord.getExamples().length*3) {
				givenAnswers.add("");
				correctAnswers.add(currentWord.getMeaning());

				// display error message
				Toast.makeText(this, "There is something wrong with this question.", Toast.LENGTH_SHORT).show();
				checkNextStep(++questionIndex);
				return;
			}
			// repeat
		} while (!targetFound);

		// show the sentence without the target word
		this.showQuestion(buildSentence(this.wordList, " __________ "));

		// set the number of question
		this.setQuestionNumber(questionIndex+1);

		// choose random words to be the wrong answers for the question
		// we check to make sure that the options are unique
		String word1, word2, word3;
		do {
			// Draws repeat until the three distractors differ from each other, from the target token
			// and from the current word, ignoring case. With too few distinct words this never ends.
			word1 = words.get((int) (Math.random() * wordSet.getQuestionIds().size())).getMeaning();
			word2 = words.get((int) (Math.random() * wordSet.getQuestionIds().size())).getMeaning();
			word3 = words.get((int) (Math.random() * wordSet.getQuestionIds().size())).getMeaning();
		} while (
				word1.equals(word2) || word1.equals(word3) || word2.equals(word3)
				|| targetWord.equalsIgnoreCase(word1) || targetWord.equalsIgnoreCase(word2) || targetWord.equalsIgnoreCase(word3)
				|| currentWord.getMeaning().equalsIgnoreCase(word1) || currentWord.getMeaning().equalsIgnoreCase(word2)
				|| currentWord.getMeaning().equalsIgnoreCase(word3)
		);

		// setup the string of each option
		setAnswerOptions(targetWord, word1, word2, word3);

		// Must be added before checkAnswer runs, since it reads the last entry as this question's
		// answer.
		this.correctAnswers.add(this.targetWord);
		// for checkAnswer, this displays the target word highlighted within the sentence
		highlightWord(this.rightAnswerView, this.targetWord, true);
		// load sound
		loadWordSound();

		// set the timer-active flag to true, so the countdown runs for this question
		timerActive = true;

		// start timer
		this.startTimer();

		// display question and actions
		showAnswerButtons();
	}

	// initialize elements of the activity
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_test_context);
		wordList = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// for copying text dynamically
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// No menu items are added. A long press just copies the pressed TextView's text and
		// confirms it with a toast.
		VibrationHelper.vibrate(this, 50L);
		TextView selected = (TextView) v;
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(selected.getText()); // the vocabulary data in the text view
		Toast.makeText(this, getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
	}

	/** check, if answers are correct
	 * keepAnswerVisible - if false, the user answer is hidden */
	@Override
	protected void checkAnswer(final String answer, boolean keepAnswerVisible) {
		// Hide the answer buttons for this word
		answerButtonsArea.setVisibility(View.INVISIBLE);

		// Hide question
		final TextView localQuestionView = (TextView) findViewById(R.id.question);
		localQuestionView.setVisibility(View.GONE);

		final TextView yourAnswerView = (TextView) findViewById(R.id.user_answer);
		final TextView rightAnswerView = (TextView) findViewById(R.id.right_answer);
		rightAnswerView.setVisibility(View.VISIBLE);

		if (!answer.equals(correctAnswers.get(correctAnswers.size() - 1))) {
			highlightWord(yourAnswerView, answer, false);
			// Display wrong answer in red
			yourAnswerView.setVisibility(View.VISIBLE);
			VibrationHelper.vibrate(this, 150L);

			// resize the user answer
			yourAnswerView.setTextSize(20);
			AutofitHelper.create(yourAnswerView).setTextSize(20);

			streak = 0;
			mistakes++;
		} else {
			yourAnswerView.setVisibility(View.GONE);
			playSound(successSoundId);

			// add points
			int wordPoints = (int) Math.round((double) (levelMultiplier(currentWord) * remainingTime * scoreMultiplier / 10));
			// The score always grows in multiples of 10.
			score += wordPoints * 10;

			currentScoreView.setText(score + "");
			thisScoreView.setText("+" + wordPoints * 10);

			// resize the score views
			AutofitHelper.create(currentScoreView).setTextSize(16);
			AutofitHelper.create(thisScoreView).setTextSize(16);
			// anim for score increase
			animateScore();
			correctCount++;
			streak++;
			showGreatMessage();
		}

		// hide the user answer unless it should stay visible
		if (!keepAnswerVisible)
			yourAnswerView.setVisibility(View.GONE);

		// resize for right answer
		rightAnswerView.setTextSize(20);
		AutofitHelper.create(rightAnswerView).setTextSize(20);

		// copy text
		registerForContextMenu(rightAnswerView);

		// To reset play sound button
		playSoundButton.setVisibility(View.VISIBLE);
		playSoundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playWordSound();
			}
		});
		if (UserData.instance.isNotificationsOn()) {
			// The word sound replays automatically after 300 ms only when this flag is on. The
			// button plays it either way.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playWordSound();
				}
			}, 300);
		}

		// next question index
		questionIndex++;

		// final actions
		setContinueButton(true, false);
	}
}
