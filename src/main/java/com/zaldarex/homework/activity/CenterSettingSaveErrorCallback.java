/*
 * On a failed profile save, clears CenterSetting's avatarUploaded flag, so a later save does not
 * purge the avatar cache unless another upload happens.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;

class CenterSettingSaveErrorCallback implements NetHelper.NetErrorCallback {
	final CenterSetting setting;

	CenterSettingSaveErrorCallback(CenterSetting setting)
	{
		this.setting = setting;
	}
	
	@Override
	public <CMD> void onError( CMD cmd, String message )
	{
		setting.avatarUploaded = false;
	}
}
