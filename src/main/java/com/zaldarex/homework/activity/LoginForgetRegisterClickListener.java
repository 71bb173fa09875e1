/*
 * Shared click listener for the login screen's forget and register links, told apart by view id.
 * Forget opens MobileVerrification on top of Login; register opens Register and finishes Login.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.view.View;

import com.zaldarex.homework.R;

class LoginForgetRegisterClickListener implements View.OnClickListener {
	
	final Login login;

	LoginForgetRegisterClickListener(Login login)
	{
		this.login = login;
	}
	@Override
	public void onClick( View v )
	{
		if (v.getId() == R.id.login_forget)
		{
			login.startActivity( new Intent( login, MobileVerrification.class ) );
		}
		else if (v.getId() == R.id.login_register)
		{
			login.startActivity( new Intent( login, Register.class ) );
			login.finish();
		}	
	}

}
