/*
 * Popup menu listener that stores the chosen subject key on AskQuestion and updates the subject
 * button's label.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.uiextention.PopupMenu;

class TextChangeHandler implements PopupMenu.PopupMenuListener{
	
	final AskQuestion owner;

	TextChangeHandler(final AskQuestion owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(String key, String value) {
		// Choosing the subject that is already selected does nothing; key must be non-null or
		// equals throws.
		if (!key.equals(owner.selectedSubject)) {
			owner.selectedSubject = key;
			owner.clazzButton.setText(owner.getSubjectName(owner.selectedSubject));
		}
	}
}
