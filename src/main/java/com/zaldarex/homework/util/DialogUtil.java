/*
 * Static helpers that build and show the app's dialogs. They cover short toasts, a non-cancelable
 * loading dialog with a spinning image, and a horizontal progress dialog from 0 to 100. There is
 * also an OK/cancel confirm dialog and a null-tolerant dismiss. Every show method displays the
 * dialog before returning it, so callers only keep the reference for dismissDialog or progress
 * updates.
 */
package com.zaldarex.homework.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldarex.homework.HomeworkApp;
import com.zaldarex.homework.R;
import com.zaldarex.homework.activity.BaseActivity;

public class DialogUtil {

	/** 显示toast */
	public static void showToast(String text) {
		// Prefers the top activity so the toast is tied to the visible screen, and falls back to
		// the application context when no activity is tracked.
		Context context = BaseActivity.getTopActivity();
		if (context == null) {
			context = HomeworkApp.getInstance().getBaseContext();
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 显示加载dialog */
	public static Dialog showLoadingDialog(Context context, String hint) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
		// 使用ImageView显示动画
		loadingImage.startAnimation(loadingAnimation);
		tipTextView.setText(hint);// 设置加载信息

		// The custom style controls how the loading dialog looks; the view's layout only fills it.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 可否用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		// Shown here, so callers must pass the returned dialog to dismissDialog when loading ends,
		// or it stays up; it cannot be cancelled with back.
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * 显示水平进度dialog
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 */
	public static ProgressDialog showProgressDialog(Context context, String title) {
		// Progress runs from 0 to the max of 100; callers move it with setProgress on the returned
		// dialog.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);

		progressDialog.setCancelable(false);// 可否用“返回键”取消
		progressDialog.setIndeterminate(false);
		progressDialog.setIcon(R.drawable.ic_launcher);// 设置图标

		progressDialog.setMax(100);// 最大进度
		progressDialog.setProgress(0);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 模式
		progressDialog.show();
		return progressDialog;
	}

	/** 移除弹出框 */
	public static void dismissDialog(Dialog dialog) {
		// Null is accepted so callers can dismiss a dialog that was never created.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** 确认对话框 */
	public static Dialog showConfirmDialog(Context context, String text, View.OnClickListener confirm) {
		Dialog dialog = new AlertDialog.Builder(context).create();
		// show must come before getWindow().setContentView: AlertDialog installs its own content
		// when first shown and would replace a layout set earlier.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.alert_dialog_ok_cancel);

		TextView message = (TextView) dialog.getWindow().findViewById(R.id.alert_dialog_message);
		message.setText(text);

		View yes = dialog.getWindow().findViewById(R.id.alert_dialog_ok);
		// The OK button gets a ConfirmClickListener built from confirm and dialog.
		yes.setOnClickListener(new ConfirmClickListener(confirm, dialog));

		View no = dialog.getWindow().findViewById(R.id.alert_dialog_cancel);
		// Cancel only dismisses; confirm is never called.
		no.setOnClickListener(new DismissClickListener(dialog));
		return dialog;
	}

}
