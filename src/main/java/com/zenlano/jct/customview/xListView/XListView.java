/*
 * A ListView with a pull-down header and a load-more footer whose sizes follow the finger. The
 * header is a fixed list item whose inner content grows in height. The footer is added once by
 * setAdapter and grows through its content's bottom margin. The view registers itself as its own
 * scroll listener and passes events on to any listener set with setOnScrollListener.
 * mPullRefreshing and mPullLoading each allow one refresh or load at a time until stopRefresh or
 * stopLoadMore clears them; the caller must call these or no further refresh or load starts.
 */
package com.zenlano.jct.customview.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlano.jct.normal.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * 顶部下拉超过提示栏高度后松手：onRefresh；列表到底后上拉超过 PULL_LOAD_MORE_DELTA 松手，或点击底部：onLoadMore。
 * 刷新、加载完成后由使用者调用 stopRefresh / stopLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_REFRESHING = 2;
	// 手指移动距离与下拉高度之比
	private final static float OFFSET_RADIO = 1.8f;
	// 上拉超过该距离（px）松手即加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no finger is tracked; the next event seeds it.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	// 下拉头
	private View mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ImageView mHeaderArrowView;
	private View mHeaderProgressBar;
	/**
	 * The header content's layout height, read before it is set to 0; pulling past it arms a
	 * refresh, and the header stays at it while refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	// 底部加载更多
	private View mFooterView;
	private View mFooterViewContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	/**
	 * The footer's original hint, restored when load-more is enabled again after setFooterHintView
	 * replaced it.
	 */
	private CharSequence mFooterHintNormal;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Makes addFooterView run at most once, even if setAdapter is called again.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Goes through super because this class's setOnScrollListener only stores the outer
		// listener; the view itself must stay registered so that onScroll can forward events.
		super.setOnScrollListener(this);

		mHeaderView = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrowView = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// Closed: the content's height is 0 (a list item of height 0 would be measured as wrap_content).
		mHeaderViewContent.getLayoutParams().height = 0;
		// Not selectable, so taps on it are not item clicks; it is always position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHintNormal = mFooterHintView.getText();
		// Hidden until setPullLoadEnable or setFooterHintView shows it.
		mFooterViewContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在所有表尾之后，只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter because older ListView versions accept footers only
			// before an adapter is set.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开启或关闭加载更多；开启时显示底部，点击底部即加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterViewContent.setVisibility(View.GONE);
			// Clearing the listener stops taps on the hidden footer from starting a load.
			mFooterView.setOnClickListener(null);
		} else {
			// Drops any running load so the footer returns to its normal hint.
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.VISIBLE);
			mFooterHintView.setText(mFooterHintNormal);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 结束下拉刷新，收起下拉头
	 */
	public void stopRefresh() {
		// Does nothing when no refresh is running, so extra calls change nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		// Leaves the footer as it is when no load is running.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 下拉头上显示的上次更新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	/**
	 * 底部显示一句提示，如 "没有更多数据了"
	 */
	public void setFooterHintView(String hint) {
		// Shows the text even while load-more is disabled; mEnablePullLoad and the footer's click
		// listener are not touched.
		mFooterViewContent.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.INVISIBLE);
		mFooterHintView.setVisibility(View.VISIBLE);
		mFooterHintView.setText(hint);
	}

	/**
	 * 隐藏底部
	 */
	public void setFooterViewGONE() {
		// Hides only the content; pull-load and the click listener stay as they were.
		mFooterViewContent.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored, not registered: the view itself stays the real scroll listener and forwards to
		// this one.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive for a downward move. At the top, positive deltas grow the header;
			// at the last item, negative ones grow the footer margin. Both are scaled by
			// 1/OFFSET_RADIO.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Position 0 is the header, so this means the list is at its top.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					setHeaderState(getHeaderHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned to the header while it grows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉
				setFooterBottomMargin((int) (getFooterBottomMargin() - deltaY / OFFSET_RADIO));
			}
			// No early return, so super.onTouchEvent also runs for every move.
			break;
		default:
			// UP, CANCEL and any other action all end the gesture here.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Only a pull past mHeaderViewHeight arms a refresh; a shorter one just closes the
				// header.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在提示栏高度，否则收起（onRefresh 里可能已经 stopRefresh）
				setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			// Example: a 100 px upward pull gives a margin of about 55 px, above the 50 px
			// threshold, so a load starts.
			if (getLastVisiblePosition() == getCount() - 1) {
				// With pull-load disabled, the margin still grows during the pull but no load ever
				// starts.
				if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				// The margin always snaps back to 0; a running load is shown by the progress bar,
				// not by the margin.
				setFooterBottomMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Set before the listener is called, so a stopLoadMore inside onLoadMore clears it again.
		mPullLoading = true;
		setFooterState(STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderViewContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 because upward moves give negative heights.
		mHeaderViewContent.getLayoutParams().height = Math.max(0, height);
		mHeaderViewContent.requestLayout();
	}

	private void setHeaderState(int state) {
		if (state == STATE_REFRESHING) {
			mHeaderArrowView.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrowView.setVisibility(View.VISIBLE);
			mHeaderArrowView.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private int getFooterBottomMargin() {
		// The cast requires the footer content's parent to be a LinearLayout, which the footer
		// layout must keep.
		return ((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin = Math.max(0, margin);
		mFooterViewContent.requestLayout();
	}

	private void setFooterState(int state) {
		if (state == STATE_REFRESHING) {
			// INVISIBLE rather than GONE, so the footer keeps its size while the progress bar
			// shows.
			mFooterHintView.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
		}
	}
}
