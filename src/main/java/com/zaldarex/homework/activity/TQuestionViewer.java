/*
 * Shows a question list page in a WebView with JavaScript on, and opens detail links in
 * TQuestionDetail instead of following them in place.
 */
package com.zaldarex.homework.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldarex.homework.R;

public class TQuestionViewer extends BaseActivity {

	private WebView	webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tquestion_viewer);
		showTitle("试题列表");

		this.webView = (WebView)findViewById(R.id.tquestion_viewer_web);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new DetailLinkClient());

		String url = this.getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}
	
	private class DetailLinkClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean overridden = false;
			if(url.contains("TQuestion/Detail.aspx?tq=")){
				Intent intent = new Intent(TQuestionViewer.this, TQuestionDetail.class);
				intent.putExtra("url", url);
				startActivity(intent);
				overridden = true;
			}
			return overridden;
		}
	}
}
