/*
 * Lists group-buy offers as rows with an image, a name, a current price and an original price, and
 * opens FoodShopingDetail for the tapped offer. The list is either given at construction or built
 * up through addData, which refreshes the view after each entry. Rows are recycled through a
 * ViewHolder kept in the row tag.
 */
package com.zenlano.jct.food;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.food_shop.model.Conpa;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import zenlano.sdk.cache.ImgCache;

public class FoodStoreListViewAdapter extends BaseAdapter {

    /**
     * Starts empty for the one-argument constructor; the two-argument constructor replaces it with
     * the caller's list, so addData would then append to that list.
     */
    private ArrayList<Conpa> jsonList = new ArrayList<Conpa>();
    private Context mContext;

    public FoodStoreListViewAdapter(Context mContext) {

        this.mContext = mContext;

    }

    public FoodStoreListViewAdapter(Context mContext, ArrayList<Conpa> objects) {
        this.jsonList = objects;
        this.mContext = mContext;

    }

    @Override
    public int getCount() {
        return jsonList.size();
    }

    /**
     * Items are not exposed through this method; rows read jsonList directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        final Conpa bean = jsonList.get(position);
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.foodstore_detail_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.food_store_detail_icon = (ImageView) convertView.findViewById(R.id.food_store_detail_icon);
            viewHolder.food_store_detail_name = (TextView) convertView.findViewById(R.id.food_store_detail_name);
            viewHolder.food_store_detail_curentprice = (TextView) convertView
                    .findViewById(R.id.food_store_detail_curentprice);
            viewHolder.food_store_detail_oldeprice = (TextView) convertView
                    .findViewById(R.id.food_store_detail_oldeprice);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row never keeps the previous offer's
        // image or text.
        ImgCache.cache(bean.goodsImg, viewHolder.food_store_detail_icon).joinCacheList();

        viewHolder.food_store_detail_name.setText(bean.goodsName);
        viewHolder.food_store_detail_curentprice.setText(bean.afterprice);
        viewHolder.food_store_detail_oldeprice.setText(bean.beforeprice);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, FoodShopingDetail.class);
                // The goods id goes under "storeId", the key FoodShopingDetail reads its goods id
                // from.
                intent.putExtra("storeId", bean.goodsId);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        ImageView food_store_detail_icon;
        TextView tv_addTime;
        TextView food_store_detail_name;
        TextView food_store_detail_curentprice;
        TextView food_store_detail_oldeprice;

    }

    /**
     * Appends one offer and calls notifyDataSetChanged so an attached ListView redraws with it;
     * FoodStoreActivity.delet calls this at most twice per collapse.
     */
    public void addData(Conpa bean) {

        this.jsonList.add(bean);

        this.notifyDataSetChanged();

    }

}
