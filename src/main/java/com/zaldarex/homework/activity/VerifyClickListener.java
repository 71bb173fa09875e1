/*
 * One listener serves both buttons, told apart by view id: the code button needs only a phone
 * number and calls requestCode, any other button needs both phone and code and calls verifyCode.
 */
package com.zaldarex.homework.activity;

import android.view.View;

import com.zaldarex.homework.R;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

/**
 * Both buttons of MobileVerrification: get a code for the phone, or check phone and code.
 */
class VerifyClickListener implements View.OnClickListener {
	final MobileVerrification activity;

	VerifyClickListener(MobileVerrification mobileVerrification) {
		this.activity = mobileVerrification;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString();
		String code = activity.codeEdit.getText().toString();
		// The phone check comes first, so a tap on either button with no phone shows only the
		// phone prompt.
		if (StringUtil.isEmpty(phone)) {
			DialogUtil.showToast("请输入手机号码");
		} else if (v.getId() == R.id.forget_code_btn) {
			activity.requestCode(phone);
		} else if (StringUtil.isEmpty(code)) {
			DialogUtil.showToast("请输入验证码");
		} else {
			activity.verifyCode(phone, code);
		}
	}
}
