/*
 * Edits one text value, taking the title and starting text from the intent and putting a submit
 * button in the title bar that hands off to TextInputConfirmListener.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zaldarex.homework.R;

public class TextInput extends BaseActivity {

	EditText	input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_input);

		String title = this.getIntent().getStringExtra("title");
		String text = this.getIntent().getStringExtra("text");

		input = (EditText)findViewById(R.id.text_input_text);
		input.setText(text);
		input.setHint("请输入"+title);
		// Puts the cursor after the starting text, so the caller must pass a text extra.
		input.setSelection(text.length());

		Button button = new Button(this);
		button.setText("提交");
		button.setTextColor(0xFF4C3736);
		button.setBackgroundResource(R.drawable.btn_yellow);
		button.setOnClickListener(new TextInputConfirmListener(this));
		this.initTitleBar(title, button);
	}

}
