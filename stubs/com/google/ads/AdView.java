// Stand-in for the ad network's SDK (com.google.ads): a banner that shows a plain placeholder
// ("Ad" on a solid box) for every request and reports it as received. No network is used.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private AdListener mAdListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(0xffffcc33);
		if (mAdListener != null) {
			mAdListener.onReceiveAd(this);
		}
	}

	public void stopLoading() {
		setText("");
	}
}
