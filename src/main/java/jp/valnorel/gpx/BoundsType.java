/*
 * Holds a latitude/longitude bounding box in degrees. xmlParse reads it from the four attributes
 * of one start tag through an XmlPullParser, and outputXML writes it back as an empty element
 * carrying those attributes. The two GeoPoint getters turn the stored degrees into integer
 * microdegrees for map use. xmlParse expects the parser to sit on or before the root start tag,
 * and it leaves the parser on the matching end tag.
 */
package jp.valnorel.gpx;

import com.google.android.maps.GeoPoint;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BoundsType {
	
	/**
	 * Fields default to 0.0, so a bounds that is never set or parsed reports 0.0 from every getter
	 * and writes 0.0 for every attribute.
	 */
	private double minLatitude;
	private double minLongtitude;
	private double maxLatitude;
	private double maxLongtitude;
	
	/**
	 * set minimum Latitude
	 * 
	 * @param lat
	 */
	public void setMinLatitude(double lat){
		minLatitude = lat;
	}

	/**
	 * set minimum Longtitude
	 * 
	 * @param lon
	 */
	public void setMinLongtitude(double lon){
		minLongtitude = lon;
	}

	/**
	 * set maximum Latitude
	 * 
	 * @param lat
	 */
	public void setMaxLatitude(double lat){
		maxLatitude = lat;
	}

	/**
	 * set maximum Longtitude
	 * 
	 * @param lon
	 */
	public void setMaxLongtitude(double lon){
		maxLongtitude = lon;
	}
	
	/**
	 * get minimum lat.
	 * 
	 * @return min lat.
	 */
	public double getMinLatitude(){
		return minLatitude;
	}
	
	/**
	 * min Longtitude
	 * 
	 * @return
	 */
	public double getMinLongtitude(){
		return minLongtitude;
	}

	/**
	 * max lat.
	 * 
	 * @return if not found data, return 0.0
	 */
	public double getMaxLatitude(){
		return maxLatitude;
	}
	
	/**
	 * max lon
	 * 
	 * @return
	 */
	public double getMaxLongtitude(){
		return maxLongtitude;
	}
	
	public GeoPoint getNorhEastPoint()
	{
		// Degrees are scaled by 1E6 and the int cast truncates toward zero, so a max latitude of
		// 35.6812345 becomes 35681234.
		return new GeoPoint(
				(int)(getMaxLatitude()*1E6),
				(int)(getMaxLongtitude()*1E6) );
	}

	public GeoPoint getSouthWestPoint()
	{
		return new GeoPoint(
				(int)(getMinLatitude()*1E6),
				(int)(getMinLongtitude()*1E6) );
	}
	
	/**
	 * create bounds type object from xml
	 * 
	 * @param parser
	 * @param rootTagName
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static BoundsType xmlParse(XmlPullParser parser
			, String rootTagName) throws XmlPullParserException, IOException{

		BoundsType bounds = new BoundsType();

		boolean cont = true;
		String minlat = null;
		String maxlat = null;
		String minlon = null;
		String maxlon = null;
		
		do{
			int eventType = parser.getEventType(); 
			String tag = parser.getName();
			
			// Only the root start tag is read. All four attributes must be present and numeric, or
			// Double.parseDouble throws: NullPointerException for a missing attribute,
			// NumberFormatException for bad text.
			if(eventType==XmlPullParser.START_TAG
					&&tag.equals(rootTagName)){
				minlat = parser.getAttributeValue("", "minlat");
				minlon = parser.getAttributeValue("", "minlon");
				maxlat = parser.getAttributeValue("", "maxlat");
				maxlon = parser.getAttributeValue("", "maxlon");
				bounds.setMinLatitude(Double.parseDouble(minlat));
				bounds.setMinLongtitude(Double.parseDouble(minlon));
				bounds.setMaxLatitude(Double.parseDouble(maxlat));
				bounds.setMaxLongtitude(Double.parseDouble(maxlon));
			}
			
			// The end test runs after advancing, so the loop stops with the parser on the root end
			// tag. Any events in between are stepped over without being read.
			parser.next();
			if((parser.getEventType()==XmlPullParser.END_TAG
					&&parser.getName().equals(rootTagName))){
				cont = false;
			}
			
		}while(cont);
		
		return bounds;
	}
	
	public static void outputXML(XmlSerializer s
			, BoundsType bounds
			, String namespace
			, String root_tag) throws IllegalArgumentException
			, IllegalStateException, IOException{
		s.startTag(namespace, root_tag);
		
		// The attribute names match the ones xmlParse reads, so output from this method can be
		// parsed back into equal bounds.
		s.attribute("","minlat",String.valueOf(bounds.getMinLatitude()));
		s.attribute("","minlon",String.valueOf(bounds.getMinLongtitude()));
		s.attribute("","maxlat",String.valueOf(bounds.getMaxLatitude()));
		s.attribute("","maxlon",String.valueOf(bounds.getMaxLongtitude()));
		
		s.endTag(namespace, root_tag);
	}
	
}
