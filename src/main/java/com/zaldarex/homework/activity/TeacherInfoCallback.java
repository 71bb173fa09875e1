/*
 * Turns a teacher-info reply into a message for the TeacherInfo activity: what 1 carries the whole
 * reply, and what 0 carries the server's message text.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.HandlerUtil;

class TeacherInfoCallback implements NetHelper.NetResponseCallback {
	final TeacherInfo activity;
	TeacherInfoCallback(TeacherInfo teacherInfo) {
		this.activity = teacherInfo;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.GetTeacherRespond respond = (Respond.GetTeacherRespond) resp;
		if (respond.success == 1) {
			HandlerUtil.postMessage(1, respond, activity);
		} else {
			// This matches the error callback, which also sends what 0, so both failure paths
			// reach one branch.
			HandlerUtil.postMessage(0, respond.message, activity);
		}
	}
}
