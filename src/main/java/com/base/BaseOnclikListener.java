/*
 * Callback that receives the id of a clicked child view from BaseView.
 */
package com.base;

public interface BaseOnclikListener {
	void onBaseClick(int id);
}
