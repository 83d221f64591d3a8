/*
 * Shows a two-area airport picker whose data comes from a server request. The request runs under a
 * progress dialog; on success the airports are split by their type field into data[0] and data[1],
 * and initCityList fills both ListViews from getCityArrayList. getCityArrayList also stores each
 * list it builds in cityArrayList, so item clicks and letter lookups use the same row positions as
 * the adapter. The radio group sets cityArea, swaps which list is visible and clears the search
 * box. Typing rebuilds the visible list filtered by spelling, and the letter bar on the side jumps
 * the visible list to a letter. Tapping an airport row returns its name and code as the activity
 * result and closes the screen.
 */
package com.zenlano.jct.flight.citylist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.flight.FlightSearchActivity;
import com.zenlano.jct.flight.model.AirportBean;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DisplayUtil;
import com.zenlano.jct.utils.Util;

import org.json.JSONArray;

import java.util.ArrayList;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{
	private Context mContext = this;
	private ListView internalListView;
	private ListView internationalListView;
	/**
	 * Selects the active area: 0 for the first list and 1 for the second. It indexes data and
	 * cityArrayList and starts at 0 until a radio button changes it.
	 */
	private int cityArea;
	private EditText et_cityName;
	/**
	 * Holds the rows each list currently shows, rebuilt by every getCityArrayList call.
	 * onItemClick and getPosition index into it, so it must stay the same object the adapter was
	 * given.
	 */
	private ArrayList<AirportBean>[] cityArrayList = new ArrayList[2];
	private LinearLayout alphabetLayout;
	private Handler mHandler;
	/**
	 * Raw airports per area as parsed from the server; both slots stay null until a successful
	 * response.
	 */
	private ArrayList<AirportBean> []data = new ArrayList[2];

	/**
	 * Posted one second after each letter-bar touch; because the callback is removed before it is
	 * reposted, the overlay hides one second after the last touch.
	 */
	private Runnable hideText = new Runnable() {
		@Override
		public void run() {
			mTextView.setVisibility(View.INVISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_search_select_activity);
		textView= (TextView) findViewById(R.id.mTextView);
		
		et_cityName = (EditText) findViewById(R.id.et_cityName);
		et_cityName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("gml", "------onTextChanged"+et_cityName.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.d("gml", "------beforeTextChanged"+et_cityName.getText().toString());
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("gml", "------afterTextChanged"+et_cityName.getText().toString());
				// Only the visible area's adapter is replaced. The lists are null until the server
				// answers, so typing before then has no effect. An empty text, as set by interNal
				// or nationnal, rebuilds the full grouped list.
				if(cityArea == 0){
					if(internalListView!=null){
						internalListView.setAdapter(new CityListAdapter(CityActivity.this, getCityArrayList(et_cityName.getText().toString(),cityArea)));
					}
				}else{
					if(internationalListView!=null){
						internationalListView.setAdapter(new CityListAdapter(CityActivity.this, getCityArrayList(et_cityName.getText().toString(),cityArea)));
					}
				}
			}
		});
		
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		RadioGroup mRadioGroup1 = (RadioGroup) findViewById(R.id.mainRadioGroup);
		mRadioGroup1.setOnCheckedChangeListener(this);
		
		// The lists exist only after the request's callback runs, not when onCreate returns.
		airportList();
	}

	//航站接口
	public void airportList(){
		ServerControl sc = new ServerControl("http://203.0.113.10:17090/app_flightInfo/airportList");
		sc.serverListener = new ServerControl.ServerListener() {
			
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.exception != null) {
					sr.exception.printStackTrace();
					return;
				}
				// Beans are built only when the result says to continue; otherwise the lists stay
				// unset.
				if (sr.isContinue) {
					JSONArray ja = sr.bodyData.optJSONArray("datas");
					ArrayList<AirportBean> list = (ArrayList<AirportBean>) JSON.parseArray(ja.toString(),AirportBean.class);
					data[0] = new ArrayList<AirportBean>();
					data[1] = new ArrayList<AirportBean>();
					for (AirportBean airportBean : list) {
						// A type of "0" goes to area 0 and any other value goes to area 1, so type
						// must not be null.
						if(airportBean.type.equals("0")){
							data[0].add(airportBean);
						}else{
							data[1].add(airportBean);
						}
					}
					// Runs after both data slots are filled, because getCityArrayList reads them.
					initCityList();
				}
			}
		};
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.startControl(sc, "正在加载...");
	}
	
	/**
	 * 初始化国内、国际列表
	 * 
	 */
	void initCityList()
	{
			
		// Both lists start with the full grouped list (null filter), and clicks on either list go
		// to onItemClick.
		internalListView = (ListView)findViewById(R.id.internalListView);
		internalListView.setAdapter(new CityListAdapter(this,getCityArrayList(null,0)));
		internalListView.setOnItemClickListener(this);
	
		internationalListView = (ListView)findViewById(R.id.internationalListView);
		internationalListView.setAdapter(new CityListAdapter(this,getCityArrayList(null,1)));
		internationalListView.setOnItemClickListener(this);
		
		initIndex();
	

	}
	
	private void initIndex() {
		mHandler = new Handler();
		initAlphabetLayout();
		mTextView = (TextView) findViewById(R.id.mTextView);
	}

	/**
	 * Adds 26 letter views with weight 1, so they divide the bar's height evenly; the touch math
	 * below depends on this.
	 */
	private void initAlphabetLayout() {
		alphabetLayout = (LinearLayout) findViewById(R.id.alphabetLayout);
		final String[] alphabet ={"A","B","C","D","E","F","G","H","I","J","K","L","M"
				,"N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		// 设置每个字母的参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = DisplayUtil.dip2px(mContext, 2);
		for (int i = 0, count=alphabet.length; i < count; i++) {
			TextView textView = new TextView(this);
			textView.setTextColor(0xff333333);
			textView.setTypeface(null, Typeface.NORMAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			textView.setText(alphabet[i]);// 字母
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(params);// 设置参数
			textView.setTag(i + 1);// 设置标签
			alphabetLayout.addView(textView);
		}
		alphabetLayout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					//设置背景
					alphabetLayout.setBackgroundResource(R.drawable.city_index_bg);
					// The 26 letters share the bar's height equally: the touch maps to the letter
					// under the finger, clamped to 0..25.
					int l = (int) (event.getY() / (alphabetLayout.getHeight() / 26f));
					if(l > 25){
						l = 25;
					}else if(l < 0){
						l = 0;
					}
					// Example: with a bar height of 520 each letter gets 20px, so y=45 gives 2.25,
					// then l=2, which is "C". When no row has that letter, the overlay and the
					// selection stay as they were.
					int pos=getPosition(alphabet[l]);
					if(pos==-1){
						break;
					}
					mTextView.setText(alphabet[l]);
					mTextView.setVisibility(View.VISIBLE);
					mHandler.removeCallbacks(hideText);
					mHandler.postDelayed(hideText, 1000);
					if(cityArea == 0){
						internalListView.setSelection(pos); 
					}else{
						internationalListView.setSelection(pos); 
					}
					break;
				}
				// Does the same lookup as ACTION_DOWN, so dragging along the bar keeps scrolling
				// the list.
				case MotionEvent.ACTION_MOVE: {
					int l = (int) (event.getY() / (alphabetLayout.getHeight() / 26f));
					if(l > 25){
						l = 25;
					}else if(l < 0){
						l = 0;
					}
					int pos=getPosition(alphabet[l]);
					if(pos==-1){
						break;
					}
					mTextView.setText(alphabet[l]);
					mTextView.setVisibility(View.VISIBLE);
					mHandler.removeCallbacks(hideText);
					mHandler.postDelayed(hideText, 1000);
					if(cityArea == 0){
						internalListView.setSelection(pos); 
					}else{
						internationalListView.setSelection(pos); 
					}
					break;
				}
				// Lifting the finger clears only the bar background; the overlay is hidden by
				// hideText.
				case MotionEvent.ACTION_UP:
					//取消背景
					alphabetLayout.setBackgroundResource(0);
					break;
				}
				// Returning true consumes the gesture, so the bar keeps getting the MOVE and UP
				// events.
				return true;
			}});
	}
	
	/**
	 * Returns the index of the first row in the active area whose orderChar equals the letter, or
	 * -1 when there is none, for example in a filtered list with no match. Hot rows keep their
	 * orderChar, so a match can land in the hot section near the top. The hot header row's
	 * orderChar is "", so it never matches.
	 */
	private int getPosition(String letter){
		int position=-1;
		for (int i=0, count=cityArrayList[cityArea].size(); i < count; i++) {
			if(letter.equals(cityArrayList[cityArea].get(i).orderChar)){
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * 
	 * 获取城市列表
	 */
	private synchronized ArrayList<AirportBean> getCityArrayList(String inputCityName, int cityArea ){
		// When the input is not blank, keeps the airports whose trimmed spelling contains the
		// input as typed, each with mode "0". Otherwise it builds a "3" header titled hot_search,
		// then every hot airport (hot not "0") with mode "0", then the non-hot airports grouped by
		// orderChar. Example: non-hot airports with orderChar A, A, B give an A header ("3"), A1
		// ("1"), A2 ("0"), a B header ("3") and B1 ("1").
		cityArrayList[cityArea] = null;
		if(inputCityName != null && inputCityName.trim().length()>0){
			cityArrayList[cityArea] = new ArrayList<AirportBean>();
			// A filter typed before data exists gives an empty list. The unfiltered branch has no
			// such check; it is reached only after data is filled.
			if(data[cityArea]==null)
				return cityArrayList[cityArea];
			for (AirportBean bean : data[cityArea]) {
					if (bean.spell.trim().contains(inputCityName)) {
						String code =bean.code;
						String portName =bean.name;
						String searchStr =bean.spell;
						String firstLetter =bean.orderChar;
						String isHot =bean.hot;
						String cityAreaRecord =bean.type;
						AirportBean cityBean = new AirportBean(code, portName,
								searchStr, firstLetter, cityAreaRecord,isHot,"0");
						cityArrayList[cityArea].add(cityBean);
					}
			}
			return cityArrayList[cityArea];
		}
		
		// Always true, because the slot was cleared at the top, so the full list is rebuilt on
		// every call.
		if (cityArrayList[cityArea] == null) {
			cityArrayList[cityArea] = new ArrayList<AirportBean>();

			cityArrayList[cityArea].add(new AirportBean("", getString(R.string.hot_search), "", "" ,
					cityArea+"","0","3"));
			
			for (AirportBean bean : data[cityArea]) {
				if (!bean.hot.equals("0")) {
					String code =bean.code;
					String portName =bean.name;
					String searchStr =bean.spell;
					String firstLetter =bean.orderChar;
					String isHot =bean.hot;
					String cityAreaRecord =bean.type;
					AirportBean cityBean = new AirportBean(code, portName,
							searchStr, firstLetter, cityAreaRecord,isHot,"0");
					cityArrayList[cityArea].add(cityBean);
				} 
			}
			String tempLetter = "";
			for (AirportBean bean : data[cityArea]) {
				if (bean.hot.equals("0")) {
					String code =bean.code;
					String portName =bean.name;
					String searchStr =bean.spell;
					String firstLetter =bean.orderChar;
					String isHot =bean.hot;
					String cityAreaRecord =bean.type;		
					// tempLetter starts empty, so the first non-hot airport with a non-empty
					// orderChar opens a group. A letter that appears again after another letter
					// gets a second header.
					if (!tempLetter.equals(firstLetter)) {
						tempLetter = firstLetter;
						AirportBean cityBean1 = new AirportBean(code, firstLetter, searchStr,
								firstLetter, cityAreaRecord,isHot,"3");
						AirportBean cityBean2 = new AirportBean(code, portName, searchStr, firstLetter,
								cityAreaRecord,isHot,"1");

						cityArrayList[cityArea].add(cityBean1);
						cityArrayList[cityArea].add(cityBean2);
					} else {
						AirportBean cityBean = new AirportBean(code, portName,
								searchStr, firstLetter, cityAreaRecord,isHot,"0");
						cityArrayList[cityArea].add(cityBean);
					}

				}
			}

		}

		return cityArrayList[cityArea];
	}

	/**
	 * Clearing the text fires the watcher, which rebuilds area 0's full list before the keyboard
	 * is hidden.
	 */
	public void interNal(){	
		cityArea = 0;	
		if(internalListView!=null)
			internalListView.setVisibility(View.VISIBLE);
		if(internationalListView!=null)
			internationalListView.setVisibility( View.GONE);
		et_cityName.setText("");
		Util.hideSoftInputFromWindow(et_cityName);
	}
	
	/**
	 * Same as interNal, but for area 1.
	 */
	public void nationnal()	{
		cityArea = 1;
		if(internationalListView!=null)
			internationalListView.setVisibility( View.VISIBLE);
		if(internalListView!=null)
			internalListView.setVisibility( View.GONE);
		et_cityName.setText("");
		Util.hideSoftInputFromWindow(et_cityName);
	
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		//屏蔽热门搜索及字母标题
		if(cityArrayList[cityArea].get(position).backgroundMode.equals("3"))
			return;
		// Header rows ("3") were rejected above using cityArrayList, which is the same list the
		// adapter holds. Any other row returns its name and code.
		AirportBean bean = (AirportBean) adapterView.getItemAtPosition(position);
		Intent intent;
		// 返回数据
		intent=new Intent(this,FlightSearchActivity.class);
		intent.putExtra("cityName", bean.name);
		intent.putExtra("cityCode", bean.code);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * textView and mTextView point to the same overlay view; only mTextView is used, and it is
	 * assigned after the data loads.
	 */
	TextView textView;
	TextView mTextView;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// btn_search_depart_arrive selects area 0 and btn_search_flight selects area 1; other ids
		// are ignored.
		switch (checkedId) {
		case R.id.btn_search_depart_arrive:
			interNal();
			break;
		case R.id.btn_search_flight:
			nationnal();
			break;
		default:
			break;
		}
		
	}
	
}
