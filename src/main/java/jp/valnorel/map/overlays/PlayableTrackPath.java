/*
 * Draws a GPX track on the map up to a shared point counter, and steps that counter with a Handler
 * so the map follows the track. Segments are treated as one flat sequence: getMaxRange counts all
 * points, getWayPoint maps a flat index to a segment's point, and draw stops after it has used
 * drawAtPt points. setTrackSegments must run before playback, because it sets the seek bar's
 * maximum and registers this overlay as its listener. Both the seek bar and the animation write
 * drawAtPt, and each step notifies the optional point-change listener.
 */
package jp.valnorel.map.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

import jp.valnorel.gpx.TrackSegment;
import jp.valnorel.gpx.WayPoint;

public class PlayableTrackPath extends Overlay implements OnSeekBarChangeListener{
	private MapView map;
	private List<TrackSegment> segs = new ArrayList<TrackSegment>();
	private boolean flag=true;
	private OnPointChangeListener onPointChangeListener;
	Path path = new Path();


	//animate
	SeekBar seek;
	/**
	 * onPlay marks a playback in progress; onPause stops the next step from being scheduled but
	 * leaves drawAtPt as it is.
	 */
	Boolean onPause = false;
	Boolean onPlay = false;
	Handler handler = new Handler();
	/**
	 * Number of points, counted across all segments, that draw may use; it is also the flat index
	 * of the next point the animation centres on.
	 */
	private int drawAtPt = 0;

	//デザイン用内部変数
	public int alpha=255;
	public int color = Color.RED;
	public int stroke_width = 5;

	public interface OnPointChangeListener{
		public void onPointChange(WayPoint wp);
	}

	public PlayableTrackPath(MapView mapView, SeekBar seek){
		map = mapView;
		this.seek = seek;
	}

	public void setOnPointChangeListener(OnPointChangeListener handler){
		this.onPointChangeListener = handler;
	}
	public void clearAll(){
		path.reset();
		segs = new ArrayList<TrackSegment>();
	}
	public void setTrackSegments(List<TrackSegment> segs){
		this.segs = segs;

		seek.setMax(getMaxRange());
		seek.setOnSeekBarChangeListener(this);
	}

	/**
	 * Total point count over all segments; segments of 3 and 4 points give 7, which becomes the
	 * seek bar maximum and the draw limit used by showAll.
	 */
	public int getMaxRange() {
		int j = 0;
		for (TrackSegment seg : segs) {
			List<WayPoint> ts = seg.getTrackPoints();
			j += ts.size();
		}
		return j;
	}

	public void hide(){
		flag=false;
		map.invalidate();
	}
	public void show(){
		flag=true;
		map.invalidate();
	}
	public boolean getVisible() {
		return flag;
	}

	/**
	 * Setting the counter to the total makes draw include every point, while the posted step finds
	 * no point at that index and stops; clearing onPlay makes the next play restart from 0.
	 */
	public void showAll(){
		drawAtPt = getMaxRange();
		startHandler();
		onPlay=false;
	}
	public void play(){
		// A paused playback continues from drawAtPt; a fresh play, or one after playback ended,
		// restarts from 0 and is ignored while already playing.
		if(onPause && onPlay){
			resume();
		}else{
			if(onPlay==false){
				onPause=false;
				onPlay=true;
				drawAtPt  = 0;
				startHandler();
			}
		}
	}
	public void resume(){
		onPause=false;
		startHandler();
	}
	public void pause(){
		onPause=true;
		map.invalidate();
	}

	/**
	 * Subtracts each segment's size from i until i falls inside one; with sizes 3 and 4, i=5 gives
	 * index 2 of the second segment, and an i at or past the total gives null.
	 */
	public WayPoint getWayPoint(int i) {
		WayPoint wp = null;
		for (TrackSegment seg : segs) {
			List<WayPoint> ts = seg.getTrackPoints();
			if (ts.size() > i) {
				wp = ts.get(i);
				break;
			} else {
				i -= ts.size();
			}
		}
		return (wp);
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

			path.reset();

			Projection projection = mapView.getProjection();
			if (shadow == false) {
				int dt =0;
				for (TrackSegment seg : segs) {
					List<WayPoint> ts = seg.getTrackPoints();
					GeoPoint from = null;
					loop:
					for (WayPoint s : ts){
						// dt carries over between segments, so drawing stops once drawAtPt points
						// have been taken from all segments together and only part of the track is
						// drawn.
						if(dt >= drawAtPt)break loop;
						dt++;
						GeoPoint geopoint = s.getGeoPoint();
						// The first point of each segment only starts a line, so no line joins one
						// segment to the previous one.
						if (from == null) {
							from = geopoint;
							continue loop;
						}
						GeoPoint to = geopoint;
						Point fromPixes = projection.toPixels(from, null);
						Point toPixes = projection.toPixels(to, null);

						//現在描画するポイントが画面に表示される範囲内か確認する。（fromかtoで判断）
						if(onView(fromPixes,mapView) || onView(toPixes, mapView)){
							path.moveTo(fromPixes.x, fromPixes.y);
							path.lineTo(toPixes.x, toPixes.y);
						}
						from = geopoint;
					}
					path.close();
				}
				canvas.drawPath(path, paint);
			}
		}
	}
	/**
	 * A point counts as on view when 0 <= x <= width and 0 <= y <= height of the MapView, edges
	 * included.
	 */
	private boolean onView(Point p, MapView mv){
		//MapView表示範囲内かチェック
		boolean ret = true;
		if(p.x < 0||p.x > mv.getWidth()){
			ret=false;
		}else if(p.y < 0||p.y > mv.getHeight()){
			ret=false;
		}
		return ret;
	}
	public void startHandler(){
		// A step still pending from an earlier start is dropped, so only one chain of steps runs.
		handler.removeCallbacksAndMessages(null);
		handler.post (new Runnable() {
			public void run() {
				map.invalidate();

				// Each step centres the map on the point at drawAtPt, then advances the seek bar
				// and the counter and informs the listener; the seek bar shows drawAtPt+1 because
				// that many points are now drawn.
				WayPoint from = getWayPoint(drawAtPt);
				if(from != null){
					GeoPoint geo = from.getGeoPoint();
					map.getController().setCenter(geo);

					seek.setProgress(drawAtPt+1);
					drawAtPt++;
					onPointChange(from);
					WayPoint to = getWayPoint(drawAtPt);
					if(to != null){
						long millis;
						if(to.hasTime() && from.hasTime()){
							//２点間の時間差が取得可能な場合
							millis = to.getTime().getTime() - from.getTime().getTime();
						}else{
							// Without timestamps, the gap is estimated from straight-line distance
							// at a fixed 25 km/h; 100 m gives 14400 ms, which becomes a 576 ms
							// step delay below.
							double speed = 6.9444444; //m/s = 25km/h
							Location locTo = new Location("");
							locTo.setLatitude(to.getLatitude());
							locTo.setLongitude(to.getLongtitude());
							Location locFrom = new Location("");
							locFrom.setLatitude(from.getLatitude());
							locFrom.setLongitude(from.getLongtitude());

							float meters = locTo.distanceTo(locFrom);
							millis = (long)((meters / speed) * 1000);
						}
						if(onPause == false){
							// Dividing by 25 replays the track 25 times faster than the recorded
							// or estimated pace; while paused no step is posted, and resume starts
							// a new chain from the current counter.
							handler.postDelayed(this, millis/25); //再始動
						}
					}else{
						// After the last point playback ends: pause stops scheduling, and clearing
						// onPlay makes play start over from 0.
						pause();
						onPlay=false;
					}
				}
			}
		});
	}
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags move the counter; progress set by the animation is ignored here, so the
		// two do not feed back into each other.
		if(fromUser){
			drawAtPt = progress;
			map.invalidate();
			// Dragging to the end finishes playback in the same way as the last animation step.
			if(drawAtPt==seek.getMax()){
				pause();
				onPlay=false;
			}
			// Notifies only below the maximum, where getWayPoint returns a point rather than null.
			if(seek.getMax()>progress){
				onPointChange(getWayPoint(progress));
			}
		}
	}
	public void onStartTrackingTouch(SeekBar seekBar) {}

	public void onStopTrackingTouch(SeekBar seekBar) {}

	public void onPointChange(WayPoint wp) {
		if(onPointChangeListener!=null){
			onPointChangeListener.onPointChange(wp);
		}
	}
}
