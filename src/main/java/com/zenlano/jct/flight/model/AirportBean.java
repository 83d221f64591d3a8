/*
 * Plain data holder for one airport. Callers read and write its public string fields directly, and
 * it has no logic of its own.
 */
package com.zenlano.jct.flight.model;

/**
 * 机场: one airport of airportList.
 */
public class AirportBean {
	public String code;
	public String name;
	public String spell;
	/** first letter, A-Z */
	public String orderChar;
	/** "0" domestic, other international */
	public String type;
	/** "0" not hot */
	public String hot;
	/** list row kind (client side): "0" normal, "1" first of its letter, "3" header */
	public String backgroundMode;

	public AirportBean() {
	}

	/**
	 * Copies the seven values into the fields in order. Nothing is checked, so a null argument
	 * leaves its field null.
	 */
	public AirportBean(String code, String name, String spell, String orderChar, String type, String hot,
			String backgroundMode) {
		this.code = code;
		this.name = name;
		this.spell = spell;
		this.orderChar = orderChar;
		this.type = type;
		this.hot = hot;
		this.backgroundMode = backgroundMode;
	}
}
