package com.zaldarex.homework.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

	/** 弹出软键盘 */
	public static void showKeyboard(final EditText editText) {
		editText.requestFocus();
		// Delayed so it also works from onCreate, once the window is shown and focused.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				getManager(editText).showSoftInput(editText, 0);
			}
		}, 300);
	}

	/** 隐藏软键盘 */
	public static void hideSoftInput(EditText editText) {
		getManager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private static InputMethodManager getManager(EditText editText) {
		return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
