/*
 * Builds the home tab: a title bar whose center opens a popup list of airports, an advertisement
 * banner, the followed-flight card and a grid of feature entries fetched from the server. The
 * selected airport is kept in MyApplication.code and, as JSON, in shared preferences, and each
 * selection reloads the feature grid and the banner. On construction it restores the saved
 * airport, then fetches the airport list, which picks the airport matching this app's package name
 * only when nothing was saved. onResume may offer to switch to the airport held in
 * MyApplication.data.
 */
package com.zenlano.jct.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.BaseOnclikListener;
import com.base.BaseView;
import com.zenlano.jct.food_shop_shop.MyGridView;
import com.zenlano.jct.home.adapter.HomeCellAdapter;
import com.zenlano.jct.home.adapter.HomeTitleListAdapter;
import com.zenlano.jct.home.model.FlightModel;
import com.zenlano.jct.home.model.HomeViewModel;
import com.zenlano.jct.legacy.message.AirportMessageActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.title.TitleBarLayout;
import com.zenlano.jct.utils.DialogUtils;
import com.zenlano.jct.utils.SharepreferenceFile;

import java.util.ArrayList;

import zenlano.kit.MyApplication;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class HomeActivityView extends BaseView implements BaseOnclikListener {
	private ADScrollView ad;
	private ListView listView;
    private MyGridView gridview;
    private MyFlightView myFlight;
    private TitleBarLayout title;
    private HomeTitleListAdapter adapter ;
    private View v;
    ArrayList<HomeViewModel> listData =new ArrayList<>();
    Context mContext;

    public HomeActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Builds the airport popup list first; its adapter starts empty and is filled by
        // MyAirportList.
        getPopView();
    	// This local shadows the field v, which keeps holding the popup content inflated by
    	// getPopView.
    	View v = View.inflate(context, R.layout.home_activity_view, null);
    	gridview = (MyGridView)v.findViewById(R.id.gridview);
        ad= (ADScrollView) v.findViewById(R.id.ad);
        myFlight=(MyFlightView) v.findViewById(R.id.myFlight);
        title= (TitleBarLayout) v.findViewById(R.id.titlebar);
        title.setLeftImageInVisable();
        title.setCentterImg(R.drawable.flt_titl_center_flag);
        title.setLeftImageInVisable();
        title.setBaseOnclikListener(this);
        title.setRightImage(R.drawable.flt_titl_right_flag);

        // Runs after title and ad are found, because it sets the title and loads the banner for a
        // saved airport.
        getHistorySelect();
        MyAirportList();
        addView(v);
        // The feature grid is requested on every construction, whether or not an airport was
        // restored.
        HomePageList();

    }


    private void getHistorySelect() {
        // Nothing happens without a saved airport; MyAirportList then picks the default.
        if(null!=getHistry()){
        FlightModel model=getHistry();
        title.setTitle(model.airportName);
        MyApplication.code=model.airportCode;
        HomePageList();
        ad.loadData("0");
            }
    }

    private FlightModel getHistry(){
        // An empty or null saved string yields null; otherwise the stored JSON is parsed back into
        // a FlightModel.
        String s = SharepreferenceFile.readFlightCity();
        if(!TextUtils.isEmpty(s)){
             return JSON.parseObject(s, FlightModel.class);
        }
        else {
           return null;
        }
    }
    public void getPopView() {
        v = View.inflate(mContext, R.layout.home_activity_pop_title, null);
        listView = (ListView) v.findViewById(R.id.list_jc);
        adapter=new HomeTitleListAdapter(mContext,new ArrayList<FlightModel>());
        listView.setAdapter(adapter);
    }

    public void onResume() {
        myFlight.onResume();
        //判断 当前机场和最新附近机场是否相同，不同 弹出提示框 是否切换
        if (MyApplication.needUpdate == true) {
            FlightModel  model=getHistry();
            // No prompt is shown when there is no saved airport or the airport in
            // MyApplication.data is already the saved one.
            if (MyApplication.data != null &&  model!= null && !model.airportCode.equals(MyApplication.data.airportCode)) {
                DialogUtils.showAlertMsg(mContext, "提示", "您当前在"
                                + MyApplication.data.airportName + "附近,是否切换",
                        mContext.getString(R.string.common_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                title.setTitle(MyApplication.data.airportName);
                                MyApplication.code=MyApplication.data.airportCode;
                                HomePageList();
                                ad.loadData("0");

                                //保存数据到缓存
                                JSONObject json = (JSONObject) JSON.toJSON(MyApplication.data);
                                // Saving the chosen airport makes it the one getHistorySelect
                                // restores next time.
                                SharepreferenceFile.saveFlightCity(json.toJSONString());
                                MyApplication.needUpdate = false;
                            }
                        }, mContext.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                MyApplication.needUpdate = false;

                            }

                        });
            }
        }
        }

    public void onPause() {
        myFlight.onPause();
    }

    //获取机场列表
    private void MyAirportList() {
        ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/MyAirportList", "clientID", mContext.getPackageName());
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    ArrayList<FlightModel> listData=(ArrayList<FlightModel>) JSON.parseArray(sr.bodyData.optJSONArray("resultList").toString(),FlightModel.class);

                        for (FlightModel flightModel : listData) {
                            adapter.add(flightModel);
                            // The saved city is re-read for every airport in the list, so once any
                            // selection is stored, no list entry overrides it.
                            String s = SharepreferenceFile.readFlightCity();
                            if(s.equals("")) {
                        // Only the entry whose clientId equals this app's package name is picked
                        // as the default, and that choice is not saved.
                        if (flightModel.clientId.equals(mContext.getPackageName())) {
                            title.setTitle(flightModel.airportName);
                            MyApplication.code=flightModel.airportCode;
                            HomePageList();
                            ad.loadData("0");
                        }
                            }
		    }
		    adapter.notifyDataSetChanged();
                }
            }
        };
        sc.startHttpControl();
    }

    //功能列表
    private void HomePageList() {
        ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/HomePageList");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    // The grid gets a new adapter on each response rather than updating the old
                    // one.
                    listData = (ArrayList<HomeViewModel>) JSON.parseArray(sr.bodyData.optJSONArray("resultList").toString(), HomeViewModel.class);
                    HomeCellAdapter mAdapter = new HomeCellAdapter(mContext, listData);
                    gridview.setAdapter(mAdapter);
                }
            }
        };
        sc.startHttpControl();
    }

    //创建一个popwindow
    public void BasePopwindow(View parent, View v) {
        // A new popup is made on every center tap and shows the shared list view v, so the item
        // listener is set again here to dismiss this instance.
        final PopupWindow p = new PopupWindow(v,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//-2为wrap_context
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Picking an airport sets the title and code, reloads the grid and banner, and
                // stores the airport so it is restored on the next start.
                FlightModel beanFlightModel = (FlightModel) parent.getAdapter().getItem(position);
                p.dismiss();
                title.setTitle(beanFlightModel.airportName);
                MyApplication.code=beanFlightModel.airportCode;
                HomePageList();
                ad.loadData("0");
                //保存数据到缓存
                JSONObject json = (JSONObject) JSON.toJSON(beanFlightModel);
                SharepreferenceFile.saveFlightCity(json.toJSONString());
            }
        });


        // A fixed pixel height of 800 overrides the wrap-content height given above.
        p.setHeight(800);
        p.setFocusable(true); // 这个属性是设置一个PopupWindow是否获得焦点，
        p.setOutsideTouchable(true);
        p.update(); // 这个是更新popWindow的状态
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#38b4e8"));
        p.setBackgroundDrawable(dw);
        // The popup is anchored below the given parent view, here the title bar.
        if (!p.isShowing()) {
            p.showAsDropDown(parent);

        } else {
            p.dismiss();
        }
    }

    @Override
    public void onBaseClick(int id) {
        switch (id){
            // The center title opens the airport popup; the right image opens the airport message
            // screen.
            case R.id.title_center:
            BasePopwindow(title,v);
                break;
            case R.id.title_right:
                mContext.startActivity(new Intent(mContext, AirportMessageActivity.class));
                break;
        }

    }
}
