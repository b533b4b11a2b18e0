/*
 * Process-wide bitmap memory cache plus a static decoder that shrinks image files by powers of two
 * toward a target width.
 */
package com.jh.news.imageandtest.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 图片的内存缓存
 */
public class ImageLoader {

	private static ImageLoader instance = new ImageLoader();

	/**
	 * Capacity is an eighth of the VM's maximum heap in bytes, and sizeOf counts each bitmap's
	 * bytes, e.g. a 64 MB heap gives an 8 MB cache; least recently used entries are evicted first.
	 */
	private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static ImageLoader getInstance() {
		return instance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry for the key is kept, not replaced.
		if (getBitmapFromMemoryCache(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return memoryCache.get(key);
	}

	/**
	 * 先读尺寸，再按reqWidth算采样率解码；解码不了时返回null
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			return null;
		}
		int inSampleSize = 1;
		// Doubles while the halved width still reaches reqWidth, e.g. outWidth 4000 and reqWidth
		// 1080 gives 2, since 4000/4=1000 is below 1080; a reqWidth of zero or less keeps 1.
		while (reqWidth > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
