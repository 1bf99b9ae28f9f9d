/*
 * Creates bitmaps with a bounded retry on running out of memory, letting a subclass free memory
 * between tries.
 */
package com.gallaria.tools;

import android.graphics.Bitmap;

public interface BitmapFactory {
	/**
	 * Creates bitmap 
	 * 
	 * @param w
	 * @param h
	 * @param conf
	 * @return
	 */
	public Bitmap create(int w, int h, Bitmap.Config conf);

	abstract class AbstractMemoryBitmapFactory implements BitmapFactory {

		private static final int BITMAP_CREATE_TRIES_MAX_COUNT = 10;

		public Bitmap create(int w,int h,Bitmap.Config conf) {
			Bitmap bitmap = null;
			int tryID = 0;
			// Up to 10 tries, each OutOfMemoryError calling onMemoryLack before the next; after
			// the tenth failure a new OutOfMemoryError is thrown.
			while (bitmap == null && tryID < BITMAP_CREATE_TRIES_MAX_COUNT) {
				tryID++;
				try {
					bitmap = Bitmap.createBitmap(w,h, conf);
				} catch (OutOfMemoryError e) {
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					onMemoryLack();
				}
			}
			if (bitmap == null) {
				throw new OutOfMemoryError("no memory for bitmaps");
			}
			return bitmap;
		}

		protected abstract void onMemoryLack();

	}
}
