/*
 * Lists a user's orders as rows and turns each order's status code into a status label and the
 * action buttons that are shown. Tapping a row opens FoodOrderDetailActivity for that orderId. The
 * pay button starts PayActivity for status "0" and asks the host for a refund for status "1". The
 * cancel button asks for confirmation in a dialog before asking the host to delete the order. The
 * delete and refund paths cast mContext to FoodAllorderActivity, so the adapter must be built with
 * that activity as its Context. add and clean change the backing list and invalidate the views.
 */
package com.zenlano.jct.user.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.food.pay.PayActivity;
import com.zenlano.jct.food_shop.model.OrderBean;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DialogUtils;

import java.util.ArrayList;

import zenlano.sdk.cache.ImgCache;

class FoodallOrderAdapter extends BaseAdapter {
    private ArrayList<OrderBean> goodsCartList = new ArrayList<OrderBean>();
    viewHolder_goods holder_goods = null;
    private Context mContext;

    public FoodallOrderAdapter(Context context) {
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
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // final so the click listeners created below capture the order shown at this position.
        final OrderBean bean = (OrderBean) getItem(position);
        if (null == view) {
            holder_goods = new viewHolder_goods();

            view = LayoutInflater.from(mContext).inflate(
                    R.layout.food_query_order_item, parent, false);
            holder_goods.food_item_icon = (ImageView) view
                    .findViewById(R.id.food_item_icon);
            holder_goods.orderall_name = (TextView) view
                    .findViewById(R.id.orderall_name);
            holder_goods.orderall_state = (TextView) view
                    .findViewById(R.id.orderall_state);
            holder_goods.food_item_all_price = (TextView) view
                    .findViewById(R.id.food_item_all_price);
            holder_goods.orderall_pay = (TextView) view
                    .findViewById(R.id.orderall_pay);
            holder_goods.orderall_cancel = (TextView) view
                    .findViewById(R.id.orderall_cancel);

            view.setTag(holder_goods);
        } else {
            holder_goods = (viewHolder_goods) view.getTag();
        }
        // Listeners are set on every bind, not only at inflation, because a recycled row must act
        // on the order it now shows and not on the order it was first built for.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, FoodOrderDetailActivity.class);
                i.putExtra("orderId", bean.orderId);
                mContext.startActivity(i);
            }
        });

        // orderStatus must be non-null because equals is called on it. "0" (awaiting payment)
        // shows pay as "pay now" plus cancel. "1" (paid) reuses the pay button as a refund request
        // and hides cancel. "2", "3" and "4" (used, refund under review, refunded) hide both
        // buttons.
        if (bean.orderStatus.equals("0")) {
            holder_goods.orderall_state.setText("待付款");
            holder_goods.orderall_pay.setVisibility(View.VISIBLE);
            holder_goods.orderall_pay.setText("立即支付");
            holder_goods.orderall_cancel.setVisibility(View.VISIBLE);
        } else if (bean.orderStatus.equals("1")) {
            holder_goods.orderall_state.setText("已付款");
            holder_goods.orderall_pay.setVisibility(View.VISIBLE);
            holder_goods.orderall_pay.setText("申请退款");
            holder_goods.orderall_cancel.setVisibility(View.GONE);
        } else if (bean.orderStatus.equals("2")) {
            holder_goods.orderall_state.setText("已使用");
            holder_goods.orderall_pay.setVisibility(View.GONE);
            holder_goods.orderall_cancel.setVisibility(View.GONE);
        } else if (bean.orderStatus.equals("3")) {
            holder_goods.orderall_state.setText("退款审核中");
            holder_goods.orderall_pay.setVisibility(View.GONE);
            holder_goods.orderall_cancel.setVisibility(View.GONE);
        } else if (bean.orderStatus.equals("4")) {
            holder_goods.orderall_state.setText("已退款");
            holder_goods.orderall_pay.setVisibility(View.GONE);
            holder_goods.orderall_cancel.setVisibility(View.GONE);
        }

        holder_goods.orderall_name.setText(bean.goodsName);
        // Builds the summary from quantity and total, e.g. ordNum 2 and totalPrice 30 give
        // 共2件商品，合计：30.
        holder_goods.food_item_all_price.setText("共" + bean.ordNum + "件商品，合计："
                + bean.totalPrice);
        ImgCache.cache(bean.goodsImg, holder_goods.food_item_icon)
                .joinCacheList();

        holder_goods.orderall_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the second button acts: it calls DeleteOrder on the host with this order's
                // id. The first button's listener body is empty.
                DialogUtils.showAlertMsg(
                        mContext,
                        mContext.getString(R.string.common_prompt_title),
                        "优惠不等人，真的要离开吗？",
                        "再想想",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }, "坚决离开",
                        new DialogInterface.OnClickListener() {

                            // The cast succeeds only when the adapter's Context is a
                            // FoodAllorderActivity; any other Context throws ClassCastException
                            // here.
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                ((FoodAllorderActivity) mContext)
                                        .DeleteOrder(bean.orderId);
                            }
                        });

            }
        });

        holder_goods.orderall_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status is read from the bean captured at bind time, so the action matches
                // the label on the row. Other statuses do nothing here, and the button is hidden
                // for them anyway.
                if (bean.orderStatus.equals("0")) {
                    Intent i = new Intent(mContext, PayActivity.class);
                    i.putExtra("orderId", bean.orderId);
                    // PayActivity receives the order id, total price and goods name as extras.
                    i.putExtra("totalPrice", bean.totalPrice);
                    i.putExtra("name", bean.goodsName);
                    mContext.startActivity(i);
                } else if (bean.orderStatus.equals("1")) {
                    ((FoodAllorderActivity) mContext)
                            .MarketRefund(bean.orderId);
                }
            }
        });
        return view;
    }

    public void add(OrderBean bean) {
        goodsCartList.add(bean);
        // Every add invalidates the views, so bulk loading triggers one rebuild per bean.
        notifyDataSetInvalidated();
    }

    public void clean() {
        goodsCartList.clear();
        notifyDataSetInvalidated();
    }

    class viewHolder_goods {
        ImageView food_item_icon;
        TextView orderall_name;
        TextView orderall_state;
        TextView food_item_all_price;
        TextView orderall_cancel;
        TextView orderall_pay;

    }

}
