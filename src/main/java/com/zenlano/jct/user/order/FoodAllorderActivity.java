/*
 * Lists the user's market orders of one type, chosen by the intent's type extra: "0" titles the
 * screen as dining orders, anything else as shopping orders. The list is refetched from the first
 * page on every resume, replacing the adapter's rows. DeleteOrder and MarketRefund post an action
 * for one order and, on success, refetch the list the same way. Loading and errors for the list
 * show in the inline ProgressView; the two actions show a ProgressDialog instead.
 */
package com.zenlano.jct.user.order;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.food_shop.model.OrderBean;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class FoodAllorderActivity extends BaseActivity
{
	private Context mContext = this;
	private ListView listView;
	private ProgressView progressView;
	/**
	 * Built during field initialisation with mContext, which is declared above and therefore
	 * already holds this.
	 */
	private FoodallOrderAdapter listViewAdapter=new FoodallOrderAdapter(mContext);
	private TextView order_pay_text;
	private String type;
	private String billId;
    private String userName;
    private EditText et_contact_person;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_food_order_activity);
		initWiget();
		// type must be present, since equals is called on it directly; the same value is sent with
		// every list query.
		type=this.getIntent().getStringExtra("type");
		if (type.equals("0")) {
			mTitleBar.setTitle("餐饮订单");
		} else {
			mTitleBar.setTitle("购物订单");
		}
				
	}

	@Override
	protected void onResume()
    {
		super.onResume();
		
		QueryOrderList();
	}

	private void initWiget() 
	{
		progressView = (ProgressView) findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.order_listView);
		listView.setAdapter(listViewAdapter);		
		order_pay_text=(TextView) findViewById(R.id.order_pay_text);
	
	}
	public void QueryOrderList()
	{
		// Only pageNo 1 is requested, so the screen shows at most the first page the server
		// returns.
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/QueryMarketOrderList","pageNo","1","type",type);
		sc.serverListener = new ServerControl.ServerListener() 
		{
			@Override
			public void serverFinish(ServerResult sr)
			{
				// A transport exception shows the error state. A response that does not continue
				// changes nothing and leaves the previous rows in place.
				if(sr.exception!=null){
					progressView.showError();
				}else if (sr.isContinue){
					String s =sr.bodyData.optJSONArray("orderList").toString();
					ArrayList<OrderBean> list = (ArrayList) JSON.parseArray( s, OrderBean.class);
					if (list!=null) {
						// Clearing before adding makes each refresh replace the rows rather than
						// append; a null parse keeps the old ones.
						listViewAdapter.clean();
						for (OrderBean orderBean : list) {
							listViewAdapter.add(orderBean);
						}
					}
				}
			}
		};
		progressView.startControlHttp(sc,"...");
	}
	
	public void DeleteOrder(String orderId)
	{
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/DeleteMarketOrder","orderId",orderId);
		sc.serverListener = new ServerControl.ServerListener() 
		{
			@Override
			public void serverFinish(ServerResult sr)
			{
				if (sr.isContinue){
					// Refetching instead of removing the row locally keeps the list in step with
					// the server.
					QueryOrderList();			 	
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc,"...");
	}
	
	public void MarketRefund(String orderId)
	{
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/MarketRefund","orderId",orderId);
		sc.serverListener = new ServerControl.ServerListener() 
		{
			@Override
			public void serverFinish(ServerResult sr)
			{
				if (sr.isContinue){
					QueryOrderList();			 	
				}
			}
		};
		new ProgressDialog(mContext).startControlHttp(sc,"...");
	}

}
