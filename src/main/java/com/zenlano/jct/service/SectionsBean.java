/*
 * Public-field service section with an item list that starts empty.
 */
package com.zenlano.jct.service;

import java.util.ArrayList;

/**
 * 服务分类 (a section of api/v1/services' service_sections) with its items
 */
public class SectionsBean {
	public String id;
	public String title;
	public String seq;
	/** 是否展开 (list row state, not from the server) */
	public boolean explan;
	public ArrayList<ItemBean> services = new ArrayList<ItemBean>();
}
