/*
 * Draws a list that mixes day header beans, marked by a non-null sortTime, with message beans.
 * Headers are inflated fresh on every call and show the day reformatted; message rows reuse views
 * through ViewHolder and show the time and title. Each message row also gets a color from four
 * parallel image and color arrays picked by curentId, which advances once per message row drawn.
 * Connector lines above and below a row are shown or hidden by whether the neighboring entry's
 * title is null.
 */
package com.zenlano.jct.legacy.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.legacy.message.model.SHFMessageMode;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.util.ArrayList;

public class AirportlMessageListViewAdapter extends ArrayAdapter<SHFMessageMode.MsgBean> {
    /**
     * The same list is passed to ArrayAdapter, which uses it as its backing store, so entries
     * added through add are the ones read here by position.
     */
    private ArrayList<SHFMessageMode.MsgBean> jsonList;

    public static int[] imge = { R.drawable.v2_msg_listitem_img1, R.drawable.v2_msg_listitem_img2,
            R.drawable.v2_msg_listitem_img3, R.drawable.v2_msg_listitem_img4 };
    public static int[] coloeArry = { R.color.msg_color1, R.color.msg_color2, R.color.msg_color3, R.color.msg_color4 };
    /**
     * Color index shared across getView calls and cycling 0 to 3, so a row's color follows the
     * order in which rows are drawn, not its position.
     */
    public int curentId = 0;

    private Context mContext;

    public AirportlMessageListViewAdapter(Context context, ArrayList<SHFMessageMode.MsgBean> objects) {
        super(context, 0, objects);
        jsonList = objects;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SHFMessageMode.MsgBean jsonObject = jsonList.get(position);
        String sortTime = jsonObject.sortTime;
        if (sortTime != null) {
            // Header views are built without a tag and never take a recycled convertView.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.message_list_item_head, null);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_date.setText(DateUtil.string2DateString(sortTime, "yyyy-MM-dd", "yyyy.MM.dd"));
            return view;
        }
        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_list_item, null);
            holder = new ViewHolder();
            holder.tv_addTime = (TextView) convertView.findViewById(R.id.msg_tv_addTime);
            holder.tv_title = (TextView) convertView.findViewById(R.id.msg_tv_title);
            holder.line = (TextView) convertView.findViewById(R.id.msg_msg_line);
            holder.msg_tv_line1 = (ImageView) convertView.findViewById(R.id.msg_tv_line1);
            holder.msg_tv_lin_top = convertView.findViewById(R.id.msg_tv_lin_top);
            holder.msg_tv_lin_belw = convertView.findViewById(R.id.msg_tv_lin_belw);
            holder.msg_tv_line = (ImageView) convertView.findViewById(R.id.msg_tv_line);
            convertView.setTag(holder);
        } else {
            // a recycled date header view carries no tag and cannot be reused as an item
            if (convertView.getTag() == null) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_list_item, null);
                holder = new ViewHolder();
                holder.tv_addTime = (TextView) convertView.findViewById(R.id.msg_tv_addTime);
                holder.tv_title = (TextView) convertView.findViewById(R.id.msg_tv_title);
                holder.line = (TextView) convertView.findViewById(R.id.msg_msg_line);
                holder.msg_tv_line1 = (ImageView) convertView.findViewById(R.id.msg_tv_line1);
                holder.msg_tv_lin_top = convertView.findViewById(R.id.msg_tv_lin_top);
                holder.msg_tv_lin_belw = convertView.findViewById(R.id.msg_tv_lin_belw);
                holder.msg_tv_line = (ImageView) convertView.findViewById(R.id.msg_tv_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        String add_time = jsonObject.addTime;
        // An addTime in yyyy-MM-dd HH:mm form is cut to its HH:mm part.
        holder.tv_addTime.setText(DateUtil.string2DateString(add_time, "yyyy-MM-dd HH:mm", "HH:mm"));
        holder.msg_tv_line.setBackgroundResource(imge[curentId]);
        holder.msg_tv_line1.setBackgroundResource(coloeArry[curentId]);
        /** 上面 **/
        if (position > 0 && !TextUtils.isEmpty(jsonObject.title)) {
            // Top connector: after an entry with a null title it takes the row's own color and the
            // divider is hidden. After any other entry the divider shows and the connector takes
            // the previous index, so curentId 0 maps to 3 and 2 maps to 1.
            int prePostion = position - 1;
            if (jsonList.get(prePostion) != null && jsonList.get(prePostion).title == null) {
                holder.line.setVisibility(View.GONE);
                holder.msg_tv_lin_top.setVisibility(View.VISIBLE);
                holder.msg_tv_lin_top.setBackgroundResource(coloeArry[curentId]);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.msg_tv_lin_top.setVisibility(View.VISIBLE);
                int tempId;
                if (curentId == 0) {
                    tempId = 3;
                } else {
                    tempId = curentId - 1;
                }
                holder.msg_tv_lin_top.setBackgroundResource(coloeArry[tempId]);
                holder.msg_tv_lin_belw.setVisibility(View.GONE);
            }

        }

        /** 下面 **/
        if (position < jsonList.size() - 1) {
            // The bottom connector shows in the row's color when the next entry's title is null
            // and on the last row, and is hidden when an entry with a title follows.
            int netPostion = position + 1;
            if (jsonList.get(netPostion).title == null) {
                holder.msg_tv_lin_belw.setVisibility(View.VISIBLE);
                holder.msg_tv_lin_belw.setBackgroundResource(coloeArry[curentId]);
            } else {
                holder.msg_tv_lin_belw.setVisibility(View.GONE);
            }

        } else {
            holder.msg_tv_lin_belw.setVisibility(View.VISIBLE);
            holder.msg_tv_lin_belw.setBackgroundResource(coloeArry[curentId]);
        }
        // Wraps after 3, so four message rows in a row use indexes 0, 1, 2, 3 and the fifth
        // returns to 0.
        curentId++;
        if (curentId > 3) {
            curentId = 0;
        }
        holder.tv_title.setText(jsonObject.title);

        return convertView;
    }

    /**
     * Cached on the row's tag; its presence is what tells a reusable message row from a recycled
     * header view.
     */
    class ViewHolder {
        TextView tv_addTime;
        TextView line;
        TextView tv_title;
        ImageView msg_tv_line1;
        ImageView msg_tv_line;
        View msg_tv_lin_top;
        View msg_tv_lin_belw;

    }

}
