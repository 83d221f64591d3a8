/*
 * Once started, the app listens for network location fixes at most once a minute on the main
 * looper. Each fix asks the server for the airport list (MyAirportList, with the package name as
 * clientID). The airport whose radius holds the fix goes into the static field data, and
 * needUpdate records whether one matched, for other screens to read.
 */
package zenlano.kit;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.home.model.FlightModel;

import zenlano.sdk.init.HBApplication;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class MyApplication extends HBApplication implements LocationListener {

	/** 当前机场代码 */
	public static String code;
	/** The latest location fix lies inside an airport's radius: data is that airport. */
	public static boolean needUpdate;
	public static FlightModel data;

	@Override
	public void onCreate() {
		// super.onCreate runs first so HBApplication.application is set before anything here uses
		// it.
		super.onCreate();
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			// no location permission or provider: the nearby-airport prompt stays off
		}
	}

	/** Finds the airport whose radius (metres) holds the fix. */
	@Override
	public void onLocationChanged(final Location location) {
		ServerControl sc = new ServerControl("MyAirportList", "clientID", getPackageName());
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// A failed request returns early, leaving needUpdate and data as they were.
				if (!sr.isContinue) return;
				// needUpdate is reset for each answer but data is not cleared, so with no match
				// data still holds the earlier airport. When several match, the last one in the
				// list wins.
				needUpdate = false;
				for (FlightModel airport : JSON.parseArray(sr.bodyData.optJSONArray("resultList").toString(), FlightModel.class)) {
					float[] distance = new float[1];
					Location.distanceBetween(location.getLatitude(), location.getLongitude(),
							Double.parseDouble(airport.latitude), Double.parseDouble(airport.longitude), distance);
					if (distance[0] <= Double.parseDouble(airport.airportRadius)) {
						data = airport;
						needUpdate = true;
					}
				}
			}
		};
		sc.startHttpControl();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
