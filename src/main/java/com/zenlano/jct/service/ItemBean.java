/*
 * Public-field service item. seq stays a string, so ordering by it needs parsing.
 */
package com.zenlano.jct.service;

/**
 * 服务项目 (an item of api/v1/services' service_items)
 */
public class ItemBean {
	public String service_section_id;
	public String title;
	public String icon;
	public String target_uri;
	public String seq;
}
