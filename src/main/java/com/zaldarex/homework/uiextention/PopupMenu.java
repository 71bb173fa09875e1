/*
 * Builds a dropdown PopupWindow that shows values as a grid of three tappable text cells per row.
 * A tap dismisses it and reports the label and value at that cell's index. labels and values are
 * parallel arrays: values supplies the text shown, and labels is read at the same index on click.
 * highlightItem recolours one cell by that same index.
 */
package com.zaldarex.homework.uiextention;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldarex.homework.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu implements View.OnClickListener {
	PopupWindow popupWindow;

	private List<TextView> itemViews = new ArrayList<TextView>();
	private Context context;
	private String[] labels;
	private String[] values;
	private PopupMenuListener listener;

	public PopupMenu(Context context, String[] labels, String[] values,
			PopupMenuListener listener) {
		this.context = context;
		this.labels = labels;
		this.values = values;
		this.listener = listener;
		buildMenu();
	}

	@SuppressWarnings("deprecation")
	private void buildMenu() {
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.popup_clazz_menu, null);
		LinearLayout rootView = (LinearLayout) popupView
				.findViewById(R.id.popup_clazz_menu_root);

		// Row count rounds up: 7 values give ceil(7/3f)=3 rows, and the last row holds one text
		// cell plus two blank cells.
		for (int i = 0; i < Math.ceil(values.length / 3f); i++) {
			LinearLayout ll = new LinearLayout(context);
			LayoutParams llLp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(llLp);
			ll.setBackgroundColor(Color.WHITE);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			rootView.addView(ll);

			for (int j = 0; j < 3; j++) {
				int index = i * 3 + j;

				// Blank cells of weight 1 keep each cell of the last row at one third of the width
				// instead of stretching.
				if (index >= values.length) {
					View v = new View(context);
					LinearLayout.LayoutParams vLp = new LinearLayout.LayoutParams(
							0, LayoutParams.FILL_PARENT);
					vLp.weight = 1;
					ll.addView(v, vLp);
				} else {
					TextView text = new TextView(context);
					LinearLayout.LayoutParams tLp = new LinearLayout.LayoutParams(
							0, LayoutParams.WRAP_CONTENT);
					tLp.weight = 1;
					tLp.gravity = Gravity.CENTER;
					text.setText(values[index]);
					text.setTextColor(0xff595959);
					text.setGravity(Gravity.CENTER);
					text.setLayoutParams(tLp);
					text.setPadding(10, 20, 10, 20);
					text.setOnClickListener(this);
					// The tag holds the array index that onClick uses to look up the label and
					// value.
					text.setTag(index);

					ll.addView(text);

					// Cells are added in index order, so positions in itemViews match the indices
					// highlightItem receives.
					itemViews.add(text);
				}
			}
		}

		popupWindow = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupMenuAnim);
	}

	public void showAt(View anchor, int gravity, int offsetX, int offsetY) {
		// showAsDropDown places the menu below anchor, shifted by offsetX and offsetY.
		popupWindow.showAsDropDown(anchor, offsetX, offsetY);

	}

	/**
	 * Resets every cell to grey and colours the one at index blue; an index at or past the cell
	 * count changes nothing, while a negative one leaves every cell grey.
	 */
	public void highlightItem(int index) {
		if (index < itemViews.size()) {
			for (int i = 0; i < itemViews.size(); i++) {
				itemViews.get(i).setTextColor(0xff595959);
				if (i == index) {
					itemViews.get(i).setTextColor(0xff43a9e5);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The menu closes first, even when no listener is set.
		popupWindow.dismiss();
		if (listener != null) {
			// labels must be at least as long as values, or this lookup fails for the higher
			// indices.
			int selectedIndex = (Integer) v.getTag();
			listener.onItemSelected(labels[selectedIndex],
					values[selectedIndex]);
		}
	}

	public interface PopupMenuListener {
		public void onItemSelected(String label, String value);
	}

}
