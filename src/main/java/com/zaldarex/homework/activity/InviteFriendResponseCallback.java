/*
 * Stores the share text from a GetShartIt reply in AppCache.siteDescription when success equals 1.
 * On any other reply the previously cached text is kept.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;

class InviteFriendResponseCallback implements NetHelper.NetResponseCallback {
	
	final InviteFriend friend;
	
	InviteFriendResponseCallback(InviteFriend friend)
	{
		this.friend = friend;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <RESP> void onResponse( RESP resp )
	{
		Respond.GetShartItRespond shareItRespond = (Respond.GetShartItRespond)resp;
		if( shareItRespond.success == 1 )
		{
			AppCache.siteDescription = shareItRespond.getShareString();
		}
	}
}
