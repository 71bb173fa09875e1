/*
 * Click listener attached to CenterFrame's avatar. Its onClick body is empty, so tapping the
 * avatar does nothing.
 */
package com.zaldarex.homework.activity;

import android.view.View;

class CenterFrameAvatarClickListener implements View.OnClickListener {
	final CenterFrame frame;
	
	CenterFrameAvatarClickListener(CenterFrame frame)
	{
		this.frame = frame;
	}
	
	@Override
	public void onClick( View v )
	{
	}
}
