/* Stand-in for the nend ad SDK (net.nend.android), which no registry serves: a plain banner-sized view, no ads. */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class NendAdView extends View {
	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		setMinimumWidth((int) (320 * getResources().getDisplayMetrics().density));
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}
}
