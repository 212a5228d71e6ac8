/* Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: no tiles, a plain background. */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
