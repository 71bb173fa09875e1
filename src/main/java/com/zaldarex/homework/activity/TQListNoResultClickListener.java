/*
 * Answers the no-result dialog raised by TQListResponseCallback by closing the TQList screen it
 * belongs to.
 */
package com.zaldarex.homework.activity;

import android.view.View;

class TQListNoResultClickListener implements View.OnClickListener {
	final TQListResponseCallback parent;

	TQListNoResultClickListener(TQListResponseCallback tqListResponseCallback) {
		this.parent = tqListResponseCallback;
	}

	@Override
	public void onClick(View v) {
		parent.activity.finish();
	}
}
