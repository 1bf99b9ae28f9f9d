/*
 * Single shared bitmap cache whose size is a seventh of the maximum heap, counted in kilobytes.
 */
package com.gallaria.mentaldictionary;

import com.gallaria.tools.BitmapCachedFactory;

public class BitmapFactory extends BitmapCachedFactory.BitmapCachedFactoryImpl {
	final static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * Example: a 64 MB heap gives maxMemory 65,536 KB and a cache of 9,362 KB.
	 */
	final static int cacheSize = maxMemory / 7;

	public final static BitmapFactory INSTANCE = new BitmapFactory(cacheSize);

	private BitmapFactory(int cacheMemorySize) {
		super(cacheMemorySize);
	}

}
