/*
 * Holds one GPX waypoint, reads it from an XmlPullParser and writes it back through an
 * XmlSerializer. Optional values are kept in boxed fields, so null means the element was never
 * set, and each has* method tests for that. xmlParse starts a new WayPoint and steps through
 * parser events, filling fields through the setters until the closing root tag. Links are handed
 * to LinkType for both reading and writing, and the time text goes to Parser.parseTime. ouputXML
 * reads the fields back through the getters, guarded by the has* checks, and emits them in a fixed
 * element order.
 */
package jp.valnorel.gpx;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class WayPoint{
	/**
	 * Boxed types let null stand for "absent"; the has* methods and ouputXML rely on that to
	 * decide which elements exist.
	 */
	private Double latitude;
	private Double longtitude;
	private Double ele;
	private Date time;
	private Float magvar;
	private Double geoidheight;
	private String name;
	private String cmt;
	private String desc;
	private String src;
	/**
	 * Starts as an empty list, so hasLinks tests its size rather than null and addLink works
	 * without a prior setLinks.
	 */
	private List <LinkType> links = new ArrayList<LinkType>();
	private String sym;
	private String type;
	private String fix;
	private Integer sat;
	private Double hdop;
	private Double vdop;
	private Double pdop;
	private Double ageofdgpsdata;
	private Integer dgpsid;
	/**
	 * Free-form key/value pairs set through addExtensions; a repeated key keeps only the last
	 * value put.
	 */
	private HashMap<String, String> extensions = new HashMap<String, String>();
	
    /**
     * The primitive argument is autoboxed, so once a value is set hasLatitude reports true, even
     * for 0.0.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    
    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }
    
    public void setElevation(double ele){
        this.ele = ele;
    }
    
    public void setTime(Date time){
    	this.time = time;
    }
    
    public void setMagneticVar(float magvar){
    	this.magvar = magvar;
    }
    
    public void setGeoidHeight(double height){
    	this.geoidheight = height;
    }
    
    public void setName(String name){
    	this.name = name;
    }
    
    public void setComment(String cmt){
    	this.cmt = cmt;
    }
    
    public void setDescription(String desc){
    	this.desc = desc;
    }
    
    public void setSrc(String src){
    	this.src = src;
    }
    
    /**
     * Stores the caller's list object itself, so later addLink calls and getLinks both work on
     * that same list.
     */
    public void setLinks(List <LinkType> links){
    	this.links = links;
    }
    
    public void addLink(LinkType link){
    	this.links.add(link);
    }
    
    public void setSymbol(String sym){
    	this.sym = sym;
    }
    
    public void setType(String type){
    	this.type = type;
    }
    
    public void setFix(String fix){
    	this.fix = fix;
    }
    
    public void setSat(int sat){
    	this.sat = sat;
    }
    
    public void setHdop(double hdop){
    	this.hdop = hdop;
    }
    
    public void setVdop(double vdop){
    	this.vdop = vdop;
    }
    
    public void setPdop(double pdop){
    	this.pdop = pdop;
    }
    
    public void setAgeOfDgpsData(double ageofdgpsdata){
    	this.ageofdgpsdata = ageofdgpsdata;
    }
    
    public void setDgpsId(int dgpsid){
    	this.dgpsid = dgpsid;
    }
    
    public void addExtensions(String key, String value){
    	this.extensions.put(key, value);
    }
    
    /**
     * Unboxes the stored Double, so it throws NullPointerException when latitude was never set;
     * check hasLatitude first.
     */
    public double getLatitude() {
        return latitude;
    }
    
    public double getLongtitude() {
        return longtitude;
    }
    
    /**
     * Scales degrees to integer microdegrees and truncates toward zero, e.g. 35.6812345 gives
     * 35681234 and -139.7671238 gives -139767123; both coordinates must be set or unboxing throws.
     */
    public GeoPoint getGeoPoint(){
    	return new GeoPoint((int)(this.latitude * 1E6), (int)(this.longtitude * 1E6));
    }
    
    /**
     * As with getLatitude, this and every later getter with a primitive return type unboxes its
     * field and throws NullPointerException if the matching has* method is false.
     */
    public double getElevation(){
        return ele;
    }
    
    public Date getTime(){
    	return this.time;
    }
    
    public float getMagneticVar(){
    	return this.magvar;
    }
    
    public double getGeoidHeight(){
    	return this.geoidheight;
    }
    
    public String getName(){
    	return this.name;
    }
    
    public String getComment(){
    	return this.cmt;
    }
    
    public String getDescription(){
    	return this.desc;
    }
    
    public String getSrc(){
    	return this.src;
    }
    
    public List <LinkType> getLinks(){
    	return this.links;
    }
    
    public String getSymbol(){
    	return this.sym;
    }
    
    public String getType(){
    	return this.type;
    }
    
    public String getFix(){
    	return this.fix;
    }
    
    public int getSat(){
    	return this.sat;
    }
    
    public double getHdop(){
    	return this.hdop;
    }
    
    public double getVdop(){
    	return this.vdop;
    }
    
    public double getPdop(){
    	return this.pdop;
    }
    
    public double getAgeOfDgpsData(){
    	return this.ageofdgpsdata;
    }
    
    public int getDgpsId(){
    	return this.dgpsid;
    }
    
    /**
     * Returns null when the key was never added.
     */
    public String getExtension(String key){
    	return this.extensions.get(key);
    }
    
    /**
     * Returns the live map, so changes made by the caller show up in this waypoint.
     */
    public HashMap<String, String> getExtensions(){
    	return this.extensions;
    }
    
   /**
    * Each has* method below is a plain null test on its field, except hasLinks, which tests for a
    * non-empty list.
    */
   public boolean hasLatitude(){
	   return this.latitude != null;
   }
   
   public boolean hasLongtitude(){
	   return this.longtitude != null;
   }
   
   public boolean hasElevation(){
	   return this.ele != null;
   }
   
   public boolean hasTime(){
	   return this.time != null;
   }
   
   public boolean hasMagneticVar(){
	   return this.magvar != null;
   }
   
   public boolean hasGeoidHeight(){
	   return this.geoidheight != null;
   }
   
   public boolean hasName(){
	   return this.name != null;
   }
   
   public boolean hasComment(){
	   return this.cmt != null;
   }
   
   public boolean hasDescription(){
	   return this.desc != null;
   }
   
   public boolean hasSrc(){
	   return this.src != null;
   }
   
   public boolean hasLinks(){
	   return this.links.size() > 0;
   }
   
   public boolean hasSymbol(){
	   return this.sym != null;
   }
   
   public boolean hasType(){
	   return this.type != null;
   }
   
   public boolean hasFix(){
	   return this.fix != null;
   }
   
   public boolean hasSat(){
	   return this.sat != null;
   }
   
   public boolean hasHdop(){
	   return this.hdop != null;
   }
   
   public boolean hasVdop(){
	   return this.vdop != null;
   }
   
   public boolean hasPdop(){
	   return this.pdop != null;
   }
   
   public boolean hasAgeOfDgpsData(){
	   return this.ageofdgpsdata != null;
   }
   
   public boolean hasDgpsId(){
	   return this.dgpsid != null;
   }
    
   /**
    * Expects the parser on the waypoint's start tag named rootTagName. Each loop pass handles the
    * current event, then advances, and the first END_TAG named rootTagName stops the loop with the
    * parser left on it. Child elements whose parse throws unchecked exceptions make the whole call
    * fail.
    */
   public static WayPoint xmlParse(XmlPullParser parser, String rootTagName)
   throws XmlPullParserException, IOException{
	   WayPoint waypoint = new WayPoint();
       boolean cont = true;
       while(cont){
    	   // The event is read at the current position before any advance, so the first pass sees
    	   // the root start tag itself.
    	   int eventType = parser.getEventType();
    	   String tag = parser.getName();
    	   final int TEXT = XmlPullParser.TEXT;
    	   
	       // Only start tags do work; text and end tags are simply stepped over by the advance at
	       // the bottom of the loop.
	       if(eventType == XmlPullParser.START_TAG){
		       
		       
		       // Both attributes are looked up with an empty namespace. A missing attribute makes
		       // parseDouble throw NullPointerException and bad text throws NumberFormatException,
		       // and neither is caught here.
		       if(tag.equals(rootTagName)){
		    	   String lat = parser.getAttributeValue("", "lat");
		    	   String lon = parser.getAttributeValue("", "lon");
		    	   waypoint.setLatitude(Double.parseDouble(lat));
		           waypoint.setLongtitude(Double.parseDouble(lon));
		       }
		       
		       if(tag.equals("ele")){
		    	   // Moves onto the element's content; only an immediate TEXT event is read, so an
		    	   // empty element such as <ele/> lands on END_TAG and leaves the field null.
		    	   parser.next();
		    	   if(parser.getEventType() == TEXT){
			    	   	waypoint.setElevation(Double.parseDouble(parser.getText()));
		    	   }
		       }
		       
		       // <time> (xsd:dateTime) </ time> 
		       if(tag.equals("time")){
		    	   parser.next();
		    	   if(parser.getEventType() == TEXT){
			        		String date_string = parser.getText();
			        		try {
								// A time string Parser.parseTime rejects is printed and skipped,
								// leaving time null rather than aborting the parse.
								waypoint.setTime(Parser.parseTime(date_string));
							} catch (ParseException e) {
								e.printStackTrace();
							}
		    	   }
		       }

		       // <magvar> (degreesType) [0,360] </ magvar>
		       if(tag.equals("magvar")){
		    	   parser.next();
		    	   if(parser.getEventType() == TEXT){
			    	   	waypoint.setMagneticVar(Float.parseFloat(parser.getText()));
		    	   }
		       }		       
		      
		       // <geoidheight> (xsd:decimal) </ geoidheight>  
		       
		       if(tag.equals("geoidheight")){
		    	   parser.next();
		    	   if(parser.getEventType() == TEXT){
			    	   	waypoint.setGeoidHeight(Double.parseDouble(parser.getText()));
		    	   }
		       }
		       
		       // <name> (xsd: string) </name>
		       
		       if(tag.equals("name")){
		    	   parser.next();
		    	   // Text is appended to any earlier value, so two <name> elements with "A" and
		    	   // "B" give "AB"; with no text the earlier value, or null, is stored back
		    	   // unchanged.
		    	   String name = waypoint.getName();
		    	   if(parser.getEventType() == TEXT){
		    		   if(name != null){
		    			   name += parser.getText();
		    		   }else{
		    			   name = parser.getText();
		    		   }
		    	   }
		    	   waypoint.setName(name);
		       }		       		    	   

       			// <cmt> (xsd: string) </cmt>
			    
		       if(tag.equals("cmt")){
		    	   // Same append rule as name; desc, src, sym, type and fix below repeat it.
		    	   parser.next();
		    	   String cmt = waypoint.getComment();
		    	   if(parser.getEventType() == TEXT){
		    		   if(cmt != null){
		    			   cmt += parser.getText();
		    		   }else{
		    			   cmt = parser.getText();
		    		   }
		    	   }
		    	   waypoint.setComment(cmt);
		       }

			    // <desc> (xsd: string) </ desc>
			       if(tag.equals("desc")){
			    	   parser.next();
			    	   String desc = waypoint.getDescription();
			    	   if(parser.getEventType() == TEXT){
			    		   if(desc != null){
			    			   desc += parser.getText();
			    		   }else{
			    			   desc = parser.getText();
			    		   }
			    	   }
			    	   waypoint.setDescription(desc);
			       }
		       
				    // <src> (xsd: string) </ src>
			       if(tag.equals("src")){
			    	   parser.next();
			    	   String src = waypoint.getSrc();
			    	   if(parser.getEventType() == TEXT){
			    		   if(src != null){
			    			   src += parser.getText();
			    		   }else{
			    			   src = parser.getText();
			    		   }
			    	   }
			    	   waypoint.setSrc(src);
			       }	
			       
				    // <link> (linkType) </ link>
				    // Link to external resource (Web page, digital photo, video clip, etc.)
				    // with additional information. 0 or more'
			       if(tag.equals("link")){
			    	   // LinkType.xmlParse receives the parser while it is still on the link start
			    	   // tag; whatever event it leaves the parser on is then stepped past by the
			    	   // loop's advance.
			    	   waypoint.addLink(LinkType.xmlParse(parser, tag));
			       }
			       
				    // <sym> (xsd: string) </ sym> 
				    // Text of GPS symbol name. For interchange with other programs, 
				    // use the exact spelling of the symbol as displayed on the GPS.
				    // If the GPS abbreviates words, spell them out. 
			       if(tag.equals("sym")){
			    	   parser.next();
			    	   String sym = waypoint.getSymbol();
			    	   if(parser.getEventType() == TEXT){
			    		   if(sym != null){
			    			   sym += parser.getText();
			    		   }else{
			    			   sym = parser.getText();
			    		   }
			    	   }
			    	   waypoint.setSymbol(sym);
			       }
			       
				    // <type> (xsd: string) </ type>
			       if(tag.equals("type")){
			    	   parser.next();
			    	   String type = waypoint.getType();
			    	   if(parser.getEventType() == TEXT){
			    		   if(type != null){
			    			   type += parser.getText();
			    		   }else{
			    			   type = parser.getText();
			    		   }
			    	   }
			    	   waypoint.setType(type);
			       }	   
			       
				    // <   fix> (fixType) </   fix>
			       if(tag.equals("fix")){
			    	   parser.next();
			    	   String fix = waypoint.getFix();
			    	   if(parser.getEventType() == TEXT){
			    		   if(fix != null){
			    			   fix += parser.getText();
			    		   }else{
			    			   fix = parser.getText();
			    		   }
			    	   }
			    	   waypoint.setFix(fix);
			       }
				    
				    // <  sat> (xsd: nonNegativeInteger) </  sat> 
			       if(tag.equals("sat")){
			    	   parser.next();
			    	   if(parser.getEventType() == TEXT){
			    		   // Unlike hdop, vdop and pdop, a non-integer sat value is not caught, so
			    		   // NumberFormatException leaves xmlParse.
			    		   waypoint.setSat(Integer.parseInt(parser.getText()));
			    	   }
			       }
			       
				    // <  hdop> (xsd: decimal) </  hdop>
			       if(tag.equals("hdop")){
			    	   parser.next();
			    	   if(parser.getEventType() == TEXT){
			    		   // Any exception from a bad decimal is printed and swallowed, leaving
			    		   // hdop null; vdop and pdop follow the same pattern.
			    		   try{
			    			   waypoint.setHdop(Double.parseDouble(parser.getText()));
			    		   }catch(Exception e){
			    			   e.printStackTrace();
			    		   }
			    	   }
			       }				       
				    
				    // <  vdop> (xsd: decimal) </  vdop>
			       if(tag.equals("vdop")){
			    	   parser.next();
			    	   if(parser.getEventType() == TEXT){
			    		   try{
			    			   waypoint.setVdop(Double.parseDouble(parser.getText()));
			    		   }catch(Exception e){
			    			   e.printStackTrace();
			    		   }
			    	   }
			       }
				    
				    // <  pdop> (xsd: decimal) </  pdop>  
			       if(tag.equals("pdop")){
			    	   parser.next();
			    	   if(parser.getEventType() == TEXT){
			    		   try{
			    			   waypoint.setPdop(Double.parseDouble(parser.getText()));
			    		   }catch(Exception e){
			    			   e.printStackTrace();
			    		   }
			    	   }
			       }
				    
				    // <ageofdgpsdata> (xsd: decimal) </ageofdgpsdata>
			       if(tag.equals("ageofdgpsdata")){
			    	   parser.next();
			    	   if(parser.getEventType() == TEXT){
			    		   // ageofdgpsdata and dgpsid parse failures are not caught and propagate
			    		   // to the caller.
			    		   waypoint.setAgeOfDgpsData(Double.parseDouble(parser.getText()));
			    	   }
			       }

				    // <dgpsid> (dgpsStationType) </dgpsid>
			       if(tag.equals("dgpsid")){
			    	   parser.next();
			    	   if(parser.getEventType() == TEXT){
			    		   waypoint.setDgpsId(Integer.parseInt(parser.getText()));
			    	   }
			       }
		       
	       }
	       
		    // Advances past the current event; only an END_TAG whose name equals rootTagName ends
		    // the loop, so end tags of child elements are passed over.
		    parser.next();
	        if(parser.getEventType() == XmlPullParser.END_TAG){
	        	if(parser.getName().equals(rootTagName)){
	        		cont = false;
	        	}
	        }       
       }
       return waypoint;
   }
   
   /**
    * Always writes lat and lon as attributes, so both must be set or the getters throw. Child
    * elements follow in a fixed order, each only when its has* check is true: ele, time, magvar,
    * geoidheight, name, cmt, desc, src, links, sym, type, fix, sat, hdop, vdop, pdop,
    * ageofdgpsdata, dgpsid.
    */
   public static void ouputXML(XmlSerializer s, WayPoint wp, String namespace, String root_tag)
		   throws IllegalArgumentException, IllegalStateException, IOException{
       s.startTag(namespace, root_tag);
       // Attributes must be written right after startTag and before any child element, and they
       // use the empty namespace that xmlParse reads them from.
       s.attribute("", "lat", String.valueOf(wp.getLatitude()));
       s.attribute("", "lon", String.valueOf(wp.getLongtitude()));
       
       if(wp.hasElevation()){
	       s.startTag(namespace, "ele");
	       // Uses Java's double text, e.g. 12.0 for 12 and 1.0E-4 for 0.0001, which
	       // Double.parseDouble in xmlParse reads back.
	       s.text(String.valueOf(wp.getElevation()));
	       s.endTag(namespace, "ele");
       }
       
       if(wp.hasTime()){
    	   // Formats in GMT with a literal Z and whole seconds, dropping milliseconds: a Date 1500
    	   // ms after the epoch becomes 1970-01-01T00:00:01Z. A new formatter is built on each
    	   // call.
    	   SimpleDateFormat formater =
       		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
       		formater.setTimeZone(TimeZone.getTimeZone("GMT"));
	       s.startTag(namespace, "time");
	       s.text(formater.format(wp.getTime()));
	       s.endTag(namespace, "time");
       }
       
       if(wp.hasMagneticVar()){
	       s.startTag(namespace, "magvar");
	       // Float text from String.valueOf(float), matching the Float.parseFloat used when
	       // reading.
	       s.text(String.valueOf(wp.getMagneticVar()));
	       s.endTag(namespace, "magvar");    	   
       }
       
       if(wp.hasGeoidHeight()){
	       s.startTag(namespace, "geoidheight");
	       s.text(String.valueOf(wp.getGeoidHeight()));
	       s.endTag(namespace, "geoidheight");
       }
       
       if(wp.hasName()){
	       s.startTag(namespace, "name");
	       s.text(wp.getName());
	       s.endTag(namespace, "name");
       }
       
       if(wp.hasComment()){
	       s.startTag(namespace, "cmt");
	       s.text(wp.getComment());
	       s.endTag(namespace, "cmt");
       }
       
       if(wp.hasDescription()){
	       s.startTag(namespace, "desc");
	       s.text(wp.getDescription());
	       s.endTag(namespace, "desc");
       }
       
       if(wp.hasSrc()){
	       s.startTag(namespace, "src");
	       s.text(wp.getSrc());
	       s.endTag(namespace, "src");
       }
       
       if(wp.hasLinks()){
           // Links are written in list order, each as a "link" element produced by
           // LinkType.ouputXML.
           List <LinkType> l = wp.getLinks();
           Iterator <LinkType> ite = l.iterator();
           while(ite.hasNext()){
        	   LinkType.ouputXML(s, ite.next(), namespace, "link");
           }
       }
       
       if(wp.hasSymbol()){
	       s.startTag(namespace, "sym");
	       s.text(wp.getSymbol());
	       s.endTag(namespace, "sym");
       }
       
       if(wp.hasType()){
	       s.startTag(namespace, "type");
	       s.text(wp.getType());
	       s.endTag(namespace, "type");
       }
       
       if(wp.hasFix()){
	       s.startTag(namespace, "fix");
	       s.text(wp.getFix());
	       s.endTag(namespace, "fix");
       }
       
       if(wp.hasSat()){
	       s.startTag(namespace, "sat");
	       s.text(String.valueOf(wp.getSat()));
	       s.endTag(namespace, "sat");
       }
       
       if(wp.hasHdop()){
	       s.startTag(namespace, "hdop");
	       s.text(String.valueOf(wp.getHdop()));
	       s.endTag(namespace, "hdop");
       }
       
       if(wp.hasVdop()){
	       s.startTag(namespace, "vdop");
	       s.text(String.valueOf(wp.getVdop()));
	       s.endTag(namespace, "vdop");
       }
       
       if(wp.hasPdop()){
	       s.startTag(namespace, "pdop");
	       s.text(String.valueOf(wp.getPdop()));
	       s.endTag(namespace, "pdop");
       }

       if(wp.hasAgeOfDgpsData()){
	       s.startTag(namespace, "ageofdgpsdata");
	       s.text(String.valueOf(wp.getAgeOfDgpsData()));
	       s.endTag(namespace, "ageofdgpsdata");
       }
       
       if(wp.hasDgpsId()){
	       s.startTag(namespace, "dgpsid");
	       s.text(String.valueOf(wp.getDgpsId()));
	       s.endTag(namespace, "dgpsid");
       }
       
       // Closes the root element with the same namespace and name it was opened with, since the
       // serializer requires matching start and end tags.
       s.endTag(namespace, root_tag);
       
   }
   
        
}
