/*
 * Runs from a posted message after a subject reply and redraws the SearchCondition labels;
 * returning false lets the Handler's own handleMessage run too.
 */
package com.zaldarex.homework.activity;

import android.os.Handler;
import android.os.Message;

class SearchSubjectHandler implements Handler.Callback {
	final SubjectResponseListener parent;

	SearchSubjectHandler(SubjectResponseListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean handleMessage(Message msg) {
		parent.activity.refreshLabels();
		return false;
	}
}
