/*
 * Wraps a private SharedPreferences file named after the app and exposes three string settings:
 * the last opened directory, the speed unit and the distance unit. The constructor reads each with
 * a default, either the external storage path or a string resource, and writes it straight back,
 * so after the first construction all three keys exist in the file. save is the write path used
 * directly by callers and through PreferenceListener.
 */
package jp.valnorel.gpxviewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

/**
 * コンフィグの動的な変更、default値をもつ
 *
 */
public class Configs {
	private SharedPreferences pref;
	public String lastPath;
	public String speedUnit;
	public String distanceUnit;
	public Configs(Context context) {
		Resources res = context.getResources();
		pref = context.getSharedPreferences(res.getString(R.string.app_name), Context.MODE_PRIVATE);

		// 使いそうな変数に終了時のPreference値をセットしておく
		// 値が無ければ、右辺値を適応
		lastPath = pref.getString("lastPath", Environment.getExternalStorageDirectory().getPath());
		speedUnit = pref.getString("speedUnit", res.getString(R.string.speedUnitDefault));
		distanceUnit = pref.getString("distanceUnit", res.getString(R.string.distanceUnitDefault));

		this.save("lastPath", "string", lastPath);
		this.save("speedUnit", "string", speedUnit);
		this.save("distanceUnit", "string", distanceUnit);
	}
	/**
	 * Removes every key; the next Configs construction writes the defaults back.
	 */
	public void returntoDefault() {
		Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	public PreferenceListener getListener(String key, String type) {
		return new PreferenceListener(key, type);
	}
	class PreferenceListener implements OnPreferenceChangeListener {
		private String key;
		private String type;
		public PreferenceListener(String key, String type) {
			this.key = key;
			this.type = type;
		}
		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			save(key, type, newValue);
			// Returning true lets the preference accept the change after it has been saved here.
			return true;
		}
	}
	/**
	 * The type selects the editor call: "string", "bool", "int" or "float"; any other type writes
	 * nothing but still commits. Values go through toString, so "int" with "12" stores 12, while a
	 * non-numeric value throws NumberFormatException before commit and nothing is saved.
	 */
	public void save(String key, String type, Object newValue) {
		Editor editor = pref.edit();
		if (type.equals("string")) {
			editor.putString(key, newValue.toString());
		}
		if (type.equals("bool")) {
			editor.putBoolean(key, Boolean.parseBoolean(newValue.toString()));
		}
		if (type.equals("int")) {
			editor.putInt(key, Integer.parseInt(newValue.toString()));
		}
		if (type.equals("float")) {
			editor.putFloat(key, Float.parseFloat(newValue.toString()));
		}
		editor.commit();
	}
}
