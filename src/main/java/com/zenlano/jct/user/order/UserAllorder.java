/*
 * Menu screen with two entries that both open FoodAllorderActivity, differing only in the "type"
 * extra: "0" for user_order_food and "1" for user_order_shop. The activity itself is the click
 * listener for both views.
 */
package com.zenlano.jct.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;

public class UserAllorder extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_all_order);
        findViewById(R.id.user_order_food).setOnClickListener(this);
        findViewById(R.id.user_order_shop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; ids other than the two entries fall through the
        // switch with no effect.
        super.onClick(v);
        Intent i;
        switch (v.getId()) {
        case R.id.user_order_food:
            i = new Intent(UserAllorder.this, FoodAllorderActivity.class);
            i.putExtra("type", "0");
            startActivity(i);
            break;
        case R.id.user_order_shop:
            i = new Intent(UserAllorder.this, FoodAllorderActivity.class);
            i.putExtra("type", "1");
            startActivity(i);
            break;
        }
    }
}
