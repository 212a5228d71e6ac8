package jp.valnorel.gpx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/*
An ordered list of waypoints representing a series of turn points leading to a destination. 
Note:
 - "<route><number></number></route>" value is "private".
   Please use the setNumber method.
*/

public class Route {
	private String name;		//Optional: GPS name of route.
					// see WaypointType 'name'
	private String cmt;		//Optional: GPS comment for route. 
					// see WaypointType 'cmt'
	private String desc;		//Optional: Text description of route for user. Not sent to GPS.
					// see WaypointType 'desc'
	private String src;		//Optional: Source of data. Included to give user some idea of reliability and accuracy of data. 
					// see WaypointType 'src'
	private List<LinkType> links = new ArrayList<LinkType>();//Optional: Links to external information about route.
					// see WaypointType 'LinkType'
					// Note: '*' multiply number of occurrences
	private Integer number;		//Optional: GPS route number. 
					// see 'xsd:nonNegativeInteger'
	private String type;		//Optional: Type (classification) of route. 
					// see WaypointType 'type'
	private HashMap<String, String> extensions = new HashMap<String,String>();
	/**
	 * Route points in order; filled by addWayPoint and xmlParse and written last, as rtept.
	 */
	private List<WayPoint> rtept = new ArrayList<WayPoint>();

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
	 * Keeps the caller's list, not a copy. A null list makes hasLinks and addLink throw.
	 */
	public void setLinks(List<LinkType> links){
		this.links = links;
	}

	public void addLink(LinkType link){
		this.links.add(link);
	}

	public void setNumber(int number){
		this.number = number;
	}

	public void setType(String type){
		this.type = type;
	}

	public void addExtensions(String key, String str){
		this.extensions.put(key, str);
	}

	public void addWayPoint(WayPoint waypoint){
		this.rtept.add( waypoint );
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

	public List<LinkType> getLinks(){
		return this.links;
	}

	/**
	 * Unboxes the stored Integer, so it throws NullPointerException when no number was set; check
	 * hasNumber first.
	 */
	public int getNumber(){
		return this.number;
	}

	public String getType(){
		return this.type;
	}

	public String getExtension(String key){
		return this.extensions.get(key);
	}

	public HashMap<String, String> getExtensions(){
		return this.extensions;
	}

	/**
	 * Returns the live point list; edits to it change what ouputXML writes.
	 */
	public List<WayPoint> getRoute(){
		return this.rtept;
	}

	public boolean hasName(){
		return (this.name != null);
	}

	public boolean hasComment(){
		return (this.cmt != null);
	}

	public boolean hasDescription(){
		return (this.desc != null);
	}

	public boolean hasSrc(){
		return (this.src != null);
	}

	public boolean hasLinks(){
		return ( this.links.size() > 0 );
	}

	public boolean hasNumber(){
		return (this.number != null);
	}

	public boolean hasType(){
		return (this.type != null);
	}

	public boolean hasRoute(){
		return ( this.rtept.size() > 0 );
	}

	/**
	 * Reads one route element. The parser must be on its start tag, and on return it sits on the
	 * matching end tag. Route points are added in document order, which is the order of the route.
	 */
	public static Route xmlParse(XmlPullParser parser, String root_tag) throws XmlPullParserException, IOException {
		Route route = new Route();
		boolean cont = true;
		while( cont == true ) {
			int eventType = parser.getEventType();
			String tag = parser.getName();
			final int TEXT = 4;
			//first tag , second text, third parser.next(); elements.
			if ( eventType == XmlPullParser.START_TAG ) {
				if ( tag.equals("name") ){
					// text (1)
					parser.next();
					// eventType update
					String name = route.getName();
					if ( parser.getEventType() == TEXT ) {
						// Repeated text elements are joined with no separator: cmt elements "a"
						// and "b" give "ab". An empty element leaves the field as it was.
						if (name != null){
							name += parser.getText();
						}else{
							name = parser.getText();
						}
					}
					route.setName(name);
				}
				if ( tag.equals("cmt") ){
					// text 2 
					parser.next();
					// eventType update
					String cmt = route.getComment();
					if ( parser.getEventType() == TEXT ) {
						if (cmt != null){
							cmt += parser.getText();
						}else{
							cmt = parser.getText();
						}
					}
					route.setComment(cmt);
				}
				if ( tag.equals("desc") ){
					// text 3
					parser.next();
					// eventType update
					String desc = route.getDescription();
					if ( parser.getEventType() == TEXT ) {
						if (desc != null){
							desc += parser.getText();
						}else{
							desc = parser.getText();
						}
					}
					route.setDescription(desc);
				}
				if ( tag.equals("src") ){
					// text 4
					parser.next();
					// eventType update
					String src = route.getSrc();
					if ( parser.getEventType() == TEXT ) {
						if (src != null){
							src += parser.getText();
						}else{
							src = parser.getText();
						}
					}
					route.setSrc(src);
				}
				if ( tag.equals("link") ){
					// element 5
					route.addLink( LinkType.xmlParse( parser ,tag ) );
				}
				if ( tag.equals("number") ){
					// 6
					parser.next();
					// eventType update
					if ( parser.getEventType() == TEXT ) {
						// Surrounding whitespace is trimmed; text that is still no int is printed
						// and dropped, as Parser.parse promises to keep what it has read.
						try {
							route.setNumber( Integer.parseInt(parser.getText().trim()) );
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				if ( tag.equals("type") ){
					// 7
					parser.next();
					// eventType update
					String type = route.getType();
					if ( parser.getEventType() == TEXT ) {
						if (type != null){
							type += parser.getText();
						}else{
							type = parser.getText();
						}
					}
					route.setType(type);
				}
				// WayPoint.xmlParse returns on the rtept end tag, so the next() below moves past
				// it.
				if ( tag.equals("rtept") ){
					// element (x)
					route.addWayPoint( WayPoint.xmlParse( parser, tag ) );
				}
			}
			// Unknown elements such as extensions are stepped through, not skipped, so a start tag
			// inside them named like a field above is read as one.
			parser.next();
			if ( (parser.getEventType() == XmlPullParser.END_TAG) && 
			     (parser.getName().equals(root_tag)) ){
				cont = false;
			}
		}
		return route;
	}

	/**
	 * Children are written in GPX route order name, cmt, desc, src, link, number, type, with rtept
	 * last. Null fields and empty lists are left out.
	 */
	public static  void ouputXML( XmlSerializer s, Route rt, String namespace, String root_tag ) throws IllegalArgumentException, IllegalStateException, IOException {
		s.startTag(namespace, root_tag );
		if (rt.hasName()){
			s.startTag(namespace, "name");
			s.text(rt.getName());
			s.endTag(namespace, "name");
		}
		if (rt.hasComment()){
			s.startTag(namespace, "cmt");
			s.text(rt.getComment());
			s.endTag(namespace, "cmt");
		}
		if (rt.hasDescription()){
			s.startTag(namespace, "desc");
			s.text(rt.getDescription());
			s.endTag(namespace, "desc");
		}
		if (rt.hasSrc()){
			s.startTag(namespace, "src");
			s.text(rt.getSrc());
			s.endTag(namespace, "src");
		}
		if (rt.hasLinks()){
			List l = rt.getLinks();
			Iterator ite = l.iterator();
			while(ite.hasNext()){
				LinkType.ouputXML(s, (LinkType)ite.next(), namespace, "link");
			}
		}
		if (rt.hasNumber()){
			s.startTag(namespace, "number");
			s.text(String.valueOf(rt.getNumber()));
			s.endTag(namespace, "number");
		}
		if (rt.hasType()){
			s.startTag(namespace, "type");
			s.text(rt.getType());
			s.endTag(namespace, "type");
		}
		if (rt.hasRoute()){
			List l = rt.getRoute();
			Iterator ite = l.iterator();
			while(ite.hasNext()){
				WayPoint.ouputXML(s, (WayPoint)ite.next(), namespace, "rtept");
			}
		}
		s.endTag(namespace, root_tag);
	}
	
}
