/*
 * A failed request is reported to TeacherInfo the same way as a server-side failure, as a what 0
 * message with fixed text.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.HandlerUtil;

class TeacherInfoErrorCallback implements NetHelper.NetErrorCallback {
	final TeacherInfo activity;
	TeacherInfoErrorCallback(TeacherInfo teacherInfo) {
		this.activity = teacherInfo;
	}

	@Override
	public <CMD> void onError(CMD cmd, String errorMsg) {
		HandlerUtil.postMessage(0, "获取教师信息失败", activity);
	}
}
