/*
 * Wraps a nend banner in a centered LinearLayout, creating and adding it as soon as either
 * constructor builds the view.
 */
package jp.valnorel.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import net.nend.android.NendAdView;

public class nendView extends LinearLayout {
	private NendAdView 	  adView;

	public nendView(Context context) {
		super(context);
		setUp();
	}
    public nendView(Context context,AttributeSet attrs){
        super(context,attrs);
        setUp();
    }
    private void setUp(){
    	Resources res = getContext().getResources();
    	adView = new NendAdView(getContext(), 
				0, 
				"YOUR_NEND_API_KEY"
				);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        // Centering keeps the banner in the middle when this layout is wider than the ad.
        setGravity(Gravity.CENTER);
        addView(adView);
    }
}
