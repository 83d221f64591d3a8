/*
 * A title bar holding a back icon, a ClearableEditText and a search button. It registers itself as
 * the field's callback and forwards focus, clear and Enter-key search events to callBack. Its own
 * click handler reports taps on the back and search buttons.
 */
package com.zenlano.jct.searchtool;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

public class SearchTitleBar extends FrameLayout implements View.OnClickListener, ClearableEditText.Callback {
	Context mContext;

	public ClearableEditText clearEdit;
	public ImageView title_left;
	public TextView searchButton;
	String searchText;
	/**
	 * This must be set before the back or search button is tapped, since onClick calls it without
	 * a null check; the forwarding methods skip it when it is null.
	 */
	public SearchTitleBarCallBack callBack;

	public SearchTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View searchBar = View.inflate(context, R.layout.flight_server_title_search_bar, null);
		addView(searchBar);

		title_left = (ImageView) searchBar.findViewById(R.id.flight_serve_title_left);
		searchButton = (TextView) searchBar.findViewById(R.id.tv_search_button);
		clearEdit = (ClearableEditText) searchBar.findViewById(R.id.serve_clearable_editText);
		title_left.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// Routes the field's focus and Enter events through this bar's forwarding methods.
		clearEdit.callback = this;
	}

	public void showKeyboar() {
		clearEdit.showKeyboard();
	}

	public void lostFocus() {
		clearEdit.lostFocus();
	}

	public void setText(String s) {
		if (clearEdit != null) {
			clearEdit.setText(s);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flight_serve_title_left:
			callBack.clickLeftTitle();
			Log.d("hwr", "back");
			break;
		case R.id.tv_search_button:
		    // The text of this bar's own field.
		    searchText = clearEdit.mEditText.getText().toString();
			// Unlike the Enter-key path, the button passes the text on even when it is empty.
			callBack.clickRightBUtton(searchText);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(boolean hasFoucs) {
		if (callBack != null) {
			callBack.onFocusChange(hasFoucs);
		}
	}

	@Override
	public void cleanSearch() {
		if (callBack != null) {
			callBack.cleanSearch();
		}
	}

	@Override
	public void keySeaerch(String searchKey) {
		if (callBack != null) {
			callBack.keySeaerch(searchKey);
		}
	}

	public interface SearchTitleBarCallBack {

		void onFocusChange(boolean hasFoucs);

		void clickLeftTitle();

		void clickRightBUtton(String content);

		void cleanSearch();

		void keySeaerch(String searchKey);
		void onEnterKeyDown(String searchKey);

	}
}
