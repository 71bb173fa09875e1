/*
 * Receives the one-message poll result and tells AskTeacher to reload when a newer message exists.
 * A failed response is ignored.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;

import java.util.List;

class HelpMessagesResponseCallback implements NetHelper.NetResponseCallback{
	
	final PollHelpMessagesTask owner;

	HelpMessagesResponseCallback(final PollHelpMessagesTask owner){
		this.owner = owner;
	}
	
	@Override
	public <RESP> void onResponse(RESP msg) {
		Respond.GetHelpIMListRespond respond = (Respond.GetHelpIMListRespond) msg;
		if (respond.success == 1) {
			List<Struct.IMMessage> messages = respond.getMessages();
			// Example: with latestMessageId 40, a fetched ID of 42 triggers a reload. An ID of 40
			// or an empty list does nothing.
			if (messages.size() > 0 && owner.owner.latestMessageId < messages.get(0).ID) {
				owner.owner.loadMessages(true);
			}
		}
	}

}
