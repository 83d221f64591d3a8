/*
 * Shows one goods item's name, prices, description and image carousel fetched from the server, and
 * lets a logged-in user create an order for it. onCreate reads the goods id and requests the
 * details at once; the buy button either sends an order request or, without a user id, opens the
 * login screen. A successful order request opens the order screen with the returned order id.
 */
package com.zenlano.jct.food;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.food.order.Food_order;
import com.zenlano.jct.food_shop.model.FoodDtailBean;
import com.zenlano.jct.home.ADScrollView2;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class FoodShopingDetail extends BaseActivity {

    private ADScrollView2 ad;
    TextView food_store_name;
    TextView food_stored_newprice;
    TextView food_stored_oldprice;
    TextView goodsDesc;
    String goodsId;
    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.food_shopingdetail_activity);
        wv = (WebView) findViewById(R.id.webView);
        this.findViewById(R.id.food_store_shop).setOnClickListener(this);
        food_store_name = (TextView) findViewById(R.id.food_store_name);
        food_stored_newprice = (TextView) findViewById(R.id.food_stored_newprice);
        food_stored_oldprice = (TextView) findViewById(R.id.food_stored_oldprice);
        goodsDesc = (TextView) findViewById(R.id.goodsDesc);
        // The goods id arrives under the "storeId" key, which is the key FoodStoreListViewAdapter
        // uses when it passes a row's goodsId.
        goodsId = this.getIntent().getStringExtra("storeId");
        ad = (ADScrollView2) findViewById(R.id.ad);
        FoodDetail(goodsId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.food_store_shop:
                // An empty userID in the global config means nobody is logged in, so the order
                // request is only sent when a user id is present.
                if (!TextUtils.isEmpty(GlobalConfig.getInstance().userID)) {
                    CreateOrder(goodsId);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs the detail request without a progress dialog; the views are filled only when
     * sr.isContinue is true, otherwise they stay as inflated.
     */
    public void FoodDetail(String goodsId) {
        ServerControl sc = new ServerControl("http://203.0.113.1:18090/JCTApi/FoodDetail", "goodsId", goodsId);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    FoodDtailBean b = JSON.parseObject(sr.bodyData.toString(), FoodDtailBean.class);
                    food_store_name.setText(b.storeName);
                    // Both prices are shown as received, the current one prefixed with the yuan
                    // sign and the former one with the original-price label.
                    food_stored_newprice.setText("￥" + b.afterprice);
                    food_stored_oldprice.setText("原价:" + b.beforeprice);
                    goodsDesc.setText(b.goodsDesc);
                    List<String> list = new ArrayList<String>();
                    // goodsImg holds comma-separated image addresses; e.g. "p1,p2" becomes a
                    // two-entry carousel list, and since String.split drops trailing empty pieces,
                    // "p1,p2," also gives two.
                    String[] imgarry = b.goodsImg.split(",");
                    for (String string : imgarry) {
                        list.add(string);
                    }
                    ad.loadData(list);

                }
            }
        };
        sc.startHttpControl();
    }

    public void CreateOrder(String goodsId) {
        ServerControl sc = new ServerControl("http://203.0.113.1:18090/JCTApi/CreateMarketOrder", "goodsId", goodsId);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    Intent intent = new Intent(FoodShopingDetail.this, Food_order.class);
                    intent.putExtra("orderId", sr.bodyData.optString("orderId"));
                    // The order screen receives type "0" alongside the new order id read from the
                    // response body.
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            }
        };

        // The request runs through a ProgressDialog, so a loading dialog covers the screen while
        // the order is created.
        new ProgressDialog(mContext).startControlHttp(sc, "正在加载...");
    }

}
