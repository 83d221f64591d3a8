/*
 * Shows a paged, auto-looping banner of advertisement images fetched from the server, with a
 * progress view laid over it. The board place comes from the ad_type styleable attribute and is
 * fetched once in the constructor. loadData can be called again later to refetch. Each returned
 * board becomes a center-cropped ImageView whose image goes through ImgCache and whose click opens
 * its boardAction in WebActivity.
 */
package com.zenlano.jct.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.food_shop.model.AdvertiseBean;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import zenlano.kit.progress.ProgressView;
import zenlano.kit.web.WebActivity;
import zenlano.sdk.cache.ImgCache;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class ADScrollView extends FrameLayout {
	private PageScrollView scroll;
	private ProgressView progressView;
	private Context context;
	private String adType;

	public ADScrollView(Context context) {
		this(context, null);
	}

	public ADScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
		TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ad);

		// The board place is null when the layout gives none.
		adType = attr.getString(R.styleable.ad_type);

		attr.recycle();

		// The scroll view is added before the progress view, so the progress view is drawn on top;
		// both fill the frame.
		scroll = new PageScrollView(context);
		addView(scroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		progressView = new ProgressView(context);
		addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		loadData(adType);
	}

	public void loadData(String boardPlace){
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/AdvertiseGet", "boardPlace", boardPlace);

		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				if(sr.exception != null){
					progressView.showError();
				}
				else{
					// If there is no exception but isContinue is false, nothing is changed and the
					// old pages stay.
					if(sr.isContinue){
						if(scroll !=null){
							// Clearing the pages first keeps a reload from appending a second copy
							// of every board.
							scroll.pageView.removeAllViews();
						}
						final ArrayList<AdvertiseBean> adMode=(ArrayList<AdvertiseBean>) JSON.parseArray(sr.bodyData.optJSONArray("boardList").toString(),AdvertiseBean.class);

						for (final AdvertiseBean mode: adMode) {
							ImageView adView = new ImageView(context);
							adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							scroll.addView(adView);

							adView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The page only opens when the board has a page (boardAction).
									if(!TextUtils.isEmpty(mode.boardAction)){
										Intent intent = new Intent(context, WebActivity.class);
										intent.putExtra("url", mode.boardAction);
										context.startActivity(intent);
									}
								}
							});
							// The image request is queued through ImgCache with this view as its
							// target.
							ImgCache.cache(mode.boardUrl, adView).joinCacheList();
						}
						// Looping starts only after every board's page has been added, so the loop
						// sees the full set.
						scroll.startAutoLoop();
					}
				}
			}

		};

		progressView.startControl(sc, null);
	}

}
