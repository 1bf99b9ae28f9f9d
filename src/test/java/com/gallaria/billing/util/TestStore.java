package com.gallaria.billing.util;

/** Test code's way into the billing stand-in's store: puts purchases there and takes them out. */
public class TestStore {
	public static void own(String sku) {
		synchronized (IabHelper.STORE) {
			IabHelper.STORE.mPurchaseMap.put(sku, new Purchase(sku, ""));
		}
	}

	public static Purchase purchase(String sku) {
		return new Purchase(sku, "");
	}

	public static void clear() {
		synchronized (IabHelper.STORE) {
			IabHelper.STORE.mPurchaseMap.clear();
		}
	}
}
