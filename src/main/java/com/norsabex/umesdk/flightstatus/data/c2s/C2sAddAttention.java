/*
 * Request body for following a flight. Gson writes the private fields under their own names, so
 * the field names are the keys sent and must not be renamed. There are only setters because the
 * object is only filled and then serialised. Fields left unset stay null, and Gson by default
 * leaves null fields out of the JSON.
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

/**
 * 关注航班 (service 100074).
 */
public class C2sAddAttention {
	/**
	 * Every field is a string, the times included, so callers format values before setting them.
	 */
	private String userToken;
	private String rairline;
	private String rflightno;
	private String rflightdate;
	private String rfromcity;
	private String rtocity;
	private String rentrance;
	private String rsubtype;
	private String rrecvrole;
	private String rdeptime;
	private String rarrtime;

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setRairline(String rairline) {
		this.rairline = rairline;
	}

	public void setRflightno(String rflightno) {
		this.rflightno = rflightno;
	}

	public void setRflightdate(String rflightdate) {
		this.rflightdate = rflightdate;
	}

	public void setRfromcity(String rfromcity) {
		this.rfromcity = rfromcity;
	}

	public void setRtocity(String rtocity) {
		this.rtocity = rtocity;
	}

	public void setRentrance(String rentrance) {
		this.rentrance = rentrance;
	}

	public void setRsubtype(String rsubtype) {
		this.rsubtype = rsubtype;
	}

	public void setRrecvrole(String rrecvrole) {
		this.rrecvrole = rrecvrole;
	}

	public void setRdeptime(String rdeptime) {
		this.rdeptime = rdeptime;
	}

	public void setRarrtime(String rarrtime) {
		this.rarrtime = rarrtime;
	}
}
