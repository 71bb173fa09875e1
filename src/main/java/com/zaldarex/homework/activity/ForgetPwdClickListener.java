/*
 * Checks the new password pair on ForgetPwd before the reset is requested. The checks run in
 * order: an empty field, a mismatch, then a length under 6. The last two also put pwd.placeholder
 * into both fields.
 */
package com.zaldarex.homework.activity;

import android.view.View;

import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

class ForgetPwdClickListener implements View.OnClickListener {
	
	final ForgetPwd pwd;

	ForgetPwdClickListener(ForgetPwd pwd)
	{
		this.pwd = pwd;
	}
	
	@Override
	public void onClick( View v )
	{
		String npwd = pwd.newPwdEdit.getText().toString();
		String rpwd = pwd.repeatPwdEdit.getText().toString();
		if( StringUtil.isEmpty( npwd ) || StringUtil.isEmpty( rpwd ) )
		{
			DialogUtil.showToast( "请认真填写每一项再保存" );
		}
		else if( !npwd.equals( rpwd ) )
		{
			DialogUtil.showToast( "两次输入的密码不一致" );
			pwd.newPwdEdit.setText( pwd.placeholder );
			pwd.repeatPwdEdit.setText( pwd.placeholder );
		}
		else if(npwd.length()<6)
		{
			DialogUtil.showToast("密码不能小于6位");
			pwd.newPwdEdit.setText(pwd.placeholder);
			pwd.repeatPwdEdit.setText(pwd.placeholder);
		}
		else
		{
			// 请求服务器，将密码更新为新密码
			pwd.resetPassword( npwd, rpwd );
		}
	}
}
