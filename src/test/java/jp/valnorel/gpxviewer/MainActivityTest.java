/*
 * Robolectric tests for the map screen. start builds MainActivity from an intent and runs the main
 * looper until the loading view hides, because the GPX file is parsed on a worker thread and the
 * tab rows and map overlays appear only after that. open does this for the bundled sample with a
 * VIEW intent and is also used by the other screens' tests. The tests cover the tab lists and
 * overlay counts, the row check boxes and locate buttons, track playback stepped by tasks on the
 * main looper and shown on a SeekBar, drawing of off-screen points, the drawer keys and icon
 * tints, the companion app entry and the ad fallback.
 */
package jp.valnorel.gpxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import jp.valnorel.gpx.Gpx;
import jp.valnorel.gpx.Parser;
import jp.valnorel.gpx.Track;
import jp.valnorel.gpx.TrackSegment;
import jp.valnorel.map.overlays.Pin;
import jp.valnorel.map.overlays.PlayableTrackPath;
import jp.valnorel.map.overlays.RoutePath;
import jp.valnorel.view.TrackItem;
import jp.valnorel.view.nendView;

import net.nend.android.NendAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Made absolute so that Uri.fromFile gives a full file path whatever the working directory.
	 */
	static final File SAMPLE = new File("src/test/resources/sample.gpx").getAbsoluteFile();

	/** Starts the map screen with the intent and waits until the worker thread has filled the tabs. */
	static ActivityController<MainActivity> start(Intent intent) throws InterruptedException {
		// setup takes the activity through create, start and resume before the loading view is
		// polled.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		View loading = controller.get().findViewById(R.id.loading);
		// Polls at most 500 times with 10 ms sleeps, about five seconds, and idles the main looper
		// each time so results posted back from the worker get handled; the check after the loop
		// fails if loading is still visible.
		for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, loading.getVisibility());
		return controller;
	}

	static MainActivity open() throws InterruptedException {
		return start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(SAMPLE))).get();
	}

	private static String rowName(View row) {
		return ((CheckBox) row.findViewById(R.id.chk)).getText().toString();
	}

	/**
	 * Uses isInstance, so overlays of subclasses are counted as well.
	 */
	private static int count(MapView map, Class<?> type) {
		int n = 0;
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) n++;
		}
		return n;
	}

	/**
	 * Returns the first overlay of the type in overlay order, or null when there is none.
	 */
	private static <T> T first(MapView map, Class<T> type) {
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) return type.cast(o);
		}
		return null;
	}

	/**
	 * Compares the integer E6 coordinates rather than doubles, so only exact centring passes.
	 */
	private static void assertCentre(MapView map, GeoPoint p) {
		assertEquals(p.getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		assertEquals(p.getLongitudeE6(), map.getMapCenter().getLongitudeE6());
	}

	/**
	 * Each tab list has one more child than it has items, with the item rows starting at index 1,
	 * so the sample's two tracks, one route and three waypoints give 3, 2 and 4 children. Unnamed
	 * items are labelled with their kind and a 1-based index, as in track 2 and waypoint 2. The
	 * map gets one RoutePath per route, one Pin per waypoint and one PlayableTrackPath per track.
	 */
	private static void assertListed(MainActivity activity) {
		ViewGroup tracks = activity.findViewById(R.id.tab_contents_track);
		ViewGroup routes = activity.findViewById(R.id.tab_contents_route);
		ViewGroup waypoints = activity.findViewById(R.id.tab_contents_waypoint);
		assertEquals(View.GONE, activity.findViewById(R.id.tab_message_track).getVisibility());
		assertEquals(3, tracks.getChildCount());
		assertTrue(tracks.getChildAt(1) instanceof TrackItem);
		assertEquals("Morning", rowName(tracks.getChildAt(1)));
		assertEquals("track 2", rowName(tracks.getChildAt(2)));
		assertEquals(2, routes.getChildCount());
		assertEquals("route 1", rowName(routes.getChildAt(1)));
		assertEquals(4, waypoints.getChildCount());
		assertEquals("Start", rowName(waypoints.getChildAt(1)));
		assertEquals("waypoint 2", rowName(waypoints.getChildAt(2)));
		MapView map = activity.findViewById(R.id.map);
		assertEquals(1, count(map, RoutePath.class));
		assertEquals(3, count(map, Pin.class));
		assertEquals(2, count(map, PlayableTrackPath.class));
	}

	/**
	 * With no file loaded, each tab shows its own no-data string.
	 */
	private static void assertNoData(MainActivity activity) {
		assertEquals(activity.getString(R.string.no_waypoint_data),
				((TextView) activity.findViewById(R.id.tab_message_waypoint)).getText().toString());
		assertEquals(activity.getString(R.string.no_route_data),
				((TextView) activity.findViewById(R.id.tab_message_route)).getText().toString());
		assertEquals(activity.getString(R.string.no_track_data),
				((TextView) activity.findViewById(R.id.tab_message_track)).getText().toString());
	}

	@Test
	public void launcherStartShowsTheNoDataMessages() throws Exception {
		// A launcher start carries no data URI, so nothing is parsed.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		assertNoData(start(intent).get());
	}

	@Test
	public void viewIntentListsTracksRoutesAndWaypoints() throws Exception {
		assertListed(open());
	}

	@Test
	public void sharedFileIsOpened() throws Exception {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(SAMPLE));
		assertListed(start(intent).get());
		// A SEND intent without EXTRA_STREAM is handled like having no file.
		assertNoData(start(new Intent(Intent.ACTION_SEND)).get());
	}

	@Test
	public void tabsShowOnlyTheirScrollView() throws Exception {
		MainActivity activity = open();
		// Each pair is a tab button and the scroll view it should show; after each click only the
		// matching scroll view is VISIBLE. The == check works because both loops walk the same row
		// arrays.
		int[][] tabs = {{R.id.tab_btn_route, R.id.tab_contents_route_sv}, {R.id.tab_btn_track, R.id.tab_contents_track_sv},
				{R.id.tab_btn_waypoint, R.id.tab_contents_waypoint_sv}};
		for (int[] tab : tabs) {
			activity.findViewById(tab[0]).performClick();
			for (int[] other : tabs) {
				assertEquals(other == tab ? View.VISIBLE : View.GONE, activity.findViewById(other[1]).getVisibility());
			}
		}
	}

	@Test
	public void waypointAndRouteRowsToggleTheirOverlayAndCentreTheMap() throws Exception {
		MainActivity activity = open();
		MapView map = activity.findViewById(R.id.map);
		// A separate parse of the sample supplies the expected coordinates for the map-centre
		// checks.
		Gpx gpx = new Parser().parse(SAMPLE);
		ViewGroup waypoints = activity.findViewById(R.id.tab_contents_waypoint);
		Pin pin = first(map, Pin.class);
		// Child 1 is the first waypoint row; its check box hides and then shows the first Pin.
		CheckBox chk = waypoints.getChildAt(1).findViewById(R.id.chk);
		chk.performClick();
		assertFalse(pin.getVisible());
		chk.performClick();
		assertTrue(pin.getVisible());
		// Child 3 is the third waypoint, index 2 in the data; its location button centres the map
		// on that point.
		waypoints.getChildAt(3).findViewById(R.id.chk_location).performClick();
		assertCentre(map, gpx.getWayPoints().get(2).getGeoPoint());

		ViewGroup routes = activity.findViewById(R.id.tab_contents_route);
		RoutePath route = first(map, RoutePath.class);
		((CheckBox) routes.getChildAt(1).findViewById(R.id.chk)).performClick();
		assertFalse(route.getVisible());
		// A route's location button centres the map on its first route point.
		routes.getChildAt(1).findViewById(R.id.chk_location).performClick();
		assertCentre(map, gpx.getRoutes().get(0).getRoute().get(0).getGeoPoint());
	}

	@Test
	public void trackRowsPlayPauseStopAndSeek() throws Exception {
		ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(SAMPLE)));
		MainActivity activity = controller.get();
		MapView map = activity.findViewById(R.id.map);
		Track morning = new Parser().parse(SAMPLE).getTracks().get(0);
		ViewGroup tracks = activity.findViewById(R.id.tab_contents_track);
		TrackItem first = (TrackItem) tracks.getChildAt(1);
		TrackItem second = (TrackItem) tracks.getChildAt(2);
		PlayableTrackPath path = first(map, PlayableTrackPath.class);
		CheckBox chk = first.findViewById(R.id.chk);
		// Unchecking hides the track path; pressing play later must check the box again and show
		// the path.
		chk.performClick();
		assertFalse(path.getVisible());
		first.findViewById(R.id.btn_location).performClick();
		assertCentre(map, morning.getFirstPoint().getGeoPoint());

		// After play and one idle, the row swaps its item layout for the controller layout. The
		// seek bar gets max 5 for this track's 3 + 2 points and shows progress 1 for the first
		// point.
		first.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chk.isChecked() && path.getVisible());
		assertEquals(View.VISIBLE, first.findViewById(R.id.track_controller).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.track_item).getVisibility());
		SeekBar seek = first.findViewById(R.id.controller_seek);
		assertEquals(5, seek.getMax());
		assertEquals(1, seek.getProgress());
		// 400 ms of looper time advances one step: progress 2 centres on the second point of
		// segment 0 and writes its coordinates into the info fields.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(2, seek.getProgress());
		assertCentre(map, morning.getTrackSegment().get(0).getTrackPoints().get(1).getGeoPoint());
		assertEquals("35.001", ((TextView) activity.findViewById(R.id.info_lat)).getText().toString());
		assertEquals("139.001", ((TextView) activity.findViewById(R.id.info_lng)).getText().toString());

		// While paused, 20 s of looper time leaves the progress where it was.
		first.findViewById(R.id.btn_pause).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		int held = seek.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(held, seek.getProgress());

		// A user seek (fromUser true) updates the info fields at once without playback running.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 3, true);
		assertEquals("35.003", ((TextView) activity.findViewById(R.id.info_lat)).getText().toString());

		// Stop brings back the normal row layout.
		first.findViewById(R.id.btn_stop).performClick();
		assertEquals(View.GONE, first.findViewById(R.id.track_controller).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.track_item).getVisibility());

		// Only one track plays at a time: starting the second one closes the first one's
		// controller.
		first.findViewById(R.id.btn_play).performClick();
		second.findViewById(R.id.btn_play).performClick();
		assertEquals(View.GONE, first.findViewById(R.id.track_controller).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.track_controller).getVisibility());
		// Pausing the activity also ends playback and hides the controller.
		controller.pause();
		assertEquals(View.GONE, second.findViewById(R.id.track_controller).getVisibility());
	}

	@Test
	public void playbackRunsAcrossSegmentsToTheEndAndPlaysAgainFromTheStart() throws Exception {
		// The path is built on its own fresh SeekBar, so the activity's rows do not take part.
		MapView map = open().findViewById(R.id.map);
		Track morning = new Parser().parse(SAMPLE).getTracks().get(0);
		SeekBar seek = new SeekBar(map.getContext());
		PlayableTrackPath path = new PlayableTrackPath(map, seek);
		path.setTrackSegments(morning.getTrackSegment());
		// The range counts points over all segments, 3 + 2 = 5. getWayPoint indexes across segment
		// borders, so index 3 is the first point of segment 1 and index 5, past the end, gives
		// null.
		assertEquals(5, path.getMaxRange());
		assertSame(morning.getTrackSegment().get(1).getTrackPoints().get(0), path.getWayPoint(3));
		assertNull(path.getWayPoint(5));

		// play shows the first point at progress 1; after pause and resume the next idle brings
		// progress to 2, so resume carries on from the held point instead of restarting.
		path.play();
		shadowOf(Looper.getMainLooper()).idle();
		path.pause();
		path.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, seek.getProgress());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(3, seek.getProgress());
		// Five minutes is far past the end: playback stops at progress 5, centred on the last
		// point of segment 1, and a new play starts again at progress 1 on the track's first
		// point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(5, seek.getProgress());
		assertCentre(map, morning.getTrackSegment().get(1).getTrackPoints().get(1).getGeoPoint());
		path.play();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, seek.getProgress());
		assertCentre(map, morning.getFirstPoint().getGeoPoint());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pointsOffTheMapStillMoveTheStartOfTheNextLine() throws Exception {
		// A 100 × 100 map with no attributes; layout gives it a size so points can be projected to
		// pixels.
		MapView map = new MapView(RuntimeEnvironment.getApplication(), null);
		map.layout(0, 0, 100, 100);
		TrackSegment seg = new TrackSegment();
		// On the map at (50,50), off it at (150,50) and (150,250), on it again at (50,90).
		for (double[] ll : new double[][] {{0, 0}, {0, 0.005}, {-0.01, 0.005}, {-0.002, 0}}) {
			seg.addWayPoint(RulesTest.point(ll[0], ll[1], null));
		}
		PlayableTrackPath path = new PlayableTrackPath(map, new SeekBar(map.getContext()));
		path.setTrackSegments(Collections.singletonList(seg));
		path.showAll();
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// Pixel (55,98) lies on the segment from the off-map point (150,250) to (50,90), so it is
		// red only if that off-screen point became the start of the line. Pixel (95,72) lies on a
		// segment from (150,50) to (50,90), so staying transparent shows the line did not start
		// from the earlier off-map point.
		path.draw(new Canvas(bitmap), map, false);
		assertEquals(Color.RED, bitmap.getPixel(55, 98));
		assertEquals(0, bitmap.getPixel(95, 72));
	}

	@Test
	public void menuAndBackKeysDriveTheDrawerAndIconsTintWhilePressed() throws Exception {
		MainActivity activity = open();
		SlidingDrawer drawer = activity.findViewById(R.id.slidingdrawer);
		// The menu key opens the sliding drawer and Back closes it; two seconds of looper time let
		// any queued drawer work finish.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(drawer.isOpened());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(drawer.isOpened());

		ImageView icon = activity.findViewById(R.id.menu_open_file);
		// Pressing tints the icon by multiplying it with a fixed colour; releasing swaps in a
		// DST_IN filter with colour -1 (opaque white), and the click then starts the chooser once
		// the looper runs.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(new PorterDuffColorFilter(0xFF3C8B9E, PorterDuff.Mode.MULTIPLY), icon.getColorFilter());
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(new PorterDuffColorFilter(-1, PorterDuff.Mode.DST_IN), icon.getColorFilter());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FileSelectActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void companionAppEntryShowsOnlyWhenInstalledAndStartsIt() throws Exception {
		// With no matching launcher activity the companion entry stays GONE. After a ResolveInfo
		// is registered for the launcher intent, the entry is VISIBLE and its icon starts that
		// activity.
		assertEquals(View.GONE, open().findViewById(R.id.layout_ct2).getVisibility());
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "jp.valnorel.cyclingtracker2";
		info.activityInfo.name = "jp.valnorel.cyclingtracker2.MainActivity";
		info.nonLocalizedLabel = "CT2";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(launcher, info);
		MainActivity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_ct2).getVisibility());
		activity.findViewById(R.id.menu_CT2).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("jp.valnorel.cyclingtracker2.MainActivity", started.getComponent().getClassName());
	}

	@Test
	public void adBannerFallsBackToNend() throws Exception {
		MainActivity activity = open();
		// Child 5 of the tab scroll view's parent is the ad container; its second child must be
		// the fallback view that wraps a NendAdView.
		ViewGroup admob = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_contents_track_sv).getParent())
				.getChildAt(5);
		View fallback = admob.getChildAt(1);
		assertTrue(fallback instanceof nendView);
		assertTrue(((ViewGroup) fallback).getChildAt(0) instanceof NendAdView);
	}
}
