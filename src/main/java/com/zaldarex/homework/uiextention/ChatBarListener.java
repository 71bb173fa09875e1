/*
 * Callbacks ChatBar uses to report picked pictures, sent text, and finished or cancelled
 * recordings.
 */
package com.zaldarex.homework.uiextention;

import android.graphics.Bitmap;

public interface ChatBarListener {
	public void onPictureSelected(Bitmap bitmap);
	
	public void onTextSent(String text);
	
	public void onRecordComplete(String voiceFilePath, long duration);
	
	public void onRecordCanceled();
}
