/*
 * Uses the same banner layout as ADScrollView, a full-size page scroller under a progress view,
 * but makes no network fetch. Callers pass image URLs to loadData, and each URL becomes a
 * center-cropped page whose image is loaded through ImgCache.
 */
package com.zenlano.jct.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlano.jct.normal.R;

import java.util.List;

import zenlano.kit.progress.ProgressView;
import zenlano.sdk.cache.ImgCache;

public class ADScrollView2 extends FrameLayout {
	private PageScrollView scroll;
	private ProgressView progressView;
	private Context context;
	private String adType;

	public ADScrollView2(Context context) {
		this(context, null);
	}

	public ADScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
		TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ad);

		adType = attr.getString(R.styleable.ad_type);

		attr.recycle();

		scroll = new PageScrollView(context);
		addView(scroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		progressView = new ProgressView(context);
		addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}

	public void loadData(List<String> arryDataArray){

						// Pages are appended in list order and earlier pages are kept, so each
						// call adds to what is shown. An empty list adds nothing, and these pages
						// get no click action and no auto loop.
						for (int i = 0; i < arryDataArray.size(); i++) {
							String urlString = arryDataArray.get(i);
							ImageView adView = new ImageView(context);
							adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							scroll.addView(adView);

							ImgCache.cache(urlString, adView).joinCacheList();
						}

	}

}
