/*
 * Shows a GPX file on a map, with lists of its tracks, routes and waypoints in three tabs.
 * onCreate builds the views, wires the listeners and finds the file path in the launching Intent,
 * then starts a worker thread whose run() parses the file. run() posts the track, route and
 * waypoint loaders back to the UI thread, and these add map overlays and list rows. trackItems is
 * shared by loadTrack, onPause and onPlay so that only one track plays at a time. The menu icons
 * open other screens, and the property screen gets the parsed data through the MyApplication.gpx
 * field.
 */
package jp.valnorel.gpxviewer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.valnorel.gpx.Gpx;
import jp.valnorel.gpx.Parser;
import jp.valnorel.gpx.Route;
import jp.valnorel.gpx.Track;
import jp.valnorel.gpx.WayPoint;
import jp.valnorel.map.overlays.Pin;
import jp.valnorel.map.overlays.RoutePath;
import jp.valnorel.view.TrackItem;

/**
 * One instance serves as its own click, touch, worker Runnable and track-play listener, so every
 * callback below runs against the same fields.
 */
public class MainActivity extends MapActivity implements View.OnClickListener, View.OnTouchListener,Runnable, TrackItem.OnPlayListener{
	private MapView map=null;
	private SlidingDrawer slidingDrawer;
	private LinearLayout loading;
	private LinearLayout drawerMenu;
	private LinearLayout drawerBackground;
	private ImageView menuCT2;
	private ImageView menuOpenFile;
	private ImageView menuOpenProperty;
	private ImageView menuPreference;
	private LinearLayout layout_ct2;
	/**
	 * Stays null until loadTrack finds at least one track, then holds one TrackItem per track in
	 * file order.
	 */
	List<TrackItem> trackItems;
	
	private LinearLayout mainInfo;
    private View main;
    private View info;
	
	private LinearLayout tab_contents_waypoint;
	private ScrollView tab_contents_waypoint_sv;
	private TextView tab_btn_waypoint;
	private TextView tab_message_waypoint;
	
	private LinearLayout tab_contents_route;
	private ScrollView tab_contents_route_sv;
	private TextView tab_btn_route;
	private TextView tab_message_route;
	
	private LinearLayout tab_contents_track;
	private ScrollView tab_contents_track_sv;
	private TextView tab_btn_track;
	private TextView tab_message_track;
	
	private File file;
    /**
     * Starts empty and is replaced by the parser result on the worker thread, so the property menu
     * can pass on the empty one if it is tapped before loading ends.
     */
    private Gpx gpx = new Gpx();	//gpxデータ
    
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and the Runnable posted from run() executes on the UI thread.
     */
    Handler handler = new Handler();
    Thread thread = null;
    
    /**
     * Tint multiplied into a menu icon while it is pressed.
     */
    private int menuColor = Color.parseColor("#FF3C8B9E");
    
	
	public void onCreate(Bundle savedInstanceState) {
        /****************************************/
        /* Activity初回起動時に実行される処理   */
        /****************************************/
		super.onCreate(savedInstanceState);
		
		//ウィンドウの設定
		findAndSetViews(); // Viewの取得とセット
		createMenu();// スライディングメニューの生成
		setListeners();// 各種ListenerのセットMap
		
		String path = null;
		Intent intent = this.getIntent();
		String act = intent.getAction();
		// VIEW and MAIN both take the file from the data URI; a plain launcher start usually has
		// no data, so path stays null.
		if (Intent.ACTION_VIEW.equals(act) || Intent.ACTION_MAIN.equals(act)) {
			Uri uri = intent.getData();
			if (uri != null) {
				/// 1. GPXファイルを開く操作
				//ファイル名を受け取る
				path = uri.getPath();
			}
		}else if (Intent.ACTION_SEND.equals(act)) {
			/// 2. ファイルマネージャから開く操作
			/// ここにくる場合は明示的にアプリを指定しているので少し不自然
			Bundle extras = intent.getExtras();
			// For SEND the EXTRA_STREAM value is the file's Uri; its path part is the file path.
			// A share with no stream leaves path null, as a launcher start does.
			Uri stream = extras == null ? null : (Uri) extras.get(Intent.EXTRA_STREAM);
			if (stream != null) {
				path = stream.getPath();
			}
		}
		
		// GPXファイルをセットする
		if(path != null){
			file = new File(path);
		}
		
		// GPXファイルをスレッドで読み込む
		Thread thread = new Thread(this);
		// Parsing runs off the UI thread; the lists and overlays appear only when run() posts its
		// UI work back.
		thread.start();
    }
    
    public void onResume(){
    	/****************************************************************************/
        /* Activityが画面に現われた時に実行される処理                               */
    	/****************************************************************************/
    	super.onResume();
    	
    	
    }
    
    /**
     * Stops every TrackItem so that no track keeps playing after the screen is left.
     */
    public void onPause(){
    	/************************************************************************/
    	/* 再生途中のTrackItemがあれば、再生を停止する                          */
    	/************************************************************************/
    	if(trackItems != null){
    		Iterator<TrackItem> ite = trackItems.iterator();
    		while(ite.hasNext()){
    			TrackItem item = ite.next();
    			item.stop();
    		}
    	}
    	super.onPause();
    }

    /**
     * requestWindowFeature must come before setContentView, which is why the layout is inflated
     * detached and set as content only at the end.
     */
    public void findAndSetViews(){
    	/****************/
        /* View を取得  */
    	/****************/
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	main = this.getLayoutInflater().inflate(R.layout.main, null);
    	info = this.getLayoutInflater().inflate(R.layout.main_information, null);
    	slidingDrawer = (SlidingDrawer)main.findViewById(R.id.slidingdrawer);
        drawerMenu = (LinearLayout)main.findViewById(R.id.drawableContent);
    	drawerBackground = (LinearLayout)main.findViewById(R.id.content);
    	map=(MapView)main.findViewById(R.id.map);
        menuCT2 = (ImageView)main.findViewById(R.id.menu_CT2);
        menuOpenFile = (ImageView)main.findViewById(R.id.menu_open_file);
        menuOpenProperty = (ImageView)main.findViewById(R.id.menu_open_property);
        menuPreference = (ImageView)main.findViewById(R.id.menu_open_preference);
        loading = (LinearLayout)main.findViewById(R.id.loading);
    	
        // Tab
    	tab_contents_waypoint = (LinearLayout)main.findViewById(R.id.tab_contents_waypoint);
    	tab_contents_waypoint_sv = (ScrollView)main.findViewById(R.id.tab_contents_waypoint_sv);
    	tab_contents_route = (LinearLayout)main.findViewById(R.id.tab_contents_route);
    	tab_contents_route_sv = (ScrollView)main.findViewById(R.id.tab_contents_route_sv);
    	tab_contents_track = (LinearLayout)main.findViewById(R.id.tab_contents_track);
    	tab_contents_track_sv = (ScrollView)main.findViewById(R.id.tab_contents_track_sv);
    	tab_btn_waypoint = (TextView)main.findViewById(R.id.tab_btn_waypoint);
    	tab_btn_route = (TextView)main.findViewById(R.id.tab_btn_route);
    	tab_btn_track = (TextView)main.findViewById(R.id.tab_btn_track);
    	tab_message_waypoint = (TextView) main.findViewById(R.id.tab_message_waypoint);
    	tab_message_route = (TextView) main.findViewById(R.id.tab_message_route);
    	tab_message_track = (TextView) main.findViewById(R.id.tab_message_track);
    	
    	layout_ct2 = (LinearLayout)main.findViewById(R.id.layout_ct2);
    	
        // Map Info
    	mainInfo = (LinearLayout)main.findViewById(R.id.main_information);
    	
    	// 初期表示はwaypointタブ
        tab_contents_waypoint_sv.setVisibility(View.VISIBLE);
        tab_contents_route_sv.setVisibility(View.GONE);
        tab_contents_track_sv.setVisibility(View.GONE);
        
        //cyclingTracker2はインストールされていなければViewを隠す
        MyApplication app = (MyApplication)getApplication();
        // Hides the CT2 row when that app's launcher activity is absent, so the menu_CT2 click
        // case is reached only when it can be started.
        if(app.isInstalledCyclingTracker2() == false){
        	layout_ct2.setVisibility(View.GONE);
        }
        
        // Map表示の設定
    	map.setClickable(true);
    	map.setBuiltInZoomControls(true);
        
        // The separately inflated info panel is placed inside main_information, and the same info
        // view is later handed to every TrackItem.
        mainInfo.addView(info, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // Viewをセット
        setContentView(main);
    }
    
    public void createMenu(){
    	/********************/
    	/* メニューの初期化 */
    	/********************/
    }
    
    /**
     * Only the three menu icons get touch listeners, for the press tint; menu_CT2 and the tab
     * buttons get clicks only.
     */
    private void setListeners(){
    	/***********************/
    	/* 各種Listenerをセット*/
    	/***********************/
    	menuOpenFile.setOnTouchListener(this);
    	menuOpenProperty.setOnTouchListener(this);
    	menuPreference.setOnTouchListener(this);
        menuCT2.setOnClickListener(this);
    	menuOpenFile.setOnClickListener(this);
        menuOpenProperty.setOnClickListener(this);
    	menuPreference.setOnClickListener(this);
    	tab_btn_waypoint.setOnClickListener(this);
    	tab_btn_route.setOnClickListener(this);
    	tab_btn_track.setOnClickListener(this);
    }
    
    /**
     * MapActivity requires this; false reports that no route is being displayed.
     */
    protected boolean isRouteDisplayed() {
        return false;
	}

	/**
	 * Tints the pressed icon on ACTION_DOWN and clears it on ACTION_UP or ACTION_CANCEL. Returning
	 * false lets the click listener still receive the tap.
	 */
	public boolean onTouch(View v, MotionEvent event) {
    	/**********************/
    	/* OnTouchListener    */
    	/**********************/
		
		switch(v.getId()){
		case R.id.menu_open_file:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				menuOpenFile.setColorFilter(menuColor, PorterDuff.Mode.MULTIPLY);
			}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				// Opaque white with DST_IN keeps the image unchanged, which in effect removes the
				// tint.
				menuOpenFile.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_IN);
			}
			break;
		case R.id.menu_open_property:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				menuOpenProperty.setColorFilter(menuColor, PorterDuff.Mode.MULTIPLY);
			}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				menuOpenProperty.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_IN);
			}
			break;
		case R.id.menu_open_preference:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				menuPreference.setColorFilter(menuColor, PorterDuff.Mode.MULTIPLY);
			}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				menuPreference.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_IN);
			}
			break;
		}
		return false;
    }

    /**
     * Each tab case leaves exactly one of the three scroll views VISIBLE and the others GONE.
     */
    public void onClick(View v) {
    	/**********************/
    	/* OnClickListener    */
    	/**********************/
    	Intent intent;
    	switch(v.getId()){
    	case R.id.tab_btn_waypoint:
            tab_contents_waypoint_sv.setVisibility(View.VISIBLE);
            tab_contents_route_sv.setVisibility(View.GONE);
            tab_contents_track_sv.setVisibility(View.GONE);
    		break;
    	case R.id.tab_btn_route:
            tab_contents_waypoint_sv.setVisibility(View.GONE);
            tab_contents_route_sv.setVisibility(View.VISIBLE);
            tab_contents_track_sv.setVisibility(View.GONE);
    		break;
    	case R.id.tab_btn_track:
            tab_contents_waypoint_sv.setVisibility(View.GONE);
            tab_contents_route_sv.setVisibility(View.GONE);
            tab_contents_track_sv.setVisibility(View.VISIBLE);
    		break;
    	case R.id.menu_CT2:
            Intent ct2_intent = new Intent();
            // Targets the other app's activity by explicit class name; NEW_TASK together with
            // MULTIPLE_TASK starts it in a task of its own.
            ct2_intent.setClassName("jp.valnorel.cyclingtracker2","jp.valnorel.cyclingtracker2.MainActivity");
            ct2_intent.setAction(Intent.ACTION_MAIN);
            ct2_intent.setFlags(
            		Intent.FLAG_ACTIVITY_NEW_TASK |
            		Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            		);
            startActivity(ct2_intent);
            break;
    	case R.id.menu_open_file:
            intent = new Intent(this, FileSelectActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            break;
    	case R.id.menu_open_property:
    		//gpx情報をapplication communicationを使って次のactivityに渡す
    		MyApplication app = (MyApplication)getApplication();
    		// Hands over whichever Gpx is current at tap time through the application object, not
    		// through Intent extras.
    		app.gpx = this.gpx;
            intent = new Intent(this, PropertyTreeActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            break;
    	case R.id.menu_open_preference:
            intent = new Intent(this, ConfigActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
    		break;
    	}
    }

    /**
     * MENU toggles the drawer and is reported as handled; BACK closes an open drawer, and
     * otherwise sends the task to the background.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       /****************/
       /* keyコード処理 */
       /****************/
    	boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_MENU ){
            // SlidingDrawerを開閉する
        	if(slidingDrawer.isOpened()){
            	slidingDrawer.animateClose();
        	}else{
        		slidingDrawer.animateOpen();
        	}
            result = true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
        	if(slidingDrawer.isOpened()){
        		slidingDrawer.animateClose();
        	}else{
                // Taskへ退避させる
        		moveTaskToBack(true);
        	}
        }
        return result;
    }

    /**
     * Each track becomes a TrackItem numbered from 1 and sharing the map and the info panel; with
     * no tracks, only the message text is set.
     */
    private void loadTrack(){
    	if(gpx.hasTracks()){
    		tab_message_track.setVisibility(View.GONE);
    		List<Track> tracks = gpx.getTracks();
            Iterator<Track> ite = tracks.iterator();
            // Replaces the earlier list, sized to the number of tracks.
            trackItems = new ArrayList<TrackItem>(tracks.size());// 再生中のTrackItemの保存
            int i = 1;
            while(ite.hasNext()){
            	Track track = ite.next();
            	TrackItem trackItem = new TrackItem(this);
            	trackItem.setup(track, i, map, info);
            	trackItem.setOnPlayListener(this);
            	tab_contents_track.addView(trackItem);
            	trackItems.add(trackItem);
            	
            	i++;
            }
    	}else{
    		tab_message_track.setText(R.string.no_track_data);
    	}
    }
    
    /**
     * Each route becomes a RoutePath overlay plus a row holding a checkbox and a location button;
     * the checkbox starts from the overlay's own visibility.
     */
    private void loadRoute(){
    	
    	List<Overlay> ol = map.getOverlays();
    	
    	if(gpx.hasRoutes()){
    		tab_message_route.setVisibility(View.GONE);
            	
    		List<Route> routes = gpx.getRoutes();
            Iterator<Route> ite = routes.iterator();
            int i = 1;
            while(ite.hasNext()){
            	Route route = ite.next();
            	// The first point of the route is where the location button centres the map; a
            	// route with no points has none and leaves the map where it is.
            	final WayPoint wp = route.hasRoute() ? route.getRoute().get(0) : null;
            	
            	// An unnamed route is labelled by its 1-based position, e.g. the third route with
            	// no name shows "route 3".
            	String name = "route " + i;
            	if(route.hasName()==true){
            		name = route.getName();
            	}
            	final RoutePath rp = new RoutePath();
            	rp.setWayPoints(route.getRoute());
            	ol.add(rp);
            	
            	// チェックボックスを動的に生成
            	View cb_ll = 
            		this.getLayoutInflater().inflate(R.layout.my_checkbox, null);
            	CheckBox checkbox = (CheckBox)cb_ll.findViewById(R.id.chk);
            	checkbox.setText(name);
            	checkbox.setTextColor(Color.GRAY);
            	checkbox.setChecked(rp.getVisible());
            	checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            		public void onCheckedChanged(CompoundButton btn, boolean flag) {
            			if(flag){rp.show();}
            			if(!flag){rp.hide();}
            			// Redraws the map so that the shown or hidden overlay takes effect.
            			map.invalidate();
            		}
            	});
            	
            	// locationボタン
            	ImageView cur = (ImageView)cb_ll.findViewById(R.id.chk_location);
            	cur.setOnClickListener(new View.OnClickListener(){
            		public void onClick(View v) {
            			MapController controller = map.getController();
            			if(wp != null){
            				controller.setCenter(wp.getGeoPoint());
            			}
            		}
            	});// locationボタンの設定終了
            	
            	tab_contents_route.addView(cb_ll);
            	
            	i++;
            }
    	}else{
    		tab_message_route.setText(R.string.no_route_data);
    	}
    }
    /**
     * Works like loadRoute but adds one Pin per waypoint; its location button centres on the
     * waypoint itself, so there is no null case.
     */
    private void loadWayPoint(){
    	List<Overlay> ol = map.getOverlays();
    	
    	if(gpx.hasWayPoints()){
    		tab_message_waypoint.setVisibility(View.GONE);
            	
    		List<WayPoint> ws = gpx.getWayPoints();
            Iterator<WayPoint> ite = ws.iterator();
            int i = 1;
            while(ite.hasNext()){
            	final WayPoint wp = ite.next();
            	
            	// An unnamed waypoint is labelled by position, e.g. "waypoint 1".
            	String name = "waypoint " + i;
            	if(wp.hasName()==true){
            		name = wp.getName();
            	}
            	final Pin pin = new Pin(this);
            	pin.setPoint(wp.getGeoPoint());
            	ol.add(pin);
            	
            	// チェックボックスを動的に生成
            	View cb_ll = 
            		this.getLayoutInflater().inflate(R.layout.my_checkbox, null);
            	CheckBox checkbox = (CheckBox)cb_ll.findViewById(R.id.chk);
            	checkbox.setText(name);
            	checkbox.setTextColor(Color.GRAY);
            	checkbox.setChecked(pin.getVisible());
            	checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            		public void onCheckedChanged(CompoundButton btn, boolean flag) {
            			if(flag){pin.show();}
            			if(!flag){pin.hide();}
            			map.invalidate();
            		}
            	});
            	
            	// locationボタン
            	ImageView cur = (ImageView)cb_ll.findViewById(R.id.chk_location);
            	cur.setOnClickListener(new View.OnClickListener(){
            		public void onClick(View v) {
            			MapController controller = map.getController();
            			controller.setCenter(wp.getGeoPoint());
            		}
            	});// locationボタンの設定終了
            	
            	tab_contents_waypoint.addView(cb_ll);
            	
            	i++;
            }
    	}else{
    		tab_message_waypoint.setText(R.string.no_waypoint_data);
    	}
    }
    
    /**
     * Runs on the worker thread; views may be touched only on the main thread, so all list and
     * overlay building is posted through handler.
     */
    public void run(){
    	// Gpx情報をファイルから読み込む
    	Parser p = new Parser();
    	gpx = p.parse(file);
    	
    	// UI更新はMainスレッドで
    	handler.post(new Runnable(){
    		public void run(){
    			loadTrack();
    			loadRoute();
    			loadWayPoint();
    			// The loading panel is hidden only after all three loaders have filled their tabs.
    			loading.setVisibility(View.INVISIBLE);
    		}
    	});
    	
    }

	/**
	 * Called when one item starts playing; every other item, matched by toString, is stopped.
	 */
	public void onPlay(TrackItem item) {
		//ある1つのTrackItemが再生ボタンを押したら他のTrackItemの再生を停止する
		Iterator<TrackItem> ite = trackItems.iterator();
		while(ite.hasNext()){
			TrackItem items = ite.next();
			if(!items.toString().equals(item.toString())){
				items.stop();
			}
		}
		
	}
	
}
