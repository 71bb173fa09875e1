package com.zaldarex.homework.activity;

import com.zaldarex.homework.uiextention.PopupMenu;

/**
 * A new subject from the popup becomes the filter and reloads the first page.
 */
class SolveFragmentSubjectListener implements PopupMenu.PopupMenuListener {
	final SolveFragment fragment;

	SolveFragmentSubjectListener(SolveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(String key, String value) {
		if (!key.equals(fragment.selectedSubject)) {
			fragment.selectedSubject = key;
			fragment.clazzButton.setText(value);
			fragment.loadQuestions(false);
		}
	}
}
