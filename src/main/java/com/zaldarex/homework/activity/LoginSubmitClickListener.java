/*
 * Validates the login form on submit, then passes the username, password and remember-me state to
 * Login.doLogin.
 */
package com.zaldarex.homework.activity;

import android.view.View;

import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

class LoginSubmitClickListener implements View.OnClickListener {
	
	final Login login;

	LoginSubmitClickListener(Login login)
	{
		this.login = login;
	}
	
	@Override
	public void onClick( View v )
	{
		String username = login.usernameEdit.getText().toString();
		String password = login.passwordEdit.getText().toString();
		if( StringUtil.isEmpty( username ) || StringUtil.isEmpty( password ) )
		{
			DialogUtil.showToast( "帐号或密码不能为空！" );
			// Focus goes to the first empty field: the username if it is empty, otherwise the
			// password.
			if( StringUtil.isEmpty( username ) ) login.usernameEdit.requestFocus();
			else login.passwordEdit.requestFocus();
		}
		else
		{
			login.doLogin( username, password, login.rememberCheckBox.isChecked() );
		}
	}
}
