package com.zaldarex.homework.activity;

import android.view.View;

import com.zaldarex.homework.R;

class PictureLongClickListener implements View.OnLongClickListener{

	final AskQuestion owner;
	
	PictureLongClickListener(final AskQuestion owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Resets the tagged slot to the placeholder and clears its path. Returning true consumes
		// the event, so the release is not also a tap.
		owner.currentImageIndex = (Integer)v.getTag();
		owner.imageButtons[owner.currentImageIndex].setImageResource(R.drawable.add_picture);
		owner.imagePaths[owner.currentImageIndex] = null;
		return true;
	}

}
