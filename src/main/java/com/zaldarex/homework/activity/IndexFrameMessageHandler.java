/*
 * Passes a message's obj, cast to String, to IndexFrame.showSolveNum. Returning false lets the
 * Handler run its own handleMessage as well.
 */
package com.zaldarex.homework.activity;

import android.os.Handler;
import android.os.Message;

class IndexFrameMessageHandler implements Handler.Callback {
	final IndexFrameHelpAskCallback callback;
	
	IndexFrameMessageHandler(IndexFrameHelpAskCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public boolean handleMessage( Message msg )
	{
		callback.frame.showSolveNum( (String)msg.obj );
		return false;
	}
}
