/*
 * Calls AppAdviser and BillingHalper directly from a plain Robolectric Activity instead of
 * MainActivity. The advice test simulates 110 launches and notes which ones show a new dialog. The
 * rate test seeds app_rater with cases that each miss one condition. The billing test records each
 * listener callback as a string in calls, in order, and feeds failures straight into the helper's
 * listeners.
 */
package com.gallaria.mentaldictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.gallaria.billing.util.IabResult;
import com.gallaria.billing.util.TestStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppAdviserAndBillingTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final List<String> calls = new ArrayList<String>();

	private SharedPreferences rater() {
		return activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
	}

	@Test
	public void adviceIsOfferedOnceAtEachOfTheLaunchesFiveFifteenFortyAndHundred() {
		List<Integer> offeredAt = new ArrayList<Integer>();
		// advice is called twice per launch, so a launch counts once at most: it counts if the
		// shown-dialog total grew.
		for (int launch = 1; launch <= 110; launch++) {
			AppAdviser.app_launched(activity);
			int before = ShadowDialog.getShownDialogs().size();
			AppAdviser.advice(activity, null);
			AppAdviser.advice(activity, null);
			if (ShadowDialog.getShownDialogs().size() > before) {
				offeredAt.add(launch);
			}
		}
		assertEquals(List.of(5, 15, 40, 100), offeredAt);
	}

	@Test
	public void ratePromptNeedsSevenLaunchesFiveDaysAndNoRefusal() {
		AppDriver.marketApp(activity);
		long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
		// Each row is {stored launches, days since first launch}: 6 and 4 falls short on days, 5
		// and 6 falls short on launches, and 6 and 6 passes both but is blocked by dontshowagain,
		// which is set only for i == 2.
		long[][] cases = {{6, 4}, {5, 6}, {6, 6}};
		for (int i = 0; i < cases.length; i++) {
			rater().edit().putLong("launches_count", cases[i][0]).putLong("date_firstlaunch", now - cases[i][1] * day)
					.putBoolean("dontshowagain", i == 2).commit();
			AppAdviser.app_launched(activity);
			assertEquals("case " + i, 0, ShadowDialog.getShownDialogs().size());
		}
	}

	private BillingHalper billing() {
		return new BillingHalper(activity, new BillingHalper.PurchaseListener() {
			public void onBillingSetupFinish(boolean isOk) { calls.add("setup " + isOk); }
			public void onBoughtUpdated(BillingHalper.BoughtResult r) { calls.add("bought " + r.isAdsDisabled); }
			public void onFail() { calls.add("fail"); }
			public void onLoad(BillingHalper.BoughtResult r) { calls.add("load " + r.isAdsDisabled); }
		});
	}

	@Test
	public void billingAnswersFromTheInventoryAndTheStoresRefusals() {
		BillingHalper billing = billing();
		// Construction alone runs setup to its end: saved state loads first as false, setup
		// succeeds, and the inventory reports no ads purchase.
		assertEquals(List.of("load false", "setup true", "bought false"), calls);
		calls.clear();
		// A failed inventory result with a null inventory, a buy request the store refuses, and
		// consuming an unowned test purchase must together give exactly fail then bought false,
		// with no thanks toast and no flag saved.
		billing.mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, "error"), null);
		billing.buyAdsDisabling();
		billing.mHelper.consumeAsync(TestStore.purchase("android.test.purchased"), billing.mConsumeFinishedListener);
		assertEquals(List.of("fail", "bought false"), calls);
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("ads_is_disabled", true));
	}
}
