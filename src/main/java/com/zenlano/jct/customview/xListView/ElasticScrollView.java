/*
 * Pull-to-refresh for a ScrollView. The header is the first child of a vertical inner layout, and
 * its height follows the finger at 1/1.8 of the drag. A release past the header content's layout
 * height starts one refresh and holds the header open at that height. isRefreshing blocks further
 * onRefresh calls until onRefreshComplete clears it. The header time text changes only in
 * onRefreshComplete.
 */
package com.zenlano.jct.customview.xListView;

import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

/**
 * 可下拉刷新的 ScrollView。内容由 setInnerScrollLayout 放入（布局里不要再放子 View），
 * 上面是与 XListView 相同的下拉头（xlistview_header）。
 * 在顶部下拉超过提示栏高度后松手：onRefresh；完成后由使用者调用 onRefreshComplete。
 */
public class ElasticScrollView extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_REFRESHING = 2;
	// 手指移动距离与下拉高度之比
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no finger is tracked; the next event seeds it.
	 */
	private float mLastY = -1;
	private OnRefreshListener refreshListener;
	private boolean isRefreshing = false;

	private LinearLayout innerLayout;
	private View headView;
	private TextView headHintView;
	private TextView headTimeView;
	private ImageView headArrowView;
	private View headProgressBar;
	/**
	 * The fixed layout height of the header content: pulling past it arms a refresh, and the
	 * header stays at this height while refreshing.
	 */
	private int headContentHeight;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		headView = View.inflate(context, R.layout.xlistview_header, null);
		headHintView = (TextView) headView.findViewById(R.id.xlistview_header_hint_textview);
		headTimeView = (TextView) headView.findViewById(R.id.xlistview_header_time);
		headArrowView = (ImageView) headView.findViewById(R.id.xlistview_header_arrow);
		headProgressBar = headView.findViewById(R.id.xlistview_header_progressbar);
		headContentHeight = headView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// Height 0 keeps the header hidden until a pull.
		innerLayout.addView(headView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addView(innerLayout);
	}

	/**
	 * 放入要滚动的内容
	 */
	public void setInnerScrollLayout(Context context, LinearLayout layout) {
		innerLayout.addView(layout);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 刷新结束：收起下拉头，记下更新时间
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		setState(STATE_NORMAL);
		setHeadHeight(0);
		headTimeView.setText(DateUtil.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose ACTION_DOWN went to a child starts here, so its first move gives a delta
		// of 0, not a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only at scroll 0; while the header is open, an upward move shrinks it instead of
			// scrolling.
			if (getScrollY() == 0 && (getHeadHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				setHeadHeight((int) (getHeadHeight() + deltaY / OFFSET_RADIO));
				if (!isRefreshing) {
					setState(getHeadHeight() > headContentHeight ? STATE_READY : STATE_NORMAL);
				}
				// Returning true keeps ScrollView from also scrolling on this move.
				return true;
			}
			break;
		default:
			// UP, CANCEL and any other action all end the gesture here.
			mLastY = -1;
			// A release at or below the threshold only closes the header.
			if (!isRefreshing && getHeadHeight() > headContentHeight) {
				isRefreshing = true;
				setState(STATE_REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			// 刷新中停在提示栏高度，否则收起
			setHeadHeight(isRefreshing ? headContentHeight : 0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int getHeadHeight() {
		return headView.getLayoutParams().height;
	}

	private void setHeadHeight(int height) {
		// Clamped at 0 because upward drags give negative deltas.
		headView.getLayoutParams().height = Math.max(0, height);
		headView.requestLayout();
	}

	private void setState(int state) {
		if (state == STATE_REFRESHING) {
			headArrowView.setVisibility(View.INVISIBLE);
			headProgressBar.setVisibility(View.VISIBLE);
			headHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			headArrowView.setVisibility(View.VISIBLE);
			// The arrow turns 180 degrees when a release would start a refresh.
			headArrowView.setRotation(state == STATE_READY ? 180 : 0);
			headProgressBar.setVisibility(View.INVISIBLE);
			headHintView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}
}
