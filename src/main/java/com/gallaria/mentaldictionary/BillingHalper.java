/*
 * Wraps an in-app billing helper to sell an ads-disabling item and keeps whether ads are disabled
 * in the activity's private preferences. The constructor first reports the cached flag through
 * onLoad, then starts billing setup; on success it queries owned items, sets the flag from them
 * and saves it. Purchase and consumption results arrive through the listener fields, which update
 * the shared BoughtResult, persist it and report it to the PurchaseListener. handleActivityResult
 * must be fed the activity's results, and close releases the helper.
 */
package com.gallaria.mentaldictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.gallaria.billing.util.Base64;
import com.gallaria.billing.util.Base64DecoderException;
import com.gallaria.billing.util.IabHelper;
import com.gallaria.billing.util.IabResult;
import com.gallaria.billing.util.Inventory;
import com.gallaria.billing.util.Purchase;

public class BillingHalper {

	// Debug tag, for logging
	static final String TAG = "billing";

	/**
	 * Callbacks for the owning screen; the three that take a BoughtResult all receive the same
	 * instance, which later events keep changing.
	 */
	public static interface PurchaseListener {
		public void onBillingSetupFinish(boolean isOk);

		public void onBoughtUpdated(BoughtResult boughtResult);

		public void onFail();

		public void onLoad(BoughtResult boughtResult);
	}

	public static class BoughtResult {

		public boolean isAdsDisabled;
	}

	private static final String ADS_KEY = "ads_is_disabled";

	// SKUs for our products: the ads-disabling upgrade (non-consumable) and a
	// consumable test item
	static final String SKU_CONSUMED = "android.test.purchased";
	static String SKU_PREMIUM = "disable_ads";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mHelper;

	BoughtResult boughtResult = new BoughtResult();

	/**
	 * On failure it returns without calling any PurchaseListener method, leaving the flag as
	 * loaded from preferences.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Purchase autoCompletePurchase = inventory
					.getPurchase(SKU_PREMIUM);
			// Recomputed from the store's answer, so a missing premium purchase turns a cached
			// true back to false.
			boughtResult.isAdsDisabled = (autoCompletePurchase != null && verifyDeveloperPayload(autoCompletePurchase));

			saveData();

			Purchase consumablePukeskoPurchase = inventory.getPurchase(SKU_CONSUMED);

			if (consumablePukeskoPurchase != null
					&& verifyDeveloperPayload(consumablePukeskoPurchase)) {
				// When the test item is owned, the consume listener reports the result instead of
				// the else branch.
				mHelper.consumeAsync(inventory.getPurchase(SKU_CONSUMED), mConsumeFinishedListener);
			} else
				mPurchaseListener.onBoughtUpdated(boughtResult);
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Only the consumable item is ever consumed, so the sku is not checked
			if (result.isSuccess()) {
				// Consuming the test item also disables ads.
				boughtResult.isAdsDisabled = true;
				saveData();

				String thanks = context.getResources().getString(
						R.string.thanks_text);
				alert(thanks);
			} else {
				complain("Error while consuming: " + result);
			}
			// Reported on both success and failure.
			mPurchaseListener.onBoughtUpdated(boughtResult);
		}
	};

	// Called when a purchase flow has finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				mPurchaseListener.onFail();
				return;
			}

			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				mPurchaseListener.onFail();
				return;
			}

			// For the consumable, the listener is told twice: once below with the current flag,
			// and again when consumption finishes.
			if (purchase.getSku().equals(SKU_CONSUMED)) {
				// Consumable item: consume it.
				Log.i(TAG, "Purchase is android.test.purchased. Starting consumption.");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else if (purchase.getSku().equals(SKU_PREMIUM)) {
				String thanks = context.getResources().getString(
						R.string.thanks_text);
				Log.i(TAG, "Purchase is android.test.purchased. Congratulating user.");
				alert(thanks);
				boughtResult.isAdsDisabled = true;
			}
			mPurchaseListener.onBoughtUpdated(boughtResult);
			saveData();
		}
	};

	private Context context;
	private Activity activity;
	private PurchaseListener mPurchaseListener;

	public BillingHalper(final Activity activity,
			PurchaseListener mPurchaseListener) {

		this.context = activity;
		this.activity = activity;
		// Assigned before loadData(), which calls onLoad on this listener.
		this.mPurchaseListener = mPurchaseListener;

		loadData();

		// The stored key string is passed through encode before IabHelper receives it.
		mHelper = new IabHelper(activity, encode(myBillingKey));

		mHelper.enableDebugLogging(false);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
					mPurchaseListener.onBillingSetupFinish(false);
					return;
				}
				mPurchaseListener.onBillingSetupFinish(true);
				Log.i(TAG, "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * Offset into the password byte stream: key byte i is XORed with password byte (i + shift) mod
	 * the password length.
	 */
	private static final int shift = 5035;
	private static final byte xorShift = 0x5c;

	/**
	 * Base64 text whose decoded bytes form the XOR stream used by encode.
	 */
	private static final String password = "iMLD1seXs3+DrPSKtXYPYE9asuZq";

	String myBillingKey = "n/G0lFCFwkvYvIcBeJl4Ihh5A4Carny1huKJzkBwO86HYDUmLDTU+mKlAgg4FSENmFQVTIJXSh2u1RoQKrC9z7iBR/jCWFJ4uTpx6sWU20uqe5qDR5urTYc/n9MF/rDXefub6X2uPC2ZDRRGFyjDknwI+KbpMVcorSUUSn1FA7MiM6ZSIyzQaXdDNJ8gfEep0JCN8pzUsPOAwpB6zGllJ2yK+n3M/PkGgch6bu6cSyIEN646mO91xLg4NmDJ/j+vD8rjko1cIlm2dn3dpeigEOpFYj27O5L/5MPn5d0AtteDCwmRrNzOvdUjuoioyr7gCoWQ7v8UU6sG4cVfNBEwxvVvIaY/UaebpY6F7MvNiyvhoibUe8xlUp+7kNfsmgp+mBt/AoMZ";

	private void printObfs(String key) {
		try {
			byte[] ibytes = Base64.decode(key);
			byte[] pbytes = Base64.decode(password);
			byte[] ebytes = new byte[ibytes.length];
			byte[] nbytes = new byte[ibytes.length];

			int i = 0;
			for (byte k : ibytes) {
				byte ch1 = pbytes[(i + shift) % pbytes.length];
				byte eb = (byte) ((byte) k ^ ch1);
				ebytes[i] = eb;
				i++;
			}
			Log.v("password", Base64.encode(ebytes));
			String t = encode(Base64.encode(ebytes));

			throw new AssertionError("okay");
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		}
	}

	// XORs the decoded key with the password bytes and re-encodes it
	private String encode(String key) {
		try {
			byte[] pbytes = Base64.decode(password);
			byte[] ebytes = Base64.decode(key);
			byte[] nbytes = new byte[ebytes.length];

			int i = 0;
			for (byte k : ebytes) {
				// XOR with the same stream twice restores the input, so encode is its own inverse.
				byte ch1 = pbytes[(i + shift) % pbytes.length];
				byte nb = (byte) ((byte) k ^ ch1);
				nbytes[i] = nb;
				i++;
			}
			return Base64.encode(nbytes);
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		}
		// Reached only when either string fails Base64 decoding.
		return null;
	}

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		Log.d(TAG + "QQQ", payload);

		// The developer payload is not checked; every purchase is accepted.
		return true;
	}

	public void buyAdsDisabling() {
		// Empty developer payload; RC_REQUEST lets handleActivityResult recognise the result of
		// this flow.
		String payload = "";

		mHelper.launchPurchaseFlow(activity, SKU_PREMIUM, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	public void buyConsuming() {
		String payload = "";

		mHelper.launchPurchaseFlow(activity, SKU_CONSUMED, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	void complain(String message) {
		Log.i(TAG, "**** TrivialDrive Error: " + message);
	}

	void alert(String message) {
		Log.i(TAG, "Showing alert dialog: " + message);

		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

		toast.show();
	}

	void saveData() {
		// getPreferences is keyed by the activity's class, so the flag is shared only with
		// instances built on the same activity type.
		SharedPreferences.Editor spe = activity.getPreferences(
				Activity.MODE_PRIVATE).edit();
		spe.putBoolean(ADS_KEY, boughtResult.isAdsDisabled);
		spe.commit();
	}

	void loadData() {
		SharedPreferences sp = activity
				.getPreferences(Activity.MODE_PRIVATE);
		boughtResult.isAdsDisabled = sp.getBoolean(ADS_KEY, false);
		// Runs during construction, so the listener gets the cached flag before billing setup
		// completes.
		mPurchaseListener.onLoad(boughtResult);
	}

	public void close() {
		// A second call does nothing, since mHelper is already null.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	/**
	 * Forward the activity's onActivityResult here; it must not be called after close(), which
	 * nulls mHelper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		return mHelper.handleActivityResult(requestCode,
				resultCode, data);
	}
}
