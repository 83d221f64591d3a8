/*
 * Shows a selected text in a tappable frame and, on tap, opens a PopupWindow list below it for
 * choosing among SpinnerDataObject entries. The constructor inflates the frame and builds the
 * popup once. onClick shows the popup and swaps the arrow image and background, and the dismiss
 * listener swaps them back. Row taps reach select, which records currentSelected, updates the
 * text, closes the popup and notifies swListener. PopListAdapter reads listData and
 * currentSelected straight from the widget, so a new list must be followed by an invalidate, which
 * setSpinnerData does itself.
 */
package com.zenlano.jct.legacy.bus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

import java.util.List;

public class SpinnerWidget extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private View rootView;
	private TextView text;
	private View popListView;
	private PopupWindow pop;
	private ListView popList;
	private Context context;
	public int currentSelected;
	public List<SpinnerDataObject> listData;
	public SpinnerWidgetListener swListener;
	private PopListAdapter popListAdapter;
	
	public SpinnerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);        
        this.context = context;
        // The inflated layout must contain text and rightImg, which are looked up through this
        // frame once it has been added.
        rootView = View.inflate(context, R.layout.legacy_bus_spinner_widget_view, null);
        addView(rootView);
    	text = (TextView) findViewById(R.id.text);
    	generatePopView();
        setOnClickListener(this);
    }
	
	public void onClick(View v) {
		// Width is matched to the widget each time the popup opens, because getWidth is still 0 in
		// the constructor where the popup is built; the -1 vertical offset overlaps the frame by
		// one pixel.
		pop.setWidth(getWidth());
		pop.showAsDropDown(this, 0, -1);
		((ImageView) findViewById(R.id.rightImg)).setImageResource(R.drawable.legacy_bus_spinner_widget2);
		rootView.setBackgroundResource(R.drawable.legacy_bus_spinner_widget_bg3);
	}
	
	private void generatePopView() {
		generatePopList();
		pop = new PopupWindow(popListView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// PopupWindow handles outside touches through its background, so an empty drawable is set
		// before outside touches are enabled.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				((ImageView) findViewById(R.id.rightImg)).setImageResource(R.drawable.legacy_bus_spinner_widget1);
				rootView.setBackgroundResource(R.drawable.legacy_bus_spinner_widget_bg);
			}
		});
	}
	
	private void generatePopList() {
		popListView = View.inflate(context, R.layout.legacy_bus_spinner_list_view, null);
		popList = (ListView) popListView.findViewById(R.id.list);
		popListAdapter = new PopListAdapter();
		popList.setAdapter(popListAdapter);
		popList.setOnItemClickListener(this);
	}
	
	/**
	 * Stores the list by reference, so later edits to it need notifyDataSetInvalidated before they
	 * show.
	 */
	public void setSpinnerData(List<SpinnerDataObject> data) {
		listData = data;
		notifyDataSetInvalidated();
	}
	
	public void notifyDataSetInvalidated() {
		popListAdapter.notifyDataSetInvalidated();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		select(position);
	}
	
	/**
	 * position must index listData; an entry with isUse false is ignored, so the popup stays open
	 * and swListener is not called.
	 */
	public void select(int position) {
		SpinnerDataObject sdObj = listData.get(position);
		if (sdObj.isUse) {
			currentSelected = position;
			text.setText(sdObj.value);
			pop.dismiss();
			if (swListener != null) {
				swListener.selected(this, sdObj);
			}
		}
	}
	
	class PopListAdapter extends BaseAdapter {
		public int getCount() {
			return listData != null ? listData.size() : 0;
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.legacy_bus_spinner_list_item, null);
				item = new Item();
				item.value = (TextView) convertView.findViewById(R.id.value);
				item.rightImg = (ImageView) convertView.findViewById(R.id.rightImg);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			item.value.setText(listData.get(position).value);
			if (listData.get(position).isUse) {
				item.value.setTextColor(Color.BLACK);
			} else {
				item.value.setTextColor(Color.rgb(0xb8, 0xb8, 0xb8));
			}
			// currentSelected starts at 0, so row 0 is drawn as selected until select changes it;
			// this red overrides the enabled or disabled color set just above.
			if (currentSelected == position) {
				item.value.setTextColor(Color.rgb(0xe5, 0x1c, 0x23));
				item.rightImg.setVisibility(View.VISIBLE);
			} else {
				item.rightImg.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		
		class Item {
			TextView value;
			ImageView rightImg;
		}
	}
	
	class SpinnerDataObject {
		public String key;
		public String value;
		public boolean isUse;
		public Object userData;
		/**
		 * The shorter constructors default userData to null and isUse to true.
		 */
		public SpinnerDataObject(String _key, String _value) {
			this(_key, _value, null, true);
		}
		public SpinnerDataObject(String _key, String _value, String _userData) {
			this(_key, _value, _userData, true);
		}
		public SpinnerDataObject(String _key, String _value, boolean _isUse) {
			this(_key, _value, null, _isUse);
		}
		public SpinnerDataObject(String _key, String _value, String _userData, boolean _isUse) {
			key = _key;
			value = _value;
			isUse = _isUse;
			userData = _userData;
		}
	}
	
	public interface SpinnerWidgetListener {
		void selected(SpinnerWidget spinnerWidget, SpinnerDataObject sdObj);
	}
	
}
