/*
 * Second step of registration. A verified code leads straight to registerAccount with the same
 * phone, password and code, leaving the loading dialog up for the next step. A rejected code
 * dismisses the dialog and shows the server message.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class VerifyCodeSuccessListener implements NetHelper.NetResponseCallback {
	final Register activity;
	private final String phone;
	private final String password;
	private final String code;

	VerifyCodeSuccessListener(Register register, String phone,
			String password, String code) {
		this.activity = register;
		this.phone = phone;
		this.password = password;
		this.code = code;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.BaseRespond respond = (Respond.BaseRespond) resp;
		if (respond.success == 1) {
			activity.registerAccount(phone, password, code);
		} else {
			DialogUtil.dismissDialog(activity.loadingDialog);
			DialogUtil.showToast(respond.message);
		}
	}
}
