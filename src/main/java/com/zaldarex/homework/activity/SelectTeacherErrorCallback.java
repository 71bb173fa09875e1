/*
 * On a failed teacher-list request it shows a toast, then resets the same UI state as the success
 * path: the progress dialog, the pull-to-refresh and the empty view.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.DialogUtil;

class SelectTeacherErrorCallback implements NetHelper.NetErrorCallback {
	final SelectTeacher activity;
	SelectTeacherErrorCallback(SelectTeacher selectTeacher) {
		this.activity = selectTeacher;
	}

	@Override
	public <CMD> void onError(CMD cmd, String errorMsg) {
		DialogUtil.showToast("获取教师列表失败");
		DialogUtil.dismissDialog(activity.progressDialog);
		activity.listView.onRefreshComplete();
		activity.updateEmptyView();
	}
}
