/*
 * Shows one GPX track as a list row with a visibility checkbox and play, locate, pause and stop
 * buttons, and drives that track's playback on a map. setup inflates the row layout, wires the
 * buttons and checkbox to this object, and lazily creates a TrackController that every handler
 * shares. Pressing play notifies an OnPlayListener, swaps the row for the playback controls and
 * starts the controller. Stop, or detaching the view, shows the whole path and swaps back. While
 * playing, each point change from the controller is written into the latitude and longitude fields
 * of the info view.
 */
package jp.valnorel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.maps.MapView;

import jp.valnorel.R;
import jp.valnorel.gpx.Track;
import jp.valnorel.gpx.WayPoint;
import jp.valnorel.gpxviewer.TrackController;
import jp.valnorel.map.overlays.PlayableTrackPath;

public class TrackItem extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,PlayableTrackPath.OnPointChangeListener{
	
	private Track 			track 			= null;
	private View			info 			= null;
	private MapView 		map  			= null;
	private CheckBox 		checkbox 		= null;
	private LinearLayout	item 			= null;
	private LinearLayout	controller		= null;
	private ImageView 		btn_play		= null;
	private ImageView 		btn_pause		= null;
	private ImageView 		btn_stop		= null;
	private ImageView 		btn_location	= null;
	private int				index			= 0;
	
	private TrackController trackController	= null;
	private OnPlayListener	onPlayListener	= null;
	
	public TrackItem(Context context) {
		super(context);
	}
	public TrackItem(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
	
	/**
	 * Must run before stop, the handlers or getTrackController, since they use the views, map and
	 * track assigned here.
	 */
	public void setup(Track tr,int index,MapView map,View info){
		track		= tr;
		this.index = index;
		this.map		= map;
		this.info    = info;
		View rootView= View.inflate(getContext(), R.layout.list_track, null);
		btn_play 	= (ImageView)rootView.findViewById(R.id.btn_play);
		btn_location= (ImageView)rootView.findViewById(R.id.btn_location);
		btn_pause	= (ImageView)rootView.findViewById(R.id.btn_pause);
		btn_stop 	= (ImageView)rootView.findViewById(R.id.btn_stop);
		checkbox 	= (CheckBox) rootView.findViewById(R.id.chk);
		controller 	= (LinearLayout)rootView.findViewById(R.id.track_controller);
		item 		= (LinearLayout)rootView.findViewById(R.id.track_item);
		// Added before the controller is created so that findViewById in getTrackController can
		// find the seek bar inside this inflated layout.
		addView(rootView,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

		controller.setVisibility(View.GONE);
		TrackController trc = getTrackController();
		trc.showAll();
		
		trc.setOnPointChangeListener(this);
		// Untitled tracks fall back to their position, so index 3 gives the label "track 3".
		String name = "track "+index;
		if(track.hasName()){
			name = track.getName();
		}
		checkbox.setText(name);
		checkbox.setTextColor(Color.GRAY);
		// Set before the listener is attached, so restoring the initial state does not call
		// showPath or hidePath.
		checkbox.setChecked(trc.getPathVisible());
		checkbox.setOnCheckedChangeListener(this);
		btn_play.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		btn_pause.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
	}
	public void setOnPlayListener(OnPlayListener listener){
		onPlayListener = listener;
	}
	public void stop(){
		getTrackController().showAll();
		controller.setVisibility(View.GONE);
		item.setVisibility(View.VISIBLE);
	}
	
	public int getIndex() {
		return index;
	}
	public TrackController getTrackController() {
		// Created once on first use and then reused, so every handler drives the same controller
		// for this track.
		if(trackController == null){
			trackController	= new TrackController(map,track,(SeekBar)findViewById(R.id.controller_seek));
			trackController.showAll();
		}
		return trackController;
	}
	@Override
	public void onClick(View v) {
		TrackController trc = getTrackController();
		switch(v.getId()){
		case R.id.btn_play:
			// The listener hears first, before this row switches to the playback controls.
			if(onPlayListener != null){
				onPlayListener.onPlay(this);
			}
			controller.setVisibility(View.VISIBLE);
			item.setVisibility(View.GONE);
			// Checking the box fires onCheckedChanged, which calls showPath, so the path is
			// visible before play starts.
			checkbox.setChecked(true);
			trc.play();
			break;
		case R.id.btn_location:
			WayPoint wp = track.getFirstPoint();
			if(wp != null){
				map.getController().setCenter(wp.getGeoPoint());
			}
			break;
		case R.id.btn_pause:
			trc.pause();
			break;
		case R.id.btn_stop:
			trc.showAll();
			controller.setVisibility(View.GONE);
			item.setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.chk:
			TrackController trc = getTrackController();
			if(isChecked){
				trc.showPath();
			}else{
				trc.hidePath();
			}
			break;
		}
	}
	@Override
	public void onPointChange(WayPoint wp) {
		TextView lat = (TextView)info.findViewById(R.id.info_lat);
		TextView lng = (TextView)info.findViewById(R.id.info_lng);
		lat.setText(wp.getLatitude() + "");
		lng.setText(wp.getLongtitude() +"");
	}
	public static interface OnPlayListener{
		public void onPlay(TrackItem ti);
	}
}
