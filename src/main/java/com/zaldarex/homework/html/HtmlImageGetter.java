/*
 * Supplies drawables for HTML img tags and caches each downloaded image on disk under an MD5 of
 * its source string. A cached file that decodes is returned at its own size. Otherwise a
 * ScaledDrawable wrapping the placeholder is returned at once, and an ImageDownloadTask fetches
 * the file. When the download succeeds, the task swaps the inner drawable and re-sets the
 * TextView's text so the new size takes effect.
 */
package com.zaldarex.homework.html;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.zaldarex.homework.R;
import com.zaldarex.homework.util.FileUtil;
import com.zaldarex.homework.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HtmlImageGetter implements Html.ImageGetter {
	private Context context;
	private TextView textView;

	public HtmlImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		// The key is taken from the unprefixed source, the same string ImageTagHandler hashes, so
		// both find the same cached file.
		String key = StringUtil.md5(source);
		String[] parts = source.split("\\.");
		// The extension is the last dot-separated segment, for example "png" for /img/a.png.
		String ext = parts[parts.length-1];
		String savePath = FileUtil.getDirectory("html-tmp") + key +"."+ext;
		File file = new File(savePath);
		Drawable d = null;
		if (file.exists()) {
			d = Drawable.createFromPath(savePath);
			if (d != null) {
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			} else {
				// A cached file that fails to decode is deleted and downloaded again below.
				file.delete();
			}
		} 
		
		Resources resources = context.getResources();
		d = resources.getDrawable(R.drawable.default_image);
		ScaledDrawable scaledDrawable = new ScaledDrawable(d);
		// A relative source gets the site's base address prepended only for the download, not for
		// the cache key.
		if (!source.contains("://")) {
			source = "http://www.homework-site.example" + source;
		}
		new ImageDownloadTask(scaledDrawable).execute(savePath, source);
		
		return scaledDrawable;
	}
	
	/**
	 * Wraps a drawable and takes its intrinsic bounds as its own, so swapping in a downloaded
	 * image resizes the span.
	 */
	public class ScaledDrawable extends BitmapDrawable {
	    private Drawable drawable;
	 
	    public ScaledDrawable(Drawable drawable) {
	        setDrawable(drawable);
	    }
	 
	    private void setDrawable(Drawable drawable) {
	        this.drawable = drawable;
	        final int width = drawable.getIntrinsicWidth();
	        final int height = drawable.getIntrinsicHeight();
	        this.drawable.setBounds(0, 0, width, height);
	        this.setBounds(0, 0, width, height);
	    }
	 
	    @Override
	    public void draw(Canvas canvas) {
	        drawable.draw(canvas);
	    }
	}
	
	// 文章图片下载处理
	private class ImageDownloadTask extends AsyncTask<String, Integer, Drawable> {
		private ScaledDrawable scaledDrawable;
		public ImageDownloadTask(ScaledDrawable drawable) {
			this.scaledDrawable = drawable;
		}
		@Override
		protected Drawable doInBackground(String... params) {
			int exceptionType = -1;
			String path = params[0];
			try {
				URL url = new URL(params[1]);
				HttpURLConnection conn;
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				conn.setRequestMethod("GET");
				conn.connect();
				// getContentLength returns -1 when the length is unknown; it is used only for
				// progress.
				int totalSize = conn.getContentLength();
				File file = new File(path);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				InputStream is = conn.getInputStream();
				int len = 0;
				int count = 0;
				while ((len = is.read(buffer)) > 0 &&!isCancelled()) {
					count += len;
					publishProgress(count, totalSize);
					fos.write(buffer, 0, len);
				}
				fos.close();
				exceptionType = 0;
			} catch (MalformedURLException e) {
			} catch (IOException e) {
				exceptionType = -2;
			}
			
			Drawable drawable = null;
			// On failure any partial file is deleted and null is returned, which keeps the
			// placeholder in place.
			if (exceptionType != 0 && !StringUtil.isEmpty(path)) {
				File file = new File(path);
				if (file != null && file.exists()) {
					file.delete();
				}
			} else {
				drawable = Drawable.createFromPath(path);
			}
			return drawable;
		}
		@Override
		protected void onPostExecute(Drawable result) {
			applyDrawable(result);
		}
		protected void applyDrawable(Drawable result) {
			super.onPostExecute(result);
			if (result != null) {
				scaledDrawable.setDrawable(result);
				// Setting the same text again forces the TextView to lay out again with the new
				// drawable bounds.
				textView.setText(textView.getText());
			}
		}
	}
}
