/*
 * Handles the index frame's net-ask button. After the login check passes, it opens AskQuestion
 * with a teacherid extra of 0.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.view.View;

import com.zaldarex.homework.HomeworkApp;

class IndexFrameNetClickListener implements View.OnClickListener {
	
	final IndexFrame frame;
	
	IndexFrameNetClickListener(IndexFrame frame)
	{
		this.frame = frame;
	}
	
	@Override
	public void onClick( View v )
	{
		if (HomeworkApp.getInstance().requireLogin( true ))
		{
			Intent intent = new Intent( frame.getActivity(), AskQuestion.class );
			intent.putExtra( "teacherid", 0 );
			frame.startActivity( intent );
		}
	}
}
