/*
 * Runs the app under Robolectric on a fixed 400x720 dp screen with native graphics, so the window
 * can really be drawn into a bitmap. After the activity is started, the three tab lists are walked
 * in turn: visible rows are printed and the first location control is remembered. That control is
 * clicked, and the main looper is drained before the decor view is rendered and saved.
 */
package jp.valnorel.gpxviewer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): opens the map screen as the launcher does, or with -Dgpx=FILE as
 * ACTION_VIEW of that file, waits for loading, prints each tab, taps the first location button
 * and saves a screenshot (-Dshot, default target/screenshot.png). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// An empty default means no file was given, so the launcher intent is kept.
		String gpx = System.getProperty("gpx", "");
		if (!gpx.isEmpty()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(gpx).getAbsoluteFile()));
		}
		MainActivity activity = MainActivityTest.start(intent).get();
		View location = null;
		// Each pair holds a tab's title string and the container of its rows, printed in this
		// order.
		int[][] tabs = {{R.string.tab_waypoint, R.id.tab_contents_waypoint},
				{R.string.tab_route, R.id.tab_contents_route}, {R.string.tab_track, R.id.tab_contents_track}};
		for (int[] tab : tabs) {
			System.out.println(activity.getString(tab[0]) + ":");
			ViewGroup list = (ViewGroup) activity.findViewById(tab[1]);
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				// Hidden rows are neither printed nor chosen as the location control.
				if (row.getVisibility() != View.VISIBLE) continue;
				CheckBox chk = (CheckBox) row.findViewById(R.id.chk);
				// Rows with a chk checkbox print its label; any other row must itself be a
				// TextView.
				System.out.println("  " + (chk != null ? chk.getText() : ((TextView) row).getText()));
				View loc = row.findViewById(R.id.chk_location);
				// Only the first visible row with a chk_location or btn_location view is kept, and
				// chk_location wins within a row; rows with neither leave location null so later
				// rows are tried.
				if (location == null) location = loc != null ? loc : row.findViewById(R.id.btn_location);
			}
		}
		if (location != null) location.performClick();
		// Runs the work posted by the click before drawing, so the screenshot shows its effect.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File shot = new File(System.getProperty("shot", "target/screenshot.png"));
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + shot.getAbsolutePath());
	}
}
