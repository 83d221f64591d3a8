/*
 * Shows the line items of one order as list rows, one per OrderBean, with name, quantity, unit
 * price, store name and an image loaded through ImgCache. Callers fill the list with add and empty
 * it with clean, and each call tells attached views to rebuild. getView either inflates a new row
 * or reuses a recycled one. Each row keeps its looked-up child views in a holder stored as the
 * view's tag, so reused rows skip findViewById.
 */
package com.zenlano.jct.user.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.food_shop.model.OrderBean;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import zenlano.sdk.cache.ImgCache;

class Food_order_detail_adapter extends BaseAdapter {
    private ArrayList<OrderBean> goodsCartList = new ArrayList<OrderBean>();
    /**
     * Reassigned on every getView call, so it only ever refers to the holder of the row currently
     * being bound.
     */
    viewHolder_goods holder_goods = null;
    private Context mContext;

    public Food_order_detail_adapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return goodsCartList.size();
    }

    @Override
    public Object getItem(int index) {
        return goodsCartList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is simply the list position, so ids move whenever items are added or cleared.
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final OrderBean bean = (OrderBean) getItem(position);
        // A null view means there is no recycled row; inflating with attachToRoot false leaves
        // attaching the row to the list.
        if (null == view) {
            holder_goods = new viewHolder_goods();

            view = LayoutInflater.from(mContext).inflate(
                    R.layout.food_order_detail_item,
                    parent, false);
            holder_goods.food_item_icon = (ImageView) view
                    .findViewById(R.id.food_item_icon);
            holder_goods.food_item_flag = (TextView) view
                    .findViewById(R.id.food_item_flag);
            holder_goods.food_item_name = (TextView) view
                    .findViewById(R.id.food_item_name);
            holder_goods.foodorder_item_count = (TextView) view
                    .findViewById(R.id.foodorder_item_count);
            holder_goods.food_item_store_name = (TextView) view
                    .findViewById(R.id.food_item_store_name);
            view.setTag(holder_goods);
        } else {
            holder_goods = (viewHolder_goods) view.getTag();
        }
        holder_goods.food_item_name.setText(bean.goodsName);
        // The quantity gets an "x" prefix, e.g. ordNum 3 shows as "x3".
        holder_goods.foodorder_item_count.setText("x" + bean.ordNum);
        holder_goods.food_item_flag.setText(bean.singlePrice);
        ImgCache.cache(bean.goodsImg, holder_goods.food_item_icon)
                .joinCacheList();
        holder_goods.food_item_store_name.setText(bean.storeName);
        return view;
    }

    public void add(OrderBean bean) {
        goodsCartList.add(bean);
        // Invalidating makes attached views re-request every row, and it happens on each add, so
        // adding n beans sends n notifications.
        notifyDataSetInvalidated();
    }

    public void clean() {
        goodsCartList.clear();
        notifyDataSetInvalidated();
    }

    class viewHolder_goods {
        ImageView food_item_icon;
        TextView food_item_name;
        TextView food_item_flag;
        TextView foodorder_item_count;
        TextView food_item_store_name;
    }

}
