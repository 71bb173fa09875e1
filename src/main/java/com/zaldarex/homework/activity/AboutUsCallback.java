/*
 * Handles the about-us reply for the AboutUs screen, filling its aboutContent view with either a
 * load-failure message or the rendered HTML page.
 */
package com.zaldarex.homework.activity;

import android.text.Html;
import android.text.Spanned;

import com.zaldarex.homework.html.HtmlImageGetter;
import com.zaldarex.homework.html.ImageTagHandler;
import com.zaldarex.homework.net.NetHelper.NetResponseCallback;
import com.zaldarex.homework.net.Respond.GetAboutUsRespond;

class AboutUsCallback implements NetResponseCallback {
	
	final AboutUs aboutUs;

	AboutUsCallback(AboutUs aboutUs){
		this.aboutUs = aboutUs;
	}

	@Override
	public <RESP> void onResponse(RESP resp) {
		GetAboutUsRespond respond = (GetAboutUsRespond)resp;
		// Both a null reply and any success value other than 1 count as failure.
		if(respond == null || respond.success != 1){
			aboutUs.aboutContent.setText("加载失败...请稍后再试(┬＿┬)" );
		}else{
			// The image getter takes the target TextView as well as the activity, so it is built
			// for this one view.
			HtmlImageGetter getter = new HtmlImageGetter(aboutUs, aboutUs.aboutContent);
			ImageTagHandler tagHandler = new ImageTagHandler(aboutUs);
			Spanned spanned = Html.fromHtml(respond.getAboutUs(), getter, tagHandler);
			aboutUs.aboutContent.setText(spanned);
		}
	}
	
}
