/*
 * Opens a tapped question from MyQuestions. Questions with no appointed user go to AnswerQuestion
 * with the whole question object and onlyMine false; others go to AskTeacher with only the
 * question ID.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zaldarex.homework.net.Struct;

class MyQuestionsItemClickListener implements AdapterView.OnItemClickListener {
	final MyQuestions activity;

	MyQuestionsItemClickListener(MyQuestions myQuestions) {
		this.activity = myQuestions;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one from the questions list, so list position 1 reads questions
		// index 0.
		Struct.Question question = activity.questions.get(position - 1);
		if (question.Appoint_UserID == 0) {
			Intent intent = new Intent(activity, AnswerQuestion.class);
			intent.putExtra("onlyMine", false);
			intent.putExtra("question", question);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, AskTeacher.class);
			intent.putExtra("askid", question.ID);
			activity.startActivity(intent);
		}
	}
}
