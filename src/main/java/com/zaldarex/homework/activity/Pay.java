/*
 * Shows the top-up screen layout with its title and holds no logic of its own.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;

import com.zaldarex.homework.R;

public class Pay extends BaseActivity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		showTitle("我要充值");
	}
}
