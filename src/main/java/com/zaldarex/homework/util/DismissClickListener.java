/*
 * Click listener that dismisses the dialog it was built with; the confirm dialog uses it for its
 * cancel button.
 */
package com.zaldarex.homework.util;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

	private final Dialog dialog;

	DismissClickListener(final Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
