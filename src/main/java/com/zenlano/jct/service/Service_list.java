/*
 * Shows the service directory, with two featured sections in a header and the remaining sections
 * as expandable rows in a list. onCreate builds the header's six icon and label slots, asks the
 * server for all sections and items, and attaches a ServieAdapter. When succss gets the answer it
 * sorts sections and items by seq and files each item under its section. It then fills the header
 * from the first two sections and passes every later section to the adapter. Header taps resolve a
 * slot to a service through beanGroups and beanGroups1, which stay null until the answer arrives.
 */
package com.zenlano.jct.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.wifi.HttpClient_Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.kit.MyApplication;
import zenlano.kit.progress.ProgressView;
import zenlano.kit.web.WebActivity;
import zenlano.sdk.cache.ImgCache;

public class Service_list extends BaseActivity implements HttpClient_Helper.Callback{
	   HttpClient_Helper httpHelper;
	   ListView litListView;
	   ServieAdapter adapter;
	   ArrayList<SectionsBean> SectionList;
	   ArrayList<ItemBean> itemBeansList;
	   /**
	    * First section, shown in header slots 1 to 4; null until succss runs.
	    */
	   SectionsBean beanGroups;
	   /**
	    * Second section, shown in header slots 5 and 6.
	    */
	   SectionsBean beanGroups1;
	   /**
	    * Slots 0 to 3 belong to the first section and 4 to 5 to the second; the same index pairs
	    * an icon with its label.
	    */
	   ImageView [] imageView1 = new ImageView[6]; 
	   TextView[]  text1 =  new TextView[6];
	   String servicesUrl = "http://api.service.example:20001/api/v1/services?code=";
	   private ProgressView progressView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.sercice_list);
		progressView = (ProgressView) findViewById(R.id.progress);
		View view = View.inflate(this, R.layout.sercice_list_title, null);
		
		imageView1[0] = (ImageView) view.findViewById(R.id.imge1);
		imageView1[1] = (ImageView) view.findViewById(R.id.imge2);
		imageView1[2] = (ImageView) view.findViewById(R.id.imge3);
		imageView1[3] = (ImageView) view.findViewById(R.id.imge4);
		imageView1[4] = (ImageView) view.findViewById(R.id.imge5);
		imageView1[5] = (ImageView) view.findViewById(R.id.imge6);
		text1[0] =  (TextView) view.findViewById(R.id.text1);
		text1[1] =  (TextView) view.findViewById(R.id.text2);
		text1[2] =  (TextView) view.findViewById(R.id.text3);
		text1[3] =  (TextView) view.findViewById(R.id.text4);
		text1[4] =  (TextView) view.findViewById(R.id.text5);
		text1[5] =  (TextView) view.findViewById(R.id.text6);
		// Registering this activity on every slot routes all header taps to onClick, which tells
		// them apart by view id.
		for (TextView text : text1) {
			text.setOnClickListener(this);
		}
		for (ImageView img : imageView1) {
			img.setOnClickListener(this);
		}
		httpHelper = new HttpClient_Helper(this);
		
		
		// The answer comes back through succss or failed, both of which close the progress
		// indicator shown below.
		httpHelper.get(servicesUrl + MyApplication.code);
		litListView = (ListView) findViewById(R.id.order_listView);
		adapter = new ServieAdapter(this);
		// The header takes list position 0, so the adapter's sections start at position 1.
		litListView.addHeaderView(view);
		litListView.setAdapter(adapter);
		showProgressDlg();

		mTitleBar.setRightImage(R.drawable.food_shop_title_searchicon);
	}

	
	@Override
	public void onBaseClick(int id) {
		super.onBaseClick(id);
		switch (id) {
		case R.id.title_right:
			// The title bar's right button opens the keyword search screen.
			startActivity(ServerSearchActivity.class);
			break;

		default:
			break;
		}
	}
	@Override
	   public void onClick(View v) {
	     Intent intent = new Intent(mContext, WebActivity.class);
	     // Each icon and its label lead to the same service: text1 to text4 and imge1 to imge4
	     // take indices 0 to 3 of the first section, while text5, text6, imge5 and imge6 take
	     // indices 0 and 1 of the second. Taps before the answer arrives, or on a slot whose
	     // section has fewer services, do nothing.
	     switch (v.getId()) {
	     case R.id.text1:
	    	 if (!has(beanGroups, 0)) break;
	    	 intent.putExtra("url", beanGroups.services.get(0).target_uri);
	  	     mContext.startActivity(intent);
	  	     break;
	     case R.id.text2:
	    	  if (!has(beanGroups, 1)) break;
	    	  intent.putExtra("url", beanGroups.services.get(1).target_uri);
	  	      mContext.startActivity(intent);
	  	      break;
	     case R.id.text3:
	    	  if (!has(beanGroups, 2)) break;
	    	  intent.putExtra("url", beanGroups.services.get(2).target_uri);
	  	      mContext.startActivity(intent);
	  	      break;
	     case R.id.imge1:
  	     	 if (!has(beanGroups, 0)) break;
  	     	 intent.putExtra("url", beanGroups.services.get(0).target_uri);
  	     	 mContext.startActivity(intent);
  	     	break;
	     case R.id.imge2:
	     	 if (!has(beanGroups, 1)) break;
	     	 intent.putExtra("url", beanGroups.services.get(1).target_uri);
	  	     mContext.startActivity(intent);
	  	     break;
	     case R.id.imge3:
	    	 if (!has(beanGroups, 2)) break;
	    	 intent.putExtra("url", beanGroups.services.get(2).target_uri);
	  	     mContext.startActivity(intent);
	  	     break;
	     case R.id.imge4:
	    	 if (!has(beanGroups, 3)) break;
	    	 intent.putExtra("url", beanGroups.services.get(3).target_uri);
	  	     mContext.startActivity(intent);
	  	     break;
	     case R.id.text4:
	    	 if (!has(beanGroups, 3)) break;
	    	 intent.putExtra("url", beanGroups.services.get(3).target_uri);
	  	     mContext.startActivity(intent);
	  	     break;
	     case R.id.imge5:
	    	 if (!has(beanGroups1, 0)) break;
	    	 intent.putExtra("url", beanGroups1.services.get(0).target_uri);
	  	     mContext.startActivity(intent);
	  	     break;
	     case R.id.text5:
	    	 if (!has(beanGroups1, 0)) break;
	    	 intent.putExtra("url", beanGroups1.services.get(0).target_uri);
	  	     mContext.startActivity(intent);
	  	     break;
	     case R.id.imge6:
	    	 if (!has(beanGroups1, 1)) break;
	    	 intent.putExtra("url", beanGroups1.services.get(1).target_uri);
	  	     mContext.startActivity(intent);
	  	     break;
	     case R.id.text6:
	    	 if (!has(beanGroups1, 1)) break;
	    	 intent.putExtra("url", beanGroups1.services.get(1).target_uri);
	  	     mContext.startActivity(intent);
	  	     break;
	     default:
	    	 break;
	     }
	   }

	   /** the header slot has its service: the answer has come and the section has that many */
	   private boolean has(SectionsBean group, int index) {
	     return group != null && index < group.services.size();
	   }

	   @Override
	   public void failed() {
	     dismissProgressDlg();
	   }

	   @Override
	   public void succss(String rusult) {
	    
	     try {
	       JSONObject jsonobject = new JSONObject(rusult);
	         // optString falls back to "[]", so a missing key yields an empty list instead of a
	         // parse error.
	         SectionList = (ArrayList<SectionsBean>) JSON.parseArray(jsonobject.optString("service_sections", "[]"),SectionsBean.class);
	         Collections.sort(SectionList, new Comparator<SectionsBean>(){
				@Override
				public int compare(SectionsBean lhs, SectionsBean rhs) {
					
					// Entries without seq sort after all numbered ones; for numbered ones, seq "3"
					// against "10" gives 3 - 10 = -7, so "3" comes first.
					if(lhs.seq==null){
						return 1;
					}
					if(rhs.seq==null){
						return -1;
					}
					return (Integer.parseInt(lhs.seq)  - Integer.parseInt(rhs.seq));
				}
	        	 
	         });
	         itemBeansList = (ArrayList<ItemBean>) JSON.parseArray(jsonobject.optString("service_items", "[]"),ItemBean.class);
	         // Items are sorted before grouping, so each section's services keep seq order.
	         Collections.sort(itemBeansList, new Comparator<ItemBean>(){
				@Override
				public int compare(ItemBean lhs, ItemBean rhs) {
					if(lhs.seq==null){
						return 1;
					}
					if(rhs.seq==null){
						return -1;
					}
					return (Integer.parseInt(lhs.seq)  - Integer.parseInt(rhs.seq));
				
				}
	        	 
	         });
	         for (SectionsBean bean : SectionList) {
	        	 for (ItemBean itemBean : itemBeansList) {
					// Each section collects every item whose service_section_id equals its id; an
					// item matching no section is left out.
					if(bean.id.equals(itemBean.service_section_id)){
						bean.services.add(itemBean);
					}
				}
			}
	         // the first two sections fill the header, the rest go into the list
	         for (int k = 2; k < SectionList.size(); k++) {
	        	 if(SectionList!=null){
	        		 adapter.addData(SectionList.get(k));
	        	 }
	         }
	         if(SectionList.size()>0){
	        	 beanGroups = SectionList.get(0);
	        	 // i != 4 caps the first section at four slots: with six services only the first
	        	 // four are shown.
	        	 for (int i = 0; i < beanGroups.services.size()&&i!=4; i++) {
					ImgCache.cache(beanGroups.services.get(i).icon, imageView1[i]).joinCacheList();
					text1[i].setText(beanGroups.services.get(i).title);
				}
	         }
	         if(SectionList.size()>1){
	        	 beanGroups1 = SectionList.get(1);
	        	 
	        	 for (int i = 0; i < beanGroups1.services.size()&&i!=2; i++) {
					// The offset of 4 puts the second section's services in slots 5 and 6, capped
					// at two by i != 2.
					ImgCache.cache(beanGroups1.services.get(i).icon, imageView1[i+4]).joinCacheList();
					text1[i+4].setText(beanGroups1.services.get(i).title);
				}
	         }
	         
	       
	     } catch (JSONException e) {
	       e.printStackTrace();
	     }
	     // Reached after a JSONException too, so a malformed body still closes the progress
	     // indicator.
	     dismissProgressDlg();
	   }

	   @Override
	   public void moveUrl(String url) {
	   }
}
