/*
 * Fills adapter cells for home services, each an icon and a name, and runs a cell's action when it
 * is tapped. The constructor pads the list to eight entries with empty models. getView reuses
 * inflated cells through a ViewHolder kept in the view's tag. A tap parses the model's action
 * string as JSON and hands it to AppActionParse.
 */
package com.zenlano.jct.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.jct.home.model.HomeViewModel;
import com.zenlano.jct.normal.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import zenlano.kit.appAction.AppActionParse;
import zenlano.sdk.cache.ImgCache;

public class HomeCellAdapter extends ArrayAdapter <HomeViewModel> {
    public HomeCellAdapter(Context mContext, ArrayList<HomeViewModel> objects) {
        super(mContext, 0, objects);
        // The caller's own list is kept and padded; with 5 entries given, 3 blank models are
        // appended, and with eight or more addCount is zero or negative so nothing is added.
        jsonList = objects;
        int count = jsonList.size();
        int addCount = 8-count;
        for (int i=0;i<addCount;i++) {
            jsonList.add(new HomeViewModel());
        }
    }

    /**
     * This initializer runs before the constructor body, which then replaces the list with the one
     * passed in.
     */
    private ArrayList<HomeViewModel> jsonList = new ArrayList<HomeViewModel>();

    String appid = "YOUR_APP_ID";
    String appkey = "YOUR_APP_KEY";
    public View getView(final int position, View v, ViewGroup parent) {
        final HomeViewModel bean = jsonList.get(position);
        ViewHolder holder = null;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(
                    R.layout.home_cell_item, null);
            holder = new ViewHolder();
            holder.sift_icon = (ImageView) v.findViewById(R.id.sift_icon);

            holder.sift_string = (TextView) v.findViewById(R.id.sift_string);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.sift_string.setText(bean.serviceName);
        // The icon is requested through ImgCache for the bound model's image URL.
        ImgCache.cache(bean.serviceImg, holder.sift_icon).joinCacheList();

        // A new listener is set on every bind, so a reused cell acts for its current model.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Padding entries carry no action, so tapping them does nothing; malformed
                    // JSON is printed and ignored.
                    if(!TextUtils.isEmpty(bean.serviceAction)) {
                        AppActionParse.parseAppAction(new JSONObject(bean.serviceAction));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return v;
    }
    class ViewHolder {
        ImageView sift_icon;
        TextView  sift_string;
        LinearLayout scroViewLayout;
    }
    public static final String APP_ID="app_id";
    public static final String APP_KEY="app_key";
    public static final String L_ZH="l_zh";
}
