/*
 * Click listener for images in AskTeacher's message list. It opens PictureViewer on the message's
 * URL array at the tapped index.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.view.View;

class TeacherImagePreviewClickListener implements View.OnClickListener{

	final AskTeacher.MessageAdapter owner;
	private final String[] imageUrls;
	
	TeacherImagePreviewClickListener(final AskTeacher.MessageAdapter owner, final String[] imageUrls){
		this.owner = owner;
		this.imageUrls = imageUrls;
	}
	
	@Override
	public void onClick(View v) {
		// The tag must be an Integer index into imageUrls, or unboxing and the cast fail.
		int tag = (Integer)v.getTag();
		Intent intent = new Intent(owner.activity, PictureViewer.class);
		intent.putExtra("index", tag);
		intent.putExtra("imgURLs", imageUrls);
		owner.activity.startActivity(intent);
	}
	
}
