/*
 * Lists the entries of one directory and lets the user walk the filesystem and pick a GPX file.
 * The directory comes from the "path" extra, else from Configs.lastPath, else from external
 * storage. Each move, into a folder or up, starts a new instance of this activity with a new
 * "path" extra instead of reloading the list, so each level stays on the back stack. Picking a
 * file whose extension is "gpx" stores its folder as lastPath and opens MainActivity with the file
 * Uri; the close button opens MainActivity with no data.
 */
package jp.valnorel.gpxviewer;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * GPXのloading時に使う ファイル選択 用Activity
 */
public class FileSelectActivity extends ListActivity {
	private TextView current_path;
	private LinearLayout directory_up;
	private LinearLayout directory_close;
	private File path;
	private Configs configs;
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルバーを表示しない
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 現状パスの取得
		// 引数が無ければconfigs.lastPathを使う
		// 引数があるなら、その値をpathに代入する
		configs = new Configs(this);
		String path_string = getIntent().getStringExtra("path");
		if (path_string != null) {
			path = new File(path_string);
		} else {
			// 何らかの理由でlastPathが無い場合、externalStorageを使う
			path = new File(configs.lastPath);
			// A stored lastPath that no longer exists is replaced by external storage and saved,
			// so later opens start there.
			if (!path.exists()) {
				path = Environment.getExternalStorageDirectory();
				configs.save("lastPath", "string", path.getPath());
			}
		}
		
		// path must be settled before this, because getFiles lists it and setListeners reads its
		// parent; the list is read once here and is not refreshed on resume.
		List<File> files = getFiles();

		// contents-layoutの設定
		setContentView(R.layout.file_select_activity);
		MyAdapter my_adapter = new MyAdapter(this, files);

		// 親子クラス変数のbind
		current_path = (TextView) findViewById(R.id.current_path);
		// Views are looked up only after setContentView has installed the layout.
		directory_up = (LinearLayout) findViewById(R.id.button_directory_up);
		directory_close = (LinearLayout) findViewById(R.id.button_directory_close);
		
		// 表示設定
		setListAdapter(my_adapter);
		current_path.setText(path.getPath()); // 現状での所在地

		// button or list
		setListeners();

	}
	private void setListeners() {
		final Context context = getApplicationContext();
		// 上へボタン処理
		directory_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FileSelectActivity.class);
				// getParent drops the last path segment, e.g. /sdcard/gpx gives /sdcard. This
				// instance is not finished, so Back returns to it.
				intent.putExtra("path", path.getParent());
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}
		});
		// 上へボタンの表示有無
		String parentPath = path.getParent();
		// Going up is only offered when a parent exists and can be read. At the filesystem root
		// getParent() returns null. This comes after setOnClickListener, which makes the view
		// clickable again.
		if (parentPath == null || new File(parentPath).canRead() == false) {
			directory_up.setClickable(false);
		} else {
			directory_up.setClickable(true);
		}
		// 閉じるボタン処理
		directory_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts MainActivity with no data Uri, unlike the GPX tap, which attaches the
				// file.
				Intent intent = new Intent(context, MainActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 現在のパスにあるファイルの一覧表を取得する
	 */
	public List<File> getFiles() {
		// File.list gives null when path is not a directory or an I/O error occurs; names come in
		// no guaranteed order and are not sorted here.
		String[] dir = path.list();
		// 一覧が取得できない場合は空として扱う
		if (dir == null) {
			dir = new String[0];
		}
		List<File> files = new ArrayList<File>(dir.length);
		for (int i = 0; i < dir.length; i++) {
			String filename = dir[i];
			// Children are built by joining with "/", e.g. /sdcard and a.gpx give /sdcard/a.gpx.
			final File file = new File(path.getPath() + "/" + filename);
			files.add(file);
		}
		return files;
	}
	
	/**
	 * listへの表示を担当するListAdapeter
	 * contentの取得(getView) や、表示(View)を行う
	 */
	public class MyAdapter extends BaseAdapter {
		private List<File> files;
		private Context context;

		/**
		 * 表示の対象となるファイル一覧をコンストラクトしておく
		 */
		public MyAdapter(Context context, List<File> files) {
			this.files = files;
			this.context = context;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public File getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as its id, so ids hold only while this list is unchanged.
			return position;
		}

		@Override
		public View getView(int position, final View convertView, ViewGroup parent) {
			final File file = getItem(position);

			// file_select_contentsを雛型にしてGUIを作成
			View view = LayoutInflater.from(this.context).inflate(R.layout.file_select_contents, null);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			ImageView locked = (ImageView)view.findViewById(R.id.locked);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(file.getName());
			if (file.isDirectory()) {
				icon.setImageResource(R.drawable.folder);
				icon.setColorFilter(Color.parseColor("#FFD185"), PorterDuff.Mode.MULTIPLY);
			} else {
				icon.setImageResource(R.drawable.document1);
			}

			
			// File種別の設定
			if (file.isDirectory()) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, FileSelectActivity.class);
						// The tapped folder becomes the "path" extra of a new instance rather than
						// changing this one.
						intent.putExtra("path", file.getPath());
						intent.setAction(Intent.ACTION_VIEW);
						startActivity(intent);
					}
				});
			} else {
				// Stays empty if encoding fails, which then falls to the grey branch with no click
				// listener.
				String extension = "";
				try {
					// 拡張子取得のためファイル名をurlエンコードする
					String filename = URLEncoder.encode(file.getName(), "UTF-8");
					// URLEncoderはスペースを+にするので%20に置き換える
					filename = filename.replace("+", "%20");
					// Encoding lets getFileExtensionFromUrl accept names with spaces or other
					// URL-unsafe characters, e.g. "my track.gpx" becomes "my%20track.gpx" and
					// /sdcard/my%20track.gpx yields "gpx".
					String url = file.getPath().replace(file.getName(), filename);
					extension = MimeTypeMap.getFileExtensionFromUrl(url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The match is exact and case-sensitive against "gpx"; files with any other
				// extension get a grey tint and no click listener.
				if(extension.equals("gpx")){
					icon.setColorFilter(Color.parseColor("#FF3C8B9E"), PorterDuff.Mode.MULTIPLY);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// 開いたファイルのディレクトリを保存してから表示する
							configs.save("lastPath", "string", file.getParent());
							Intent intent = new Intent(context, MainActivity.class);
							intent.setData(Uri.fromFile(file));
							intent.setAction(Intent.ACTION_VIEW);
							startActivity(intent);
						}
					});
				} else {
					icon.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
				}
			}
			
			// 読み取り可否の設定
			if (!file.canRead()) {
				locked.setImageResource(R.drawable.lock);
				locked.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
				// Comes after the listeners are attached, because setOnClickListener makes the
				// view clickable again; an unreadable entry keeps its icon but ignores taps.
				view.setClickable(false);
			}
			
			return view;
			
		}
		
	}
}
