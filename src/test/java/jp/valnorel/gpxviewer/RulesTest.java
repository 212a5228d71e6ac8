/*
 * Robolectric tests of helpers that have no screen. They cover resource id consistency, the
 * application's rounding, unit conversion and elapsed-time text, Configs storage, and TrackSegment
 * totals. point builds a bare WayPoint and is also used by MainActivityTest's drawing test.
 */
package jp.valnorel.gpxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.lang.reflect.Field;
import java.util.Date;

import jp.valnorel.gpx.TrackSegment;
import jp.valnorel.gpx.WayPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void everyResourceHasTheIdThatRJavaGivesIt() throws Exception {
		// Fields of both R classes must resolve to resources named in the app package, so the two
		// classes must give the same id to each name.
		for (Class<?> r : new Class<?>[] {R.class, jp.valnorel.R.class}) {
			for (Class<?> type : r.getClasses()) {
				for (Field field : type.getFields()) {
					int id = field.getInt(null);
					assertEquals(field.getName(), "jp.valnorel.gpxviewer:" + type.getSimpleName() + "/" + field.getName(),
							app.getResources().getResourceName(id));
				}
			}
		}
	}

	@Test
	public void roundingAndUnitConversions() {
		// -2.5 at 0 places rounds to -3.0. Speeds are in m/s on input: 10 × 3.6 = 36 km/h and
		// about 22.37 mi/h, while an m/s value is only rounded to two places.
		assertEquals(3.14, app.getEfficientRound(3.14159, 2), 0);
		assertEquals(-3.0, app.getEfficientRound(-2.5, 0), 0);
		assertEquals(36.0, app.getSpeed(10, "km/h"), 0);
		assertEquals(22.37, app.getSpeed(10, "mi/h"), 0);
		assertEquals(1.23, app.getSpeed(1.234, "m/s"), 0);
		assertEquals(10.0, app.getSpeedMeterPerSec(36, "km/h"), 0.001);
		assertEquals(1.5, app.getDistance(1500, "km"), 0);
		assertEquals(0.93, app.getDistance(1500, "mi"), 0);
		assertEquals(1500.0, app.getDistance(1500, "m"), 0);
	}

	@Test
	public void elapsedTextOmitsAZeroHour() {
		// 3723999 ms is 1 h 2 min 3.999 s; the fraction is dropped, giving 1:02:03. Under an hour,
		// only two-digit minutes and seconds are shown, as in 65000 ms → 01:05 and 720000 ms →
		// 12:00.
		assertEquals("1:02:03", app.getElapsedText(3723999));
		assertEquals("01:05", app.getElapsedText(65000));
		assertEquals("12:00", app.getElapsedText(720000));
	}

	@Test
	public void configsDefaultsSaveTypesAndReturnToDefault() {
		// The defaults before anything is saved are km, km/h and the external storage path.
		Configs configs = new Configs(app);
		assertEquals("km", configs.distanceUnit);
		assertEquals("km/h", configs.speedUnit);
		assertEquals(Environment.getExternalStorageDirectory().getPath(), configs.lastPath);
		configs.save("flag", "bool", "true");
		configs.save("count", "int", 7);
		configs.save("ratio", "float", "0.5");
		// A type name that save does not handle stores nothing, as the contains check below shows.
		configs.save("other", "long", 1);
		configs.save("distanceUnit", "string", "m");
		// Configs keeps its values in the SharedPreferences file named by the app_name string.
		SharedPreferences pref = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
		assertTrue(pref.getBoolean("flag", false));
		assertEquals(7, pref.getInt("count", 0));
		assertEquals(0.5f, pref.getFloat("ratio", 0), 0);
		assertFalse(pref.contains("other"));
		assertEquals("m", new Configs(app).distanceUnit);
		// returntoDefault removes the saved keys checked here, so a new Configs reads the defaults
		// again.
		configs.returntoDefault();
		assertFalse(pref.contains("flag"));
		assertEquals("km", new Configs(app).distanceUnit);
	}

	/**
	 * The time is set only when one is given, so null leaves the point without a timestamp.
	 */
	static WayPoint point(double lat, double lon, Long time) {
		WayPoint wp = new WayPoint();
		wp.setLatitude(lat);
		wp.setLongtitude(lon);
		if (time != null) wp.setTime(new Date(time));
		return wp;
	}

	@Test
	public void segmentDistanceTimeAndAverageSpeed() {
		TrackSegment seg = new TrackSegment();
		// An empty segment gives distance 0, time 0 and a null average speed instead of dividing
		// by zero.
		assertEquals(0.0, seg.getTotalDistance(), 0);
		assertEquals(Long.valueOf(0), seg.getTotalTime());
		assertNull(seg.getAverageSpeed());
		seg.addWayPoint(point(0, 0, 0L));
		seg.addWayPoint(point(0, 0.01, 60000L));
		seg.addWayPoint(point(0, 0.02, 120000L));
		// 0.02° of longitude on the equator is about 2226.4 m; over 120 s that is 2226.4 / 120 ≈
		// 18.55 m/s.
		assertEquals(2226.4, seg.getTotalDistance(), 1);
		assertEquals(Long.valueOf(120000), seg.getTotalTime());
		assertEquals(18.55, seg.getAverageSpeed(), 0.01);

		TrackSegment quick = new TrackSegment();
		quick.addWayPoint(point(0, 0, 0L));
		quick.addWayPoint(point(0, 0.00001, 500L));
		// The travel takes half a second, so the average speed is the distance × 2; sub-second
		// times are not cut down to whole seconds.
		assertEquals(quick.getTotalDistance() * 2, quick.getAverageSpeed(), 1e-9);

		TrackSegment untimed = new TrackSegment();
		untimed.addWayPoint(point(0, 0, null));
		untimed.addWayPoint(point(0, 0.01, 60000L));
		// One point without a time makes both the total time and the average speed null.
		assertNull(untimed.getTotalTime());
		assertNull(untimed.getAverageSpeed());
	}
}
