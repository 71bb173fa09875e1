/*
 * Validates the Register form in order: mobile, code, password, then at least 6 password
 * characters. It shows a toast for the first missing or short field, otherwise it starts code
 * verification.
 */
package com.zaldarex.homework.activity;

import android.view.View;

import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

class RegisterButtonClickListener implements View.OnClickListener {
	final Register activity;
	RegisterButtonClickListener(Register register) {
		this.activity=register;
	}
	@Override
	public void onClick(View v) {

		String mobile = activity.mobileEdit.getText().toString();
		String code = activity.codeEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		if (StringUtil.isEmpty(mobile)) {
			DialogUtil.showToast("请输入手机号码");
		} else if (StringUtil.isEmpty(code)) {
			DialogUtil.showToast("请输入验证码");
		} else if (StringUtil.isEmpty(password)) {
			DialogUtil.showToast("请输入帐号密码");
		} else if (password.length() < 6) {
			DialogUtil.showToast("密码最少需要6位");
		} else {

			// The masked display name takes characters 0 to 2 and 7 to 10, so mobile needs at
			// least 11 characters; 12345678901 becomes 123****8901.
			String realName = mobile.substring(0, 3) + "****"
					+ mobile.substring(7, 11);
			activity.verifyCode(mobile, password, code, realName);
		}
	}
}
