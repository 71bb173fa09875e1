/*
 * Timer task that polls for the newest help message on the Timer's background thread. Its callback
 * compares that message's ID with the last one shown to decide whether AskTeacher reloads.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.CrashHandler;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;

import java.util.TimerTask;

class PollHelpMessagesTask extends TimerTask{

	final AskTeacher owner;
	
	PollHelpMessagesTask(final AskTeacher owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// When there is no network, this run does nothing and the next scheduled run tries again.
		if (CrashHandler.isNetworkConnected(owner)) {
			Command.GetHelpIMListCommand command = new Command.GetHelpIMListCommand();
			// One message from the first page is enough, because only the newest ID is compared.
			command.pagesize = 1;
			command.pageindex = 1;
			command.askid = owner.askId;

			NetHelper.getInstance().request(command, Respond.GetHelpIMListRespond.class, new HelpMessagesResponseCallback(this));
		}
	}

}
