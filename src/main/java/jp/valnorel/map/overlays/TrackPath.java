/*
 * Draws every point of every track segment as stroked lines on the map, one run of lines per
 * segment, in the configured colour, alpha and width while visible. Unlike the playable path, it
 * has no point limit and draws lines even when both ends are off screen. setTrackSegments replaces
 * the segments and clearAll empties them. hide and show only take effect at the next draw.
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

import jp.valnorel.gpx.TrackSegment;
import jp.valnorel.gpx.WayPoint;

/**
 * Track-pathを画像に表示するクラス
 */
public class TrackPath extends Overlay {
	private List<TrackSegment> segs = new ArrayList<TrackSegment>();
	private boolean flag=true;
	Path path = new Path();
	public int alpha=255;
	public int color = Color.RED;
	public int stroke_width = 5;

	public void clearAll(){
		path.reset();
		segs = new ArrayList<TrackSegment>();
	}
	public void setTrackSegments(List<TrackSegment> segs){
		this.segs = segs;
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


			// The path is reset before each rebuild because projected pixels change with every pan
			// or zoom.
			path.reset();

			Projection projection = mapView.getProjection();
			// Only the non-shadow pass draws, so the track is painted once per frame.
			if (shadow == false) {
				for (TrackSegment seg : segs) {
					List<WayPoint> ts = seg.getTrackPoints();
					GeoPoint from = null;
					loop:
					for (WayPoint s : ts){
						GeoPoint geopoint = s.getGeoPoint();
						// The first point of a segment only sets the start, so separate segments
						// are never joined by a line.
						if (from == null) {
							from = geopoint;
							continue loop;
						}
						GeoPoint to = geopoint;
						Point fromPixes = projection.toPixels(from, null);
						Point toPixes = projection.toPixels(to, null);

						path.moveTo(fromPixes.x, fromPixes.y);
						path.lineTo(toPixes.x, toPixes.y);
						from = geopoint;
					}
					path.close();
				}
				canvas.drawPath(path, paint);

				return;
			}
		}
	}
}
