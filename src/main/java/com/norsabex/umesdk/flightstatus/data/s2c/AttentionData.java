/*
 * One followed flight as stored by Tools, which saves the whole list to SharedPreferences as Gson
 * JSON. The field names are therefore the stored keys, and renaming one loses that value from
 * lists already saved.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

/**
 * 一个关注 as kept on the phone (Tools): route (airport codes), day (yyyy-MM-dd), flight number and the
 * platform's subscription id.
 */
public class AttentionData {
	private String pcity1;
	private String pcity2;
	private String pdate1;
	private String pflycode;
	private String sessionId;
	/**
	 * The key Tools.removeAttention matches on; as a primitive, an entry saved without it reads
	 * back as 0.
	 */
	private long subId;

	public String getPcity1() {
		return pcity1;
	}

	public void setPcity1(String pcity1) {
		this.pcity1 = pcity1;
	}

	public String getPcity2() {
		return pcity2;
	}

	public void setPcity2(String pcity2) {
		this.pcity2 = pcity2;
	}

	public String getPdate1() {
		return pdate1;
	}

	public void setPdate1(String pdate1) {
		this.pdate1 = pdate1;
	}

	public String getPflycode() {
		return pflycode;
	}

	public void setPflycode(String pflycode) {
		this.pflycode = pflycode;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getSubId() {
		return subId;
	}

	public void setSubId(long subId) {
		this.subId = subId;
	}
}
