/*
 * Click listener for an image slot. It records which slot was tapped and opens SelectPicture to
 * choose an image for it.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.view.View;

class PictureClickListener implements View.OnClickListener{
	
	final AskQuestion owner;
	
	PictureClickListener(final AskQuestion owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.currentImageIndex = (Integer)v.getTag();
		// This static field lets SelectPicture report its result back to this activity, so it must
		// be set before the activity starts.
		SelectPicture.listener = owner;
		owner.startActivity(new Intent(owner, SelectPicture.class));
	}

}
