package jp.valnorel.gpx;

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

/*
Specifies metadata about this GPS data file.
Note:
 - "<bounds><bounds>" value is "private".
   Please use the setBounds method.
*/

public class MetaData {
	private String name;		//Optional: The name of the GPX file.
					// see WaypointType 'name'
	private String desc;		//Optional: A description of the contents of the GPX file.
					// see WaypointType 'desc'
	private PersonType author;	//Optional: The person or organization who created the GPX file.
					// see WaypointType 'PersonType'
	private CopyrightType copyright;//Optional: Copyright and license information governing use of the file.
					// see WaypointType 'CopyrightType'
	private List<LinkType> links = new ArrayList<LinkType>();	//Optional: URLs associated with the location described in the file.
					// see WaypointType 'LinkType'
					// Note: '*' multiply number of occurrences
	private Date time;		//Optional: The creation date of the file.
					// see 'xsd:dateTime'
	private String keywords;	//Optional: Keywords associated with the file. Search engines or databases can use this information to classify the data.
	private BoundsType bounds;	//Optional: Minimum and maximum coordinates which describe the extent of the coordinates in the file.
					// see RoutePointType 'bounds'
	private HashMap<String, String> extensions = new HashMap<String,String>();

	public void setName(String name){
		this.name = name;
	}

	public void setDescription(String desc){
		this.desc = desc;
	}

	public void setAuthor(PersonType author){
		this.author = author;
	}
		
	public void setCopyright(CopyrightType copyright){
		this.copyright = copyright;
	}

	/**
	 * Stores the given list itself, not a copy, so later addLink calls add to it. A null list
	 * makes hasLinks and addLink throw.
	 */
	public void setLinks(List<LinkType> links){
		this.links = links;
	}

	public void addLink(LinkType link){
		this.links.add(link);
	}

	public void setTime(Date time){
		this.time = time;
	}

	public void setKeywords(String keywords){
		this.keywords = keywords;
	}

	public void setBounds(BoundsType bounds){
		this.bounds = bounds;
	}

	public void addExtensions(String key, String str){
		this.extensions.put(key, str);
	}

	public String getName(){
		return this.name;
	}

	public String getDescription(){
		return this.desc;
	}

	public PersonType getAuthor(){
		return this.author;
	}

	public CopyrightType getCopyright(){
		return this.copyright;
	}

	/**
	 * Returns the stored list, not a copy; changes to it show up in hasLinks and outputXML.
	 */
	public List<LinkType> getLinks(){
		return this.links;
	}

	public Date getTime(){
		return this.time;
	}

	public String getKeywords(){
		return this.keywords;
	}

	public BoundsType getBounds(){
		return this.bounds;
	}
	
	public String getExtension(String key){
		return this.extensions.get(key);
	}

	public HashMap<String, String> getExtensions(){
		return this.extensions;
	}

	public boolean hasName(){
		return (this.name != null);
	}

	public boolean hasDescription(){
		return (this.desc != null);
	}

	public boolean hasAuthor(){
		return (this.author != null);
	}

	public boolean hasCopyright(){
		return (this.copyright != null);
	}

	public boolean hasLinks(){
		return ( this.links.size() > 0 );
	}

	public boolean hasTime(){
		return (this.time != null);
	}

	public boolean hasKeywords(){
		return (this.keywords != null);
	}

	public boolean hasBounds(){
		return (this.bounds != null);
	}

	/**
	 * Reads one metadata element. The parser must be on the start tag named root_tag. On return it
	 * sits on the matching end tag, so the caller's own next() steps past it. Only the end tag's
	 * name is checked, so any end tag with that name ends the loop.
	 */
	public static MetaData xmlParse(XmlPullParser parser, String root_tag) throws XmlPullParserException, IOException {
		MetaData metadata = new MetaData();
		boolean cont = true;
		while( cont == true ) {
			int eventType = parser.getEventType();
			String tag = parser.getName();
			// 4 is the value of XmlPullParser.TEXT. An empty element such as <name/> gives END_TAG
			// after next() instead, and the field keeps its earlier value.
			final int TEXT = 4;
			//first tag , second text, third parser.next(); elements.
			if ( eventType == XmlPullParser.START_TAG ) {
				if ( tag.equals("name") ){
					// text (1)
					parser.next();
					// eventType update
					String name = metadata.getName();
					if ( parser.getEventType() == TEXT ) {
						// Repeated text elements are joined with no separator: two name elements
						// holding "A" and "B" give "AB".
						if (name != null){
							name += parser.getText();
						}else{
							name = parser.getText();
						}
					}
					metadata.setName(name);
				}
				if ( tag.equals("desc") ){
					// text (2)
					parser.next();
					// eventType update
					String desc = metadata.getDescription();
					if ( parser.getEventType() == TEXT ) {
						if (desc != null){
							desc += parser.getText();
						}else{
							desc = parser.getText();
						}
					}
					metadata.setDescription(desc);
				}
				// Sub-parsers return on their own end tag, so the next() at the bottom of the loop
				// moves past it instead of skipping a sibling.
				if ( tag.equals("author") ){
					// SubElement (3)
					metadata.setAuthor( PersonType.xmlParse( parser ,tag ) );
				}
				if ( tag.equals("copyright") ){
					// SubElement (4)
					metadata.setCopyright( CopyrightType.xmlParse( parser ,tag ) );
				}
				if ( tag.equals("link") ){
					// SubElement (5)
					metadata.addLink( LinkType.xmlParse( parser ,tag ) );
				}
				if ( tag.equals("time") ){
					// text (6)
					parser.next();
					// eventType update
					if ( parser.getEventType() == TEXT ) {
						// Text that Parser.parseTime cannot read is printed, and time keeps its
						// earlier value.
						String date_string = parser.getText();
						try {
							metadata.setTime( Parser.parseTime(date_string) );
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				if ( tag.equals("keywords") ){
					// text (7)
					parser.next();
					// eventType update
					String keywords = metadata.getKeywords();
					if ( parser.getEventType() == TEXT ) {
						if (keywords != null){
							keywords += parser.getText();
						}else{
							keywords = parser.getText();
						}
					}
					metadata.setKeywords(keywords);
				}
				if ( tag.equals("bounds") ){
					// SubElement (8)
					metadata.setBounds( BoundsType.xmlParse( parser ,tag ) );
				}
			}
			// Unrecognised elements, extensions included, are not skipped as a whole. Their
			// content is walked through, so a nested start tag named like a field above is read as
			// one.
			parser.next();
			if ( (parser.getEventType() == XmlPullParser.END_TAG) && 
			     (parser.getName().trim().equals(root_tag)) ){
				cont = false;
			}
		}
		return metadata;
	}

	public static  void outputXML( XmlSerializer s, MetaData metadata, String namespace, String root_tag ) throws IllegalArgumentException, IllegalStateException, IOException {
		s.startTag(namespace, root_tag );
		if (metadata.hasName()){
			s.startTag(namespace, "name");
			s.text(metadata.getName());
			s.endTag(namespace, "name");
		}
		if (metadata.hasDescription()){
			s.startTag(namespace, "desc");
			s.text(metadata.getDescription());
			s.endTag(namespace, "desc");
		}
		if (metadata.hasAuthor()){
			PersonType.outputXML(s, metadata.getAuthor(), namespace, "author");
		}
		if (metadata.hasCopyright()){
			CopyrightType.outputXML(s, metadata.getCopyright(), namespace, "copyright");
		}
		if (metadata.hasLinks()){
			List l = metadata.getLinks();
			Iterator ite = l.iterator();
			while(ite.hasNext()){
				LinkType.ouputXML(s, (LinkType)ite.next(), namespace, "link");
			}
		}
		if (metadata.hasTime()){
			// Uses the same pattern as xmlParse, so a written time reads back equal to the second;
			// milliseconds are dropped.
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			formater.setTimeZone(TimeZone.getTimeZone("GMT"));
			s.startTag(namespace, "time");
			s.text(formater.format(metadata.getTime()));
			s.endTag(namespace, "time");
		}
		if (metadata.hasKeywords()){
			s.startTag(namespace, "keywords");
			s.text(metadata.getKeywords());
			s.endTag(namespace, "keywords");
		}
		if (metadata.hasBounds()){
			BoundsType.outputXML(s, metadata.getBounds(), namespace, "bounds");
		}
		s.endTag(namespace, root_tag);
	}
}
