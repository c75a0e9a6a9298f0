/*
 * Starts speech recognition for LessonSpeechActivity. It builds a recognizer intent in the
 * activity's language. If some app can handle it, the previous result is cleared, the next and
 * skip buttons are updated, and the intent is launched for a result. Otherwise a toast is shown.
 */
package com.veltario.ielts.lessons;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

class SpeechRecognizeClickListener implements View.OnClickListener {

    final LessonSpeechActivity activity;

    SpeechRecognizeClickListener(LessonSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, activity.languageCode);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, activity.languageCode);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, activity.languageCode);
        speechIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, activity.languageCode);

        // resolveActivity returns null when no installed app handles the intent; starting it
        // anyway would throw ActivityNotFoundException.
        if (speechIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.speechWord.setText("");
            activity.rightSpeechIcon.setVisibility(View.GONE);
            // Both buttons are set with false while recognition is under way, before any new
            // result arrives.
            LessonSpeechActivity.updateButtonState(activity, activity.nextButton, false);
            LessonSpeechActivity.updateButtonState(activity, activity.skipButton, false);

            // The recognition result returns to the activity's onActivityResult with request code
            // 10.
            activity.startActivityForResult(speechIntent, 10);
        } else {
            Toast.makeText(activity, "Your Device don't support Speech Input", Toast.LENGTH_SHORT).show();

        }
    }

}
