/*
 * Handles the reply to a CenterSetting profile save. On success it purges the avatar cache after
 * an upload, copies the submitted fields from updateCommand into the cached user objects and
 * repaints. The server's message is shown in every case.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

class CenterSettingSaveCallback implements NetHelper.NetResponseCallback {
	final CenterSetting setting;

	CenterSettingSaveCallback(CenterSetting setting)
	{
		this.setting = setting;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <RESP> void onResponse( RESP resp )
	{
		Respond.BaseRespond updateRespond = (Respond.BaseRespond)resp;
		if( updateRespond.success == 1 )
		{
			// 如果当前用户更换了头像，则清掉头像缓存
			if( setting.avatarUploaded )
			{
				String iconUrl = NetHelper.iconURL( AppCache.user.ID );
				NetHelper.getInstance().removeCache( iconUrl );
			}

			// 修改本地用户
			AppCache.user.TrueName = setting.updateCommand.txtrealname;
			AppCache.user.Sex = setting.updateCommand.rdosex;
			AppCache.userExtra.grade = setting.updateCommand.selectGrade;
			AppCache.userExtra.gxqm = setting.updateCommand.txtName;
			
			setting.refreshInfo();
		}
		DialogUtil.showToast( updateRespond.message );
		// Cleared on both success and failure, so a later save purges the avatar cache only after
		// a new upload.
		setting.avatarUploaded = false;
	}
}
