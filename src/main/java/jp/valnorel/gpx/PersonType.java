/*
 * Holds the optional name, email and link of a GPX person element and moves them between XML and
 * objects. xmlParse starts on the element's start tag, fills the fields as child tags appear, and
 * returns on the end tag whose name equals root_tag. outputXML writes the fields back and skips
 * any that are null.
 */
package jp.valnorel.gpx;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/*
Information about the person or organization who created the GPX file. 
Note:
 - "<person><name></name></person>" value is "private".
*/

public class PersonType {
	private String name;	//Optional: Name of person or organization.
				// see WaypointType 'name'
	private EmailType email;//Optional: Email address. 
				// see 'EmailType'
	private LinkType link;	//Optional: Link to Web site or other external information about person. 
				// see WaypointType 'link'

	public void setName(String name){
		this.name = name;
	}

	public void setEmail(EmailType email){
		this.email = email;
	}

	public void setLink(LinkType link){
		this.link = link;
	}

	public String getName(){
		return this.name;
	}

	public EmailType getEmail(){
		return this.email;
	}

	public LinkType getLink(){
		return this.link;
	}

	public boolean hasName(){
		return (this.name != null);
	}

	public boolean hasEmail(){
		return (this.email != null);
	}

	public boolean hasLink(){
		return (this.link != null);
	}

	public static PersonType xmlParse(XmlPullParser parser, String root_tag) throws XmlPullParserException, IOException {
		PersonType person = new PersonType();
		boolean cont = true;

		while( cont == true ) {
			int eventType = parser.getEventType();
			String tag = parser.getName();
			// 4 is the value of XmlPullParser.TEXT.
			final int TEXT = 4;
			if ( eventType == XmlPullParser.START_TAG ) {
				// An empty name element gives no TEXT event, so name keeps its earlier value,
				// while a second name element appends its text to the first.
				if ( tag.equals("name") ){
					// text (1)
					parser.next();
					// eventType update
					String name = person.getName();
					if ( parser.getEventType() == TEXT ) {
						if (name != null){
							name += parser.getText();
						}else{
							name = parser.getText();
						}
					}
					person.setName(name);
				}
				// EmailType and LinkType parse their own element up to its end tag, so the next
				// call below steps past it.
				if ( tag.equals("email") ){
					// element (2)
					person.setEmail( EmailType.xmlParse( parser ,tag ) );
				}
				if ( tag.equals("link") ){
					// element (3)
					person.setLink( LinkType.xmlParse( parser ,tag ) );
				}
			}
			parser.next();
			// Only an end tag named root_tag stops the loop, so end tags of children such as name
			// are passed over.
			if ( (parser.getEventType() == XmlPullParser.END_TAG) && 
			     (parser.getName().equals(root_tag)) ){
				cont = false;
			}
		}
		return person;
	}

	public static void outputXML( XmlSerializer s, PersonType person, String namespace, String root_tag ) throws IllegalArgumentException, IllegalStateException, IOException {
		s.startTag(namespace, root_tag );
		// Children are always written in the order name, email, link, whatever order they were
		// read in.
		if (person.hasName()){
			s.startTag(namespace, "name");
			s.text( person.getName() );
			s.endTag(namespace, "name");
		}
		if (person.hasEmail()){
			EmailType.outputXML(s, person.getEmail(), namespace, "email");
		}
		if (person.hasLink()){
			LinkType.ouputXML(s, person.getLink(), namespace, "link");
		}
		s.endTag(namespace, root_tag);
	}
}
