/*
 * Click listener that delegates to the owning BaseActivity's closeActivity, so any view can close
 * its screen.
 */
package com.zaldarex.homework.activity;

import android.view.View;

class BaseClickListener implements View.OnClickListener {

	final BaseActivity owner;

	BaseClickListener(BaseActivity activity) {
		this.owner = activity;
	}

	@Override
	public void onClick(View v) {
		owner.closeActivity();
	}

}
