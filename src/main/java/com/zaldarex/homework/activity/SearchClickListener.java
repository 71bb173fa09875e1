/*
 * Opens the question search in TQuestionViewer once a version and a grade are both chosen. The URL
 * carries typeIndex as t and the current category as s, appended as plain text.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.view.View;

import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

class SearchClickListener implements View.OnClickListener {
	final SearchCondition activity;
	SearchClickListener(SearchCondition searchCondition) {
		this.activity = searchCondition;
	}

	@Override
	public void onClick(View v) {

		// Version is checked before grade, so only the first missing choice is reported.
		if (StringUtil.isEmpty(activity.version)) {
			DialogUtil.showToast("请选择版本再搜索");
		} else if (StringUtil.isEmpty(activity.grade)) {
			DialogUtil.showToast("请选择年级再搜索");
		} else {
			String url = "http://services.homework.example/TQuestion/TQList.aspx?t="
					+ activity.typeIndex + "&s=" + activity.currentCategory();
			Intent i = new Intent(activity, TQuestionViewer.class);
			i.putExtra("url", url);
			activity.startActivity(i);
		}

	}
}
