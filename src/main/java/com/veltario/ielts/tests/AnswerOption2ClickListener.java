/*
 * Click handler for the second of four answer buttons. It marks that button as selected and gives
 * the other three the plain look. It then stores the button's text as the activity's selected
 * answer and asks the activity to check it. All four buttons are held so that one click can
 * restyle the whole group.
 */
package com.veltario.ielts.tests;

import android.view.View;
import android.widget.Button;

import com.veltario.ielts.R;

class AnswerOption2ClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;
    final Button answerButton1;
    final Button answerButton2;
    final Button answerButton3;
    final Button answerButton4;

    AnswerOption2ClickListener(TestMeaningActivity activity, Button answerButton1,
                               Button answerButton2, Button answerButton3, Button answerButton4){
        this.activity = activity;
        this.answerButton1 = answerButton1;
        this.answerButton2 = answerButton2;
        this.answerButton3 = answerButton3;
        this.answerButton4 = answerButton4;
    }

    @Override
    public void onClick(View view) {
        // Each button gets both a background and a text colour, so a selection made earlier on any
        // other button is cleared.
        answerButton1.setBackground(activity.getResources().getDrawable(R.drawable.descripton_area));
        answerButton2.setBackground(activity.getResources().getDrawable(R.drawable.descripton_area_answer_selected));
        answerButton3.setBackground(activity.getResources().getDrawable(R.drawable.descripton_area));
        answerButton4.setBackground(activity.getResources().getDrawable(R.drawable.descripton_area));
        answerButton1.setTextColor(activity.getResources().getColor(R.color.textColorMAIN));
        answerButton2.setTextColor(activity.getResources().getColor(R.color.secondMAIN));
        answerButton3.setTextColor(activity.getResources().getColor(R.color.textColorMAIN));
        answerButton4.setTextColor(activity.getResources().getColor(R.color.textColorMAIN));
        // The stored answer is the button's visible text, read at click time, so it must be set
        // before checkAnswer runs.
        activity.selectedAnswer = answerButton2.getText().toString();
        activity.checkAnswer(true, true);
    }
}
