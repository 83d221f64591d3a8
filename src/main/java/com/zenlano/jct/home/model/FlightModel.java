/*
 * Plain data holder for an airport entry tied to a client: its name, code, radius and
 * latitude/longitude, all kept as strings.
 */
package com.zenlano.jct.home.model;

import com.base.BaseMode;

public class FlightModel extends BaseMode {
	public String clientId;
	public String airportName;
	public String airportCode;
	public String airportRadius;
	public String latitude;
	public String longitude;
}
