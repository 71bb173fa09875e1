/*
 * Signs in on a background thread from saved credentials. It reads the stored username, password
 * and auto-login flag from ConfigStore. When both credentials are non-empty and the flag is set,
 * it sends a login request; LoginResponseHandler or LoginErrorHandler handles the result.
 */
package com.zaldarex.homework;

import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.StringUtil;

public class AutoLoginThread extends Thread {

	@Override
	public void run() {
		// 自动登录
		String username = ConfigStore.getInstance().getString("username");
		String password = ConfigStore.getInstance().getString("password");
		// A missing flag reads as true, so auto-login stays on until the flag is stored as false.
		boolean autoLogin = ConfigStore.getInstance().getBoolean("autologinflag", true);
		if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)) {
			if (autoLogin) {
				Command.LoginCommand cmd = new Command.LoginCommand();
				cmd.username = username;
				cmd.txtpwd1 = password;
				NetHelper.getInstance().request(cmd, Respond.LoginRespond.class,
					new LoginResponseHandler(this),
					new LoginErrorHandler(this));
			}
		}
	}
}
