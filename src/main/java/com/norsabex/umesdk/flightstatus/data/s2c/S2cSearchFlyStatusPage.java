/*
 * Gson fills the private fields directly, so no getters are needed; the field names are the JSON
 * keys in both directions.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * 按航线查航班的一页 (service 301028): the page (from 0), the number of pages and the page's flights. Handed to the
 * list page as JSON.
 */
public class S2cSearchFlyStatusPage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int ppage;
	private int ptotalpage;
	private S2cSearchFlyByCode[] pflystatus;
}
