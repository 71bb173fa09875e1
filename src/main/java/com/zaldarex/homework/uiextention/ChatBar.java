/*
 * Builds a chat input bar from an inflated layout and turns its clicks, finished recordings and
 * picked pictures into calls on one ChatBarListener. The owner constructs it with an Activity,
 * places getView() in its own hierarchy and sets the listener. Events that arrive while no
 * listener is set are dropped, although a send still clears the text box. The voice and keyboard
 * buttons swap the text box for the RecordButton and back, and text-only mode hides the picture
 * and voice buttons.
 */
package com.zaldarex.homework.uiextention;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zaldarex.homework.R;
import com.zaldarex.homework.activity.SelectPicture;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.KeyboardUtils;
import com.zaldarex.homework.util.StringUtil;

public class ChatBar implements View.OnClickListener, SelectPicture.PhotoCallback, RecordButton.RecordCompleteListener {

	private Activity activity;

	private View rootView;
	private RecordButton recordBar;
	private EditText inputEdit;
	private ImageButton pictureButton;
	private ImageButton voiceButton;
	private ImageButton keyboardButton;
	private Button sendButton;

	private ChatBarListener listener;

	/**
	 * When true, every click except the send button shows a toast and returns, including the
	 * keyboard button, which setTextOnly does not hide.
	 */
	private boolean textOnly = false;

	public ChatBar(Activity activity) {
		this.activity = activity;
		initViews();
	}

	public View getView() {
		return rootView;
	}

	public void setSendButtonText(String text) {
		sendButton.setText(text);
	}

	public void setTextOnly(boolean textOnly) {
		this.textOnly = textOnly;
		if (this.textOnly) {
			pictureButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.GONE);
		} else {
			pictureButton.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.VISIBLE);
		}
	}

	public void setListener(ChatBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the keyboard button, this neither makes the text box visible nor requests focus
	 * first.
	 */
	public void focusInput() {
		KeyboardUtils.showKeyboard(inputEdit);
	}

	private void initViews() {
		// Inflated with no parent, so the layout root's own layout_ attributes are not applied;
		// the caller gives the view its place through getView().
		rootView = LayoutInflater.from(activity).inflate(R.layout.chat_bar, null);
		recordBar = (RecordButton) rootView.findViewById(R.id.chat_bar_record_bar);
		recordBar.setRecordListener(this);

		inputEdit = (EditText) rootView.findViewById(R.id.chat_bar_edit);

		pictureButton = (ImageButton) rootView.findViewById(R.id.chat_bar_picture);
		pictureButton.setOnClickListener(this);
		voiceButton = (ImageButton) rootView.findViewById(R.id.chat_bar_voice);
		voiceButton.setOnClickListener(this);
		keyboardButton = (ImageButton) rootView.findViewById(R.id.chat_bar_keyboard);
		keyboardButton.setOnClickListener(this);

		sendButton = (Button) rootView.findViewById(R.id.chat_bar_send_btn);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (textOnly && v.getId() != R.id.chat_bar_send_btn) {
			DialogUtil.showToast("只能发送文本～");
			return;
		}

		switch (v.getId()) {
		case R.id.chat_bar_picture:
			// The static field is set before the picture screen starts, so the callback is in
			// place when it is needed; a later ChatBar opening the screen replaces it.
			SelectPicture.listener = this;
			activity.startActivityForResult(new Intent(activity, SelectPicture.class), 1);
			break;
		case R.id.chat_bar_voice:
			// Record mode: the record bar takes the text box's place, the voice button gives way
			// to the keyboard button, and the soft keyboard is hidden since there is nothing to
			// type into.
			recordBar.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.GONE);
			voiceButton.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.VISIBLE);
			KeyboardUtils.hideSoftInput(inputEdit);
			break;
		case R.id.chat_bar_keyboard:
			// Reverses the voice case and focuses the text box before showing the keyboard, so
			// typing goes straight into it.
			recordBar.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.GONE);
			inputEdit.requestFocus();
			KeyboardUtils.showKeyboard(inputEdit);
			break;
		case R.id.chat_bar_send_btn:
			// StringUtil.isEmpty decides what counts as empty; after a send, the box is cleared
			// whether or not a listener is set.
			if (StringUtil.isEmpty(inputEdit.getText().toString())) {
				DialogUtil.showToast("发送内容不能为空");
			} else {
				if (listener != null) {
					listener.onTextSent(inputEdit.getText().toString());
				}
				inputEdit.setText("");
			}
			break;
		}
	}

	@Override
	public void onRecordComplete(String voiceFilePath, long duration) {
		if (listener != null) {
			listener.onRecordComplete(voiceFilePath, duration);
		}
	}

	@Override
	public void onCancelled() {
		if (listener != null) {
			listener.onRecordCanceled();
		}
	}

	@Override
	public void onPictureSelected(Bitmap bitmap) {
		if (listener != null) {
			listener.onPictureSelected(bitmap);
		}
	}

}
