/*
 * Hosts an AdMob banner that requests an ad as soon as the view is built, and adds a nend banner
 * when no ad arrives. The AdView is destroyed when this view leaves the window.
 */
package jp.valnorel.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import jp.valnorel.R;

public class admobView extends LinearLayout implements AdListener{
	private AdView 		  adView;

	public admobView(Context context) {
		super(context);
		setUp();
	}
    public admobView(Context context,AttributeSet attrs){
        super(context,attrs);
        setUp();
    }
    private void setUp(){
        // The context must be an Activity, since the AdView is built from one; any other context
        // fails this cast.
        Activity act = (Activity)getContext();
        Resources res = getContext().getResources();
        adView = new AdView(act, AdSize.BANNER, res.getString(R.string.admob));
		adView.setAdListener(this);

		// 広告リクエストを行う
		AdRequest request = new AdRequest();
		adView.loadAd(request);
        addView(adView);
    }
	@Override
	public void onDetachedFromWindow() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// fall back to a nend banner when AdMob has nothing to show
		addView(new nendView(this.getContext()));
		// The nend banner is added next to the AdView rather than in its place, and this layout is
		// centered to hold it.
		this.setGravity(Gravity.CENTER);		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}
}
