/*
 * Shows a four-page swipeable intro of full-screen images with a row of dot indicators, then lets
 * the user continue to HomeActivity. When launched with the isStart extra, onCreate checks a saved
 * flag through SharepreferenceFile: if it is set, it goes straight to home, otherwise it sets it.
 * initViewPager must run before addGalleryDirectionImageView, because the dot count is taken from
 * viewPagerSubList. The page-change listener moves the highlighted dot, and on the last page it
 * swaps the dots for a button that stores isShowGuide=false in the user_info preferences and opens
 * home.
 */
package com.zenlano.jct;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.SharepreferenceFile;

import java.util.ArrayList;

import zenlano.kit.BaseActivity;

public class GuideActivity extends BaseActivity
{
	private Context mContext = this;
	private ViewPager viewPager;
	/**
	 * Holds the page views in display order; its size also fixes how many dots are created.
	 */
	public ArrayList<Object> viewPagerSubList;
	private LinearLayout customGalleryDirectionLayout;
	private ImageView[] dots;
	/**
	 * Index of the highlighted dot; starts at 0 and is changed only by setCurrentDot.
	 */
	private int currentIndexDots;
	private TextView iv_guide_skip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//只在开始时显示导向图
		if(getIntent().getExtras().getBoolean("isStart")){
			boolean isIntroduce = SharepreferenceFile.readIntroduct();
			// A stored true means the guide was already shown on an earlier start.
			if(isIntroduce){
				Intent home = new Intent(mContext,HomeActivity.class);
				startActivity(home);
				// finish() does not end onCreate, so the layout below is still built before the
				// activity closes.
				finish();
				
			}else{
				// First start: store true so the next start with isStart skips the guide.
				SharepreferenceFile.saveIntroduct(true);				
			}
		}
		setContentView(R.layout.guide);
		iv_guide_skip = (TextView) findViewById(R.id.iv_guide_skip);
		// Pages must exist before the dots are added, since the dots are sized from
		// viewPagerSubList.
		initViewPager();

		customGalleryDirectionLayout = (LinearLayout) findViewById(R.id.customGalleryDirectionLayout);
		addGalleryDirectionImageView(customGalleryDirectionLayout);
	}

	@SuppressWarnings({ "deprecation" })
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.myViewPager);

		viewPagerSubList = new ArrayList<Object>();
		initViewPagerSubList();

		GuideViewPagerAdapter guideViewPagerAdapter = new GuideViewPagerAdapter(
				viewPagerSubList);
		viewPager.setAdapter(guideViewPagerAdapter);
		// 设置当前要显示的View
		viewPager.setCurrentItem(0);
		viewPager.setPageMargin(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@SuppressWarnings({ "deprecation" })
	private void initViewPagerSubList() {
		// One LayoutParams instance is shared by all four ImageViews, each filling the pager.
		LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(imageViewLayoutParams);
		iv.setBackgroundResource(R.drawable.img_guide_1);
		viewPagerSubList.add(iv);

		iv = new ImageView(mContext);
		iv.setLayoutParams(imageViewLayoutParams);
		iv.setBackgroundResource(R.drawable.img_guide_2);
		viewPagerSubList.add(iv);

		iv = new ImageView(mContext);
		iv.setLayoutParams(imageViewLayoutParams);
		iv.setBackgroundResource(R.drawable.img_guide_3);
		viewPagerSubList.add(iv);
		
		iv = new ImageView(mContext);
		iv.setLayoutParams(imageViewLayoutParams);
		iv.setBackgroundResource(R.drawable.img_guide_4);
		viewPagerSubList.add(iv);
	}

	private void addGalleryDirectionImageView(LinearLayout galleryDirectionLayout) {
		int dots_count = viewPagerSubList.size();
		dots = new ImageView[dots_count];

		// 循环取得小点图片
		for (int i = 0; i < dots_count; i++) {
			dots[i] = new ImageView(mContext);
			dots[i].setImageResource(R.drawable.img_guide_dot_direction);
			dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			dots[i].setTag(i);
			// Weight 1.0 gives each dot an equal share of the row width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			dots[i].setLayoutParams(lp);

			galleryDirectionLayout.addView(dots[i]);
		}

		// The first dot starts selected to match setCurrentItem(0).
		currentIndexDots = 0;
		dots[currentIndexDots]
				.setImageResource(R.drawable.img_guide_dot_direction_selected);
	}

	private void setCurrentDot(int position) {
		// Ignores negative positions, the already-selected page, and anything above size-2. With
		// four pages only 0 to 2 move the highlight; the dot row is hidden on page 3 anyway.
		// Example: going from 0 to 2 selects dots[2] and resets dots[0].
		if (position < 0 || position > viewPagerSubList.size() - 2
				|| currentIndexDots == position) {
			return;
		}

		dots[position]
				.setImageResource(R.drawable.img_guide_dot_direction_selected);
		dots[currentIndexDots]
				.setImageResource(R.drawable.img_guide_dot_direction);

		// Updated last so the old index is still available for resetting its dot.
		currentIndexDots = position;
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) { }

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageSelected(int position) {
			setCurrentDot(position);

			// Index 3 is the last of the four pages.
			if (position == 3) {
				customGalleryDirectionLayout.setVisibility(View.GONE);
				iv_guide_skip.setVisibility(View.VISIBLE);
				iv_guide_skip.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Disabled so that repeated taps before finish() cannot start home more
						// than once.
						iv_guide_skip.setEnabled(false);
						SharedPreferences userInfo = getSharedPreferences("user_info",
						 MODE_PRIVATE);
						 // commit() writes synchronously, so the flag is saved before HomeActivity
						 // starts.
						 userInfo.edit().putBoolean("isShowGuide", false).commit();
						 Intent intent = new Intent();
						 intent.setClass(mContext, HomeActivity.class);
						 startActivity(intent);
						 GuideActivity.this.finish();

					}
				});
			}else if(position == -1){
				customGalleryDirectionLayout.setVisibility(View.GONE);
				iv_guide_skip.setVisibility(View.VISIBLE);
				iv_guide_skip.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						iv_guide_skip
								.setEnabled(false);
						SharedPreferences userInfo = getSharedPreferences(
								"user_info", MODE_PRIVATE);
						userInfo.edit()
								.putBoolean("isShowGuide", false)
								.commit();
						
					}
				});
			} else {
				// On any other page the dots are shown and the button is hidden again.
				customGalleryDirectionLayout.setVisibility(View.VISIBLE);
				iv_guide_skip.setVisibility(View.GONE);
			}
		}
	}
}
