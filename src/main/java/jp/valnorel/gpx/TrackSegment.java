/*
 * Holds the track points of one GPX track segment and derives totals from them. getTotalDistance
 * sums a lazily built list of distances between consecutive points, which Android's
 * Location.distanceTo computes from latitude and longitude. getTotalTime reads only the first and
 * last points' timestamps, and getAverageSpeed divides the first result by the second. xmlParse
 * fills the points, and ouputXML writes them back as trkpt elements through WayPoint.ouputXML.
 */
package jp.valnorel.gpx;

import android.location.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TrackSegment {

	private List<WayPoint> trkpts;
	private HashMap<String, String> extensions;
	/**
	 * Cache for getDistanceList: entry i is the distance from point i-1 to point i, and entry 0 is
	 * always 0, so a built cache has one entry per point.
	 */
	private List<Float> distance;
	private List<Long> time;

	/**
	 * コンストラクタ。
	 * <p>
	 * XMLパーサで読み込むときに利用
	 * 
	 */
	public TrackSegment() {
		this.trkpts = new ArrayList<WayPoint>();
		this.extensions = new HashMap<String, String>();
		this.distance = new ArrayList<Float>();
		this.time = new ArrayList<Long>();
	}

	/**
	 * WayPointを追加する。
	 * <p>
	 * XMLパーサで読み込むときに利用
	 * 
	 * @param waypoint
	 *            WayPoint
	 */
	public void addWayPoint(WayPoint waypoint) {
		this.trkpts.add(waypoint);
	}

	/**
	 * Extensionsを追加する。
	 * 
	 * @param key
	 *            項目名
	 * @param value
	 *            値
	 */
	public void addExtensions(String key, String value) {
		this.extensions.put(key, value);
	}

	/**
	 * WayPathを取り出す。
	 * 
	 * @return List
	 */
	public List<WayPoint> getTrackPoints() {
		return this.trkpts;
	}

	/**
	 * Extensionsを取り出す。
	 * 
	 * @param key
	 *            項目名
	 * @return value
	 */
	public String getExtension(String key) {
		return this.extensions.get(key);
	}

	/**
	 * Extensionsを取り出す。
	 * 
	 * @return HashMap
	 */

	public HashMap<String, String> getExtensions() {
		return this.extensions;
	}

	/**
	 * トラックセグメントの総距離を取り出す。
	 * 
	 * @return Double
	 */
	public Double getTotalDistance() {
		// Because the first entry is zero, the sum covers only the legs between points; zero or
		// one point gives 0.0.
		List<Float> dists = getDistanceList();
		Iterator<Float> ite = dists.iterator();
		Double total = 0d;
		while (ite.hasNext()) {
			total += ite.next();
		}
		return total;
	}

	/**
	 * トラックセグメントの総時間を取り出す。
	 * 
	 * @return Long or null
	 */
	public Long getTotalTime() {
		// No points gives 0, not null, and getAverageSpeed treats that like a missing time.
		if (!this.hasTrackPoints()) {
			return 0L;
		}

		// Intermediate timestamps are never read, and a single point makes first and last the same
		// point, giving 0. If either endpoint lacks a time the result is null, even when other
		// points carry times.
		WayPoint first = getTrackPoints().get(0);
		WayPoint last = getTrackPoints().get(getTrackPoints().size() - 1);

		if (first.hasTime() && last.hasTime()) {

			return last.getTime().getTime() - first.getTime().getTime();

		} else {

			return null;

		}

	}

	public Double getAverageSpeed() {

		Double dist = this.getTotalDistance();
		Long time = this.getTotalTime();

		// Covers a segment with zero or one point as well as an unknown span, returning null
		// instead of dividing by zero.
		if (time == null || time == 0) {
			return null;
		} else {
			// Milliseconds are turned into fractional seconds, so a span under 1000 ms still gives
			// a speed. With 1500 m over 750000 ms the result is 2.0 metres per second.
			return dist / (time / 1000d);
		}

	}

	/**
	 * WayPathの有無を確認する。
	 * 
	 * @return true == 有、false == 無
	 */

	public boolean hasTrackPoints() {
		return this.trkpts.size() > 0;
	}

	/**
	 * 点間の距離のリスト。点の数が変わったときだけ計算し直す。
	 */
	private List<Float> getDistanceList() {

		if (!hasTrackPoints()) {
			return this.distance;
		}

		List<WayPoint> trkpts = getTrackPoints();
		final int size = trkpts.size();

		if (size == this.distance.size()) {
			return this.distance;
		}

		this.distance = new ArrayList<Float>(size);

		Location prev = null;
		Iterator<WayPoint> ite = trkpts.iterator();
		while (ite.hasNext()) {

			WayPoint wp = ite.next();
			// Each Location carries only latitude and longitude, and distanceTo gives metres
			// between prev and this point. Points A, B and C produce [0, |AB|, |BC|].
			Location loc = new Location("distance caluclator");
			loc.setLatitude(wp.getLatitude());
			loc.setLongitude(wp.getLongtitude());
			float dist = 0;
			if (prev != null) {
				dist = prev.distanceTo(loc);
			}
			prev = loc;
			this.distance.add(dist);

		}

		return this.distance;

	}

	/**
	 * 点間の時間のリスト。点の数が変わったときだけ計算し直す。
	 */
	private List<Long> getTimeList() {

		if (!hasTrackPoints()) {
			return this.time;
		}

		List<WayPoint> trkpts = getTrackPoints();
		final int size = trkpts.size();

		if (size == this.time.size()) {
			return this.time;
		}

		this.time = new ArrayList<Long>(size);

		WayPoint prev = null;
		Iterator<WayPoint> ite = trkpts.iterator();
		while (ite.hasNext()) {

			WayPoint wp = ite.next();

			Long interval = null;
			if (prev != null && wp.hasTime() && prev.hasTime()) {
				interval = wp.getTime().getTime() - prev.getTime().getTime();
			}
			prev = wp;
			this.time.add(interval);

		}

		return this.time;

	}

	public static TrackSegment xmlParse(XmlPullParser parser, String rootTagName)
			throws XmlPullParserException, IOException {

		TrackSegment trackSeg = new TrackSegment();
		boolean cont = true;
		while (cont) {
			int eventType = parser.getEventType();
			String tag = parser.getName();

			// <trkpt> の処理
			if (eventType == XmlPullParser.START_TAG) {
				// Only trkpt children are collected; any other element inside the segment is
				// stepped over event by event.
				if (tag.equals("trkpt")) {
					trackSeg.addWayPoint(WayPoint.xmlParse(parser, tag));
				}
			}

			// The loop ends with the parser on this segment's END_TAG named rootTagName, and the
			// caller's own next() moves past it.
			parser.next();
			if (parser.getEventType() == XmlPullParser.END_TAG
					&& parser.getName().equals(rootTagName)) {
				cont = false;
			}
		}

		return trackSeg;

	}

	public static void ouputXML(XmlSerializer serializer,
			TrackSegment trackSegment, String namespace, String rootTag)
			throws IllegalArgumentException, IllegalStateException, IOException {

		// Start and end tags are written even with no points, giving an empty segment element.
		serializer.startTag(namespace, rootTag);
		if (trackSegment.hasTrackPoints()) {
			List<WayPoint> l = trackSegment.getTrackPoints();
			Iterator<WayPoint> ite = l.iterator();
			while (ite.hasNext()) {
				WayPoint.ouputXML(serializer, ite.next(), namespace, "trkpt");
			}
		}
		serializer.endTag(namespace, rootTag);
	}

}
