/*
 * Stops the RecordButton's recording whenever the dialog it is attached to is dismissed, whatever
 * closed it.
 */
package com.zaldarex.homework.uiextention;

import android.content.DialogInterface;

class RecordDismissListener
	implements android.content.DialogInterface.OnDismissListener
{

	final RecordButton recordButton;

	RecordDismissListener(RecordButton recordButton)
	{
		this.recordButton = recordButton;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		recordButton.stopRecording();
	}
}
