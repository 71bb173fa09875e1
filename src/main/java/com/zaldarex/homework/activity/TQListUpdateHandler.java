/*
 * Applied through a posted message after results arrive: it redraws the TQList adapter and ends
 * the pull-to-refresh. Returning true stops the Handler's own handleMessage.
 */
package com.zaldarex.homework.activity;

import android.os.Handler;
import android.os.Message;

class TQListUpdateHandler implements Handler.Callback {
	final TQListResponseCallback parent;

	TQListUpdateHandler(TQListResponseCallback tqListResponseCallback) {
		this.parent = tqListResponseCallback;
	}

	@Override
	public boolean handleMessage(Message msg) {
		parent.activity.adapter.notifyDataSetChanged();
		parent.activity.listView.onRefreshComplete();
		return true;
	}
}
