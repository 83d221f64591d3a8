/*
 * Draws a horizontally scrollable strip for a bus line: one label per station at equal spacing, a
 * tiled road image beneath them, and a marker for the bus. The view sits inside a
 * HorizontalScrollView whose current size sets its geometry, so setData must run after that parent
 * has been laid out. Children are placed by hand with layout() as they are created, which is why
 * onLayout does nothing and onMeasure only reports the size computed in setData. The first setData
 * builds everything and scrolls toward the start station; later calls replace only the bus marker.
 */
package com.zenlano.jct.legacy.bus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

/**公交车动态View*/
public class BusDynamicView extends ViewGroup {
	
	private Context context;
	private BusDynamicMode bdm;
	private int startStationIndex;
	/**
	 * Each station gets one third of the parent's width, so three stations are visible at once.
	 */
	private int everyStationWidth;
	private int selfWidth;
	private int selfHeight;
	private int roadCenterY;
	private int carCenterY;
	private TextView carView;
	
	public BusDynamicView(Context context) {
		this(context, null);
	}
	
	public BusDynamicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until data arrives, the view takes no space.
		if(bdm != null) {
			setMeasuredDimension(selfWidth, selfHeight);
		} else {
			setMeasuredDimension(0, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

	/**
	 * These ratios are fractions of the view height; for example, at a height of 302 px the road
	 * centre sits at 228 px.
	 */
	private final float stationCenterYScale = 0.410596f;//非选中站的中心y坐标
	private final float selectStationCenterYScale = 0.30728477f;//选中站的中心y坐标
	private final float roadCenterYScale = 0.7549669f;//路的中心y坐标
	private final float carCenterYScale = 0.794702f;//车子的中心y坐标
	
	public void setData(final BusDynamicMode bdm) {
		final HorizontalScrollView parentView = (HorizontalScrollView)getParent();
		int parentWidth = parentView.getWidth();
		selfHeight = parentView.getHeight();
		everyStationWidth = parentWidth / 3;
		
		// The width grows with the station count but never falls below the parent's width. For
		// example, a 900 px parent gives 300 px per station and 1500 px for five stations.
		selfWidth = everyStationWidth * bdm.stationArray.size();
		selfWidth = Math.max(selfWidth, parentWidth);
		
		// Only the first call builds the station labels and the road. The station layout is not
		// rebuilt on later calls, even though the sizes above are recomputed each time.
		if(this.bdm == null) {
			this.bdm = bdm;
			int stationCenterY = (int)(selfHeight * stationCenterYScale);
			int selectStationCenterY = (int)(selfHeight * selectStationCenterYScale);
			int size = bdm.stationArray.size();
			for(int i = 0; i < size; i++) {
				BusDynamicMode.StationMode sm = bdm.stationArray.get(i);
				// The start station gets a larger font, a different background and a higher
				// centre. If no ID matches, startStationIndex stays 0.
				if(bdm.startStationID.equals(sm.stationID)) {
					String stationName = sm.stationName;
					int halfStationWidth = everyStationWidth / 2;
					addView(generateStation(stationName, i * everyStationWidth + halfStationWidth, selectStationCenterY, R.drawable.legacy_bus_d_bus5, 12));
					startStationIndex = i;
				} else {
					addView(generateStation(sm.stationName, i * everyStationWidth + everyStationWidth / 2, stationCenterY, R.drawable.legacy_bus_d_bus3, 8));
				}
			}
			roadCenterY = (int)(selfHeight * roadCenterYScale);
			addView(generateRoad());
			
			if(bdm.carInfo != null) {
				carCenterY = (int)(selfHeight * carCenterYScale);
				addView(generateCar());
			}
			
			// The scroll is posted so it runs after the pending layout pass. Scrolling by (index -
			// 2) station widths puts the start station in the rightmost third; for example, index
			// 4 at 300 px per station scrolls 600 px and shows stations 2 to 4.
			parentView.post(new Runnable() {
				
				@Override
				public void run() {
					parentView.scrollBy((startStationIndex - 2) * everyStationWidth, 0);
				}
			});
			
			return;
		}
		
		this.bdm = bdm;
		
		// The old marker is removed before a new one is added, so at most one bus marker remains
		// after each update.
		if(carView != null) {
			removeView(carView);
		}
		if(bdm.carInfo != null) {
			carCenterY = (int)(selfHeight * carCenterYScale);
			addView(generateCar());
		}
	}

	private TextView generateStation(String stationName, int centerX, int centerY, int backGroundRes, int textSize) {
		TextView stationView = new TextView(context);
		stationView.setText(stationName);
		stationView.setTextColor(Color.WHITE);
		stationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		stationView.setBackgroundResource(backGroundRes);
		stationView.setGravity(Gravity.CENTER);
		// measure(0, 0) passes an unspecified spec, so the label takes its natural
		// text-and-background size, which is then centred on the given point.
		stationView.measure(0, 0);
		int width = stationView.getMeasuredWidth();
		int height = stationView.getMeasuredHeight();
		int l = centerX - width / 2;
		int t = centerY - height / 2;
		stationView.layout(l, t, l + width, t + height);
		return stationView;
	}
	
	private ImageView generateRoad() {
		ImageView road = new ImageView(context);
		road.setImageBitmap(
			createRepeater(
				selfWidth,
				BitmapFactory.decodeResource(getResources(), R.drawable.legacy_bus_d_bus4)
			)
		);
		road.measure(0, 0);
		int height = road.getMeasuredHeight();
		int t = roadCenterY - height / 2;
		road.layout(0, t, selfWidth, t + height);
		return road;
	}
	
	/**
	 * Tiles src horizontally to fill exactly width pixels. count is width / src width rounded up;
	 * for example, 1000 px over a 300 px tile draws 4 copies, the last one clipped by the bitmap
	 * edge.
	 */
	public static Bitmap createRepeater(int width, Bitmap src){
        int count = (width + src.getWidth() - 1) / src.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        for (int idx = 0; idx < count; ++idx){
            canvas.drawBitmap(src, idx * src.getWidth(), 0, null);
        }

        return bitmap;
    }
	
	private TextView generateCar() {
		
		
		// A whole number of stations to the start station marks the bus as at a station; a
		// fraction marks it as between two stations.
		float num = Float.parseFloat(bdm.carInfo.arriveStartStationNum);
		String state;
		if(num==(int)num) {
			state = "到 达";
		}else {
			state = "途 中";
		}
		int backgroundRes = num==(int)num?R.drawable.legacy_bus_d_bus7:R.drawable.legacy_bus_d_bus6;
		// This is the centre of station (startStationIndex - num). For example, index 4, num 1.5
		// and 300 px per station give 3.5 * 300 - 150 = 900, halfway between stations 2 and 3.
		int centerX = (int)((startStationIndex + 1 - num) * everyStationWidth - everyStationWidth / 2f);
		
		carView = new TextView(context);
		carView.setText(state);
		carView.setTextColor(Color.BLACK);
		carView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		carView.setBackgroundResource(backgroundRes);
		carView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		carView.measure(0, 0);
		int width = carView.getMeasuredWidth();
		int height = carView.getMeasuredHeight();
		int l = centerX - width / 2;
		int t = carCenterY - height / 2;
		carView.layout(l, t, l + width, t + height);
		return carView;
	}
}
