/*
 * Public-field data holder for one flight. The server fields are filled from the flight answers,
 * while role, isSelect and sortTime are set on the client, and attentions collects the flight's
 * MsgBean messages. The class has no methods, so every reader must handle the "" placeholders for
 * unknown times itself.
 */
package com.zenlano.jct.flight.model;

import com.zenlano.jct.flight.MsgBean;

import java.util.ArrayList;

/**
 * 航班: one flight as the flight services send it (search results, followed flights, newest
 * followed flight, flight detail). Times are "yyyy-MM-dd HH:mm"; estimated and actual times are ""
 * while unknown.
 */
public class FlightBean {
	/** 关注角色 (attentionRole): 乘机人, 送机人, 接机人 — the codes UserRoleActivity returns */
	public static final String JCT_FLIGHT_ROLE_TYPE_PASSENGER = "1";
	/**
	 * The three role codes are plain strings, so compare them with equals against attentionRole or
	 * role.
	 */
	public static final String JCT_FLIGHT_ROLE_TYPE_SENDER = "2";
	public static final String JCT_FLIGHT_ROLE_TYPE_RECEIVER = "3";

	public String id;
	public String flightNo;
	public String flightAirlineName;
	public String flightAirlineIcon;
	public String flightAircraft;
	public String flightDepCity;
	public String flightArrCity;
	public String flightDepName;
	public String flightArrName;
	public String flightDepTerm;
	public String flightArrTerm;
	public String flightDepTimePlan;
	public String flightArrTimePlan;
	public String flightDepTimeEst;
	public String flightArrTimeEst;
	public String flightDepTimeAct;
	public String flightArrTimeAct;
	/** PLA, CKI, CKO, BOR, LBD, POK, DEP, ARR, DLY, CAN, RTN, ALT */
	public String flightState;
	public String flightCheckInBar;
	public String flightBoardGate;
	public String flightArrGate;
	public String flightBaggageTurntable;
	public String flightDepWeatherIcon;
	public String flightArrWeatherIcon;
	public String flightDepWeatherTemp;
	public String flightArrWeatherTemp;
	/** non-empty when the user already follows this flight */
	public String attentionId;
	/** "current" / "history" */
	public String attentionType;
	public String attentionRole;
	/** 航班动态消息 */
	public ArrayList<MsgBean> attentions = new ArrayList<MsgBean>();

	/** role picked for following (client side) */
	public String role;
	/** "1" picked in the search results, "0" not (client side) */
	public String isSelect = "0";
	/** date header row marker, "yyyy年MM月dd日" (client side) */
	public String sortTime;
}
