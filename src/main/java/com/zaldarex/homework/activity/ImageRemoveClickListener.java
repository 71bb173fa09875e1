/*
 * Click listener bound to one answer position that calls the adapter's adoptAnswer with that index
 * when tapped.
 */
package com.zaldarex.homework.activity;

import android.view.View;

class ImageRemoveClickListener implements View.OnClickListener{

	final AnswerQuestion.AnswerAdapter owner;
	
	ImageRemoveClickListener(final AnswerQuestion.AnswerAdapter adapter, final int index){
		this.owner = adapter;
		this.index = index;
	}
	
	/**
	 * Fixed when the listener is built, not read from the clicked view.
	 */
	private final int index;
	
	@Override
	public void onClick(View arg0) {
		owner.adoptAnswer(index);
	}
	
}
