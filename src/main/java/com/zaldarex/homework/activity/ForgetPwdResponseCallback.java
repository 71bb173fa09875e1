/*
 * Finishes a password reset. On success it blanks the stored "password" entry in ConfigStore and
 * asks the user to log in with the new password; otherwise it shows the server's message. The
 * screen closes either way.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.ConfigStore;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class ForgetPwdResponseCallback implements NetHelper.NetResponseCallback {
	
	final ForgetPwd pwd;
	
	ForgetPwdResponseCallback(ForgetPwd pwd)
	{
		this.pwd = pwd;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <RESP> void onResponse( RESP resp )
	{
		Respond.BaseRespond passwordRespond = (Respond.BaseRespond)resp;
		if( passwordRespond.success == 1 )
		{
			ConfigStore.getInstance().putString( "password", "" );
			DialogUtil.showToast( "修改成功.请用新密码登录" );
		}
		else
		{
			DialogUtil.showToast( passwordRespond.message );
		}
		pwd.finish();
	}
}
