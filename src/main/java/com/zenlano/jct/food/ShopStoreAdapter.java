/*
 * List adapter for stores. getView takes the FoodStoreBean at each position, binds its name,
 * category, hours and logo, shows the 折/减/券/赠 badges from the flag fields and rebuilds a strip of
 * show images. A ViewHolder stored as the view's tag carries the looked-up child views between
 * binds of recycled rows. Both the strip and the whole row get new click listeners on every bind,
 * each built around the current bean.
 */
package com.zenlano.jct.food;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.jct.food_shop.model.FoodStoreBean;
import com.zenlano.jct.food_shop_shop.ShopStoreActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.ScreenAdapterUtils;

import java.util.ArrayList;

import zenlano.sdk.cache.ImgCache;

/**
 * Binds rows the same way as FoodAndShopAdapter, but every tap opens ShopStoreActivity whatever
 * the storeType is.
 */
public class ShopStoreAdapter extends ArrayAdapter<FoodStoreBean> {

    /**
     * Holds the same list object that is passed to super, so getCount matches its size. getView
     * reads beans from it by position.
     */
    private ArrayList<FoodStoreBean> jsonList;
    /**
     * Used to build the image views and to start ShopStoreActivity. The intents carry no
     * FLAG_ACTIVITY_NEW_TASK, so an Activity context is expected here.
     */
    private Context mContext;

    public ShopStoreAdapter(Context mContext, ArrayList<FoodStoreBean> objects) {
        // Resource id 0 is passed because getView inflates food_list_item itself and never falls
        // back to ArrayAdapter's default row.
        super(mContext, 0, objects);
        this.jsonList = objects;
        this.mContext = mContext;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Final so both listeners below keep this row's bean after the view is recycled.
        final FoodStoreBean bean = jsonList.get(position);

        if (convertView == null) {

            // The layout is inflated only when no recycled view is offered. After this the holder
            // is built once per row view.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.food_list_item, null);

            viewHolder = new ViewHolder();

            // Each lookup casts to the widget type the layout is expected to hold, so a mismatch
            // fails here with a ClassCastException.
            viewHolder.scroViewLayout = (LinearLayout) convertView.findViewById(R.id.food_item_scrow);
            viewHolder.food_item_name = (TextView) convertView.findViewById(R.id.food_item_name);
            viewHolder.food_item_flag = (TextView) convertView.findViewById(R.id.food_item_flag);
            viewHolder.food_item_zhe = (TextView) convertView.findViewById(R.id.food_item_zhe);
            viewHolder.food_item_time = (TextView) convertView.findViewById(R.id.food_item_time);
            viewHolder.food_item_icon = (ImageView) convertView.findViewById(R.id.food_item_icon);
            viewHolder.food_item_jian = (TextView) convertView.findViewById(R.id.food_item_jian);
            viewHolder.food_item_zeng = (TextView) convertView.findViewById(R.id.food_item_zeng);
            viewHolder.food_item_quan = (TextView) convertView.findViewById(R.id.food_item_quan);

            // The holder is kept as the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);

        } else {
            // A recycled view always carries the holder set in the first branch, because only this
            // getView creates the adapter's row views.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text fields are set on every bind, which overwrites whatever the recycled row showed
        // before.
        viewHolder.food_item_name.setText(bean.storeName);
        viewHolder.food_item_flag.setText(bean.ttName);
        viewHolder.food_item_time.setText(bean.storeBusinessTime);
        // The logo URL is handed to ImgCache together with this row's icon view on every bind.
        ImgCache.cache(bean.storeLogo, viewHolder.food_item_icon).joinCacheList();

        // A badge shows only when its field equals exactly "1", otherwise it is hidden, so a
        // recycled row never keeps an earlier badge. The four flag fields must be non-null.
        if (bean.discount.equals("1")) {
            viewHolder.food_item_zhe.setVisibility(View.VISIBLE);
        } else {
            viewHolder.food_item_zhe.setVisibility(View.GONE);
        }
        if (bean.cut.equals("1")) {
            viewHolder.food_item_jian.setVisibility(View.VISIBLE);
        } else {
            viewHolder.food_item_jian.setVisibility(View.GONE);
        }
        if (bean.coupon.equals("1")) {
            viewHolder.food_item_quan.setVisibility(View.VISIBLE);
        } else {
            viewHolder.food_item_quan.setVisibility(View.GONE);
        }
        if (bean.present.equals("1")) {
            viewHolder.food_item_zeng.setVisibility(View.VISIBLE);
        } else {
            viewHolder.food_item_zeng.setVisibility(View.GONE);
        }

        // A tap on the image strip opens the same shop, with the same "storeId" extra, as a tap on
        // the row.
        viewHolder.scroViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, ShopStoreActivity.class);
                intent.putExtra("storeId", bean.storeId);
                mContext.startActivity(intent);

            }
        });

        // The strip is cleared in both branches, because a recycled row still holds the images of
        // its previous bean.
        if (!TextUtils.isEmpty(bean.storeShowImgs)) {
            // 轮播图,如果有才加载
            viewHolder.scroViewLayout.removeAllViews();
            // ListView中的每个Item中都绑定了数据,如果再次使用scro加载图片,那么就会出现数据会重复加载
            String[] strings = bean.storeShowImgs.split(",");
            // One 130dp square view with 5dp left and bottom margins is added per comma-separated
            // entry. For example, "x,y,z" gives three views, and trailing empty entries are
            // dropped by split.
            for (String string : strings) {
                // Every image view is created new, so each bind, even a rebind of the same bean,
                // costs one view per URL.
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams paramsview = new LinearLayout.LayoutParams(ScreenAdapterUtils.dip2px(130),
                        ScreenAdapterUtils.dip2px(130));
                paramsview.leftMargin = ScreenAdapterUtils.dip2px(5);
                paramsview.bottomMargin = ScreenAdapterUtils.dip2px(5);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each entry is handed to ImgCache as it stands, because split does not trim any
                // spaces around the commas.
                ImgCache.cache(string, imageView).joinCacheList();
                viewHolder.scroViewLayout.addView(imageView, paramsview);
            }
        } else {

            viewHolder.scroViewLayout.removeAllViews();
        }
        // The listener is replaced on every bind, so a recycled row always opens the store of its
        // current bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击Item去跳转

                Intent intent = new Intent(mContext, ShopStoreActivity.class);
                intent.putExtra("storeId", bean.storeId);
                mContext.startActivity(intent);

            }

        });

        // The same view is returned whether it was inflated or recycled, and ListView keeps it for
        // later reuse.
        return convertView;
    }

    /**
     * Inner holder of the nine child views, found once per inflated row. Its fields are
     * package-private and are filled only in getView.
     */
    class ViewHolder {
        TextView food_item_name;
        TextView food_item_flag;
        TextView food_item_zhe;
        TextView food_item_time;
        ImageView food_item_icon;
        TextView food_item_jian;
        TextView food_item_zeng;
        TextView food_item_quan;
        LinearLayout scroViewLayout;

    }
}
