/*
 * A tap inside the SelectPicture popup layout only shows a short toast telling the user to tap
 * outside the window to close it.
 */
package com.zaldarex.homework.activity;

import android.view.View;
import android.widget.Toast;

class PopLayoutClickListener implements View.OnClickListener {
	final SelectPicture activity;

	PopLayoutClickListener(SelectPicture selectPicture) {
		this.activity = selectPicture;
	}

	@Override
	public void onClick(View v) {

		Toast.makeText(activity.getApplicationContext(), "提示：点击窗口外部关闭窗口！",
				Toast.LENGTH_SHORT).show();
	}
}
