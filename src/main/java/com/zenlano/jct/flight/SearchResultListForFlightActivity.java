/*
 * Shows paged flight search results, queried either by departure and arrival codes or by a search
 * string, and lets the user pick flights to follow with a role. onCreate reads the criteria from
 * the intent, builds the list and calls flightInfoList. Its callback appends each page to the
 * adapter, advances pageNum through getNextPage and posts message 951 so MyHandler restores the
 * scroll position or jumps to the first upcoming flight. MyHandler is also given to the adapter;
 * its message 0 opens UserRoleActivity, whose result in onActivityResult adds the flight to
 * attenArrayList. The 完成 button sends that list through attentionAdd and closes the screen when
 * the server reports success.
 */
package com.zenlano.jct.flight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.customview.xListView.XListView;
import com.zenlano.jct.flight.model.FlightBean;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.CalendarUtil;
import com.zenlano.jct.utils.DateUtil;
import com.zenlano.jct.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;
import zenlano.sdk.ui.MsgAlert;

/**
 * 
 * 航班搜索结果列表
 * 
 */
public class SearchResultListForFlightActivity extends BaseActivity {
	/**
	 * Request code for UserRoleActivity, matched again in onActivityResult.
	 */
	private static final int REQUEST_USER_IDENTITY = 0;
	private Context mContext = this;
	private XListView listView;
	private ListViewAdapterForFlight listViewAdapter;// 航班列表的adapter
	private Handler mHandler;// 主控制器handler
	private ArrayList<FlightBean> flightList;// 查询得到的组合航班列表
	/**
	 * Flights given a role by the user; its size is the badge in flight_result_count, it is sent
	 * as one JSON array on 完成, and a pull-to-refresh empties it.
	 */
	private ArrayList<FlightBean> attenArrayList = new ArrayList<FlightBean>();// 存储关注航班对象
	/**
	 * Updated on every scroll; while it is still 0, message 951 jumps to the first upcoming flight
	 * instead of restoring a position.
	 */
	int positionMark = 0;// 记录滑动位置

	private String date;// 航班日期
	private String departCityName;// 出发城市名称
	private String departCityCode;// 出发城市三字码
	private String arriveCityName;// 抵达城市名称
	private String arriveCityCode;// 抵达城市三字码
	private String searchStr;// 航班编号查询条件
	private String searchType;// 查询类型
	private String userMobile;// 用户手机号码
	private ProgressView shProgressView;// 提示view
	private int pageNum = 1;// 待请求的页码，小于1表示没有更多
	/**
	 * Set by each what-0 message; onActivityResult writes the chosen role onto this same object,
	 * so it must hold the flight the role picker was opened for.
	 */
	private FlightBean deleBean;// 关注删除航班
	private TextView tv_searchResultIsNull;// 无搜索结果view
	private View ll_searchResult;// 存在搜索结果view
	private TextView flight_result_count;// 关注航班个数
	private TextView tv_flightCount;// 查询结果总数
	private boolean isFinishClicked;// 完成点击事件
	private TextView tv_date;// 航班查询日期显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_for_flight);

		mHandler = new MyHandler();
		// 获取传递数据
		searchType = getIntent().getStringExtra("searchType");
		departCityName = getIntent().getStringExtra("departCityName");
		departCityCode = getIntent().getStringExtra("departCityCode");
		arriveCityName = getIntent().getStringExtra("arriveCityName");
		arriveCityCode = getIntent().getStringExtra("arriveCityCode");
		searchStr = getIntent().getStringExtra("searchStr");
		date = getIntent().getStringExtra("date");

		// Signed-in users pass their phone number on to the detail screen; otherwise the mobile is
		// left blank.
		if (GlobalConfig.getInstance().userID != null) {
			userMobile = GlobalConfig.getInstance().userPhone;
		} else {
			userMobile = "";
		}
		// initWidget must run before the query because it creates the adapter and views that the
		// query callback fills.
		initWidget();

		// 执行航班查询
		flightInfoList(true, departCityCode, arriveCityCode, searchStr, date, searchType);
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initWidget() {

		flight_result_count = (TextView) findViewById(R.id.flight_result_count);
		shProgressView = (ProgressView) findViewById(R.id.sh_progress_view);
		ll_searchResult = findViewById(R.id.ll_searchResult);
		tv_searchResultIsNull = (TextView) findViewById(R.id.tv_searchResultIsNull);
		tv_flightCount = (TextView) findViewById(R.id.tv_flightCount);

		tv_date = (TextView) findViewById(R.id.tv_date);
		// 设置航班查询日期
		if (date != null) {
			// Reformats the intent date from dashes to dots; without a date, today's month and day
			// are shown instead.
			tv_date.setText(DateUtil.string2DateString(date, "yyyy-MM-dd", "yyyy.MM.dd"));
		} else {
			tv_date.setText(CalendarUtil.getMonth() + "." + CalendarUtil.getDayOfMonth() + ".");
		}

		// 标题栏
		switch (Integer.parseInt(searchType)) {
		case 0:
			mTitleBar.setTitle(StringUtil.substringRetain4(departCityName) + " -- "
					+ StringUtil.substringRetain4(arriveCityName));
			break;
		case 1:
			mTitleBar.setTitle(searchStr);
			break;
		case 3:
			mTitleBar.setTitle(searchStr);
			break;
		default:
			break;
		}
		mTitleBar.setrightTitle("完成");

		// 列表
		listView = (XListView) findViewById(R.id.listView);
		// The adapter starts with an empty list that only query callbacks fill, so pull-to-load
		// stays off until a page arrives.
		listViewAdapter = new ListViewAdapterForFlight(mContext, mHandler, new ArrayList<>(),
				searchType);
		listView.setAdapter(listViewAdapter);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new MyIXListViewListener());
		listView.setOnItemClickListener(new ListViewOnItemClickListener());

		// 滚动时一直回调, 返回当前所在的位置
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 记录位置
				positionMark = firstVisibleItem;

			}
		});
	}

	// / 列表item点击事件
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
			// The detail screen gets the row's flight id, both airport names, the user's mobile
			// and the search date.
			FlightBean thisrow = (FlightBean) adapterView.getItemAtPosition(position);

			Intent intent = new Intent();
			intent.setClass(mContext, FlightDetailActivity.class);
			intent.putExtra("flightID", thisrow.id);
			intent.putExtra("startDrome", thisrow.flightDepName);
			intent.putExtra("arriveDrome", thisrow.flightArrName);
			intent.putExtra("userMobile", userMobile);
			intent.putExtra("date", date);

			mContext.startActivity(intent);
		}
	}

	// 刷新控制器
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// obj is the flight and arg1 the action: 0 opens the role picker, forwarding arg2 as
			// "id", which comes back as "postion"; 1 drops the flight from the followed list and
			// hides the badge once it reaches zero.
			case 0:
				deleBean = (FlightBean) msg.obj;
				int ationType = msg.arg1;
				if (ationType == 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, UserRoleActivity.class);
					intent.putExtra("id", msg.arg2);
					startActivityForResult(intent, REQUEST_USER_IDENTITY);
					overridePendingTransition(R.anim.bottom_in, 0);

				} else if (ationType == 1) {
					attenArrayList.remove(deleBean);
					if (attenArrayList.size() == 0) {
						flight_result_count.setVisibility(View.GONE);

					}
					flight_result_count.setText(attenArrayList.size() + "");

				}
				break;
			// Posted 100 ms after a page is added: with no scroll yet it finds the first upcoming
			// flight, otherwise it returns to the recorded row.
			case 951:

				if (0 == positionMark) {
					smoothToPostion();
				} else {
					listView.setSelection(positionMark);
				}
				break;

			// 滚动到指定位置
			case 952:
				// 滚动到指定位置
				listView.setSelection(msg.arg1);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 航班信息列表查询
	 * 
	 * @param isRefresh
	 *            是否刷新
	 * @param startCity
	 *            出发城市三字码
	 * @param destCity
	 *            目的城市三字码
	 * @param searchStr
	 *            查询条件(航班编号等)
	 * @param flightPlanDay
	 *            日期
	 * @param sign
	 *            查询标记 0:按出发、目的地查询，其他：按航班查询
	 */
	public void flightInfoList(Boolean isRefresh, String startCity, String destCity,
			String searchStr, String flightPlanDay, String sign) {
		// Sign "0" queries by departure and arrival codes, any other value by flight number; both
		// requests send the date and the current pageNum.
		ServerControl sc;
		if (sign.equals("0")) {
			sc = new ServerControl("http://203.0.113.14:17090/app_flightInfo/flightInfoList",
					"flightDepCode", startCity,
					"flightArrCode", destCity,
					"flightPlanDay", flightPlanDay, "pageNo",
					pageNum);
		} else {
			sc = new ServerControl("http://203.0.113.14:17090/app_flightInfo/flightInfoList",
					"flightNo", searchStr, "flightPlanDay",
					flightPlanDay, "pageNo", pageNum);
		}

		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// Indicators are stopped before any branch, so they also stop when the request
				// fails.
				onLoad();
				if (sr.exception != null) {
					shProgressView.showError();
					sr.exception.printStackTrace();

				} else {
					if (sr.isContinue) {
						// Rows from the body's "datas" array are appended, not replaced, so pages
						// pile up until onRefresh clears the adapter list.
						flightList = (ArrayList<FlightBean>) JSON.parseArray(sr.bodyData
								.optJSONArray("datas").toString(), FlightBean.class);
						if (flightList.size() > 0) {
							listViewAdapter.flightList.addAll(flightList);
							listViewAdapter.notifyDataSetChanged();
							tv_flightCount.setText(String.valueOf(sr.bodyData
									.optInt("recordCount")));
							mHandler.sendEmptyMessageDelayed(951, 100);
							// With pageCount 3, page 1 gives 2 and page 3 gives -1, which
							// onLoadMore reads as no more pages.
							pageNum = getNextPage(sr.bodyData.optInt("pageCount"),
									pageNum);
						} else {
							// An empty page swaps the result area for the empty-result notice.
							ll_searchResult.setVisibility(View.GONE);
							tv_searchResultIsNull.setVisibility(View.VISIBLE);
						}

					}

					// flightList holds only the latest page, so load-more stays enabled only while
					// that page had rows.
					if (flightList != null && flightList.size() > 0) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					onLoad();
				}
			}
		};
		// The first load goes through the progress view with its loading text and error display;
		// refresh and load-more call the server directly and rely on the list's own indicators.
		if (isRefresh) {
			shProgressView.startControlHttp(sc, "正在加载...");
		} else {
			sc.startHttpControl();
		}

	}

	/**
	 * 获取下一页标记
	 * 
	 * @param pageCount
	 *            总页数
	 * @param pageNum
	 *            当前页
	 * @return 下一页标记
	 */
	public int getNextPage(int pageCount, int pageNum) {
		// Stays -1 when the page count is not positive or the current page already reaches it.
		int nextpage = -1;
		if (pageCount > 0) { // 总页数存在
			if (pageCount > pageNum) { // 当前页小于总页数
				nextpage = pageNum + 1;
			}
		}
		return nextpage;
	}

	class MyIXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Restarts at page 1, empties the rows, the followed list and its badge, then reloads
			// without the progress view.
			pageNum = 1;
			listView.setPullLoadEnable(false);
			listViewAdapter.flightList.clear();
			listViewAdapter.notifyDataSetChanged();
			// 下拉刷新清空 关注航班列表 数量 角标数字
			attenArrayList.clear();
			flight_result_count.setVisibility(View.GONE);
			flight_result_count.setText(attenArrayList.size() + "");

			flightInfoList(false, departCityCode, arriveCityCode, searchStr, date, searchType);
		}

		@Override
		public void onLoadMore() {
			// A pageNum below 1 means the last page is already loaded, so the footer shows the
			// no-more hint instead of sending a request.
			if (pageNum < 1) {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setFooterHintView(mContext.getString(R.string.xlistview_footer_hint_no_more));
			} else {
				flightInfoList(false, departCityCode, arriveCityCode, searchStr, date, searchType);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_USER_IDENTITY) {
				System.out.println("poston" + data.getIntExtra("postion", 0));
				// "-1" means the picker was dismissed by tapping its background: the row at the
				// returned position gets isSelect "0" and is redrawn. Any other role is stored on
				// deleBean and, if not empty, the flight joins the followed list.
				if (data.getStringExtra("userRole").equals("-1")) {

					((FlightBean) listViewAdapter.getItem(data.getIntExtra("postion", 0))).isSelect = "0";
					listViewAdapter.notifyDataSetChanged();

				} else {
					deleBean.role = data.getStringExtra("userRole");
					if (!TextUtils.isEmpty(deleBean.role)) {
						attenArrayList.add(deleBean);
						flight_result_count.setVisibility(View.VISIBLE);
						flight_result_count.setText(attenArrayList.size() + "");
					}
				}

			}
		}

	}

	@Override
	public void onBaseClick(int id) {
		super.onBaseClick(id);
		switch (id) {
		case R.id.title_left:// 返回
			onBackPressed();
			break;
		case R.id.tv_right:// 完成
			// While a request is out further taps send nothing; the answer clears the flag.
			if (!isFinishClicked) {
				// Each followed flight becomes an object with planned departure time, flight
				// number and role; with no followed flights the flag stays clear and nothing is
				// sent.
				JSONArray jsonArray = new JSONArray();
				if (attenArrayList.size() > 0) {
					isFinishClicked = true;
					for (FlightBean object : attenArrayList) {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("flightDepTimePlan",
									object.flightDepTimePlan);
							jsonObject.put("flightNo", object.flightNo);
							jsonObject.put("role", object.role);
							jsonArray.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					attentionAdd(jsonArray);

				}

			}

			break;
		default:
			break;

		}
	}

	/**
	 * 关注航班新增
	 * 
	 * @param params
	 *            JsonArray
	 */
	private void attentionAdd(JSONArray params) {
		ServerControl sc = new ServerControl("http://203.0.113.14:17090/app_flightInfo/attentionAdd",
				"params", params);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// Cleared before any branch, so the button works again whatever the answer was.
				isFinishClicked = false;
				// A network error is told. Only flag "0" closes the screen; otherwise the
				// server's msg is shown.
				if (sr.exception != null) {
					new MsgAlert().show(getString(R.string.common_toast_net_not_connect));
				} else {
					if (sr.isContinue) {
						// 返回成功
						if (sr.bodyData.optString("flag").equals("0")) {// 成功
							finish();
						} else {// 提示错误信息
							new MsgAlert().show(sr.bodyData.optString("msg"));
						}

					}
				}
			}
		};
		sc.startHttpControl();
	}

	/**
	 * 删除航班关注
	 * 
	 * @param flightID
	 *            String
	 */
	private void delAttention(String flightID) {
		ServerControl sc = new ServerControl("delAttention", "flightID", flightID);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {

					listViewAdapter.notifyDataSetChanged();
				}
			}
		};
		sc.startHttpControl();
	}

	// / 停留在 当前时间之后出发的第一个航班上
	private void smoothToPostion() {
		// Stays 0 when no row qualifies, which scrolls to the top.
		int position = 0;
		for (int i = 0; i < listViewAdapter.flightList.size(); i++) {
			FlightBean jsonObject = listViewAdapter.flightList.get(i);
			String planStartTime = jsonObject.flightDepTimePlan;
			// The first row whose DateUtil.Comparison of now against its planned departure, both
			// read as yyyy-MM-dd HH:mm, is positive becomes the target.
			long timeCompare = DateUtil.Comparison(DateUtil.getDateTimeNow(), planStartTime,
					"yyyy-MM-dd HH:mm");
			if (timeCompare > 0) { // 滚动到当前
				position = i;
				break;
			}
		}

		// 滚动到指定位置
		Message msgMessage = mHandler.obtainMessage();
		// The scroll is posted as message 952 after 100 ms rather than done here.
		msgMessage.what = 952;
		msgMessage.arg1 = position;
		mHandler.sendMessageDelayed(msgMessage, 100);
	}

	/**
	 * 加载完成
	 */
	private void onLoad() {
		// Called on every server answer, including errors, so the pull indicators always stop and
		// show the time of the latest answer.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
}
