/*
 * Keeps bitmaps in static tables shared by the whole process: bitmaps holds those in use by id,
 * unusedBitmaps holds returned ones that can still be taken back, and unusedKeyList orders
 * returned ids oldest first. When creating or decoding runs out of memory, or returnBitmap finds
 * usage high, the oldest unused bitmaps are recycled.
 */
package com.gallaria.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * All operations with bitmaps
 *
 * 
 */

@Deprecated
public class BitmapManager {
	private static final String BITMAPS_FROM_RESOURCE = "$from_resource$";
	
	/**
	 * Fraction of maxMemory that native heap allocation may reach before returnBitmap starts
	 * recycling unused bitmaps.
	 */
	private static final float MAX_BITMAP_MEM_USAGE = 0.8f;
	/**
	 * One updateBitmapCache pass stops once the unused list falls below this fraction of its size
	 * at the start.
	 */
	private static final float MAX_UNUSE_STAP_RATIO = 0.3f;
	static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	static Hashtable<String, Bitmap> bitmaps = new Hashtable<String, Bitmap>();
	static Hashtable<String, Bitmap> unusedBitmaps = new Hashtable<String, Bitmap>();
	/**
	 * A key can stay here after findBitmap took its bitmap back, so lookups through it may give
	 * null.
	 */
	static List<String> unusedKeyList = new ArrayList<String>();

	public static Bitmap findBitmap(String id) {
		synchronized(bitmaps){
			Bitmap bitmap = bitmaps.get(id);
			if(bitmap == null){
				// Taken out of the unused ones, so it is no longer recycled while in use.
				bitmap = unusedBitmaps.remove(id);
				if(bitmap != null){
					bitmaps.put(id, bitmap);
				}
			}
		}
		// Read again outside the lock; null when the id is in neither table.
		return bitmaps.get(id);
	}

	public static void rememberBitmap(String id, Bitmap bitmap) {
		synchronized(bitmaps){
			bitmaps.put(id, bitmap);
		}
	}

	public static Bitmap createAndRememberBitmap(String name,int w,int h) {
		Bitmap bitmap =createAndRememberBitmap(name, w, h, BITMAP_CONFIG);
		bitmaps.put(name, bitmap);
		return bitmap;
	}

	public static Bitmap createAndRememberBitmap(String name,int w,int h,Bitmap.Config conf) {
		Bitmap bitmap = createBitmap(w, h, conf);
		rememberBitmap(name, bitmap);
		return bitmap;
	}

	/**
	 * Creates bitmap, recycling unused bitmaps while memory is lacking
	 * 
	 * @param w
	 * @param h
	 * @param conf
	 * @return
	 */
	public static Bitmap createBitmap(int w, int h, Bitmap.Config conf) {
		Bitmap bitmap = null;
		// No retry limit: each OutOfMemoryError recycles the oldest unused bitmap and requests GC,
		// and the error is rethrown only when no unused key is left.
		while (bitmap == null) {
			try {
				bitmap = Bitmap.createBitmap(w, h, conf);
			} catch (OutOfMemoryError e) {
				Log.w("bitmap", "getting memory");
				synchronized(bitmaps){
					Log.w("unusedBitmaps", String.valueOf(unusedBitmaps.size()));
					if (unusedKeyList.size()>0) {
						Log.w("bitmap", "getting memory trying");
						String id = unusedKeyList.remove(0);
						Bitmap unBitmap = unusedBitmaps.remove(id);
						// Null when findBitmap already took this id back; only the stale key is
						// dropped.
						if (unBitmap != null) {
							unBitmap.recycle();
						}
						System.gc();
					}else{
						throw e;
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Moves every bitmap to the unused ones, as returnBitmap does for one. findBitmap takes it back
	 * while it is not recycled.
	 */
	public static void returnAll() {
		synchronized(bitmaps){
			// Keys go after any already waiting, so bitmaps returned earlier are recycled first.
			for(String key: bitmaps.keySet()){
				unusedKeyList.add(key);
			}
			unusedBitmaps.putAll(bitmaps);
			bitmaps.clear();
		}
	}

	private static float getMemUsage() {
		long maxMem = Runtime.getRuntime().maxMemory();
		long usedMem = Debug.getNativeHeapAllocatedSize();
		// Native heap allocation over the VM's max memory; 80 MB allocated with a 100 MB max gives
		// 0.8, not yet over the limit.
		return (usedMem * 1.0f) / maxMem;
	}

	public static void logHeap() {
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / new Double((1048576.0));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		Log.d("tag", "debug. =================================");
		Log.d("tag", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		// These runtime values are divided as longs, so they are whole megabytes before
		// formatting.
		Log.d("tag", "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
	}

	private static void updateBitmapCache() {
		float memUsage = getMemUsage();
		int unusedListSize = unusedKeyList.size();
		// Example: 10 unused ids at the start; after each recycle 10 * 0.3 = 3 is compared with
		// the remaining count, so the loop breaks with 2 left, recycling at most 8 in one call.
		while (unusedListSize > 0 && memUsage > MAX_BITMAP_MEM_USAGE) {
			String unId = unusedKeyList.remove(0);
			Bitmap unBitmap = unusedBitmaps.remove(unId);
			if (unBitmap != null) {
				unBitmap.recycle();
			}
			memUsage = getMemUsage();
			if (unusedListSize * MAX_UNUSE_STAP_RATIO > unusedKeyList.size()) {
				break;
			}
		}
	}

	public static void returnBitmap(String id) {
		synchronized(bitmaps){
			Bitmap bitmap = bitmaps.remove(id);
			unusedBitmaps.put(id, bitmap);
			unusedKeyList.add(id);
			// Runs with bitmaps locked, the same lock createBitmap takes to recycle.
			updateBitmapCache();
		}
	}

	public static void addBitmap(String name,Bitmap bitmap) {
		bitmaps.put(name, bitmap);
	}
	
	
	
	/**
	 * Resource bitmaps are cached under a prefixed id and reused until returned and recycled; a
	 * miss decodes and remembers the bitmap.
	 */
	public static Bitmap getBitmap(Resources res,int bitmap_id){
		String id = createResourcedID(bitmap_id);
		Bitmap bitmap = findBitmap(id);
		if(bitmap == null){
			bitmap = createBitmap(res, bitmap_id);
		}
		return bitmap;
	}
	

	private static Bitmap createBitmap(Resources res,int bitmap_id) {
		String id = createResourcedID(bitmap_id);
		Bitmap bitmap = null;
		// Same recycle-and-retry loop as createBitmap, applied to resource decoding. Gives null
		// when the resource is no bitmap.
		while (bitmap == null) {
			try {
				bitmap = android.graphics.BitmapFactory.decodeResource(res, bitmap_id);
				// A resource that is no bitmap decodes to null, which no retry changes.
				if (bitmap == null) {
					return null;
				}
			} catch (OutOfMemoryError e) {
				synchronized(bitmaps){
					if (unusedKeyList.size()>0) {
						String unId = unusedKeyList.remove(0);
						Bitmap unBitmap = unusedBitmaps.remove(unId);
						if (unBitmap != null) {
							unBitmap.recycle();
						}
						System.gc();
					}else{
						throw e;
					}
				}
			}
		}
		rememberBitmap(id, bitmap);
		
		return bitmap;
	}
	
	/**
	 * The prefix keeps resource ids apart from names given to rememberBitmap or
	 * createAndRememberBitmap.
	 */
	private static String createResourcedID(int bitmap_id){
		String id = BITMAPS_FROM_RESOURCE+Integer.toString(bitmap_id);	
		return id;
	}
	
}
