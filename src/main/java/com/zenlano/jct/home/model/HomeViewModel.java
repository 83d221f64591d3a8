/*
 * Public-field holder for one home cell, with its name, image and action text.
 */
package com.zenlano.jct.home.model;

/**
 * 首页功能格: one cell of the HomePageList resultList.
 */
public class HomeViewModel {
	public String serviceName;
	public String serviceImg;
	/** JSON text of an app action, handed to AppActionParse. */
	public String serviceAction;
}
