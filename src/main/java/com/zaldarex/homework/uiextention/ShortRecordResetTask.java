package com.zaldarex.homework.uiextention;

import android.app.Dialog;

/**
 * Closes the indicator dialog of a recording that was too short.
 */
class ShortRecordResetTask implements Runnable {

	final RecordButton recordButton;
	/** That recording's dialog; a later press makes its own. */
	private final Dialog dialog;

	ShortRecordResetTask(RecordButton recordButton) {
		this.recordButton = recordButton;
		this.dialog = recordButton.recordDialog;
	}

	@Override
	public void run() {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (recordButton.recordDialog == dialog) {
			recordButton.recordDialog = null;
		}
	}
}
