/*
 * Tracks a parked car for one of two sides chosen by a radio group. The start time, chosen parking
 * position, photo and note are stored in SharepreferenceFile under separate keys for each side,
 * and the flagId field picks which set every handler reads and writes. Starting the timer, picking
 * a position and taking a photo all go through startTime, which records the current time only when
 * none is stored; initView then redraws the screen from the stored values. A handler message
 * repeats every 30 seconds to refresh the elapsed time. Ending the timer turns the elapsed time
 * into hours and asks a server for the minimum and maximum price.
 */
package com.zenlano.jct.stophelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.CanmlTools;
import com.zenlano.jct.utils.DateUtil;
import com.zenlano.jct.utils.DialogUtils;
import com.zenlano.jct.utils.ImageTools;
import com.zenlano.jct.utils.SharepreferenceFile;

import java.text.DecimalFormat;
import java.util.Date;

import zenlano.kit.BaseActivity;
import zenlano.kit.web.WebActivity;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * Acts as the click listener, the callback for both position dialogs, the radio group listener and
 * the camera callback, so all user input arrives through the methods below.
 */
public class StopHelperActivity extends BaseActivity implements
		View.OnClickListener, Dialog_view1.DialogViewCallback,
		Dialog_view1_1.DialogView1_1Callback,
		RadioGroup.OnCheckedChangeListener, CanmlTools.CamerCallback {

	/**
	 * Editable note for the current side; it is saved only when Enter is pressed, through
	 * keyListener.
	 */
	private EditText stophelper_bzxx;
	/**
	 * Thumbnail of the stored photo; tapping it asks for confirmation before taking a new photo.
	 */
	private ImageView stophelper_canmon;
	private TextView stophelper_canmon_txt;
	private TextView stophelper_postion_change;
	private TextView stophelper_park;
	private TextView stophelper_park1;
	private TextView stophelper_pay;
	private TextView stophelper_time;
	private TextView stophelper_all;
	private TextView stophelper_time_per;
	private TextView stophelper_clean_data;
	/**
	 * Visible while no position is stored for the current side; tapping it opens the position
	 * dialog for that side.
	 */
	private Button stophelper_postion;
	private TextView stophelper_minMoney;
	private TextView stophelper_maxMoney;
	private TextView stophelper_start;
	private TextView tophelper_continue;

	/**
	 * Shown instead of stophelper_postion once both a start time and a position are stored.
	 */
	private View stophelper_postion_after;
	private View stophelper_start_after;
	private View stophelper_pay_after;
	/**
	 * Position dialog used when flagId is true; dialog1_1 is used when it is false.
	 */
	private Dialog_view1 dialog1;
	private Dialog_view1_1 dialog1_1;
	/**
	 * Photo view for the false side with preference key T1CarPhoto; carPhotoView2 uses T2CarPhoto
	 * for the true side.
	 */
	private CarPhotoView carPhotoView1;
	private CarPhotoView carPhotoView2;

	/**
	 * Created in onCreate and used by the photo clicks and by onActivityResult, which hands camera
	 * results back to it.
	 */
	private CanmlTools canmlTools = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopcar_henlper_activity);
		stophelper_bzxx = (EditText) findViewById(R.id.stophelper_bzxx);
		stophelper_bzxx.setOnKeyListener(keyListener);
		stophelper_canmon = (ImageView) findViewById(R.id.stophelper_canmon);
		stophelper_canmon_txt = (TextView) findViewById(R.id.stophelper_canmon_txt);
		stophelper_park = (TextView) findViewById(R.id.stophelper_park);
		stophelper_park1 = (TextView) findViewById(R.id.stophelper_park1);
		stophelper_pay = (TextView) findViewById(R.id.stophelper_pay);
		stophelper_pay.setOnClickListener(this);
		stophelper_time = (TextView) findViewById(R.id.stophelper_time);
		stophelper_all = (TextView) findViewById(R.id.stophelper_all);

		stophelper_time_per = (TextView) findViewById(R.id.stophelper_time_per);
		stophelper_postion = (Button) findViewById(R.id.stophelper_postion);
		stophelper_clean_data = (TextView) findViewById(R.id.stophelper_clean_data);
		stophelper_minMoney = (TextView) findViewById(R.id.stophelper_minMoney);
		stophelper_maxMoney = (TextView) findViewById(R.id.stophelper_maxmoney);
		tophelper_continue = (TextView) findViewById(R.id.stophelper_continue);
		tophelper_continue.setOnClickListener(this);
		stophelper_clean_data.setOnClickListener(this);

		stophelper_postion_after = findViewById(R.id.stophelper_postion_after);
		dialog1 = (Dialog_view1) findViewById(R.id.dialog1);
		dialog1_1 = (Dialog_view1_1) findViewById(R.id.dialog1_1);
		stophelper_canmon.setOnClickListener(this);
		stophelper_canmon_txt.setOnClickListener(this);
		dialog1.setCallback(this);
		dialog1_1.setCallback(this);
		stophelper_postion.setOnClickListener(this);
		stophelper_postion_change = (TextView) findViewById(R.id.stophelper_postion_change);
		stophelper_postion_change.setOnClickListener(this);
		stophelper_start = (TextView) findViewById(R.id.stophelper_start);
		stophelper_start_after = findViewById(R.id.stophelper_start_after);
		stophelper_pay_after = findViewById(R.id.stophelper_pay_after);
		stophelper_start.setOnClickListener(this);
		RadioGroup mRadioGroup1 = (RadioGroup) findViewById(R.id.mainRadioGroup);
		mRadioGroup1.setOnCheckedChangeListener(this);
		// Runs before canmlTools and the photo views exist; this is safe because initView touches
		// neither of them.
		initView();

		this.canmlTools = new CanmlTools(this, this);

		findViewById(R.id.dining_btn).setOnClickListener(this);
		findViewById(R.id.business_btn).setOnClickListener(this);

		this.initCarPhotoView();
	}
	
	private void initCarPhotoView(){
		carPhotoView1 = (CarPhotoView)findViewById(R.id.car_photo_view_t1);
		carPhotoView1.setSPKEY("T1CarPhoto");
		carPhotoView1.init();
		
		carPhotoView2 = (CarPhotoView)findViewById(R.id.car_photo_view_t2);
		carPhotoView2.setSPKEY("T2CarPhoto");
		carPhotoView2.init();
	}

	// 时间开始记录
	public void startTime() {
		if (flagId) {
			// 获取二楼
			String tim2 = SharepreferenceFile.readStop2time();
			if (TextUtils.isEmpty(tim2)) {
				SharepreferenceFile.saveStop2time(DateUtil.getDateTimeNow());
			}
		} else {
			// 获取一楼
			String tim1 = SharepreferenceFile.readStop1time();
			if (TextUtils.isEmpty(tim1)) {
				SharepreferenceFile.saveStop1time(DateUtil.getDateTimeNow());
			}
		}
		initView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 拍照
		case R.id.stophelper_canmon_txt:
			// The text link takes a photo at once, while the thumbnail below asks first because a
			// photo already exists.
			canmlTools.showCanmelNodialog(v.getId(), 0);
			break;

		case R.id.stophelper_canmon:
			DialogUtils.showAlertMsg(this, "是否重新拍照", "", "确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							canmlTools.showCanmelNodialog(R.id.stophelper_canmon, 0);
						}
					}, "取消");

			break;
		case R.id.stophelper_postion_change:
		case R.id.stophelper_postion:
			// Both position buttons open the dialog that matches the current side; the choice
			// comes back through clickView or clickView1_1.
			if (flagId) {
				dialog1.setVisibility(View.VISIBLE);
			} else {
				dialog1_1.setVisibility(View.VISIBLE);
			}

			break;
		// 开始计时
		case R.id.stophelper_start:
			startTime();
			break;
		case R.id.stophelper_pay:// 计时结束
			// Switches to the paid state: hides the position change link and the timing panel and
			// shows the continue link and the price panel.
			stophelper_postion_change.setVisibility(View.GONE);
			stophelper_start_after.setVisibility(View.GONE);

			tophelper_continue.setVisibility(View.VISIBLE);
			stophelper_pay_after.setVisibility(View.VISIBLE);
			String s1;
			if (flagId) {
				// 二楼时间停止
				long tempTime = DateUtil.Comparison(
						SharepreferenceFile.readStop2time(),
						DateUtil.getDateTimeNow(), "yyyy-MM-dd HH:mm:ss");
				DecimalFormat df = new DecimalFormat("0.00");
				// Divides the elapsed value by 3,600,000, treating it as milliseconds, and formats
				// it with two decimals; for example 5,400,000 becomes "1.50", which is sent as the
				// hour parameter.
				s1 = df.format((float) tempTime / (1000 * 60 * 60));
				// The team parameter is "2" for the true side and "1" for the false side, the same
				// numbering as the stored keys.
				parkPrice("2", s1);
			} else {
				// 一楼时间停止
				long tempTime = DateUtil.Comparison(
						SharepreferenceFile.readStop1time(),
						DateUtil.getDateTimeNow(), "yyyy-MM-dd HH:mm:ss");
				DecimalFormat df = new DecimalFormat("0.00");
				s1 = df.format((float) tempTime / (1000 * 60 * 60));
				parkPrice("1", s1);
			}
			break;
		case R.id.stophelper_continue:// 继续停车
			// Undoes the four visibility changes made by the pay button; the stored start time
			// stays, so elapsed time keeps counting from the original start.
			tophelper_continue.setVisibility(View.GONE);
			stophelper_postion_change.setVisibility(View.VISIBLE);
			stophelper_start_after.setVisibility(View.VISIBLE);
			stophelper_pay_after.setVisibility(View.GONE);
			break;
		case R.id.stophelper_clean_data:// 清空数据
			// Clears the start time, position and photo of the current side only; the note is
			// kept, and the other side's data is untouched.
			if (flagId) {
				SharepreferenceFile.saveStop2time("");
				SharepreferenceFile.saveStop2pos1("");
				SharepreferenceFile.saveStop2pic("");
				

				stophelper_pay.setVisibility(View.VISIBLE);
				stophelper_postion_change.setVisibility(View.VISIBLE);

				tophelper_continue.setVisibility(View.GONE);
				stophelper_pay_after.setVisibility(View.GONE);
				
				carPhotoView2.clearPhoto();
			} else {
				SharepreferenceFile.saveStop1time("");
				SharepreferenceFile.saveStoppos1("");
				SharepreferenceFile.saveStop1pic("");

				stophelper_pay.setVisibility(View.VISIBLE);
				stophelper_postion_change.setVisibility(View.VISIBLE);

				tophelper_continue.setVisibility(View.GONE);
				stophelper_pay_after.setVisibility(View.GONE);
				
				carPhotoView1.clearPhoto();
			}
			
			
			
			
			
			// With the start time now empty, initView shows the start and position buttons again
			// and hides the clear link and time rows.
			initView();
			break;
		case R.id.dining_btn://用餐
			String id;
			// Both web buttons open WebActivity with a "url" extra, choosing one of two pages
			// according to the current side.
			if (flagId) {
				id = "http://203.0.113.10:8088/webcontent_sh/clientHtmlV2/park/tccjst2.html";
			} else {
				id = "http://203.0.113.10:8088/webcontent_sh/clientHtmlV2/park/tccjst1.html";

			}
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", id);
			startActivity(intent);
			break;
		case R.id.business_btn://营业
			String id1 = null;
			if (flagId) {
				id1 = "http://203.0.113.10:8088/webcontent_sh/clientHtmlV2/park/jgcx_2.html";

			} else {
				id1 = "http://203.0.113.10:8088/webcontent_sh/clientHtmlV2/park/jgcx_1.html";

			}
			Intent intent2 = new Intent(this, WebActivity.class);
			intent2.putExtra("url", id1);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	// 点击二楼位置信息中的确定
	@Override
	public void clickView(int id, String string) {
		// Picking a position stores it for the true side and also starts the timer when it has not
		// started yet.
		dialog1.setVisibility(View.GONE);
		SharepreferenceFile.saveStop2pos1(string);
		startTime();

	}

	// 点击第一楼中的确定
	@Override
	public void clickView1_1(int id, String string) {
		// Same as clickView, but for the false side's dialog and its stored position.
		dialog1_1.setVisibility(View.GONE);
		SharepreferenceFile.saveStoppos1(string);
		startTime();

	}

	/**
	 * False selects the first set of stored keys and carPhotoView1, true selects the second set
	 * and carPhotoView2; it starts as false and is changed only by onCheckedChanged.
	 */
	private boolean flagId = false;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 改变view视图的变化
		switch (checkedId) {
		// Each case resets the paid-state views before initView, because the pay and continue
		// states are not stored and would otherwise carry over from the other side.
		case R.id.btn_search_depart_arrive:

			// 三楼 出发
			flagId = false;
			stophelper_pay_after.setVisibility(View.GONE);

			tophelper_continue.setVisibility(View.GONE);
			initView();
			carPhotoView1.setVisibility(View.VISIBLE);
			carPhotoView2.setVisibility(View.GONE);
			break;
		case R.id.btn_search_flight:

			stophelper_pay_after.setVisibility(View.GONE);
			carPhotoView2.setVisibility(View.VISIBLE);
			carPhotoView1.setVisibility(View.GONE);
			tophelper_continue.setVisibility(View.GONE);
			flagId = true;
			initView();

			break;
		}

	}

	// 根据存储的值改变界面
	private void initView() {
		// Message 11 refreshes the elapsed time at once and then every 30 seconds, because the
		// handler posts it again each time; the pending one is dropped first so only one loop runs.
		mHandler.removeMessages(11);
		mHandler.sendEmptyMessage(11);
		if (flagId) {// 到达

			// 靠停车备注信息
			String bzxin1 = SharepreferenceFile.readBzxx2();
			// On this side the note is shown only when one is stored; otherwise the field is
			// emptied.
			if (!TextUtils.isEmpty(bzxin1)) {
				stophelper_bzxx.setText(bzxin1);
				stophelper_bzxx.setVisibility(View.VISIBLE);
			} else {
				stophelper_bzxx.setText("");
			}
			// 靠停车记忆照片
			String pic2 = SharepreferenceFile.readStop2pic();
			if (!TextUtils.isEmpty(pic2)) {
				stophelper_canmon.setVisibility(View.VISIBLE);
				// Asks for a bitmap bounded by 60 times the screen density on each side, for
				// example 120 by 120 pixels at density 2.
				Bitmap tempbBitmap = ImageTools.bitmapFromPath(pic2,
						(int) (ImageTools.getDensity() * 60),
						(int) (ImageTools.getDensity() * 60));
				stophelper_canmon.setImageDrawable(new BitmapDrawable(
						getResources(), tempbBitmap));
			} else {
				stophelper_canmon.setVisibility(View.GONE);
			}
			// 靠位置区域
			String pos22 = SharepreferenceFile.readStop2pos1();
			if (!TextUtils.isEmpty(pos22)) {
				stophelper_park1.setText(pos22);
				stophelper_park1.setVisibility(View.VISIBLE);
				stophelper_park.setVisibility(View.VISIBLE);
				stophelper_park1.setText(pos22);
			} else {
				stophelper_park1.setVisibility(View.GONE);
				stophelper_park.setVisibility(View.GONE);
			}
			// 时间改变的面影响
			String tim2 = SharepreferenceFile.readStop2time();
			// A stored start time means timing is running: the start button is hidden and the
			// start time, elapsed time and clear link are shown. The position button stays only
			// while no position has been chosen.
			if (!TextUtils.isEmpty(tim2)) {
				if (!TextUtils.isEmpty(pos22)) {
					stophelper_postion.setVisibility(View.GONE);
					stophelper_postion_after.setVisibility(View.VISIBLE);
				} else {
					stophelper_postion.setVisibility(View.VISIBLE);
					stophelper_postion_after.setVisibility(View.GONE);
				}

				stophelper_clean_data.setVisibility(View.VISIBLE);
				stophelper_start.setVisibility(View.GONE);
				stophelper_start_after.setVisibility(View.VISIBLE);
				stophelper_time.setVisibility(View.VISIBLE);
				stophelper_time_per.setVisibility(View.VISIBLE);
				// Converts the stored "yyyy-MM-dd HH:mm:ss" text for display as "HH:mm
				// yyyy/MM/dd", for example 2020-01-02 08:05:00 shows as 08:05 2020/01/02.
				stophelper_time.setText(DateUtil.string2DateString(tim2,
						"yyyy-MM-dd HH:mm:ss", "HH:mm yyyy/MM/dd"));
				Date updateDate = DateUtil.string2Date(tim2,
						"yyyy-MM-dd HH:mm:ss");
				stophelper_all.setText(DateUtil.countTimesBeforeNow(updateDate));
			} else {
				stophelper_clean_data.setVisibility(View.GONE);
				stophelper_postion.setVisibility(View.VISIBLE);
				stophelper_postion_after.setVisibility(View.GONE);

				stophelper_start.setVisibility(View.VISIBLE);
				stophelper_start_after.setVisibility(View.GONE);

				stophelper_time_per.setVisibility(View.GONE);

				stophelper_time.setVisibility(View.GONE);

			}

		} else {// 出发
			// On this side the stored note is copied into the field directly, without changing its
			// visibility.
			stophelper_bzxx.setText(SharepreferenceFile.readBzxx1());
			// 靠停车记忆照片
			String pic1 = SharepreferenceFile.readStop1pic();
			if (!TextUtils.isEmpty(pic1)) {
				stophelper_canmon.setVisibility(View.VISIBLE);
				Bitmap tempbBitmap = ImageTools.bitmapFromPath(pic1,
						(int) (ImageTools.getDensity() * 60),
						(int) (ImageTools.getDensity() * 60));
				stophelper_canmon.setImageDrawable(new BitmapDrawable(
						getResources(), tempbBitmap));
			} else {
				stophelper_canmon.setVisibility(View.GONE);
			}
			// 靠位置区域
			String pos1 = SharepreferenceFile.readStoppos1();
			if (!TextUtils.isEmpty(pos1)) {
				stophelper_park1.setText(pos1);

				stophelper_park1.setVisibility(View.VISIBLE);
				stophelper_park.setVisibility(View.VISIBLE);
				stophelper_park1.setText(pos1);
			} else {
				stophelper_park1.setVisibility(View.GONE);
				stophelper_park.setVisibility(View.GONE);
			}
			// 时间改变的面影响
			String tim1 = SharepreferenceFile.readStop1time();
			// Same state rules as the true side, driven by the first set of stored keys.
			if (!TextUtils.isEmpty(tim1)) {

				if (!TextUtils.isEmpty(pos1)) {
					stophelper_postion.setVisibility(View.GONE);
					stophelper_postion_after.setVisibility(View.VISIBLE);
				} else {
					stophelper_postion.setVisibility(View.VISIBLE);
					stophelper_postion_after.setVisibility(View.GONE);
				}

				stophelper_clean_data.setVisibility(View.VISIBLE);
				stophelper_start.setVisibility(View.GONE);
				stophelper_start_after.setVisibility(View.VISIBLE);
				stophelper_time.setVisibility(View.VISIBLE);
				stophelper_time_per.setVisibility(View.VISIBLE);
				stophelper_time.setText(DateUtil.string2DateString(tim1,
						"yyyy-MM-dd HH:mm", "HH:mm yyyy/MM/dd"));
				Date updateDate = DateUtil.string2Date(tim1,
						"yyyy-MM-dd HH:mm:ss");
				stophelper_all.setText(DateUtil.countTimesBeforeNow(updateDate));

			} else {
				stophelper_clean_data.setVisibility(View.GONE);
				stophelper_postion.setVisibility(View.VISIBLE);
				stophelper_postion_after.setVisibility(View.GONE);

				stophelper_start.setVisibility(View.VISIBLE);
				stophelper_start_after.setVisibility(View.GONE);

				stophelper_time_per.setVisibility(View.GONE);

				stophelper_time.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void camerPickphoto(String imageUri, int index) {
		if (flagId) {
			carPhotoView2.camerPickphoto(imageUri, index);
		} else {
			carPhotoView1.camerPickphoto(imageUri, index);
		}
		startTime();
		initView();
	}

	// 返回键监听
	@Override
	public void onBackPressed() {
		// Back first closes any open position dialog and leaves the activity only when neither
		// dialog is showing.
		if (dialog1.getVisibility() == View.VISIBLE
				|| dialog1_1.getVisibility() == View.VISIBLE) {
			dialog1.setVisibility(View.GONE);
			dialog1_1.setVisibility(View.GONE);
		} else {

			super.onBackPressed();
		}

	}

	// 备注信息捕获回车建监听
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Only the Enter press is handled; consuming it keeps Enter from reaching the field,
			// while all other keys and the Enter release return false and pass through.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden and the note saved for the current side only when the
				// input method reports it is active.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
					if (flagId) {// 二三楼控制
						SharepreferenceFile.saveBzxx2(stophelper_bzxx.getText()
								.toString());
					} else {
						SharepreferenceFile.saveBzxx1(stophelper_bzxx
								.getText().toString());
					}
					initView();
				}
				return true;
			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending refresh so the handler stops posting message 11 after the activity is
		// gone.
		mHandler.removeMessages(11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed camera results are ignored; only successful ones reach canmlTools.
		if (resultCode == Activity.RESULT_OK) {
			this.canmlTools.onresult(requestCode, data);
		}
	}

	// 触发 停车价格
	public void parkPrice(String team, String hour) {
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/ParkPrice",
				"team", team, "hour", hour);
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				// The price views change only when the result reports success; a failed request
				// leaves them as they were.
				if (sr.isContinue) {
					// 成功
					String minMoney = sr.bodyData.optString("minMoney");
					String maxMoney = sr.bodyData.optString("maxMoney");
					stophelper_minMoney.setText(minMoney + "元 \n(小型车)");
					String tempsString = stophelper_park1.getText().toString();
					// 区域前缀，位置不足两个字符时取全部
					String tempsString2 = tempsString.length() >= 2
							? tempsString.substring(0, 2) : tempsString;
					if (TextUtils.isEmpty(tempsString)) {
						stophelper_maxMoney.setVisibility(View.VISIBLE);
						stophelper_maxMoney.setText(maxMoney + "元 \n(大型车)");
					}
					// Areas P6 and P7 hide the large-vehicle price; any other prefix, including an
					// empty position, shows it.
					if (tempsString2.equals("P6")
							|| tempsString2.equals("P7")) {
						stophelper_maxMoney.setVisibility(View.GONE);
					} else {
						stophelper_maxMoney.setVisibility(View.VISIBLE);
						stophelper_maxMoney.setText(maxMoney + "元 \n(大型车)");
					}
				}
			}
		};
		sc.startHttpControl();
	}

	// 获得时间累计
	public void changAlltime() {
		String time = "";
		if (flagId) {
			// 获取二楼
			time = SharepreferenceFile.readStop2time();
		} else {
			// 获取一楼
			time = SharepreferenceFile.readStop1time();

		}
		if (!TextUtils.isEmpty(time)) {
			Date updateDate = DateUtil.string2Date(time,
					"yyyy-MM-dd HH:mm:ss");
			stophelper_all.setText(DateUtil.countTimesBeforeNow(updateDate));
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, so changAlltime touches the
	 * views on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// 每30秒刷新累计停车时长
				changAlltime();
				// Posts itself again after 30,000 ms, so the elapsed time updates every half
				// minute until onDestroy or initView removes the message.
				mHandler.sendEmptyMessageDelayed(11, 30 * 1000);
				break;
			}
		}
	};

}
