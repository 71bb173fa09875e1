/*
 * Keeps one heap-sized in-memory bitmap cache for Volley, plus a list of stored keys so
 * removeBitmap can drop every entry whose key ends with a given URL.
 */
package com.zaldarex.homework.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LruImageCache implements ImageLoader.ImageCache {
	
	private static LruImageCache instance = null;
	private LruCache<String, Bitmap> lruCache;
	private List<String> keys = new ArrayList<String>();
	
	private LruImageCache() {
		final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// A quarter of the maximum heap in kilobytes, the same unit sizeOf returns.
		final int cacheSize = maxMemory / 4;
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// Each put added its key once; an evicted, removed or replaced entry takes it away.
				keys.remove(key);
			}
		};
	}
	
	public static LruImageCache getInstance() {
		if (instance == null)
			instance = new LruImageCache();
		return instance;
	}
	
	@Override
	public Bitmap getBitmap(String key) {
		return lruCache.get(key);
	}
	
	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		// Added before put because put may evict this very entry if it exceeds the cache size, and
		// entryRemoved must then find the key.
		keys.add(key);
		lruCache.put(key, bitmap);
	}
	
	public void removeBitmap(String key) {
		// Exact key first; the loop below walks a copy because each remove runs entryRemoved,
		// which edits keys.
		lruCache.remove(key);
		// Volley's own keys carry the size and scale type before the URL.
		for (String stored : new ArrayList<String>(keys)) if (stored.endsWith(key)) lruCache.remove(stored);
	}
}
