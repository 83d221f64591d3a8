/*
 * Binds notice beans to rows showing a time and a title, and opens the notice's page when the
 * title is tapped. The activity fills it through add and clear. getView reads the same list and
 * reuses rows through a ViewHolder stored in the view tag. It also sets a new click listener on
 * each bind.
 */
package com.zenlano.jct.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlano.jct.message.model.SHImportanceNoticeMode;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;

import zenlano.kit.web.WebActivity;

/**
 * 机场重要公告列表适配器
 */

public class MessageImportListViewAdapter extends ArrayAdapter<SHImportanceNoticeMode.NoticeListBean> {

    /**
     * This is the same list object given to super, so items added through add() are found here by
     * position.
     */
    private ArrayList<SHImportanceNoticeMode.NoticeListBean> jsonList;
    private Context mContext;

    public MessageImportListViewAdapter(Context context, ArrayList<SHImportanceNoticeMode.NoticeListBean> objects) {
        super(context, 0, objects);
        this.jsonList = objects;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SHImportanceNoticeMode.NoticeListBean jsonObject = jsonList.get(position);

        ViewHolder holder = null;

        if (convertView == null) {
            // Inflating with a null parent means the layout parameters on the item layout's root
            // are ignored.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_list_item, null);
            holder = new ViewHolder();
            holder.tv_addTime = (TextView) convertView
                    .findViewById(R.id.msg_tv_addTime);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.msg_tv_title);
            convertView.setTag(holder);


        } else {
            // A recycled view without a holder tag is replaced by a new inflate rather than being
            // used unbound.
            if (convertView.getTag() == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_list_item, null);
                holder = new ViewHolder();
                holder.tv_addTime = (TextView) convertView
                        .findViewById(R.id.msg_tv_addTime);
                holder.tv_title = (TextView) convertView
                        .findViewById(R.id.msg_tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        String add_time = jsonObject.addTime;
        // addTime is reformatted from "yyyy-MM-dd HH:mm" to "HH:mm" only; the day is shown by the
        // header rows.
        holder.tv_addTime.setText(DateUtil.string2DateString(add_time,"yyyy-MM-dd HH:mm","HH:mm"));
        holder.tv_title.setText(jsonObject.noticeName);
        // The listener is replaced on each bind so it captures this position's bean, not the one a
        // recycled row last showed.
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebActivity receives the title and address as the "webTitle" and "url" extras.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("webTitle", jsonObject.noticeName);
                intent.putExtra("url", jsonObject.noticeUrl);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_addTime;
        TextView tv_title;
    }

}
