/*
 * Builds one shared Volley ImageLoader over an in-memory LRU bitmap cache and lets callers evict a
 * single URL or everything. The current user's avatar URL is always reported as not cached, so it
 * is fetched again.
 */
package com.zaldarex.homework.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.HomeworkApp;

public class CopyOfNormalImageLoader extends ImageLoader {
	
	public CopyOfNormalImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}
	
	private static RequestQueue imageQueue;
	private static DiskImageCache imageCache;
	private static CopyOfNormalImageLoader instance;
	
	/**
	 * The first call creates the request queue, cache and loader from the application context;
	 * later calls return that same loader.
	 */
	public static CopyOfNormalImageLoader getInstance() {
		if (instance == null) {
			imageQueue = Volley.newRequestQueue(HomeworkApp.getInstance().getApplicationContext());
			imageCache = new DiskImageCache();
			instance = new CopyOfNormalImageLoader(imageQueue, imageCache);
		}
		return instance;
	}
	
	/**
	 * Returns the URL alone, so any maxWidth and maxHeight give the same key.
	 */
	public String getCacheKey(String url, int maxWidth, int maxHeight) {
		return url;
	}

	@Override
	public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
		/* 头像不缓存 */
		if (requestUrl.equals(NetHelper.iconURL(AppCache.user.ID))) {
			return false;
		}
		return super.isCached(requestUrl, maxWidth, maxHeight);
	}

	public void deleteCacheImage(String url) {
		imageCache.deleteBitmap(url);
	}
	
	public void deleteAll() {
		imageCache.deleteAll();
	}

	public static class DiskImageCache implements ImageCache {
		/**
		 * Static, so each new DiskImageCache replaces the map that every instance reads.
		 */
		private static LruCache<String, Bitmap> lruCache;
		
		public DiskImageCache() {
			// Sizes are in kilobytes: a 64 MB heap gives 65536 KB and a cache of 8192 KB.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			final int cacheSize = maxMemory / 8;
			lruCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight() / 1024;
				}
			};
		}
		
		@Override
		public Bitmap getBitmap(String key) {
			return lruCache.get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			lruCache.put(key, bitmap);
		}
		
		public void deleteBitmap(String key) {
			lruCache.remove(key);
		}
		
		public void deleteAll() {
			lruCache.evictAll();
		}
	}
}
