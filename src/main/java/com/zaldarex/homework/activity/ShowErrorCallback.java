/*
 * Network error callback that passes the error text unchanged to the answer screen's
 * showLoadError.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;

class ShowErrorCallback implements NetHelper.NetErrorCallback{
	
	final AnswerQuestion owner;
	ShowErrorCallback(final AnswerQuestion activity){
		owner = activity;
	}
	
	@Override
	public <CMD> void onError(CMD command, String error) {
		owner.showLoadError(error);
	}
	
}
