/*
 * Timer task that sends IndexFrame's help-ask request on each run, on the Timer's own thread.
 */
package com.zaldarex.homework.activity;

import java.util.TimerTask;

class IndexFrameRefreshTask extends TimerTask {
	final IndexFrame frame;
	
	IndexFrameRefreshTask(IndexFrame frame)
	{
		this.frame = frame;
	}
	
	public void run()
	{
		frame.requestHelpAsk();
	}
}
