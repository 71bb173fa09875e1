/*
 * Click listener that starts question submission by calling AskQuestion's submitQuestion.
 */
package com.zaldarex.homework.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener{

	final AskQuestion owner;
	
	SubmitClickListener(final AskQuestion owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.submitQuestion();
	}

}
