/*
 * A filter panel with two grids, categories (v1) and areas (v2), whose cells each carry a tick
 * icon, with position 0 acting as the "all" cell. Ticking a cell toggles its code in
 * selcectTypArray or selcectLoArrayList. Ticking any other cell removes the "all" tick, and
 * clicking cell 0 leaves it as the only tick and the only code. showView empties both lists, shows
 * the panel and calls ChoiceCenter, which fetches the choices for the type in flage and sets fresh
 * grid adapters. The cancel and confirm buttons hide the panel, and on the confirm id the
 * activity's onBaseClick copies the two public lists.
 */
package com.zenlano.jct.food_shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.base.BaseView;
import com.zenlano.jct.food_shop.model.TypeCodeBean;
import com.zenlano.jct.food_shop.model.TypeLocationBean;
import com.zenlano.jct.food_shop_shop.MyGridView;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 美食/商家筛选列表
 *
 */
public class Foodshop_sift extends BaseView {
	
	MyGridView v1;
	MyGridView v2;
	/**
	 * These hold the ttCode values of the ticked category cells and the areaId values of the
	 * ticked area cells, read by the activity on confirm.
	 */
	public ArrayList<String> selcectTypArray = new ArrayList<String>();
	public ArrayList<String> selcectLoArrayList = new ArrayList<String>();
	private Context mContext;
	/**
	 * "0" means food and "1" means shops. It is set by the activity's tab clicks and sent as type
	 * to MarketChoice.
	 */
	public String flage="0";
	
	public Foodshop_sift(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated directly into this view (root this), so v is the panel itself.
		View v = View.inflate(context, R.layout.food_shop_sift, this);
		v1 = (MyGridView) v
				.findViewById(R.id.gridview);
		mContext = context;
		v1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView imgview;
				TypeCodeBean bean = (TypeCodeBean)parent.getItemAtPosition(position);
				// The adapter position is used as the child index, so this relies on the grid's
				// first child being position 0.
				imgview = (ImageView) parent.getChildAt(position).findViewById(R.id.sift_icon);
				// The icon's visibility holds the tick state, and the list is kept in step with
				// it. remove drops one matching code by equals.
				if(imgview.getVisibility()==View.GONE){
					imgview.setVisibility(View.VISIBLE);
					selcectTypArray.add(bean.ttCode);
				}else{
					imgview.setVisibility(View.GONE);
					selcectTypArray.remove(bean.ttCode);
				}
				// For example, ticking cell 3 adds its code, then removes cell 0's code and hides
				// cell 0's tick.
				if(position!=0){
					TypeCodeBean allBean = (TypeCodeBean)parent.getItemAtPosition(0);
					selcectTypArray.remove(allBean.ttCode);
					View allView = parent.getChildAt(0);
					imgview = (ImageView) allView.findViewById(R.id.sift_icon);
					imgview.setVisibility(View.GONE);
				}else{
					// Whatever the toggle above did, a click on cell 0 leaves only cell 0's code
					// in the list and only its tick showing. The loop hides the ticks of cells 1
					// through count-1.
					selcectTypArray.clear();
					selcectTypArray.add(bean.ttCode);
					imgview.setVisibility(View.VISIBLE);
					for(int i = 1;i<parent.getCount();i++){
						View cildView = parent.getChildAt(i);
						ImageView icon_  = (ImageView) cildView.findViewById(R.id.sift_icon);
						icon_.setVisibility(View.GONE);
					}
				}
				
				
			}
		});
		v2 = (MyGridView) v
				.findViewById(R.id.gridview2);
		// The area grid follows the same tick rules as the category grid and stores areaId values.
		v2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView imgview ;
				TypeLocationBean bean = (TypeLocationBean)parent.getItemAtPosition(position);
				imgview = (ImageView) parent.getChildAt(position).findViewById(R.id.sift_icon);
				if(imgview.getVisibility()==View.GONE){
					imgview.setVisibility(View.VISIBLE);
					selcectLoArrayList.add(bean.areaId);
				}else{
					imgview.setVisibility(View.GONE);
					selcectLoArrayList.remove(bean.areaId);
				}
				if(position!=0){
					View allView =  parent.getChildAt(0);
					TypeLocationBean allBean = (TypeLocationBean)parent.getItemAtPosition(0);
					selcectLoArrayList.remove(allBean.areaId);
					imgview = (ImageView) allView.findViewById(R.id.sift_icon);
					imgview.setVisibility(View.GONE);
				}else{
					selcectLoArrayList.clear();
					selcectLoArrayList.add(bean.areaId);
					imgview.setVisibility(View.VISIBLE);
					for(int i = 1;i<parent.getCount();i++){
						View cildView = parent.getChildAt(i);
						ImageView icon_  = (ImageView) cildView.findViewById(R.id.sift_icon);
						icon_.setVisibility(View.GONE);
						
					}
				}
			}
		});
		// Both buttons go to onClick, which hides the panel. The activity also handles the confirm
		// id.
		v.findViewById(R.id.food_shop_sift_cancel).setOnClickListener(this);
		v.findViewById(R.id.food_shop_sift_ok).setOnClickListener(this);
	}
	
	
	/**
	 * This fetches the category ("typeCode") and area ("place") lists for flage and gives each
	 * grid a new adapter. A failed request or a reply with isContinue false leaves the grids as
	 * they were.
	 */
	public void ChoiceCenter() {
		final ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/MarketChoice",
				"type", flage);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.exception == null) {
					if(sr.isContinue){
						String s = sr.bodyData.optJSONArray("typeCode").toString();
						ArrayList<TypeCodeBean> typeCodelist = 
								(ArrayList<TypeCodeBean>) JSON.parseArray(s, TypeCodeBean.class);
						if(typeCodelist!=null){
							v1.setAdapter(new TypAdapter(mContext, typeCodelist));
						}
						s = sr.bodyData.optJSONArray("place").toString();
						ArrayList<TypeLocationBean> listplace = 
								(ArrayList<TypeLocationBean>) JSON.parseArray(s, TypeLocationBean.class);
						
						if(listplace!=null){
							v2.setAdapter(new TyplocatonAdapter(mContext, listplace));
						}
					}
					
				}

			}
		};
		sc.startHttpControl();
	}

	/**
	 * Both selections are cleared here: ChoiceCenter sets new grids, with only "all" ticked.
	 */
	public void showView() {
		selcectTypArray.clear();
		selcectLoArrayList.clear();
		setVisibility(View.VISIBLE);
		ChoiceCenter();
		
	}

	@Override
	public void onClick(View v) {
		// The base class's handling runs first, then the panel is hidden for either button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.food_shop_sift_cancel:
			this.setVisibility(View.GONE);
			break;
		case R.id.food_shop_sift_ok:
			this.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
