/*
 * Click listener that closes the owning AskQuestion activity by calling finish on it.
 */
package com.zaldarex.homework.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener{

	final AskQuestion owner;
	
	BackClickListener(final AskQuestion owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View arg0) {
		owner.finish();
	}
	
}
