package com.gallaria.tools;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates bitmaps. Can't be recycled.
 * @param <D> - data needed for bitmap creation.
 */
public abstract class BitmapDesigner<D> {
	private final BitmapFactory mBitmapFactory;
	/**
	 * 
	 * @param bitmapFactory - bitmap factory to create bitmaps
	 */
	public BitmapDesigner(BitmapFactory bitmapFactory) {
		mBitmapFactory = bitmapFactory;
	}
	/**
	 * Creates bitmap with default bitmap factory
	 * @param designData data for creation
	 * @return created bitmap
	 */
	public Bitmap create(D designData) {
		return create(designData, mBitmapFactory);
	}
	/**
	 * Creates bitmap with provided bitmap factory
	 * @param designData data for creation
	 * @param bitmapFactory bitmap factory 
	 * @return created bitmap
	 */
	protected abstract Bitmap create(D designData, BitmapFactory bitmapFactory);
	
	public static abstract class BitmapCachedDesigner<D> extends BitmapDesigner<D>{
		private final String name;
		private final BitmapCachedFactory mBitmapCachedFactory;
		/**
		 * Records bitmaps that getBitmap made through create, so recycleBitmap only takes back
		 * bitmaps this designer created.
		 */
		private final Map<Bitmap, String> createdBitmapKeyMap = new HashMap<Bitmap, String>();
		
		public BitmapCachedDesigner(String designerName,
				BitmapCachedFactory bitmapFactory) {
			super(bitmapFactory);
			name = designerName;
			mBitmapCachedFactory = bitmapFactory;
		}
		
		public String getName(){
			return name;
		}
		private String getKey(D designData){
			// For example, name "icons" and data key "42" give "icons: 42". A null name gives
			// "null: 42".
			return new StringBuilder(String.valueOf(name)).append(": ").append(getKeyForData(designData)).toString();
		}
		
		public Bitmap getBitmap(D designData){
			String key = getKey(designData);
			// A cache hit is returned without being recorded, so recycleBitmap ignores that
			// bitmap.
			Bitmap bitmap = mBitmapCachedFactory.get(key);
			if(bitmap == null){
				bitmap = create(designData);	
				createdBitmapKeyMap .put(bitmap, key);
			}
			return bitmap;
		}
		
		public void recycleBitmap(Bitmap bitmap){
			String key = createdBitmapKeyMap.get(bitmap);
			if(key != null){
				// The bitmap goes back to the cached factory under its key so a later getBitmap
				// with the same data can reuse it. After that, this designer forgets it.
				mBitmapCachedFactory.put(key, bitmap);
				createdBitmapKeyMap.remove(bitmap);
			}
		}
		
		protected abstract String getKeyForData(D designData);
	}
}
