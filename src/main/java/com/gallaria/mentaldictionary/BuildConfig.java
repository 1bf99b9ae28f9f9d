package com.gallaria.mentaldictionary;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
