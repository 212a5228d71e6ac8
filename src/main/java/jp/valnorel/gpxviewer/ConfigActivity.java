/*
 * Shows the settings screen from R.xml.preference and keeps the distance and speed unit choices in
 * step with Configs. Each onResume builds a fresh Configs and binds both unit preferences to this
 * activity as their change listener. It also fills the version entry with the app name, the
 * version name and a store link. onPreferenceChange writes the chosen value through Configs under
 * its own key, then reloads Configs and refreshes the summaries, so the summaries show what
 * Configs last read back.
 */
package jp.valnorel.gpxviewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * 設定画面の管理
 */
public class ConfigActivity extends PreferenceActivity implements OnPreferenceChangeListener {
	private ListPreference gpsMilsec;
	private ListPreference autoStart;
	private ListPreference requireMinAccuracy;
	private ListPreference sleepMode;
	Context context;
	Configs configs;
	MyApplication app;

	private CheckBoxPreference searchButton;
	private Preference moduleTop;
	private Preference moduleBottom;
	private Preference distance;
	private Preference speed;
	private PreferenceScreen version;
	
	/**
	 * Summaries are taken from configs, not from the preferences themselves, so configs must be
	 * reloaded after a save before the text can change.
	 */
	private void updateSumamryAndEntries() {
		distance.setSummary(configs.distanceUnit);
		speed.setSummary(configs.speedUnit);
	}
	
	/* (非 Javadoc)
	 * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 設定定義ファイルのloading
		addPreferencesFromResource(R.xml.preference);
		
		context = this;
		
		app = (MyApplication)this.getApplication();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Recreated on every resume, so values changed elsewhere while this screen was paused are
		// shown.
		configs = new Configs(this);

		// 距離単位
		distance = (ListPreference) this.findPreference("preferenceUnitDistance");
		distance.setOnPreferenceChangeListener(this);
		distance.setDefaultValue(configs.distanceUnit);

		// 速度単位
		speed = (ListPreference) this.findPreference("preferenceUnitSpeed");
		speed.setOnPreferenceChangeListener(this);
		speed.setDefaultValue(configs.speedUnit);

		// バージョン情報
		version = (PreferenceScreen) this.findPreference("preferenceVersion");
		Resources res = context.getResources();
		// 簡単なバージョン情報を表示
		String ver = "";
		PackageManager pm = this.getPackageManager();
		PackageInfo pInfo;
		try {
			pInfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			int versionCode = pInfo.versionCode;
			ver = pInfo.versionName; // バージョン名
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, ver stays empty and the summary is the app name followed by
		// a space.
		version.setSummary(res.getString(R.string.app_name) + " " + ver);
		
		// バージョン表示タップ時のマーケット表示用
		Uri url = Uri.parse("market://details?id=" + this.getPackageName());
		// The intent is attached to the preference, so tapping the version entry opens the store
		// page for this package.
		Intent intent = new Intent(Intent.ACTION_VIEW, url);
		// 新しいタスクとして開く
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
		version.setIntent(intent);

		this.updateSumamryAndEntries();
		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		
    	// Only the two unit keys are mapped to Configs keys; any other preference change still
    	// reloads configs and returns true.
    	if (key.equals("preferenceUnitDistance")) {
    		configs.save("distanceUnit", "string", newValue);
    	}
    	
    	if (key.equals("preferenceUnitSpeed")) {
    		configs.save("speedUnit", "string", newValue);
    	}

		// 編集したSharedPreferencesの値をconfigsに反映する
		configs = new Configs(context);
    	
    	updateSumamryAndEntries();

    	// Returning true lets the preference accept and store the new value itself as well.
    	return true;
	}
	
}
