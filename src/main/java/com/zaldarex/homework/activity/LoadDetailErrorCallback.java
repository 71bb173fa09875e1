/*
 * Network error callback that ignores the error text and shows a fixed message through the answer
 * screen's showLoadError.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;

class LoadDetailErrorCallback implements NetHelper.NetErrorCallback{

	final AnswerQuestion owner;
	LoadDetailErrorCallback(final AnswerQuestion owner){
		this.owner = owner;
	}
	
	@Override
	public <CMD> void onError(CMD command, String error) {
		owner.showLoadError("获取问题详情失败～");
	}
	
}
