/*
 * Replaces the SelectTeacher list with a fresh reply. On success the old rows are cleared, and a
 * null teacher list leaves the list empty. On failure the server message is shown and the old rows
 * are kept.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class SelectTeacherCallback implements NetHelper.NetResponseCallback {
	final SelectTeacher activity;
	SelectTeacherCallback(SelectTeacher selectTeacher) {
		this.activity = selectTeacher;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.GetTeacherListRespond respond = (Respond.GetTeacherListRespond) resp;
		if (respond.success == 1) {
			activity.teachers.clear();
			if (respond.getTeachers() != null) {
				activity.teachers.addAll(respond.getTeachers());
			}
			activity.adapter.notifyDataSetChanged();
		} else {
			DialogUtil.showToast(respond.message);
		}
		// The progress dialog, refresh state and empty view are reset in every case.
		DialogUtil.dismissDialog(activity.progressDialog);
		activity.listView.onRefreshComplete();
		activity.updateEmptyView();
	}
}
