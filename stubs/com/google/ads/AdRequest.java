// Stand-in for the ad network's SDK (com.google.ads): a request for one banner ad.
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	final List<String> testDevices = new ArrayList<String>();

	public AdRequest addTestDevice(String deviceId) {
		testDevices.add(deviceId);
		return this;
	}
}
