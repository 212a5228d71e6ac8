/*
 * Holds a link made of a required href attribute and optional text and type children. xmlParse
 * fills it from pull-parser events up to the root end tag, and ouputXML writes it back with only
 * the children that are set.
 */
package jp.valnorel.gpx;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class LinkType {
	
	private String href;
	private String text;
	private String type;

	public void setHref(String href){
		this.href = href;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getHref(){
		return href;
	}
	
	public String getText(){
		return text;
	}
	
	public String getType(){
		return type;
	}
	
	public boolean hasText(){
		return !(text==null);
	}
	
	public boolean hasType(){
		return !(type==null);
	}
	
	public static LinkType xmlParse(XmlPullParser parser
			, String rootTagName) throws XmlPullParserException, IOException{
		
		LinkType link = new LinkType();
		boolean cont = true;
		
		do{
			int eventType = parser.getEventType(); 
			String tag = parser.getName();
			
			if(eventType==XmlPullParser.START_TAG){
				
				// The href comes from the root start tag. It is null if the attribute is missing.
				if(tag.equals(rootTagName)){
					String href = parser.getAttributeValue("", "href");
					link.setHref(href);
				}
				
				// The text child's content is appended to what is already held, so two text
				// elements "Home" and "Page" give "HomePage". An empty element leaves the value
				// unchanged.
				if(tag.equals("text")){
					parser.next();
					String text = link.getText();
					if(parser.getEventType()==XmlPullParser.TEXT){
						if(text!=null)
							text = new StringBuilder(text)
									.append(parser.getText()).toString();
						else
							text = parser.getText();
					}
					link.setText(text);
				}
				
				// Type is handled the same way as text. The inner next() moves onto its content,
				// and the outer next() then moves onto its end tag.
				if(tag.equals("type")){
					parser.next();
					String type = link.getType();
					if(parser.getEventType()==XmlPullParser.TEXT){
						if(type!=null)
							type = new StringBuilder(type)
									.append(parser.getText()).toString();
						else
							type = parser.getText();
					}
					link.setType(type);
				}
				
			}
			
			// The end test comes after advancing, so the method returns with the parser on the
			// root end tag.
			parser.next();
			if((parser.getEventType()==XmlPullParser.END_TAG
					&&parser.getName().equals(rootTagName))){
				cont = false;
			}
			
		}while(cont);
		
		return link;
	}
	
	
	public static void ouputXML(XmlSerializer s
			, LinkType link
			, String namespace
			, String root_tag) throws IllegalArgumentException
			, IllegalStateException, IOException{
		s.startTag(namespace, root_tag);
		
		// Href is always written. Text and type follow only when non-null, in that order, which
		// matches the child names xmlParse reads.
		s.attribute("","href",link.getHref());
		
		if(link.hasText()){
			s.startTag(namespace,"text");
			s.text(link.getText());
			s.endTag(namespace, "text");
		}
		
		if(link.hasType()){
			s.startTag(namespace,"type");
			s.text(link.getType());
			s.endTag(namespace, "type");
		}
		
		s.endTag(namespace, root_tag);
	}
}
