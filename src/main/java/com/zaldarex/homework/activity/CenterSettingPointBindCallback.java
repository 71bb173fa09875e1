/*
 * Stores the isFinished() value of a RecordPointBind reply in the CenterSetting screen's hasMobile
 * flag.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;

class CenterSettingPointBindCallback implements NetHelper.NetResponseCallback {
	final CenterSetting setting;

	CenterSettingPointBindCallback(CenterSetting setting)
	{
		this.setting = setting;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <RESP> void onResponse( RESP resp )
	{
		Respond.RecordPointBindRespond pointBindRespond = (Respond.RecordPointBindRespond)resp;
		// The flag is set from every reply, without reading the success field.
		setting.hasMobile = pointBindRespond.isFinished();
	}
}
