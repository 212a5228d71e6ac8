/*
 * Holds one GPX track: text fields, links, an optional number, a type and an ordered list of track
 * segments. xmlParse walks a pull parser from the track's start tag to its matching end tag. It
 * fills the simple fields itself and hands each link and trkseg element to LinkType.xmlParse and
 * TrackSegment.xmlParse. ouputXML writes the same data back, and the has* checks decide which
 * optional elements appear, so a null field or an empty list produces no element. Distance and
 * first-point queries delegate to the segments.
 */
package jp.valnorel.gpx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Track {

	private String name;
	private String cmt;
	private String desc;
	private String src;
	private List<LinkType> links;
	/**
	 * Boxed so that null can mean no number element; hasNumber tests exactly that null.
	 */
	private Integer number;
	private String type;
	private HashMap<String, String> extensions;
	private List<TrackSegment> trksegs;

	public Track() {
		links = new ArrayList<LinkType>();
		extensions = new HashMap<String, String>();
		trksegs = new ArrayList<TrackSegment>();
	}

	// setter
	public void setName(String name) {
		this.name = name;
	}

	public void setComment(String cmt) {
		this.cmt = cmt;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * Replaces the list object itself, so later addLink and hasLinks calls work on the list passed
	 * in.
	 */
	public void setLinks(List<LinkType> links) {
		this.links = links;
	}

	public void addLink(LinkType link) {
		this.links.add(link);
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void addExtensions(String key, String value) {
		this.extensions.put(key, value);
	}

	public void addTrackSegment(TrackSegment trkseg) {
		this.trksegs.add(trkseg);
	}

	// getter
	public String getName() {
		return this.name;
	}

	public String getComment() {
		return this.cmt;
	}

	public String getDescription() {
		return this.desc;
	}

	public String getSrc() {
		return this.src;
	}

	public List<LinkType> getLinks() {
		return this.links;
	}

	/**
	 * Callers check hasNumber first, because the stored Integer stays null until a number is set
	 * and is unboxed here.
	 */
	public int getNumber() {
		return this.number;
	}

	public String getType() {
		return this.type;
	}

	public String getExtension(String key) {
		return this.extensions.get(key);
	}

	public HashMap<String, String> getExtensions() {
		return this.extensions;
	}

	public List<TrackSegment> getTrackSegment() {
		return this.trksegs;
	}

	/**
	 * Returns null, not zero, when there are no segments; otherwise it sums the segment totals, so
	 * segments without points yield 0.0. Segments of 1200 m and 800 m give 2000.0, and nothing is
	 * added for the gap between segments.
	 */
	public Double getTotalDistance() {
		if (!this.hasTrackSegment())
			return null;
		Double total = 0d;
		List<TrackSegment> segs = this.getTrackSegment();
		Iterator<TrackSegment> ite = segs.iterator();
		while (ite.hasNext()) {
			TrackSegment seg = ite.next();
			total += seg.getTotalDistance();
		}
		return total;
	}

	/**
	 * Returns point 0 of the first segment that has any points, skipping empty leading segments,
	 * or null when no segment has a point.
	 */
	public WayPoint getFirstPoint() {
		WayPoint point = null;
		if (hasTrackSegment()) {
			List<TrackSegment> segments = this.getTrackSegment();
			for (final TrackSegment segment : segments) {
				if (segment.hasTrackPoints()) {
					point = segment.getTrackPoints().get(0);
					break;
				}
			}
		}

		return point;
	}

	public boolean hasName() {
		return this.name != null;
	}

	public boolean hasComment() {
		return this.cmt != null;
	}

	public boolean hasDescription() {
		return this.desc != null;
	}

	public boolean hasSrc() {
		return this.src != null;
	}

	public boolean hasLinks() {
		return this.links.size() > 0;
	}

	public boolean hasNumber() {
		return this.number != null;
	}

	public boolean hasType() {
		return this.type != null;
	}

	public boolean hasTrackSegment() {
		return this.trksegs.size() > 0;
	}

	/**
	 * Precondition: the parser sits on the start tag named rootTagName. Each pass inspects the
	 * current event and then advances once. The loop stops when an advance lands on an END_TAG of
	 * rootTagName, leaving the parser on that end tag for the caller to step past.
	 */
	public static Track xmlParse(XmlPullParser parser, String rootTagName)
			throws XmlPullParserException, IOException {

		Track track = new Track();
		boolean cont = true;
		while (cont) {
			int eventType = parser.getEventType();
			String tag = parser.getName();
			final int TEXT = 4;

			if (eventType == XmlPullParser.START_TAG) {
				if (tag.equals("name")) {
					// Steps onto the content. An empty element such as <name/> yields an END_TAG
					// instead of text, so the stored value is written back unchanged.
					parser.next();
					String name = track.getName();
					if (parser.getEventType() == TEXT) {
						// A second name element in the same track is appended to the first rather
						// than replacing it; cmt, desc, src and type follow the same rule.
						if (name != null) {
							name += parser.getText();
						} else {
							name = parser.getText();
						}
					}
					track.setName(name);
				}

				if (tag.equals("cmt")) {
					parser.next();
					String cmt = track.getComment();
					if (parser.getEventType() == TEXT) {
						if (cmt != null) {
							cmt += parser.getText();
						} else {
							cmt = parser.getText();
						}
					}
					track.setComment(cmt);
				}

				if (tag.equals("desc")) {
					parser.next();
					String desc = track.getDescription();
					if (parser.getEventType() == TEXT) {
						if (desc != null) {
							desc += parser.getText();
						} else {
							desc = parser.getText();
						}
					}
					track.setDescription(desc);
				}

				if (tag.equals("src")) {
					parser.next();
					String src = track.getSrc();
					if (parser.getEventType() == TEXT) {
						if (src != null) {
							src += parser.getText();
						} else {
							src = parser.getText();
						}
					}
					track.setSrc(src);
				}

				if (tag.equals("link")) {
					track.addLink(LinkType.xmlParse(parser, tag));
				}

				if (tag.equals("number")) {
					parser.next();
					if (parser.getEventType() == TEXT) {
						// Surrounding whitespace is trimmed; non-numeric text is printed and
						// dropped, so the rest of the file still loads.
						try {
							track.setNumber(Integer.parseInt(parser.getText().trim()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}

				if (tag.equals("type")) {
					parser.next();
					String type = track.getType();
					if (parser.getEventType() == TEXT) {
						if (type != null) {
							type += parser.getText();
						} else {
							type = parser.getText();
						}
					}
					track.setType(type);
				}

				// <trkseg> の処理
				if (tag.equals("trkseg")) {
					// TrackSegment.xmlParse returns on this trkseg's end tag, so its trkpt
					// children never reach the checks in this loop.
					track.addTrackSegment(TrackSegment.xmlParse(parser, tag));
				}

			}
			parser.next();
			if (parser.getEventType() == XmlPullParser.END_TAG
					&& parser.getName().equals(rootTagName)) {
				cont = false;
			}
		}

		return track;

	}

	/**
	 * Children are written in a fixed order (name, cmt, desc, src, links, number, type, segments),
	 * whatever order they were parsed in.
	 */
	public static void ouputXML(XmlSerializer serializer, Track track,
			String namespace, String rootTag) throws IllegalArgumentException,
			IllegalStateException, IOException {

		serializer.startTag(namespace, rootTag);
		if (track.hasName()) {
			serializer.startTag(namespace, "name");
			serializer.text(track.getName());
			serializer.endTag(namespace, "name");
		}

		if (track.hasComment()) {
			serializer.startTag(namespace, "cmt");
			serializer.text(track.getComment());
			serializer.endTag(namespace, "cmt");
		}

		if (track.hasDescription()) {
			serializer.startTag(namespace, "desc");
			serializer.text(track.getDescription());
			serializer.endTag(namespace, "desc");
		}

		if (track.hasSrc()) {
			serializer.startTag(namespace, "src");
			serializer.text(track.getSrc());
			serializer.endTag(namespace, "src");
		}

		if (track.hasLinks()) {
			List<LinkType> l = track.getLinks();
			Iterator<LinkType> ite = l.iterator();
			while (ite.hasNext()) {
				LinkType.ouputXML(serializer, ite.next(), namespace, "link");
			}
		}

		if (track.hasNumber()) {
			serializer.startTag(namespace, "number");
			// Reached only when hasNumber is true, so the unboxing inside getNumber has a value.
			serializer.text(String.valueOf(track.getNumber()));
			serializer.endTag(namespace, "number");
		}

		if (track.hasType()) {
			serializer.startTag(namespace, "type");
			serializer.text(track.getType());
			serializer.endTag(namespace, "type");
		}

		if (track.hasTrackSegment()) {
			List<TrackSegment> l = track.getTrackSegment();
			Iterator<TrackSegment> ite = l.iterator();
			while (ite.hasNext()) {
				TrackSegment.ouputXML(serializer, ite.next(), namespace,
						"trkseg");
			}
		}

		serializer.endTag(namespace, rootTag);
	}
}
