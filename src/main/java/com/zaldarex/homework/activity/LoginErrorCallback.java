/*
 * On a failed login request, dismisses the Login screen's loading dialog and shows a "server not
 * responding, try again later" toast.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.DialogUtil;

class LoginErrorCallback implements NetHelper.NetErrorCallback {
	
	final Login login;

	LoginErrorCallback(Login login)
	{
		this.login = login;
	}
	
	@Override
	public <CMD> void onError( CMD cmd, String message )
	{
		DialogUtil.dismissDialog( login.loadingDialog );
		DialogUtil.showToast( "服务器未响应，请稍后再试" );
	}
}
