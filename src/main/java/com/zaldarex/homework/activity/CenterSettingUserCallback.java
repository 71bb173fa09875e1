/*
 * Fills AppCache from a GetUser reply, replacing user, userExtra and yuDian even with null. It
 * then seeds CenterSetting's updateCommand with the current values, so a later save sends
 * untouched fields unchanged, and repaints the screen.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;

class CenterSettingUserCallback implements NetHelper.NetResponseCallback {
	
	final CenterSetting setting;

	CenterSettingUserCallback(CenterSetting setting)
	{
		this.setting = setting;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <RESP> void onResponse( RESP resp )
	{
		Respond.GetUserRespond userRespond = (Respond.GetUserRespond)resp;
		if( userRespond.success == 1 ) {
			AppCache.userExtra = userRespond.getUserExtra();
			AppCache.user = userRespond.getUser();
			AppCache.yuDian = userRespond.getYuDian();
			// Each group of updateCommand fields is copied only when the reply supplied that
			// object.
			if( AppCache.user != null )
			{
				setting.updateCommand.userid = AppCache.user.ID;
				setting.updateCommand.txtrealname = AppCache.user.TrueName;
				setting.updateCommand.rdosex = AppCache.user.Sex;
			}
			if( AppCache.userExtra != null )
			{
				setting.updateCommand.txtName = AppCache.userExtra.gxqm;
				setting.updateCommand.selectGrade = AppCache.userExtra.grade;
			}
			setting.refreshInfo();
		}
	}
}
