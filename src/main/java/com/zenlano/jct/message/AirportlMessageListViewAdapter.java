/*
 * Adapts message beans to list rows of two kinds. Beans with sortTime become date header rows; all
 * others become message rows showing a time, a title and coloured connector lines. The constructor
 * first fills the backing list with messages parsed from a bundled JSON raw resource. The owning
 * screens then add server results through the ArrayAdapter methods on that same list. getView
 * rotates through four paired images and colours with curentId, and looks at neighbouring rows to
 * decide which connector segments to show.
 */
package com.zenlano.jct.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.message.model.SHFMessageMode;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportlMessageListViewAdapter extends
        ArrayAdapter<SHFMessageMode.MsgBean> {

    private Context mContext;
    /**
     * This is the same list object the ArrayAdapter holds, so add and clear on the adapter show up
     * here, and getView can read neighbouring rows directly.
     */
    private ArrayList<SHFMessageMode.MsgBean> jsonList;

    /**
     * imge and coloeArry are indexed together by curentId, so both must keep four entries to match
     * the wrap back to 0 after 3.
     */
    public static int imge[] = new int[] { R.drawable.v2_msg_listitem_img1,
            R.drawable.v2_msg_listitem_img2, R.drawable.v2_msg_listitem_img3,
            R.drawable.v2_msg_listitem_img4 };
    public static int coloeArry[] = new int[] { R.color.msg_color1,
            R.color.msg_color2, R.color.msg_color3, R.color.msg_color4 };
    /**
     * Advances once per message row bound, not per position, so a row's colour depends on the
     * order in which getView is called, for example while scrolling.
     */
    public int curentId = 0;

    public AirportlMessageListViewAdapter(Context _context, ArrayList<SHFMessageMode.MsgBean> _objects) {
        super(_context, 0, _objects);
        mContext = _context;
        jsonList = _objects;
        mContext = _context;
        // Each element of the resource's messageList array becomes a bean with id, addTime, title
        // and type, appended after whatever the caller passed in.
        InputStream is = _context.getResources().openRawResource(
                R.raw.airportservice);
        String json = readStream(is);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("messageList");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject msgobj = jsonArray.getJSONObject(i);
                SHFMessageMode.MsgBean item = new SHFMessageMode().new MsgBean();
                item.id = msgobj.optString("id");
                item.addTime = msgobj.optString("addTime");
                item.title = msgobj.optString("title");
                item.type = msgobj.optString("type");

                jsonList.add(item);
            }

        } catch (JSONException e) {
            // A parse failure is only logged; any beans appended before it stay in the list.
            e.printStackTrace();
        }
    }

    private String readStream(InputStream is) {
        String respStr = "";
        try {

            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            // Copies the stream byte by byte until read returns -1; toString then decodes with the
            // platform default charset.
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            respStr = bytestream.toString();
        } catch (IOException e) {
        }
        return respStr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SHFMessageMode.MsgBean jsonObject = jsonList.get(position);
        String sortTime = jsonObject.sortTime;
        View localView = null;
        // Header rows are inflated fresh each time and never tagged; the date is reformatted from
        // yyyy-MM-dd to yyyy.MM.dd.
        if (sortTime != null) {
            localView = LayoutInflater.from(getContext()).inflate(
                    R.layout.message_list_item_head, null);
            TextView tv_date = (TextView) localView.findViewById(R.id.tv_date);
            tv_date.setText(DateUtil.string2DateString(sortTime, "yyyy-MM-dd",
                    "yyyy.MM.dd"));
            return localView;
        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.message_list_item, null);
                holder = new ViewHolder();
                holder.tv_addTime = (TextView) convertView
                        .findViewById(R.id.msg_tv_addTime);
                holder.tv_title = (TextView) convertView
                        .findViewById(R.id.msg_tv_title);
                holder.line = (TextView) convertView.findViewById(R.id.msg_msg_line);
				holder.msg_tv_line1 = (ImageView) convertView
						.findViewById(R.id.msg_tv_line1);
				holder.msg_tv_lin_top = convertView
						.findViewById(R.id.msg_tv_lin_top);
				holder.msg_tv_lin_belw = convertView
						.findViewById(R.id.msg_tv_lin_belw);
				holder.msg_tv_line = (ImageView) convertView
						.findViewById(R.id.msg_tv_line);
                convertView.setTag(holder);
            } else {
                // A recycled header view has no tag, so it cannot be reused as a message row and a
                // new row is inflated instead.
                if (convertView.getTag() == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.message_list_item, null);
                    holder = new ViewHolder();
                    holder.tv_addTime = (TextView) convertView
                            .findViewById(R.id.msg_tv_addTime);
                    holder.tv_title = (TextView) convertView
                            .findViewById(R.id.msg_tv_title);
                    holder.line = (TextView) convertView
                            .findViewById(R.id.msg_msg_line);
    				holder.msg_tv_line1 = (ImageView) convertView
    						.findViewById(R.id.msg_tv_line1);
    				holder.msg_tv_lin_top = convertView
    						.findViewById(R.id.msg_tv_lin_top);
    				holder.msg_tv_lin_belw = convertView
    						.findViewById(R.id.msg_tv_lin_belw);
    				holder.msg_tv_line = (ImageView) convertView
    						.findViewById(R.id.msg_tv_line);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            }

            String add_time = jsonObject.addTime;
            // Only the HH:mm part of addTime is shown; the day is carried by the header row above.
            holder.tv_addTime.setText(DateUtil.string2DateString(add_time,
                    "yyyy-MM-dd HH:mm", "HH:mm"));
         
            holder.msg_tv_line.setBackgroundResource(imge[curentId]);
            holder.msg_tv_line1.setBackgroundResource(coloeArry[curentId]);
            // Upper connector: after a row with no title, such as a header, the top segment takes
            // this row's colour and the divider line is hidden. After another message, the top
            // segment takes the previous colour, with 0 wrapping to 3; for example, curentId 2
            // uses colour index 1.
            if (position > 0 && !TextUtils.isEmpty(jsonObject.title)) {
   			    int prePostion = position - 1;
   			    if (jsonList.get(prePostion) != null && jsonList.get(prePostion).title == null) {
   				    holder.line.setVisibility(View.GONE);
   				    holder.msg_tv_lin_top.setVisibility(View.VISIBLE);
   				    holder.msg_tv_lin_top.setBackgroundResource(coloeArry[curentId]);
   			    }else{
   			    	holder.line.setVisibility(View.VISIBLE);
   			    	holder.msg_tv_lin_top.setVisibility(View.VISIBLE);
   			    	int tempId ;
       				if (curentId==0) {
       					tempId = 3;
       				}else{
       					tempId = curentId-1;
       				}
   			    	holder.msg_tv_lin_top.setBackgroundResource(coloeArry[tempId]);
   			    	holder.msg_tv_lin_belw.setVisibility(View.GONE);
   			    }
          }
          // Lower connector: it is shown in this row's colour when the next row has no title (a
          // header) or when this is the last row, and hidden otherwise. This overrides the GONE
          // set in the branch above.
          if ( position<jsonList.size() -1) {
        	    int netPostion = position + 1;
        	    if (jsonList.get(netPostion).title==null) {
        	    	holder.msg_tv_lin_belw.setVisibility(View.VISIBLE);
        	    	holder.msg_tv_lin_belw.setBackgroundResource(coloeArry[curentId]);
				}else{
					holder.msg_tv_lin_belw.setVisibility(View.GONE);
				}
          }else{
        	  holder.msg_tv_lin_belw.setVisibility(View.VISIBLE);
        	  holder.msg_tv_lin_belw.setBackgroundResource(coloeArry[curentId]);
          }
            // Wrapping after 3 keeps both array indices within their four entries.
            curentId = curentId + 1;
            if (curentId > 3) {
            	curentId = 0;
            }
            
            
            holder.tv_title.setText(jsonObject.title);
        }
        return convertView;
    }

    /**
     * Caches a message row's child views in its tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tv_addTime;
        TextView tv_title;
        TextView line;
        View msg_tv_lin_top;
        View msg_tv_lin_belw;
        ImageView msg_tv_line1;
        ImageView msg_tv_line;
    }

}
