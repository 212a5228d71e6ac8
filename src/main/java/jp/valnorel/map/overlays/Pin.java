/*
 * Draws one red pin bitmap on the map at a geographic point, but only while the visibility flag is
 * set and after a point has been given; the bitmap is scaled once at construction.
 */
package jp.valnorel.map.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import jp.valnorel.R;

public class Pin extends Overlay {
	private GeoPoint geoPoint;
	private boolean flag=true;
	Bitmap bitmap;
	public Pin(Context context){
		Bitmap source = BitmapFactory.decodeResource(context.getResources(),R.drawable.pin_red);
		Matrix matrix = new Matrix();
		// Scaling by 0.3 on both axes shrinks, for example, a 100x100 drawable to about 30x30
		// before any drawing.
		matrix.postScale(0.3f, 0.3f);
		bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	public void setPoint(GeoPoint geoPoint){
		this.geoPoint = geoPoint;
	}
	public void hide(){
		flag=false;
	}
	public void show(){
		flag=true;
	}
	public boolean getVisible() {
		return flag;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// Nothing is drawn until setPoint has supplied a point.
		if(flag&&geoPoint!=null){
			Projection projection = mapView.getProjection();

			Point p1 = projection.toPixels(geoPoint, null);

			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			// The left edge is shifted by half the width and the top by the full height, so the
			// pin's bottom centre sits on the point; a 30x30 bitmap at pixel (200,150) is drawn at
			// (185,120).
			canvas.drawBitmap(bitmap,p1.x-bitmap.getWidth()/2, p1.y-bitmap.getHeight(), paint);
		}
	}
}
