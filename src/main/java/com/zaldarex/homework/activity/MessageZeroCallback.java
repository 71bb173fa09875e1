/*
 * Network response callback that passes the raw response, as message code 0, to AskTeacher's
 * Handler.Callback on the main thread.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.HandlerUtil;

class MessageZeroCallback implements NetHelper.NetResponseCallback{

	final AskTeacher owner;
	
	MessageZeroCallback(final AskTeacher owner){
		this.owner = owner;
	}
	
	@Override
	public <RESP> void onResponse(RESP resp) {
		HandlerUtil.postMessage(0, resp, owner);
	}
	
}
