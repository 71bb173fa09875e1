/*
 * Forwards every click on its view to EverydaySign.doSign().
 */
package com.zaldarex.homework.activity;

import android.view.View;

class EverydaySignClickListener implements View.OnClickListener {
	
	final EverydaySign sign;

	EverydaySignClickListener(EverydaySign sign)
	{
		this.sign = sign;
	}
	
	@Override
	public void onClick( View v )
	{
		sign.doSign();
	}
}
