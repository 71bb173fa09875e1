/*
 * Tapping any row of the question screen's list moves focus to the answer input bar, if the
 * activity has created one; the row position is ignored.
 */
package com.zaldarex.homework.activity;

import android.view.View;
import android.widget.AdapterView;

class AnswerQuestionItemClickListener implements
		AdapterView.OnItemClickListener {
	final AnswerQuestion activity;

	AnswerQuestionItemClickListener(AnswerQuestion answerQuestion) {
		this.activity = answerQuestion;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.answerInputBar != null) {
			activity.answerInputBar.focusInput();
		}
	}

}
