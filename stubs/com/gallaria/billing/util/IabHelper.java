// Stand-in for the store's billing service (com.gallaria.billing.util). It answers like a store
// where nothing was bought: setup succeeds, the inventory holds what STORE holds (nothing, unless
// code of this package puts a purchase there), and every purchase flow fails, since no payment
// can be made here. The key passed in is not kept.
package com.gallaria.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	/** Purchases the user owns in this stand-in's store. */
	static final Inventory STORE = new Inventory();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(IabResult.RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		synchronized (STORE) {
			inventory.mPurchaseMap.putAll(STORE.mPurchaseMap);
		}
		listener.onQueryInventoryFinished(new IabResult(IabResult.RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(IabResult.RESULT_ITEM_UNAVAILABLE,
				"Item is not available for purchase: " + sku), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean owned;
		synchronized (STORE) {
			owned = STORE.mPurchaseMap.remove(purchase.getSku()) != null;
		}
		listener.onConsumeFinished(purchase, owned
				? new IabResult(IabResult.RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(IabResult.RESULT_ITEM_UNAVAILABLE, "Item not owned: " + purchase.getSku()));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
