/*
 * Avatar bitmap cache for Volley's ImageLoader.
 */
package com.selrovan.usersdk;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 头像图片的内存缓存
 */
class AvatarImageCache implements ImageLoader.ImageCache {

	/**
	 * sizeOf isn't overridden, so the limit counts entries: at most 10 bitmaps, and the least
	 * recently used one is dropped.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
