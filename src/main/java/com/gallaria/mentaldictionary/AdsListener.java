/*
 * Handles ad-loading callbacks for MainActivity. Only a successful load does anything: it shows
 * the app adviser once, if billing is active, passing the activity's purchase listener.
 */
package com.gallaria.mentaldictionary;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class AdsListener implements AdListener {
	final MainActivity mainActivity;
	
	AdsListener(MainActivity activity) {
		mainActivity = activity;
	}
	
	@Override
	public void onDismissScreen(Ad arg0) {
	}
	
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}
	
	@Override
	public void onLeaveApplication(Ad arg0) {
	}
	
	@Override
	public void onPresentScreen(Ad arg0) {
	}
	
	@Override
	public void onReceiveAd(Ad arg0) {
		if (mainActivity.billingIsActivated && !mainActivity.adsIsShowing) {
			AppAdviser.advice(mainActivity, mainActivity.listener);
			// Set after advising, so later ad refreshes do not advise again.
			mainActivity.adsIsShowing = true;
		}
	}
}
