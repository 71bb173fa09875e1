/*
 * Handles the index frame's teacher-ask button. It opens SelectTeacher only when
 * requireLogin(true) returns true.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.view.View;

import com.zaldarex.homework.HomeworkApp;

class IndexFrameTeachClickListener implements View.OnClickListener {
	final IndexFrame frame;
	
	IndexFrameTeachClickListener(IndexFrame frame)
	{
		this.frame = frame;
	}
	
	@Override
	public void onClick( View v )
	{
		if (HomeworkApp.getInstance().requireLogin( true ))
		{
			frame.startActivity( new Intent( frame.getActivity(), SelectTeacher.class ) );
		}
	}
}
