/*
 * Wraps a confirm button's listener so that its dialog is closed before the caller's action runs.
 */
package com.zaldarex.homework.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog, then runs the confirm listener.
 */
class ConfirmClickListener implements View.OnClickListener {

	private final View.OnClickListener confirm;
	private final Dialog dialog;

	ConfirmClickListener(final View.OnClickListener confirm, final Dialog dialog) {
		this.confirm = confirm;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first leaves the dialog closed even if the confirm action throws.
		dialog.dismiss();
		confirm.onClick(v);
	}

}
