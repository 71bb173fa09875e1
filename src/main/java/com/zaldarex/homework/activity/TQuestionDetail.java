/*
 * Shows one question's detail page by loading the url extra into a WebView, with JavaScript left
 * at the WebView default.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zaldarex.homework.R;

public class TQuestionDetail extends BaseActivity {

	private WebView	webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tquestion_detail);
		showTitle("试题详细页面");

		this.webView = (WebView)findViewById(R.id.tquestion_detail_web);

		String url = this.getIntent().getStringExtra("url");
		webView.loadUrl(url);

	}

}
