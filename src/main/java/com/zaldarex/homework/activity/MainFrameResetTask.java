/*
 * Timer task that clears MainFrame's static exitPending flag when it runs.
 */
package com.zaldarex.homework.activity;

import java.util.TimerTask;

class MainFrameResetTask extends TimerTask {
	final MainFrame frame;
	
	MainFrameResetTask(MainFrame frame)
	{
		this.frame = frame;
	}
	
	public void run()
	{
		MainFrame.exitPending = false;
	}
}
