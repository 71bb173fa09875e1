/*
 * Sends the typed text of TextInput back to the caller under the "text" extra with RESULT_OK and
 * closes the screen; empty text is returned as well.
 */
package com.zaldarex.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class TextInputConfirmListener implements View.OnClickListener {
	final TextInput activity;
	TextInputConfirmListener(TextInput textInput) {
		this.activity = textInput;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("text", activity.input.getText().toString());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
