/*
 * Empty base class for data models; it holds no state or behaviour.
 */
package com.base;

/**
 * 数据模型基类
 */
public class BaseMode {
	public BaseMode() {
	}
}
