/*
 * Application object that carries the parsed Gpx between screens and offers helpers to round
 * values, convert speed and distance units, format elapsed time, and check whether the CT2 app is
 * installed.
 */
package jp.valnorel.gpxviewer;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

import jp.valnorel.gpx.Gpx;

public class MyApplication extends Application{
	/**
	 * Set by MainActivity just before it opens the property screen.
	 */
	public Gpx gpx;
    
    /**
     * Rounds half away from zero to efectiveDigit decimal places: 3.14159 with 2 gives
     * floor(314.159+0.5)/100 = 3.14, and -2.718 gives ceil(-271.8-0.5)/100 = -2.72.
     */
    public double getEfficientRound(double value, int efectiveDigit){
    	/***************************************/
        /* 有効数字に応じた値の四捨五入を行う  */
    	/***************************************/
        double dCoef = Math.pow(10.0, efectiveDigit);
      if (value >= 0)
              return Math.floor(value * dCoef + 0.5) / dCoef;
      return Math.ceil(value * dCoef - 0.5) / dCoef;
    }
    
    /**
     * Takes a speed in m/s; "km/h" multiplies by 3.6, so 10 gives 36.0. Any other unit keeps the
     * value, and the result is rounded to 2 places.
     */
    public double getSpeed(double value, String unit){
    	/***********************************/
        /* 単位に応じた速度を算出          */
    	/* 単位以外の変換も許可するなら $km_h を除いた他の変換 = convert  */
    	/* とかにしたほうが良いかも */
    	/***********************************/
    	double cnv = 1.0;
    	if(unit.equals("km/h")){
    		cnv = 3600.0 * 1.0 / 1000.0;  // 1[km/h] = 3600 * 1[m/sec] / 1000[m] 
    	}
    	if(unit.equals("mi/h")){
    		cnv = 2.237414543194531;
    	}
    	
    	return this.getEfficientRound(cnv * value, 2);
    	
    }
    
    /**
     * The reverse direction: km/h or mi/h in, m/s out. The result is not rounded, and an unknown
     * unit is returned unchanged.
     */
    public double getSpeedMeterPerSec(double value, String unit){
    	/***********************************/
        /* m/secに変換                     */
    	/***********************************/
    	double cnv = 1.0;
    	if(unit.equals("km/h")){
    		cnv = 0.27778;
    	}
    	if(unit.equals("mi/h")){
    		cnv = 0.44694;
    	}
    	return cnv * value;
    }

    
    /**
     * Takes metres; "km" divides by 1000, so 1500 gives 1.5. An unknown unit keeps metres, and the
     * result is rounded to 2 places.
     */
    public double getDistance(double value, String unit){
    	/***********************************/
        /* 単位に応じた距離を算出          */
    	/* 単位以外の変換も許可するなら $km_h を除いた他の変換 = convert  */
    	/* とかにしたほうが良いかも */
    	/***********************************/
    	double cnv = 1.0;
    	if(unit.equals("km")){
    		cnv = 1.0 / 1000.0;  // 1[km]  = 1[m] / 1000[m] 
    	}
    	if(unit.equals("mi")){
    		cnv = 0.0006213843199880695;
    	}
    	
    	return this.getEfficientRound(cnv * value, 2);
    } 
    
    /**
     * Takes milliseconds. 3723000 leaves hour 1, then 123000 gives min 2, then 3000 gives sec 3,
     * producing "1:02:03". Below an hour the hour part is omitted (65000 gives "01:05"), and
     * leftover milliseconds are dropped.
     */
    public String getElapsedText(long time){
    	/***********************************/
        /* 時、分、秒の計算                */
    	/***********************************/
   	    long one_hour = 1000 * 60 * 60;
   	    long one_min  = 1000 * 60;
   	    long one_sec  = 1000;
   	    int hour = (int)(time / one_hour);
      	time -= hour * one_hour;
      	int min = (int)(time / one_min);
      	time -= min * one_min;
      	int sec = (int)(time / one_sec);
      	time -= sec * one_sec;
      	
      	String return_val = "";
      	if(hour != 0){
      		return_val = hour + ":";
      	}
      	if(min < 10){
      		return_val += "0" + min + ":";
      	}else{
      		return_val += min + ":";
      	}
      	if(sec < 10){
      		return_val += "0" + sec;
      	}else{
      		return_val += sec;
      	}
   	    
      	return return_val;
       }
    
    /**
     * Lists every launcher activity and stops at the first whose package name matches.
     */
    public boolean isInstalledCyclingTracker2(){
    	//レジスタに記録されているActivityのうち、Loncherにあるものを取得
    	boolean result = false;
    	Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = this.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
		Iterator<ResolveInfo> ite = list.iterator();
		
		while (ite.hasNext()) {
			ResolveInfo item = ite.next();
	    	String label = item.loadLabel(pm).toString();
	    	String packageName = item.activityInfo.packageName;
	    	String name = item.activityInfo.name;
	    	if(packageName.equals("jp.valnorel.cyclingtracker2")){
	    		result = true;
	    		break;
	    	}
	    }
    	return result;
    }
}
