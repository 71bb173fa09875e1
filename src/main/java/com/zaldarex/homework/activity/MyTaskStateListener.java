/*
 * Passes a reply, cast to GetPointAndStateRespond, straight to MyTask.onPointAndStateLoaded
 * without looking at its success flag.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;

class MyTaskStateListener implements NetHelper.NetResponseCallback {
	final MyTask activity;

	MyTaskStateListener(MyTask myTask) {
		this.activity = myTask;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		activity.onPointAndStateLoaded((Respond.GetPointAndStateRespond) resp);
	}
}
