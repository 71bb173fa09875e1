/*
 * Opens AnswerQuestion for a tapped row of MyAnswers' list, passing the question id and state of
 * the matching entry in the activity's answers list, so that list must stay in the order its rows
 * are shown.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zaldarex.homework.net.Struct;

class MyAnswerItemClickListener implements AdapterView.OnItemClickListener {
	final MyAnswers activity;

	MyAnswerItemClickListener(MyAnswers myAnswers) {
		this.activity = myAnswers;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list's header row.
		Struct.ObjForMyAnswer answer = activity.answers.get(position - 1);
		Intent intent = new Intent(activity, AnswerQuestion.class);
		intent.putExtra("questionid", answer.AskID);
		intent.putExtra("questionstate", answer.State);
		activity.startActivity(intent);
	}
}
