/*
 * Tracks app launches in two shared-preference files and uses them to decide when to ask for a
 * store rating and when to show a buy dialog. app_launched must run first on each launch:
 * initRating counts launches, records the first-launch time and may show the rate dialog, and
 * initRemovingAds bumps the separate count that advice() compares against ACTIVATING_TIMES. State
 * lives in static fields, so every result reflects the latest app_launched call.
 */
package com.gallaria.mentaldictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class AppAdviser {

	private static String packageName;
	private static final String DONT_SHOW_AGAIN = "dontshowagain";
	private static final String LAUNCHES_COUNT = "launches_count";
	private static final String DATE_FIRSTLAUNCH = "date_firstlaunch";
	/**
	 * Copy of the stored opt-out flag, read only in initRating; the rate dialog's buttons write
	 * the preference but not this field, so ratingIsEnabled() keeps the old value until the next
	 * app_launched.
	 */
	private static boolean dontShowAgain = false;

	/**
	 * Separate preference files; both hold a LAUNCHES_COUNT entry, an int in APP_ADS and a long in
	 * APP_RATER, so the two types never meet under one key.
	 */
	private static final String APP_ADS = "app_ads";
	private static final String APP_RATER = "app_rater";
	private static final String ADVISING_TIMES = "advising_times";

	private static int launchesCount = 0;
	private static int advisingTimes = 0;

	/**
	 * Call once per launch before advice(), ratingIsPossible() or isFirstLaunch(); the rating step
	 * is also what sets rateIntent.
	 */
	public static void app_launched(Context mContext) {
		initRating(mContext);
		initRemovingAds(mContext);
	}

	/**
	 * Launch counts at which the buy dialog becomes due, one dialog per threshold; after four
	 * dialogs advice() finds no match and shows nothing more.
	 */
	private static int[] ACTIVATING_TIMES = new int[] { 5, 15, 40, 100 };

	private static void initRemovingAds(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(APP_ADS, 0);
		launchesCount = sp.getInt(LAUNCHES_COUNT, 0);
		advisingTimes = sp.getInt(ADVISING_TIMES, 0);
		launchesCount++;

		Log.i("launches count", "" + launchesCount);
		// Written back at once, so every launch is counted even if advice() is never called.
		saveAdvisingState(mContext);
	}

	private static Intent rateIntent = null;

	private static void initRating(Context mContext) {
		packageName = mContext.getPackageName();

		// Points at the store listing for this package; ratingIsPossible() and the Rate button
		// both depend on it.
		rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

		final SharedPreferences prefs = mContext.getSharedPreferences(APP_RATER, 0);

		dontShowAgain = prefs.getBoolean(DONT_SHOW_AGAIN, false);
		Log.i("dont show rate dialog again", "" + dontShowAgain);
		// Once the user has opted out, this block is skipped: the rating launch count stops
		// growing and isFirstLaunch keeps its previous value.
		if (!dontShowAgain) {
			SharedPreferences.Editor editor = prefs.edit();

			// Increment launch counter
			long launch_count = prefs.getLong(LAUNCHES_COUNT, 0) + 1;
			editor.putLong(LAUNCHES_COUNT, launch_count);

			// True only when the stored count was 0, so launch_count is 1.
			isFirstLaunch = launch_count < 2 ? true : false;
			// Get date of first launch
			Long date_firstLaunch = prefs.getLong(DATE_FIRSTLAUNCH, 0);
			// A stored 0 means no date yet, so this launch becomes the start of the waiting
			// period.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong(DATE_FIRSTLAUNCH, date_firstLaunch);
			}

			// Wait at least n days before opening
			if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
				// Both limits must hold: at least 7 launches, and 5 days, 5 * 86,400,000 =
				// 432,000,000 ms, since the stored date. For example 9 launches within 3 days
				// shows nothing.
				if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
					if (ratingIsPossible(mContext))
						showRateDialog(mContext);
				}
			}

			// Committed after showRateDialog returns; the dialog's buttons use their own editor
			// and write only when clicked.
			editor.commit();
		}
	}

	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final int DAYS_UNTIL_PROMPT = 5;

	private static boolean isFirstLaunch = false;

	public static boolean isFirstLaunch() {
		return isFirstLaunch;
	}

	/**
	 * Scans the thresholds in order and shows at most one dialog per call. Example: launchesCount
	 * 16, advisingTimes 1: i=0 fails since 1 > 0, i=1 passes since 1 <= 1 and 16 >= 15, so the
	 * dialog shows and advisingTimes becomes 2. With launchesCount still 0 because app_launched
	 * has not run, nothing shows.
	 */
	public static void advice(Context mContext, OnClickListener onOkClickListener) {
		for (int i = 0; i < ACTIVATING_TIMES.length; i++)
			if (advisingTimes <= i && launchesCount >= ACTIVATING_TIMES[i]) {
				showAdvising(mContext, onOkClickListener);
				advisingTimes++;
				// Saved right away so the same threshold is not offered again after a restart.
				saveAdvisingState(mContext);
				break;
			}
	}

	private static void saveAdvisingState(Context mContext) {
		final SharedPreferences prefs = mContext.getSharedPreferences(APP_ADS, 0);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(LAUNCHES_COUNT, launchesCount);
		editor.putInt(ADVISING_TIMES, advisingTimes);
		editor.commit();
	}

	private static void showAdvising(Context mContext, OnClickListener onOkClickListener) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
		bld.setTitle(R.string.buy_advising);
		// Only OK runs the caller's listener; Cancel just closes, and setCancelable(false) stops
		// the back key from dismissing it.
		bld.setPositiveButton("OK", onOkClickListener).setNegativeButton(R.string.cancel, null).setCancelable(false);
		bld.create().show();
	}

	public static boolean ratingIsEnabled() {
		return dontShowAgain == false;
	}

	private static boolean isCallable(Context mContext, Intent intent) {
		// MATCH_DEFAULT_ONLY keeps only activities that startActivity could launch for this
		// intent; an empty list means nothing handles the store link.
		List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Relies on rateIntent from initRating, so call it only after app_launched.
	 */
	public static boolean ratingIsPossible(Context mContext) {
		return isCallable(mContext, rateIntent);
	}

	/**
	 * Rate and No rate both store the opt-out; Remind me later only moves the start date.
	 */
	public static void showRateDialog(final Context mContext) {
		final String appName = mContext.getResources().getString(R.string.app_name);
		final String rateString = mContext.getResources().getString(R.string.rate);

		final Dialog dialog = new Dialog(mContext);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final String rateAdvisingMessage = mContext.getResources().getString(R.string.rate_advising_message);
		final SharedPreferences prefs = mContext.getSharedPreferences(APP_RATER, 0);
		final SharedPreferences.Editor editor = prefs.edit();

		final String rateTitle = mContext.getResources().getString(R.string.rate_advising_titile);

		builder.setMessage(rateAdvisingMessage).setTitle(rateTitle + " " + appName)
				.setIcon(mContext.getApplicationInfo().icon).setCancelable(false)
				.setPositiveButton(rateString, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (editor != null) {
							editor.putBoolean(DONT_SHOW_AGAIN, true);
							editor.commit();
						}
						// The store opens only if something can handle the link; the opt-out above
						// is saved either way.
						if (isCallable(mContext, rateIntent)) {
							mContext.startActivity(rateIntent);
						}

						dialog.dismiss();
					}
				}).setNeutralButton(R.string.remind_me_later, new OnClickListener() {
					// The launch count is not reset, so once it is already 7 or more the prompt
					// returns on the first launch at least 5 days after this click.
					public void onClick(DialogInterface dialog, int which) {
						if (editor != null) {
							editor.putBoolean(DONT_SHOW_AGAIN, false);
							// Restart the waiting period from now
							long date_firstLaunch = System.currentTimeMillis();
							editor.putLong(DATE_FIRSTLAUNCH, date_firstLaunch);
							editor.commit();
						}
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.no_rate, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (editor != null) {
							editor.putBoolean(DONT_SHOW_AGAIN, true);
							editor.commit();
						}
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
}
