package com.gallaria.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap factory that also keeps bitmaps by key.
 */
public interface BitmapCachedFactory extends BitmapFactory {
	Bitmap get(String key);

	void put(String key, Bitmap bitmap);

	void clearCache();

	/**
	 * Keeps bitmaps in an LRU cache of the given size in kilobytes; a lack of memory while
	 * creating frees the cache.
	 */
	class BitmapCachedFactoryImpl extends AbstractMemoryBitmapFactory implements BitmapCachedFactory {
		private final LruCache<String, Bitmap> mCache;

		public BitmapCachedFactoryImpl(int cacheMemorySize) {
			mCache = new LruCache<String, Bitmap>(cacheMemorySize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};
		}

		@Override
		public Bitmap get(String key) {
			return mCache.get(key);
		}

		@Override
		public void put(String key, Bitmap bitmap) {
			mCache.put(key, bitmap);
		}

		@Override
		public void clearCache() {
			mCache.evictAll();
		}

		@Override
		protected void onMemoryLack() {
			clearCache();
		}
	}
}
