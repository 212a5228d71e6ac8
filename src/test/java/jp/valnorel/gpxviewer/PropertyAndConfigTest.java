/*
 * Robolectric tests for the property table and the settings screen, each opened by tapping an icon
 * on the map screen with the sample loaded. table walks every TextView under the property table
 * depth first and joins their texts with |. Each check looks for a run of cells in that string, so
 * it depends on the order of the cells as well as on their text. The settings test changes the
 * distance and speed units, checks that Configs saved them, and then rebuilds the table to see the
 * segment figures in miles.
 */
package jp.valnorel.gpxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyAndConfigTest {
	/** Taps a menu icon of the map screen with the sample loaded and starts the screen it asks for. */
	private static <T extends Activity> T openFromMap(int icon, Class<T> type) throws Exception {
		MainActivity main = MainActivityTest.open();
		main.findViewById(icon).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * TextView subclasses, such as buttons and check boxes, are taken as text and not walked into;
	 * other view groups are walked child by child in order.
	 */
	private static void texts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static String table() throws Exception {
		PropertyTreeActivity activity = openFromMap(R.id.menu_open_property, PropertyTreeActivity.class);
		List<String> out = new ArrayList<String>();
		texts(activity.findViewById(R.id.property_table), out);
		return String.join("|", out);
	}

	@Test
	public void propertiesListEveryField() throws Exception {
		String table = table();
		// Values joined by CRLF sit in one multi-line cell. Segment 1's 51.72 km/h over 20 s means
		// about 287 m, shown as 0.29 km, so the speed is worked out from the unrounded distance;
		// segment 2's 0.14 km in 10 s gives the same speed.
		String[] rows = {"GPX|Creator|sample|Metadata|Name|Sample|Description|A short ride",
				"Author|Taro\r\n  taro@example.com\r\n  http://example.com/taro",
				"Copyright|Autor: Taro\r\nLicence: http://example.com/licence\r\nYear: 2024",
				"Link|http://example.com/ride|Time|1 May 2024 09:00:00 GMT|", "Keywords|ride",
				"Bounds|MinLat: 35.0\r\nMinLon: 139.0\r\nMaxLat: 35.01\r\nMaxLon: 139.01",
				"Waypoint 1|Name|Start|Latitude|35.0|Longitude|139.0|Elevation|10.5|Symbol|Flag|Waypoint 2|Latitude|35.005",
				"Route 1|Route points|3|Track 1|Name|Morning",
				"Segment 1|Points|Distance|Time|Average speed|3|0.29km|00:20|51.72km/h",
				"Segment 2|Points|Distance|Time|Average speed|2|0.14km|00:10|51.72km/h|Track 2|Segment 1"};
		for (String row : rows) {
			assertTrue(row + " in " + table, table.contains(row));
		}
	}

	@Test
	public void chosenUnitsAreSavedShownAndUsedByTheProperties() throws Exception {
		ConfigActivity config = openFromMap(R.id.menu_open_preference, ConfigActivity.class);
		ListPreference distance = (ListPreference) config.findPreference("preferenceUnitDistance");
		ListPreference speed = (ListPreference) config.findPreference("preferenceUnitSpeed");
		assertEquals("km", distance.getSummary());
		// Calling the change listeners directly acts like the user picking a value; the summaries
		// then show the new units and a new Configs reads them back.
		distance.getOnPreferenceChangeListener().onPreferenceChange(distance, "mi");
		speed.getOnPreferenceChangeListener().onPreferenceChange(speed, "mi/h");
		assertEquals("mi", distance.getSummary());
		assertEquals("mi/h", speed.getSummary());
		Configs configs = new Configs(config);
		assertEquals("mi", configs.distanceUnit);
		assertEquals("mi/h", configs.speedUnit);

		Preference version = config.findPreference("preferenceVersion");
		assertEquals("GPX Viewer 1.0", version.getSummary());
		assertEquals("market://details?id=jp.valnorel.gpxviewer", version.getIntent().getData().toString());

		String table = table();
		// Segment 1 again, in miles: about 287 m is 0.18 mi, and 51.72 km/h ÷ 1.609344 ≈ 32.14
		// mi/h.
		assertTrue(table, table.contains("|3|0.18mi|00:20|32.14mi/h"));
	}
}
