/*
 * Robolectric tests for the file chooser opened from the map screen's open-file icon. The chooser
 * starts in the folder saved as lastPath in Configs and lists folders and files with different
 * icons. It moves between folders by starting a new FileSelectActivity with a path extra rather
 * than refreshing itself. Picking a gpx file sends a VIEW intent for its file URI to MainActivity
 * and saves its folder as lastPath; a text file starts nothing, and a saved folder that no longer
 * exists falls back to external storage.
 */
package jp.valnorel.gpxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Opens the chooser as the map screen's "open file" icon does. */
	private static FileSelectActivity openFromMap() throws Exception {
		MainActivity main = MainActivityTest.open();
		main.findViewById(R.id.menu_open_file).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
	}

	/**
	 * Builds every row through the adapter and keys it by the text of its name view, so rows can
	 * be looked up by file name; rows with the same name would overwrite each other in the map.
	 */
	private static Map<String, View> rows(FileSelectActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		Map<String, View> rows = new HashMap<String, View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView asks the adapter for a new row instead of recycling one, so each
			// stored view belongs to its own position.
			View row = adapter.getView(i, null, activity.getListView());
			rows.put(((TextView) row.findViewById(R.id.name)).getText().toString(), row);
		}
		return rows;
	}

	/**
	 * Returns the resource id that the row's icon drawable was created from, read through its
	 * Robolectric shadow, so icons can be compared with R.drawable ids.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browsesFoldersAndOpensAGpxFileOnTheMap() throws Exception {
		File dir = tmp.newFolder("rides");
		File sub = new File(dir, "old");
		sub.mkdir();
		File gpx = new File(dir, "a.gpx");
		gpx.createNewFile();
		new File(dir, "notes.txt").createNewFile();
		// lastPath is written before the chooser opens because the chooser takes its start folder
		// from Configs.
		new Configs(org.robolectric.RuntimeEnvironment.getApplication()).save("lastPath", "string", dir.getPath());

		FileSelectActivity chooser = openFromMap();
		assertEquals(dir.getPath(), ((TextView) chooser.findViewById(R.id.current_path)).getText().toString());
		Map<String, View> rows = rows(chooser);
		// Three entries: the subfolder and both files. The text file is listed too and has the
		// same document icon as the gpx file.
		assertEquals(3, rows.size());
		assertEquals(R.drawable.folder, icon(rows.get("old")));
		assertEquals(R.drawable.document1, icon(rows.get("a.gpx")));
		assertEquals(R.drawable.document1, icon(rows.get("notes.txt")));

		// Clicking a folder leaves this screen as it is and starts another chooser whose path
		// extra is the subfolder; the test then builds that chooser itself.
		rows.get("old").performClick();
		Intent deeper = shadowOf(chooser).getNextStartedActivity();
		assertEquals(sub.getPath(), deeper.getStringExtra("path"));
		FileSelectActivity inSub = Robolectric.buildActivity(FileSelectActivity.class, deeper).setup().get();
		assertEquals(sub.getPath(), ((TextView) inSub.findViewById(R.id.current_path)).getText().toString());
		inSub.findViewById(R.id.button_directory_up).performClick();
		assertEquals(dir.getPath(), shadowOf(inSub).getNextStartedActivity().getStringExtra("path"));
		// Close goes back to the map screen by starting MainActivity.
		inSub.findViewById(R.id.button_directory_close).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(inSub).getNextStartedActivity().getComponent().getClassName());

		rows.get("notes.txt").performClick();
		assertNull(shadowOf(chooser).getNextStartedActivity());
		// lastPath is first set to the subfolder, so the next check proves that opening a.gpx
		// rewrites it with the file's own folder.
		new Configs(chooser).save("lastPath", "string", sub.getPath());
		rows.get("a.gpx").performClick();
		assertEquals(dir.getPath(), new Configs(chooser).lastPath);
		Intent open = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(gpx), open.getData());
	}

	@Test
	public void missingLastPathFallsBackToExternalStorage() throws Exception {
		// A saved path that does not exist is ignored: the chooser shows external storage and also
		// saves that path back as lastPath.
		new Configs(org.robolectric.RuntimeEnvironment.getApplication()).save("lastPath", "string", "/no/such/folder");
		FileSelectActivity chooser = openFromMap();
		assertEquals(Environment.getExternalStorageDirectory().getPath(),
				((TextView) chooser.findViewById(R.id.current_path)).getText().toString());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), new Configs(chooser).lastPath);
	}
}
