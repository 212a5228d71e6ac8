/*
 * Holds an email address split into an id and a domain. These are read from and written to the id
 * and domain attributes of a single element, and toString joins them as id@domain.
 */
package jp.valnorel.gpx;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class EmailType {

	private String id;
	private String domain;
	
	public void setId(String id)
	{
		this.id = id;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public String getId()
	{
		return id;
	}

	public String getDomain()
	{
		return domain;
	}

	@Override
	public String toString()
	{
		// String.valueOf and append both render null as "null", so an address never set prints
		// "null@null".
		StringBuilder sb = new StringBuilder(String.valueOf(getId()));
		sb.append("@").append(getDomain());
		return sb.toString();
	}
	
	public static EmailType xmlParse(XmlPullParser parser
			, String rootTagName) throws XmlPullParserException, IOException
	{
		EmailType email = new EmailType();
		boolean cont = true;
		
		do{
			int eventType = parser.getEventType(); 
			String tag = parser.getName();
			
			// Only the root start tag is inspected, and an absent attribute leaves that part null.
			if(eventType==XmlPullParser.START_TAG
					&&tag.equals(rootTagName)){
				
				String id = parser.getAttributeValue("", "id");
				String domain = parser.getAttributeValue("", "domain");
				email.setId(id);
				email.setDomain(domain);
			}
			
			// Advancing before the end test leaves the parser on the root end tag when the loop
			// exits.
			parser.next();
			if((parser.getEventType()==XmlPullParser.END_TAG
					&&parser.getName().equals(rootTagName))){
				cont = false;
			}
			
		}while(cont);
		
		return email;
	}

	public static void outputXML(XmlSerializer s
			, EmailType email
			, String namespace
			, String root_tag) throws IllegalArgumentException
			, IllegalStateException, IOException
	{
		s.startTag(namespace, root_tag);
		
		s.attribute("", "id", email.getId());
		s.attribute("", "domain", email.getDomain());
		
		s.endTag(namespace, root_tag);
	}
	
}
