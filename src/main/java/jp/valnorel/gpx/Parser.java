/*
 * Turns a GPX file into a Gpx object by walking its events with an Android XmlPullParser.
 * getParser opens the file and keeps its reader in the field in. parse then loops over the events
 * and hands each start tag it reaches to onOpenTag, which passes gpx, metadata, wpt, rte and trk
 * elements to their own sub-parsers. parseTime converts xsd:dateTime text for those sub-parsers.
 */
package jp.valnorel.gpx;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parser extends DefaultHandler {
  SimpleDateFormat formater;
  InputStreamReader in;
  /**
   * Group 1 is the date with whole seconds, group 2 the optional fraction, and group 3 the zone,
   * with groups 4 to 6 holding the sign, hours and minutes of a numeric offset.
   */
  private static final Pattern DATE_TIME =
      Pattern.compile("(.+T\\d\\d:\\d\\d:\\d\\d)(\\.\\d+)?(Z|([+-])(\\d\\d):(\\d\\d))");

  public Gpx parse(File file) {
    // xml解析を行う
	Gpx gpx;
	// A null or missing file gives an empty Gpx rather than an exception.
	if (file == null) {
		gpx = new Gpx();
	} else {
		if (!file.exists()) {
			gpx = new Gpx();
		} else {
			formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			formater.setTimeZone(TimeZone.getTimeZone("GMT"));
			// XmlPullParserの取得
			XmlPullParser parser = this.getParser(file);
			int eventType;
	
			// Gpxの取得
			gpx = new Gpx();
	
			// Parse and IO errors are printed and end the loop, so the Gpx comes back holding
			// whatever was read before the failure.
			try {
				// ドキュメントの終わりまで繰り返す
				eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						onOpenTag(parser, gpx);
						break;
					case XmlPullParser.END_TAG:
						onCloseTag(parser, gpx);
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The reader that getParser opened is closed once the file is read or fails.
				try {
					if (in != null) in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    return gpx;
  }

  /**
   * Reads an xsd:dateTime with a zone: 2024-05-01T09:00:00Z, with fractional seconds such as
   * 09:00:00.25Z (kept to the millisecond), or with a numeric offset such as 18:00:00+09:00.
   */
  static Date parseTime(String text) throws ParseException {
    Matcher m = DATE_TIME.matcher(text.trim());
    if (!m.matches()) {
      throw new ParseException(text, 0);
    }
    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    formater.setTimeZone(TimeZone.getTimeZone("GMT"));
    long time = formater.parse(m.group(1)).getTime();
    if (m.group(2) != null) {
      // A fraction of .25 becomes 250 ms; digits past the third are rounded, so .0005 becomes 1
      // ms.
      time += Math.round(Double.parseDouble(m.group(2)) * 1000);
    }
    if (m.group(4) != null) {
      // For 18:00:00+09:00 the offset is (9*60+0)*60000 = 32,400,000 ms, and a plus sign subtracts
      // it, giving 09:00:00 GMT.
      long offset = (Long.parseLong(m.group(5)) * 60 + Long.parseLong(m.group(6))) * 60000;
      time += m.group(4).equals("+") ? -offset : offset;
    }
    return new Date(time);
  }

  private void onOpenTag(XmlPullParser parser, Gpx gpx) throws XmlPullParserException, IOException {
    // 開始タグに対する処理
    String tag = parser.getName();

    // The creator attribute is looked up with an empty namespace, and when it is absent the
    // creator is set to null.
    if (tag.equals("gpx")) {
      // creatorの取得
      String creator = parser.getAttributeValue("", "creator");
      gpx.setCreator(creator);
    }
	if (tag.equals("metadata")) {
		// Each sub-parser starts on its start tag and returns on its matching end tag, so parse's
		// next call steps past the whole element and its nested tags never reach this method.
		gpx.setMetaData( MetaData.xmlParse( parser, tag ) );
	}
    if (tag.equals("wpt")) {
		List<WayPoint> waypoint = gpx.getWayPoints();
		waypoint.add( WayPoint.xmlParse( parser, tag ) );
    }
    if (tag.equals("rte")) {
		List<Route> routes = gpx.getRoutes();
		routes.add( Route.xmlParse( parser, tag ) );
    }
    if (tag.equals("trk")) {
		List<Track> tracks = gpx.getTracks();
		tracks.add( Track.xmlParse( parser, tag ) );
    }
  }

  private void onCloseTag(XmlPullParser parser, Gpx gpx) {
	parser.getName();
  }

  private XmlPullParser getParser(File file) {
    // XmlPullParserの取得
    XmlPullParser parser = Xml.newPullParser();
    InputStream input;
    try {
      input = new FileInputStream(file);
      in = new InputStreamReader(input);
      // The reader is kept in the field in so that parse can close it in its finally block.
      parser.setInput(in);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    }
    return parser;
  }
}
