/* Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: no tiles, a plain background. */
package com.google.android.maps;

import android.graphics.Point;

/** Equirectangular projection around the map's centre at one fixed zoom. */
public class Projection {
	/** Pixels per micro-degree: 0.01 degree is 200 pixels. */
	static final double SCALE = 0.02;
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = map.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - map.center.getLongitudeE6()) * SCALE);
		out.y = map.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - map.center.getLatitudeE6()) * SCALE);
		return out;
	}
}
