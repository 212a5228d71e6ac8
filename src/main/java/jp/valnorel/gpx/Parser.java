package jp.valnorel.gpx;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parser extends DefaultHandler {
  SimpleDateFormat formater;

  /**
   * Returns an empty Gpx for a null or missing file. Parse and I/O errors are printed, and
   * whatever was read before them is returned.
   */
  public Gpx parse(File file) {
    // xml解析を行う
	Gpx gpx;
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
					// The child parsers for metadata, wpt, rte and trk return on their own end
					// tag, so this step moves past it.
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
    return gpx;
  }

  private void onOpenTag(XmlPullParser parser, Gpx gpx) throws XmlPullParserException, IOException {
    // 開始タグに対する処理
    String tag = parser.getName();

    // Only the creator attribute is read here; the children of gpx reach onOpenTag one by one
    // through the loop in parse.
    if (tag.equals("gpx")) {
      // creatorの取得
      String creator = parser.getAttributeValue("", "creator");
      gpx.setCreator(creator);
    }
	if (tag.equals("metadata")) {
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
      // Characters are decoded with the platform default charset before the parser sees them, so
      // the encoding in the XML declaration is not used.
      InputStreamReader in = new InputStreamReader(input);
      parser.setInput(in);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    }
    return parser;
  }
}
