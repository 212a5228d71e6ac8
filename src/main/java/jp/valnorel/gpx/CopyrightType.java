package jp.valnorel.gpx;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CopyrightType {
    
	private String author;
	private String year;
	private String licence;
	
	public void setAuthor(String author)
	{
		this.author = author;
	}

	public void setYear(String year)
	{
		this.year = year;
	}

	public void setLicence(String licence)
	{
		this.licence = licence;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getYear()
	{
		return year;
	}

	public String getLicence()
	{
		return licence;
	}

	public boolean hasYear()
	{
		return !(year==null);
	}

	public boolean hasLicence()
	{
		return !(licence==null);
	}
	
	public static CopyrightType xmlParse(XmlPullParser parser
			, String rootTagName) throws XmlPullParserException, IOException
	{
		CopyrightType copyright = new CopyrightType();
		boolean cont = true;
		
		do{
			int eventType = parser.getEventType(); 
			String tag = parser.getName();
			
			if(eventType==XmlPullParser.START_TAG){
				
				// The author comes from the root tag's own attribute. If the attribute is absent,
				// getAttributeValue gives null.
				if(tag.equals(rootTagName)){
					String author = parser.getAttributeValue("","author");
					copyright.setAuthor(author);
				}
				
				// The text after a year start tag is appended to any year already held, so two
				// year elements with "20" and "12" give "2012". If no TEXT event follows, for
				// example for an empty element, the stored value stays as it was.
				if(tag.equals("year")){
					parser.next();
					String year = copyright.getYear();
					if(parser.getEventType()==XmlPullParser.TEXT){
						if(year!=null)
							year = new StringBuilder(year)
									.append(parser.getText()).toString();
						else
							year = parser.getText();
					}
					copyright.setYear(year);
				}
				
				// The element is read as "license", the same name outputXML writes, even though
				// the accessors spell it Licence.
				if(tag.equals("license")){
					parser.next();
					String license = copyright.getLicence();
					if(parser.getEventType()==XmlPullParser.TEXT){
						if(license!=null)
							license = new StringBuilder(license)
									.append(parser.getText()).toString();
						else
							license = parser.getText();
					}
					copyright.setLicence(license);
				}
				
			}
			
			// The end test follows next(), so the loop ends with the parser on the root end tag.
			// After a year or license child, this step moves from its text onto its end tag.
			parser.next();
			if((parser.getEventType()==XmlPullParser.END_TAG
					&&parser.getName().equals(rootTagName))){
				cont = false;
			}
			
		}while(cont);
		
		return copyright;
	}
	
	public static void outputXML(XmlSerializer s
			, CopyrightType copyright
			, String namespace
			, String root_tag) throws IllegalArgumentException
			, IllegalStateException, IOException
	{
		s.startTag(namespace, root_tag);
		
		// Author is written as an attribute every time. Year and license elements are emitted only
		// when hasYear or hasLicence is true.
		s.attribute("","author",copyright.getAuthor());
		
		if(copyright.hasYear()){
			s.startTag(namespace,"year");
			s.text(copyright.getYear());
			s.endTag(namespace, "year");
		}
		
		if(copyright.hasLicence()){
			s.startTag(namespace,"license");
			s.text(copyright.getLicence());
			s.endTag(namespace, "license");
		}
		
		s.endTag(namespace, root_tag);
	}

}
