/*
 * Drives whole launches of MainActivity through AppDriver to check the ad banner, the advice
 * dialog that offers to remove ads, the disable-ads purchase against the test billing store, and
 * the rate prompt. Launch counts and first-launch dates are seeded into the app_ads and app_rater
 * preferences before a launch, and the ads flag is read back from the activity's own preferences.
 * A destroy followed by a new AppDriver stands for the next launch. Dialogs are looked up by title
 * among those recorded as shown.
 */
package com.gallaria.mentaldictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.gallaria.billing.util.TestStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rate dialog, ads with the advice to remove them, and the disable-ads purchase. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndRatingTest {
	/**
	 * Application context, used to seed preferences and to register a market app with its package
	 * manager.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The purchase map sits behind a static field, so purchases added by TestStore.own would
	 * otherwise carry over into later tests.
	 */
	@After
	public void emptyStore() {
		TestStore.clear();
	}

	/** The options menu as ActionBarSherlock holds it for the action bar. */
	private static Menu menu(AppDriver d) {
		// getSherlock and the mMenu field are reached by reflection with access forced; any
		// reflective failure becomes an AssertionError that fails the test.
		try {
			java.lang.reflect.Method getSherlock = SherlockActivity.class.getDeclaredMethod("getSherlock");
			getSherlock.setAccessible(true);
			return (Menu) AppDriver.field(getSherlock.invoke(d.activity), "mMenu");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void choose(AppDriver d, int itemId) {
		// Sends the item through the activity's own menu dispatch, as the options panel does, then
		// runs the main looper so that dialogs or other posted work appear before the assertions.
		d.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(d).findItem(itemId));
		AppDriver.idle(0);
	}

	private static AlertDialog dialog(String title) {
		// Returns the first recorded AlertDialog whose title matches exactly, or null when none
		// does.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void bannerShowsAnAdAndTheAdviceComesAtTheFifthLaunch() {
		// Four stored launches make this launch the fifth, the one the advice dialog is expected
		// on.
		prefs("app_ads").edit().putInt("launches_count", 4).commit();
		AppDriver d = new AppDriver();
		TextView ad = (TextView) d.activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("Ad", ad.getText().toString());
		assertTrue(menu(d).findItem(R.id.menu_disable_ads).isVisible());
		AlertDialog advice = dialog(d.activity.getString(R.string.buy_advising));
		// Pressing the positive button must leave the banner visible and the ads flag unset,
		// because the store holds no purchase.
		advice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle(0);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertFalse(d.activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("ads_is_disabled", false));
		d.destroy();
		// The number of shown dialogs is taken before the next launch and compared after it, so
		// the advice must not come again at launch six.
		int shown = ShadowDialog.getShownDialogs().size();
		new AppDriver();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void disableAdsMenuItemStartsThePurchaseThatTheStoreRefuses() {
		AppDriver d = new AppDriver();
		// A first launch is not an advice launch. Choosing the item with an empty store must
		// change nothing: the banner and the menu item both stay visible.
		assertNull(dialog(d.activity.getString(R.string.buy_advising)));
		choose(d, R.id.menu_disable_ads);
		assertEquals(View.VISIBLE, d.activity.findViewById(R.id.adView).getVisibility());
		assertTrue(menu(d).findItem(R.id.menu_disable_ads).isVisible());
	}

	@Test
	public void aPurchaseInTheStoreHidesTheBannerAndIsSaved() {
		// Owning disable_ads before launch lets start-up find the purchase, hide the banner and
		// the menu item, and save the flag.
		TestStore.own("disable_ads");
		AppDriver d = new AppDriver();
		assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.adView).getVisibility());
		assertFalse(menu(d).findItem(R.id.menu_disable_ads).isVisible());
		assertTrue(d.activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("ads_is_disabled", false));
		d.destroy();
		d = new AppDriver();
		// On the second launch the saved flag must already be loaded into loadedIsAdsDisabled,
		// with the banner hidden from the start.
		assertTrue((Boolean) AppDriver.field(d.activity, "loadedIsAdsDisabled"));
		assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void aTestPurchaseIsConsumedWithThanks() {
		// The test sku is treated as a one-off: this run shows the thanks toast and hides the
		// banner, but the next launch must show the banner again.
		TestStore.own("android.test.purchased");
		AppDriver d = new AppDriver();
		assertEquals(d.activity.getString(R.string.thanks_text), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.adView).getVisibility());
		d.destroy();
		d = new AppDriver();
		assertEquals(View.VISIBLE, d.activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void rateMenuItemIsOfferedOnlyWhenAMarketAppCanOpenThePage() {
		AppDriver d = new AppDriver();
		// With nothing able to resolve the market intent, the rate item stays hidden; marketApp
		// registers a resolver before the second launch.
		assertFalse(menu(d).findItem(R.id.menu_rate_app).isVisible());
		d.destroy();
		AppDriver.marketApp(app);
		d = new AppDriver();
		assertTrue(menu(d).findItem(R.id.menu_rate_app).isVisible());
		choose(d, R.id.menu_rate_app);
		AlertDialog dialog = dialog("Rate Mental Dictionary");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle(0);
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(d.activity).getNextStartedActivity().getData());
		assertTrue(prefs("app_rater").getBoolean("dontshowagain", false));
	}

	@Test
	public void ratePromptComesAtTheSeventhLaunchAfterFiveDays() {
		AppDriver.marketApp(app);
		// Six days back is past the five-day limit, and six stored launches make this the seventh.
		long sixDaysAgo = System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000;
		prefs("app_rater").edit().putLong("launches_count", 6).putLong("date_firstlaunch", sixDaysAgo).commit();
		new AppDriver();
		AlertDialog dialog = dialog("Rate Mental Dictionary");
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppDriver.idle(0);
		// Reading with a default of true means the check passes only if false was actually stored.
		// The neutral button postpones the prompt: nothing is refused, and the first-launch date
		// moves later.
		assertFalse(prefs("app_rater").getBoolean("dontshowagain", true));
		assertTrue(prefs("app_rater").getLong("date_firstlaunch", 0) > sixDaysAgo);
	}
}
