/*
 * Builds a read-only property sheet for the GPX document held by the application object, with one
 * table row per field that is present. onCreate takes the shared Gpx from MyApplication and loads
 * unit settings from Configs. setViews then appends rows to the single property_table in a fixed
 * order: the document header and creator, then metadata, then every waypoint, route and track,
 * each under a numbered header. Each draw method inflates a header, value, time or track-segment
 * layout for each row and adds it to the same table, so the call order in setViews is the order on
 * screen. Fields the model reports as absent produce no row.
 */
package jp.valnorel.gpxviewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import jp.valnorel.gpx.BoundsType;
import jp.valnorel.gpx.Gpx;
import jp.valnorel.gpx.LinkType;
import jp.valnorel.gpx.MetaData;
import jp.valnorel.gpx.PersonType;
import jp.valnorel.gpx.Route;
import jp.valnorel.gpx.Track;
import jp.valnorel.gpx.TrackSegment;
import jp.valnorel.gpx.WayPoint;

/**
 * An Activity with no title bar whose content is one table, filled once in onCreate; nothing in
 * this class updates it afterwards.
 */
public class PropertyTreeActivity extends Activity {
	
	
	/**
	 * Source of the document and of the distance, speed and elapsed-time helpers used for the
	 * track segment rows.
	 */
	private MyApplication app;
	/**
	 * The document being shown, read from app once in onCreate; reassigning app.gpx later does not
	 * reach this screen until it is created again.
	 */
	private Gpx gpx;
	/**
	 * Supplies distanceUnit and speedUnit, which drawTracks passes to the app converters and also
	 * appends as the unit suffix.
	 */
	private Configs configs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature must be requested before setContentView, which is why this comes
		// first; requesting it after content is set makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MyApplication) getApplication();
		// setViews dereferences gpx straight away, so the application must already hold a parsed
		// document when this activity starts.
		gpx = app.gpx;
		configs = new Configs(this);
		
		// The layout must be in place before setViews, because every draw method finds
		// property_table by id in it.
		setContentView(R.layout.property_tree);
		
		setViews();
		setListeners();
	}
	
	/**
	 * Adds the rows from top to bottom and skips each branch when the document lacks that part.
	 * For example, a document with only a creator yields just the GPX header and one value row.
	 */
	private void setViews()
	{
		// get Table
		TableLayout table = (TableLayout)findViewById(R.id.property_table);
		
		
		
		// Document
		View gpxHeader = getLayoutInflater().inflate(R.layout.property_header, null);
		TextView theader = (TextView) gpxHeader.findViewById(R.id.table_header);
		// The document section header is always added, even when none of the parts below exist.
		theader.setText(R.string.header_gpx);
		// Rows are only ever appended, so the order of addView calls across all the draw methods
		// is the display order.
		table.addView(gpxHeader);
		
		// Creator
		if(gpx.hasCreator()) {
			// Inflating with no parent leaves the row detached until addView. The table then
			// applies its own default layout params, and layout attributes on the row's root
			// element are not used.
			View value = getLayoutInflater().inflate(R.layout.property_value, null);
			TextView tlabel = (TextView) value.findViewById(R.id.table_label);
			TextView tvalue = (TextView) value.findViewById(R.id.table_value);
			tlabel.setText(R.string.title_creator);
			tvalue.setText(gpx.getCreator());
			table.addView(value);
			
		}
		
		// Meta data
		if(gpx.hasMetaData()) {
			// drawMetaData adds its own header, so the metadata rows appear under a separate
			// heading beneath the creator.
			drawMetaData();
		}

		// Way Points
		if(gpx.hasWayPoints()) {
			drawWayPoints();
		}
		
		// Routes
		if(gpx.hasRoutes()) {
			drawRoutes();
		}
		
		// Tracks
		if(gpx.hasTracks()) {
			drawTracks();
		}
		
	}
	
	private void setListeners()
	{
		getApplicationContext();
		
		
	}
	
	
	
	private void drawMetaData() 
	{
		// The table is looked up again rather than passed in, so this method relies on
		// setContentView having already run.
		TableLayout table = (TableLayout)findViewById(R.id.property_table);
		View header = getLayoutInflater().inflate(R.layout.property_header, null);
		TextView theader = (TextView) header.findViewById(R.id.table_header);
		theader.setText(R.string.header_metadata);
		table.addView(header);
		
		MetaData metadata = gpx.getMetaData();
		
		if(metadata.hasName()) 
		{
			View value = getLayoutInflater().inflate(R.layout.property_value, null);
			TextView tlabel = (TextView) value.findViewById(R.id.table_label);
			TextView tvalue = (TextView) value.findViewById(R.id.table_value);
			tlabel.setText(R.string.title_name);
			tvalue.setText(metadata.getName());
			table.addView(value);
		}
		
		if(metadata.hasDescription())
		{
			View value = getLayoutInflater().inflate(R.layout.property_value, null);
			TextView tlabel = (TextView) value.findViewById(R.id.table_label);
			TextView tvalue = (TextView) value.findViewById(R.id.table_value);
			tlabel.setText(R.string.title_desc);
			tvalue.setText(metadata.getDescription());
			table.addView(value);
		}
		
		if(metadata.hasAuthor()) 
		{
			PersonType author = metadata.getAuthor();
			// An author without a name gets no row, even if an email or link is present, because
			// those are only appended to the name text.
			if(author.hasName()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_author);
				String text = author.getName();
				if(author.hasEmail()) {
					// Each extra line starts with a line break and two spaces so it reads as
					// indented under the name; a name with both email and link gives three lines.
					text += ("\r\n  " + author.getEmail().toString());
				}
				if(author.hasLink()) {
					text += ("\r\n  " + author.getLink().getHref());
				}
				tvalue.setText(text);
				table.addView(value);
			}
		}
		
		if(metadata.hasCopyright()) {
			View value = getLayoutInflater().inflate(R.layout.property_value, null);
			TextView tlabel = (TextView) value.findViewById(R.id.table_label);
			TextView tvalue = (TextView) value.findViewById(R.id.table_value);
			tlabel.setText(R.string.title_copyright);
			// Three lines built by string concatenation, so a part the model returns as null is
			// shown as the word null rather than skipped.
			String text = "Autor: " + metadata.getCopyright().getAuthor() + "\r\n";
			text += "Licence: " + metadata.getCopyright().getLicence() + "\r\n";
			text += "Year: " + metadata.getCopyright().getYear();
			tvalue.setText(text);
			table.addView(value);
		}
		
		if(metadata.hasLinks()) {
			// One row per link, each with the same link label and its href; an empty list adds
			// nothing.
			List<LinkType> links = metadata.getLinks();
			Iterator<LinkType> ite = links.iterator();
			while(ite.hasNext()) {
				LinkType link = ite.next();
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_link);
				tvalue.setText(link.getHref());
				table.addView(value);
			}
		}
		
		if(metadata.hasTime()) {
			// Time uses its own layout with two value fields so the same instant is shown both in
			// GMT and in the device's local format.
			View value = getLayoutInflater().inflate(R.layout.property_time, null);
			TextView tlabel = (TextView) value.findViewById(R.id.table_label);
			TextView gmt = (TextView) value.findViewById(R.id.time_gmt);
			TextView local = (TextView) value.findViewById(R.id.time_local);
			tlabel.setText(R.string.title_time);
			gmt.setText(metadata.getTime().toGMTString());
			local.setText(metadata.getTime().toLocaleString());
			table.addView(value);
		}
		
		if(metadata.hasKeywords()) {
			View value = getLayoutInflater().inflate(R.layout.property_value, null);
			TextView tlabel = (TextView) value.findViewById(R.id.table_label);
			TextView tvalue = (TextView) value.findViewById(R.id.table_value);
			tlabel.setText(R.string.title_keywords);
			tvalue.setText(metadata.getKeywords());
			table.addView(value);
		}
		
		if(metadata.hasBounds()) {
			BoundsType bounds = metadata.getBounds();
			View value = getLayoutInflater().inflate(R.layout.property_value, null);
			TextView tlabel = (TextView) value.findViewById(R.id.table_label);
			TextView tvalue = (TextView) value.findViewById(R.id.table_value);
			tlabel.setText(R.string.title_bounds);
			// The four limits are listed minimum before maximum and latitude before longitude, one
			// per line.
			String text = "MinLat: " + bounds.getMinLatitude() + "\r\n";
			text += "MinLon: " + bounds.getMinLongtitude() + "\r\n";
			text += "MaxLat: " + bounds.getMaxLatitude() + "\r\n";
			text += "MaxLon: " + bounds.getMaxLongtitude();
			tvalue.setText(text);
			table.addView(value);
		}
	}
	
	/**
	 * Adds, for each waypoint in list order, a numbered header followed by a row for every field
	 * it has. The counter i starts at 1 and is raised only at the end of the loop body, so the
	 * header of the third waypoint carries 3.
	 */
	public void drawWayPoints()
	{
		TableLayout table = (TableLayout)findViewById(R.id.property_table);
		// Called only after hasWayPoints; the returned list is iterated without a null check.
		List<WayPoint> waypoints = gpx.getWayPoints();
		Iterator<WayPoint> ite = waypoints.iterator();
		int i = 1;
		
		while(ite.hasNext()) {
			WayPoint wp = ite.next();
			View header = getLayoutInflater().inflate(R.layout.property_header, null);
			TextView theader = (TextView) header.findViewById(R.id.table_header);
			String text = getResources().getString(R.string.header_waypoints);
			text = text.replace("%s", "" + i);
			theader.setText(text);
			
			table.addView(header);

			if(wp.hasName()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_name);
				tvalue.setText(wp.getName());
				table.addView(value);
			}
			
			if(wp.hasComment()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_comment);
				tvalue.setText(wp.getComment());
				table.addView(value);
			}
			
			if(wp.hasDescription()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_desc);
				tvalue.setText(wp.getDescription());
				table.addView(value);
			}
			
			if(wp.hasLatitude()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_latitude);
				// Appending an empty string turns the value into a String so that the CharSequence
				// overload of setText is used. A bare int would select the overload that treats it
				// as a string resource id.
				tvalue.setText(wp.getLatitude() + "");
				table.addView(value);
			}
			
			if(wp.hasLongtitude()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_longtitude);
				tvalue.setText(wp.getLongtitude() + "");
				table.addView(value);
			}
			
			if(wp.hasElevation()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_elevation);
				tvalue.setText(wp.getElevation() + "");
				table.addView(value);
			}
			
			if(wp.hasTime()) {
				View value = getLayoutInflater().inflate(R.layout.property_time, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView gmt = (TextView) value.findViewById(R.id.time_gmt);
				TextView local = (TextView) value.findViewById(R.id.time_local);
				tlabel.setText(R.string.title_time);
				// Same two-field time row as in drawMetaData: GMT text on one field, device-local
				// text on the other.
				gmt.setText(wp.getTime().toGMTString());
				local.setText(wp.getTime().toLocaleString());
				table.addView(value);
			}
			
			if(wp.hasMagneticVar()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_magneticvar);
				tvalue.setText(wp.getMagneticVar() + "");
				table.addView(value);
			}
			
			if(wp.hasGeoidHeight()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_geoidheight);
				tvalue.setText(wp.getGeoidHeight() + "");
				table.addView(value);
			}
			
			if(wp.hasSrc()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_src);
				tvalue.setText(wp.getSrc());
				table.addView(value);
			}
			
			if(wp.hasLinks()) {
				// Links follow the metadata pattern: one row per href, all under the same label.
				List<LinkType> links = wp.getLinks();
				Iterator<LinkType> itelink = links.iterator();
				while(itelink.hasNext()) {
					LinkType link = itelink.next();
					View value = getLayoutInflater().inflate(R.layout.property_value, null);
					TextView tlabel = (TextView) value.findViewById(R.id.table_label);
					TextView tvalue = (TextView) value.findViewById(R.id.table_value);
					tlabel.setText(R.string.title_link);
					tvalue.setText(link.getHref());
					table.addView(value);
				}
			}
			
			if(wp.hasSymbol()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_symbol);
				tvalue.setText(wp.getSymbol());
				table.addView(value);
			}
			
			if(wp.hasType()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_type);
				tvalue.setText(wp.getType());
				table.addView(value);
			}
			
			if(wp.hasFix()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_fix);
				tvalue.setText(wp.getFix());
				table.addView(value);
			}
			
			if(wp.hasSat()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_sat);
				tvalue.setText(wp.getSat() + "");
				table.addView(value);
			}
			
			if(wp.hasHdop()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_hdop);
				tvalue.setText(wp.getHdop() + "");
				table.addView(value);
			}
			
			if(wp.hasVdop()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_vdop);
				tvalue.setText(wp.getVdop() + "");
				table.addView(value);
			}
			
			if(wp.hasPdop()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_pdop);
				tvalue.setText(wp.getPdop() + "");
				table.addView(value);
			}
			
			if(wp.hasAgeOfDgpsData()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_ageofdgpsdata);
				tvalue.setText(wp.getAgeOfDgpsData() + "");
				table.addView(value);
			}
			
			if(wp.hasDgpsId()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_dgpsid);
				tvalue.setText(wp.getDgpsId() + "");
				table.addView(value);
			}
			
			
			// Raised after all rows of this waypoint, which keeps header numbers 1-based and in
			// list order.
			i++;
		}
		
	}
	
	/**
	 * Follows the same header-then-fields pattern as drawWayPoints, numbering routes from 1 with
	 * header_routes. The route's points are summarised as a single count rather than listed.
	 */
	public void drawRoutes()
	{
		TableLayout table = (TableLayout)findViewById(R.id.property_table);
		List<Route> routes = gpx.getRoutes();
		Iterator<Route> ite = routes.iterator();
		int i = 1;
		
		while(ite.hasNext()) {
			Route route = ite.next();
			View header = getLayoutInflater().inflate(R.layout.property_header, null);
			TextView theader = (TextView) header.findViewById(R.id.table_header);
			String text = getResources().getString(R.string.header_routes);
			text = text.replace("%s", "" + i);
			theader.setText(text);
			
			table.addView(header);

			if(route.hasName()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_name);
				tvalue.setText(route.getName());
				table.addView(value);
			}
			
			if(route.hasComment()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_comment);
				tvalue.setText(route.getComment());
				table.addView(value);
			}
			
			if(route.hasDescription()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_desc);
				tvalue.setText(route.getDescription());
				table.addView(value);
			}
			
			if(route.hasSrc()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_src);
				tvalue.setText(route.getSrc());
				table.addView(value);
			}
			
			if(route.hasLinks()) {
				List<LinkType> links = route.getLinks();
				Iterator<LinkType> itelink = links.iterator();
				while(itelink.hasNext()) {
					LinkType link = itelink.next();
					View value = getLayoutInflater().inflate(R.layout.property_value, null);
					TextView tlabel = (TextView) value.findViewById(R.id.table_label);
					TextView tvalue = (TextView) value.findViewById(R.id.table_value);
					tlabel.setText(R.string.title_link);
					tvalue.setText(link.getHref());
					table.addView(value);
				}
			}
			
			if(route.hasNumber()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_number);
				tvalue.setText(route.getNumber() + "");
				table.addView(value);
			}
			
			if(route.hasType()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_type);
				tvalue.setText(route.getType());
				table.addView(value);
			}
			
			if(route.hasRoute()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_rtept);
				// Shows how many points the route holds, not the points themselves; a route of 42
				// points yields the text 42.
				tvalue.setText(route.getRoute().size() + "");
				table.addView(value);
			}
		
			
			i++;
		}
		
	}
	
	/**
	 * Adds the same numbered header and field rows as drawRoutes. It then adds one summary row per
	 * track segment with point count, distance, elapsed time and average speed, converted through
	 * the app helpers using the units from configs.
	 */
	public void drawTracks()
	{
		TableLayout table = (TableLayout)findViewById(R.id.property_table);
		List<Track> tracks = gpx.getTracks();
		Iterator<Track> ite = tracks.iterator();
		int i = 1;
		
		while(ite.hasNext()) {
			Track track = ite.next();
			View header = getLayoutInflater().inflate(R.layout.property_header, null);
			TextView theader = (TextView) header.findViewById(R.id.table_header);
			String text = getResources().getString(R.string.header_tracks);
			text = text.replace("%s", "" + i);
			theader.setText(text);
			
			table.addView(header);

			if(track.hasName()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_name);
				tvalue.setText(track.getName());
				table.addView(value);
			}
			
			if(track.hasComment()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_comment);
				tvalue.setText(track.getComment());
				table.addView(value);
			}
			
			if(track.hasDescription()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_desc);
				tvalue.setText(track.getDescription());
				table.addView(value);
			}
			
			if(track.hasSrc()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_src);
				tvalue.setText(track.getSrc());
				table.addView(value);
			}
			
			if(track.hasLinks()) {
				List<LinkType> links = track.getLinks();
				Iterator<LinkType> itelink = links.iterator();
				while(itelink.hasNext()) {
					LinkType link = itelink.next();
					View value = getLayoutInflater().inflate(R.layout.property_value, null);
					TextView tlabel = (TextView) value.findViewById(R.id.table_label);
					TextView tvalue = (TextView) value.findViewById(R.id.table_value);
					tlabel.setText(R.string.title_link);
					tvalue.setText(link.getHref());
					table.addView(value);
				}
			}
			
			if(track.hasNumber()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_number);
				tvalue.setText(track.getNumber() + "");
				table.addView(value);
			}
			
			if(track.hasType()) {
				View value = getLayoutInflater().inflate(R.layout.property_value, null);
				TextView tlabel = (TextView) value.findViewById(R.id.table_label);
				TextView tvalue = (TextView) value.findViewById(R.id.table_value);
				tlabel.setText(R.string.title_type);
				tvalue.setText(track.getType());
				table.addView(value);
			}
			
			// Each segment gets one four-value row instead of a row per point.
			if(track.hasTrackSegment()) {
				List<TrackSegment> segs = track.getTrackSegment();
				Iterator<TrackSegment> segite = segs.iterator();
				// Segment numbering restarts at 1 for every track, so the second segment of any
				// track is labelled with 2.
				int n = 1;
				while(segite.hasNext()) {
					TrackSegment seg = segite.next();
					View value = getLayoutInflater().inflate(R.layout.propetry_tracksegment, null);
					TextView label = (TextView) value.findViewById(R.id.table_label);
					TextView size = (TextView) value.findViewById(R.id.tracksegment_size);
					TextView distance = (TextView) value.findViewById(R.id.tracksegment_distance);
					TextView time = (TextView) value.findViewById(R.id.tracksegment_time);
					TextView averagesp = (TextView) value.findViewById(R.id.tracksegment_averagespeed);
					String labeltext = getResources().getString(R.string.title_tracksegment);
					labeltext = labeltext.replace("%s", "" + n);
					label.setText(labeltext);
					// Number of track points in the segment, as text.
					size.setText(seg.getTrackPoints().size() + "");
					// getTotalDistance is unboxed without a null check, so every segment must have
					// a total distance. The converted number is followed directly by the unit
					// string, with no space in between.
					distance.setText(app.getDistance(seg.getTotalDistance().doubleValue(), configs.distanceUnit) + configs.distanceUnit);
					// Total time and average speed may be null. In that case those two fields keep
					// whatever text the layout gives them, and the rest of the row is still added.
					if(seg.getTotalTime() != null) time.setText(app.getElapsedText(seg.getTotalTime().longValue()));
					if(seg.getAverageSpeed() != null) averagesp.setText(app.getSpeed(seg.getAverageSpeed().doubleValue(), configs.speedUnit) + configs.speedUnit);
					table.addView(value);
					n++;
				}
			}
			
			
			// Raised only after all segment rows of this track, so the next track header shows the
			// next 1-based number.
			i++;
		}
	}

}
