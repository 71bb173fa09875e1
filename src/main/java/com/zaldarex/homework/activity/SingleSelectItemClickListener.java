/*
 * Returns the tapped row of SingleSelect to the caller: the index is stored and redrawn, then the
 * items and the index go back as RESULT_OK and the screen closes.
 */
package com.zaldarex.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class SingleSelectItemClickListener implements
		AdapterView.OnItemClickListener {
	final SingleSelect activity;
	SingleSelectItemClickListener(SingleSelect singleSelect) {
		this.activity = singleSelect;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedIndex = position;
		activity.adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		// items must really be an ArrayList, or this cast throws ClassCastException.
		intent.putStringArrayListExtra("items", (ArrayList<String>) activity.items);
		intent.putExtra("index", activity.selectedIndex);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();

	}
}
