/* Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: no tiles, a plain background. */
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.invalidate();
	}
}
