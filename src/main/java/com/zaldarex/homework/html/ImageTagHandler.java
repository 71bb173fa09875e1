/*
 * A tag handler that, for an img tag, puts a clickable span over the image's character. Tapping it
 * opens PictureViewer on the locally cached copy that HtmlImageGetter saved, if that copy exists.
 */
package com.zaldarex.homework.html;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.zaldarex.homework.activity.PictureViewer;
import com.zaldarex.homework.util.FileUtil;
import com.zaldarex.homework.util.StringUtil;

import java.io.File;

import org.xml.sax.XMLReader;

public class ImageTagHandler implements Html.TagHandler {
	private Context context;
	public ImageTagHandler(Context context) {
		this.context = context;
	}
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (tag.toLowerCase().equals("img")) {
		    int len = output.length();
		    // The image is the last character added so far, so its ImageSpan is read from the
		    // range len-1 to len, and its source becomes the click span's URL.
		    ImageSpan[] images = output.getSpans(len-1, len, ImageSpan.class);
		    String imgURL = images[0].getSource(); 
		    output.setSpan(new ImageClickSpan(context, imgURL), len-1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	private class ImageClickSpan extends ClickableSpan {
		private String url;
		private Context context;
		public ImageClickSpan(Context context, String url) {
			this.context = context;
			this.url = url;
		}
		@Override
		public void onClick(View widget) {
			// Rebuilds the cache path exactly as HtmlImageGetter does: the MD5 of the URL, then
			// the last dot segment as the extension, in html-tmp.
			String key = StringUtil.md5(url);
			String[] parts = url.split("\\.");
			String ext = parts[parts.length-1];
			String filePath = FileUtil.getDirectory("html-tmp")+ key + "."+ext;
			File file = new File(filePath);
			// The viewer opens only after the download has finished; before that a tap does
			// nothing.
			if (file.exists()) {
				Intent intent = new Intent(context, PictureViewer.class);
				intent.putExtra("index", 0);
				intent.putExtra("isLocal", true);
				intent.putExtra("imgURLs", new String[]{filePath});
				context.startActivity(intent);
			}
		}
	}

}
