/*
 * Shows one fixed image, loaded from the server through the shared image loader.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;

import com.android.volley.toolbox.NetworkImageView;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.NetHelper;

public class ScanApp extends BaseActivity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_app);
		showTitle("扫一扫");
		NetworkImageView scanImg = (NetworkImageView)findViewById(R.id.scan_app_img);
		// This local picture is shown while the remote image loads.
		scanImg.setDefaultImageResId(R.drawable.default_scan_img);
		scanImg.setImageUrl("http://img.exam-site.example/frontImg/1.jpg", NetHelper.getInstance().getImageLoader());
	}
}
