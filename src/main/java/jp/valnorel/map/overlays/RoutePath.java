/*
 * Draws a list of waypoints as stroked lines on the map in the configured colour, alpha and width
 * while visible. setWayPoints replaces the list and clearAll empties it. hide and show only flip a
 * flag that is read at the next draw, since neither invalidates the map here.
 */
package jp.valnorel.map.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

import jp.valnorel.gpx.WayPoint;

public class RoutePath extends Overlay {
	private List<WayPoint> waypoints = new ArrayList<WayPoint>();
	private boolean flag=true;
	Path path = new Path();
	public int alpha=255;
	public int color = Color.RED;
	public int stroke_width = 5;

	public void clearAll(){
		path.reset();
		waypoints = new ArrayList<WayPoint>();
	}
	public void setWayPoints(List<WayPoint> waypoints){
		this.waypoints = waypoints;
	}
	public void hide(){
		flag=false;
	}
	public void show(){
		flag=true;
	}
	public boolean getVisible() {
		return flag;
	}
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if(flag){
			//設定
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(stroke_width);
			paint.setColor(color);
			paint.setAlpha(alpha);
			// Set the Stroke Cap of the Paint
			paint.setStrokeCap(Cap.ROUND);
			// Set the Stroke Joint of the Paint
			paint.setStrokeJoin(Join.ROUND);


			// The path is rebuilt on every draw because pixel positions change whenever the map
			// pans or zooms.
			path.reset();

			Projection projection = mapView.getProjection();
			// Only the non-shadow pass draws, so the line is not painted twice.
			if (shadow == false) {

				{
					GeoPoint from = null;
					for (WayPoint s : waypoints){
						GeoPoint geopoint = s.getGeoPoint();
						// Each point after the first adds a separate move-then-line pair from the
						// previous point; with fewer than two points the path stays empty.
						if (from == null) {
							from = geopoint;
							continue;
						}
						GeoPoint to = geopoint;
						Point fromPixes = projection.toPixels(from, null);
						Point toPixes = projection.toPixels(to, null);

						path.moveTo(fromPixes.x, fromPixes.y);
						path.lineTo(toPixes.x, toPixes.y);
						from = geopoint;
					}
				}
				canvas.drawPath(path, paint);

				return;
			}
		}
	}
}
