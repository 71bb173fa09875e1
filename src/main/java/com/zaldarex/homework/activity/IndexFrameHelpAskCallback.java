/*
 * Receives the help-ask reply for IndexFrame. On success it posts getAllAskRow() as message 0 to a
 * new IndexFrameMessageHandler, which passes it to showSolveNum; other replies leave the display
 * unchanged.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.HandlerUtil;

class IndexFrameHelpAskCallback implements NetHelper.NetResponseCallback {
	final IndexFrame frame;
	
	IndexFrameHelpAskCallback(IndexFrame frame)
	{
		this.frame = frame;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <RESP> void onResponse( RESP resp )
	{
		Respond.GetHelpAskRespond helpAskRespond = (Respond.GetHelpAskRespond)resp;
		if( helpAskRespond.success == 1 )
		{
			HandlerUtil.postMessage( 0, helpAskRespond.getAllAskRow(), new IndexFrameMessageHandler( this ) );
		}
	}
}
