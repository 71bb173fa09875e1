/*
 * Network response callback that passes the raw response, as message code 1, to AskTeacher's
 * Handler.Callback on the main thread.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.HandlerUtil;

class MessageOneCallback implements NetHelper.NetResponseCallback{

	final AskTeacher owner;
	
	MessageOneCallback(final AskTeacher owner){
		this.owner = owner;
	}
	
	@Override
	public <RESP> void onResponse(RESP resp) {
		HandlerUtil.postMessage(1, resp, owner);
	}
	
}
