/*
 * Finishes registration. The loading dialog is dismissed on any reply. A successful reply signs
 * the user in by filling AppCache and storing the login, then closes the screen; a failed one
 * shows the server message and keeps the form open.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.ConfigStore;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class RegisterSuccessListener implements NetHelper.NetResponseCallback {
	final Register activity;
	/**
	 * The credentials are captured when the request starts and are written to ConfigStore only
	 * after a successful reply.
	 */
	private final String username;
	private final String password;

	RegisterSuccessListener(Register register, String username,
			String password) {
		this.activity = register;
		this.username = username;
		this.password = password;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		DialogUtil.dismissDialog(activity.loadingDialog);
		Respond.RegisterRespond respond = (Respond.RegisterRespond) resp;
		if (respond.success == 1) {
			DialogUtil.showToast("注册成功");
			AppCache.user = respond.getUser();
			AppCache.yuDian = respond.getYuDian();

			// 保存用户名和密码
			ConfigStore.getInstance().putString("username", username);
			// The checked flag is stored alongside the username and password in ConfigStore.
			ConfigStore.getInstance().putBoolean("checked", true);
			ConfigStore.getInstance().putString("password", password);
			activity.finish();
		} else {
			DialogUtil.showToast(respond.message);
		}
	}
}
