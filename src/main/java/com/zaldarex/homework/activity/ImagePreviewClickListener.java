/*
 * Click listener for answer images. It opens PictureViewer on the full URL array, starting at the
 * tapped image.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.view.View;

class ImagePreviewClickListener implements View.OnClickListener {

	final AnswerQuestion.AnswerAdapter owner;

	ImagePreviewClickListener(final AnswerQuestion.AnswerAdapter adapter, final String[] imageUrls) {
		this.owner = adapter;
		this.imageUrls = imageUrls;
	}

	private final String[] imageUrls;

	@Override
	public void onClick(View view) {
		// The view tag must hold an Integer index into imageUrls; a missing tag makes unboxing
		// throw NullPointerException.
		int tag = (Integer) view.getTag();
		Intent intent = new Intent(owner.activity, PictureViewer.class);
		intent.putExtra("index", tag);
		intent.putExtra("imgURLs", imageUrls);
		owner.activity.startActivity(intent);
	}

}
