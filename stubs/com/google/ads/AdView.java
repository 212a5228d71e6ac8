/* Stand-in for the AdMob SDK (com.google.ads), which no registry serves: ads are not rebuilt. */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A plain view that shows no ad; with no ad network here every request fails, as it would offline. */
public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * Empty here; the SDK releases the view.
	 */
	public void destroy() {
	}
}
