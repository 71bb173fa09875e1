/*
 * Handles the verification-code button on Register: an empty mobile field only shows a toast,
 * otherwise the typed number is passed as is to requestVerificationCode.
 */
package com.zaldarex.homework.activity;

import android.view.View;

import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

class CodeButtonClickListener implements View.OnClickListener {
	final Register activity;

	CodeButtonClickListener(Register register) {
		this.activity = register;
	}

	@Override
	public void onClick(View v) {
		String mobile = activity.mobileEdit.getText().toString();

		if (StringUtil.isEmpty(mobile)) {
			DialogUtil.showToast("请输入手机号码");
		} else {
			activity.requestVerificationCode(mobile);
		}
	}
}
