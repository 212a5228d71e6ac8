/*
 * Puts a track's segments into a playable path overlay, adds it to the map's overlay list, and
 * passes visibility, playback and point-change listener calls through to that overlay.
 */
package jp.valnorel.gpxviewer;

import android.widget.SeekBar;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

import jp.valnorel.gpx.Track;
import jp.valnorel.map.overlays.PlayableTrackPath;

public class TrackController {
	private MapView map;
	private Track track;
	private PlayableTrackPath ptp;
	private SeekBar seek;

	public TrackController(MapView map, Track track, SeekBar seek) {
		this.map = map;
		this.track = track;
		this.seek = seek;

		// The overlay is built before its segments are set, because setTrackSegments sizes the
		// seek bar from them and registers the overlay as the seek bar's listener.
		ptp = new PlayableTrackPath(map, seek);
		ptp.setTrackSegments(track.getTrackSegment());
		List<Overlay> ol = map.getOverlays();
		ol.add(ptp);
	}

	public boolean getPathVisible(){
		return ptp.getVisible();
	}
	public void showPath(){
		ptp.show();
	}
	public void hidePath(){
		ptp.hide();
	}

	public void play(){
		ptp.play();
	}
	public void pause(){
		ptp.pause();
	}
	public void resume(){
		ptp.resume();
	}
	public void showAll(){
		ptp.showAll();
	}
	public void setOnPointChangeListener(PlayableTrackPath.OnPointChangeListener listener){
		ptp.setOnPointChangeListener(listener);
	}
}
