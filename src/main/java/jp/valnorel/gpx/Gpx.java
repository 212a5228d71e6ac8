/*
 * Collects the contents of a GPX document: creator, metadata, waypoints, routes and tracks.
 * build() serializes them into an indented UTF-8 XML string marked version 1.1, with fixed
 * namespace and schema-location declarations. Each child object writes itself through its type's
 * static output method, sharing one serializer and an empty namespace. Children are written in the
 * order metadata, wpt, rte, trk.
 */
package jp.valnorel.gpx;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

public class Gpx {

	private String creator;
	private MetaData metadata;
	/**
	 * The lists start empty, so the add methods and hasX checks work without a setter being
	 * called. A setter stores the caller's list object itself, and it must not be given null,
	 * since the hasX methods call size() on it.
	 */
	private List<WayPoint> waypoints = new ArrayList<WayPoint>();
	private List<Route> routes = new ArrayList<Route>();;
	private List<Track> tracks = new ArrayList<Track>();;
	private HashMap<String,String> extensions = new HashMap<String,String>();
	
	public void setCreator(String creator){
		this.creator = creator;
	}

	public void setMetaData(MetaData metadata){
		this.metadata = metadata;
	}

	public void setWayPoints(List<WayPoint> waypoints){
		this.waypoints = waypoints;
	}
	
	public void addWayPoint(WayPoint waypoint){
		this.waypoints.add(waypoint);
	}
	
	public void setRoutes(List<Route> routes){
		this.routes = routes;
	}
	
	public void addRoute(Route route){
		this.routes.add(route);
	}

	public void setTracks(List<Track> tracks){
		this.tracks = tracks;
	}
	
	public void addTrack(Track track){
		this.tracks.add(track);
	}
	
	public void addExtensions(String key, String value){
		this.extensions.put(key, value);
	}
	
	public String getCreator(){
		return creator;
	}
	
	public MetaData getMetaData(){
		return metadata;
	}
	
	public List<WayPoint> getWayPoints(){
		return waypoints;
	}
	
	public List<Route> getRoutes(){
		return routes;
	}
	
	public List<Track> getTracks(){
		return tracks;
	}
	
	public boolean hasCreator(){
		return !(creator==null);
	}
	
	public boolean hasMetaData(){
		return !(metadata==null);
	}
	
	public boolean hasWayPoints(){
		return waypoints.size()>0;
	}
	
	public boolean hasRoutes(){
		return routes.size()>0;
	}
	
	public boolean hasTracks(){
		return tracks.size()>0;
	}
	
	public String build() throws IllegalArgumentException
			, IllegalStateException, IOException
	{
		XmlSerializer s = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String namespace = ""; 

		s.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output"
				, true);
		
		final SimpleDateFormat formater 
				= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		
		formater.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		s.setOutput(writer);
		// Passing true for standalone writes standalone="yes" in the XML declaration.
		s.startDocument("UTF-8", true);

		s.startTag(namespace, "gpx");
		s.attribute(namespace, "version","1.1");
		
		// Creator is the only optional root attribute. Without it the gpx tag carries just the
		// version and the namespace declarations.
		if(hasCreator()){
			s.attribute(namespace, "creator", getCreator());
		}
		
		// Namespace prefixes are declared as plain attributes named xmlns:… in the empty
		// namespace, so the qualified names in schemaLocation are written literally.
		s.attribute(namespace
				, "xmlns:xsi"
				, "http://www.w3.org/2001/XMLSchema-instance");
		
		s.attribute(namespace
				, "xmlns"
				, "http://www.topografix.com/GPX/1/1");
		
		s.attribute(namespace
				, "xmlns:topografix"
				, "http://www.topografix.com/GPX/Private/TopoGrafix/0/1");
		
		s.attribute(namespace
				, "xsi:schemaLocation"
				, "http://www.topografix.com/GPX/1/1 "
				+ "http://www.topografix.com/GPX/1/1/gpx.xsd "
				+ "http://www.topografix.com/GPX/Private/TopoGrafix/0/1 "
				+ "http://www.topografix.com/GPX/Private/TopoGrafix/0/1"
				+ "/topografix.xsd");

		
		// Metadata comes first, then every waypoint, route and track in list order. Each is
		// written by its type with the tag name given here.
		if(hasMetaData()){
			MetaData.outputXML(s, getMetaData(), namespace, "metadata");
		}
		
		if(hasWayPoints()){
			List<WayPoint> wp = getWayPoints();
			Iterator<WayPoint> ite = wp.iterator();
			while(ite.hasNext()){
				WayPoint.ouputXML(s, ite.next(), namespace, "wpt");
			}
		}
		
		if(hasRoutes()){
			List<Route> wp = getRoutes();
			Iterator<Route> ite = wp.iterator();
			while(ite.hasNext()){
				Route.ouputXML(s, ite.next(), namespace, "rte");
			}
		}
		
		if(hasTracks()){
			List<Track> tr = getTracks();
			Iterator<Track> ite = tr.iterator();
			while(ite.hasNext()){
				Track.ouputXML(s, ite.next(), namespace, "trk");
			}
		}

		// endDocument closes any open tags and flushes the serializer, so the StringWriter holds
		// the whole document only after this step.
		s.endTag("", "gpx");
		
		s.endDocument();
		
		return writer.toString();
	}

	/**
	 * String values for a GPX fix element. POSITION_ONLY and POSITION_ELEVATION stand for the "2d"
	 * and "3d" values.
	 */
	public class FIX{
		public static final String    NONE = "none";
		public static final String   PPS = "pps";
		public static final String   DGPS = "dgps";
		public static final String   POSITION_ONLY = "2d";
		public static final String   POSITION_ELEVATION = "3d";
	}

}
