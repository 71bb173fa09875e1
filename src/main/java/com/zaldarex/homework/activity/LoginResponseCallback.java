/*
 * Completes a login attempt by dismissing the loading dialog first. On success it saves the
 * credentials through Login.saveLoginInfo, stores the user and yuDian in AppCache and closes the
 * screen. The server's message is shown in every case.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class LoginResponseCallback implements NetHelper.NetResponseCallback {
	final Login login;
	/**
	 * Captured at submit time, so the credentials are saved only after the server accepts them.
	 */
	private final String account;
	private final String password;
	private final boolean rememberMe;
	
	LoginResponseCallback(Login login, String account, String password, boolean rememberMe)
	{
		this.login = login;
		this.account = account;
		this.password = password;
		this.rememberMe = rememberMe;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <RESP> void onResponse( RESP resp )
	{
		DialogUtil.dismissDialog( login.loadingDialog );
		Respond.LoginRespond loginRespond = (Respond.LoginRespond)resp;
		if( loginRespond.success == 1 )
		{
			login.saveLoginInfo( account, password, rememberMe );
			
			AppCache.user = loginRespond.getUser();
			AppCache.yuDian = loginRespond.getYuDian();
			login.finish();
		}
		DialogUtil.showToast( loginRespond.message );
	}
}
