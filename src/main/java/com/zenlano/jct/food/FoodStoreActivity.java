/*
 * Shows a restaurant's details and its group-buy offers in one ListView, with store info in an
 * inflated header and description, phone and a more/less toggle in an inflated footer. onCreate
 * wires the views and starts RestaurantDetail with the id from the "id" extra; when the reply
 * carries a restaurantList, the list is shown collapsed to two offers and the header and footer
 * are filled. The footer button then switches between the full list and the first two by swapping
 * in a new adapter, with flage tracking the current state.
 */
package com.zenlano.jct.food;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlano.jct.food_shop.model.Conpa;
import com.zenlano.jct.food_shop.model.FoodStoreDtailBean;
import com.zenlano.jct.home.ADScrollView2;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;
import java.util.List;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressView;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

public class FoodStoreActivity extends BaseActivity {

    /**
     * Header view holding the carousel, name, tag, hours, address, rating and call button.
     */
    private View v;
    ListView listView;
    ArrayList<Conpa> conpaList;
    private TextView food_store_name;
    private TextView food_store_flag;
    private TextView food_store_time;
    private TextView food_store_address;
    private RatingBar food_store_gradecount;
    private TextView food_store_tese;
    private TextView food_store_phone;
    private TextView food_store_direction;
    private TextView food_store_call;
    TextView food_store_addMore;
    private ADScrollView2 ad;
    private View footView;
    private ProgressView progressView;
    private String id;
    /**
     * 0 while the list is collapsed to two offers, 1 while expanded; since loading leaves it at 0,
     * the first tap expands.
     */
    int flage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.foodstore_activity);
        v = View.inflate(mContext, R.layout.foodstore_activity_header, null);

        footView = View.inflate(mContext, R.layout.foodstore_activity_foot, null);

        progressView = (ProgressView) findViewById(R.id.progress);

        ad = (ADScrollView2) v.findViewById(R.id.ad);
        food_store_name = (TextView) v.findViewById(R.id.food_store_name);
        food_store_flag = (TextView) v.findViewById(R.id.food_store_flag);
        food_store_time = (TextView) v.findViewById(R.id.food_store_time);
        food_store_address = (TextView) v.findViewById(R.id.food_store_address);
        food_store_gradecount = (RatingBar) v.findViewById(R.id.food_store_gradecount);
        food_store_tese = (TextView) footView.findViewById(R.id.food_store_tese);
        food_store_phone = (TextView) footView.findViewById(R.id.food_store_phone);
        food_store_direction = (TextView) footView.findViewById(R.id.food_store_direction);
        food_store_call = (TextView) v.findViewById(R.id.food_store_call);
        food_store_addMore = (TextView) footView.findViewById(R.id.food_store_addMore);
        food_store_addMore.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // Header and footer are attached once here; each later setAdapter in add or delet keeps
        // them, because ListView wraps every adapter it is given with its header and footer views.
        listView.addHeaderView(v);
        listView.addFooterView(footView);

        id = this.getIntent().getStringExtra("id");
        mTitleBar.setRightImage(R.drawable.title_right_home);
        mTitleBar.setBaseOnclikListener(this);

        RestaurantDetail(id);

    }

    /**
     * Expands: shows every offer through an adapter over conpaList itself. With more than two
     * offers the button switches to the collapse label; otherwise there is nothing to hide, so the
     * button is made INVISIBLE, which keeps its space in the footer.
     */
    private void add() {
        if (conpaList != null) {

            listView.setAdapter(new FoodStoreListViewAdapter(mContext, conpaList));

            if (conpaList.size() > 2) {
                food_store_addMore.setText("收起团购");
            } else {
                food_store_addMore.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Collapses: copies at most the first two offers into a fresh adapter; e.g. five offers show
     * two with the "more" label, while one offer shows one with the button hidden.
     */
    private void delet() {
        FoodStoreListViewAdapter adapter = new FoodStoreListViewAdapter(mContext);
        if (conpaList != null && (conpaList.size() > 0)) {
            // show at most the first two entries
            for (int i = 0; i < 2 && i < conpaList.size(); i++) {
                Conpa bean = conpaList.get(i);
                adapter.addData(bean);
            }
        }

        listView.setAdapter(adapter);
        if (conpaList.size() > 2) {
            food_store_addMore.setText("更多团购");
        } else {
            food_store_addMore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On a request exception the progress view shows its error state; otherwise the page is filled
     * only when sr.isContinue is true and the parsed bean has a non-null restaurantList, so
     * without that list the header and footer stay unfilled.
     */
    public void RestaurantDetail(String id) {
        ServerControl sc = new ServerControl("http://203.0.113.1:18090/JCTApi/RestaurantDetail", "storeId", id);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.exception != null) {
                    progressView.showError();
                } else {
                    if (sr.isContinue) {
                        FoodStoreDtailBean bean = JSON.parseObject(sr.bodyData.toString(),
                                FoodStoreDtailBean.class);

                        if (bean != null) {
                            if (bean.restaurantList != null) {
                                conpaList = bean.restaurantList;
                                // delet runs before upData, so the first state shown matches flage
                                // 0.
                                delet();
                                upData(bean);
                            }
                        }

                    }
                }

            }
        };
        // The progress view drives the request and shows the loading message while it runs.
        progressView.startControlHttp(sc, "正在加载...");
    }

    private void upData(final FoodStoreDtailBean b) {
        food_store_name.setText(b.storeName);
        food_store_flag.setText(b.ttName);
        food_store_time.setText(b.storeBusinessTime);
        food_store_address.setText(b.storeAddress);
        food_store_phone.setText(b.storePhone);
        mTitleBar.setTitle(b.storeName);
        if (b.gradecount != null) {
            // gradecount is a numeric string parsed into the rating, e.g. "4.5" becomes 4.5f; a
            // null value leaves the bar unchanged.
            food_store_gradecount.setRating(Float.parseFloat(b.gradecount));
        }
        food_store_tese.setText(b.storeDesc);

        food_store_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "tel:" + b.storePhone;
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the phone-call permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                mContext.startActivity(intent);
            }
        });
        if (b.storeBanner != null) {
            List<String> list = new ArrayList<String>();

            // storeBanner is split on commas into carousel images; e.g. "a,b" gives two slides.
            String[] imgarry = b.storeBanner.split(",");
            for (String string : imgarry) {
                list.add(string);
            }
            ad.loadData(list);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.food_store_addMore:
                // flage is flipped before redrawing, so repeated taps alternate between expanding
                // and collapsing.
                if (flage == 0) {
                    flage = 1;
                    add();
                } else {
                    flage = 0;
                    delet();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBaseClick(int id) {
        super.onBaseClick(id);
        switch (id) {
            // The home image set on the right of the title bar opens the intent built by
            // createIntent.
            case R.id.title_right:
                Intent intent = createIntent(mContext);
                startActivity(intent);

                break;

        }
    }
}
