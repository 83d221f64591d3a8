/*
 * Shows a short custom-layout toast near the top of the screen, built once from the application
 * context and reused, so each show call only swaps the message text.
 */
package zenlano.sdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlano.jct.normal.R;

import zenlano.sdk.init.HBApplication;

public class MsgAlert {
	private TextView msgText;
	private Toast msgToast;
	public MsgAlert(){
		LayoutInflater inflater = (LayoutInflater) HBApplication.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View msgLayout = inflater.inflate(R.layout.hb_msgalert, null);
		msgText = (TextView) msgLayout.findViewById(R.id.message);
		msgToast = new Toast(HBApplication.application);              
		// Centered horizontally and pushed 170 pixels down from the top edge.
		msgToast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 170);             
		msgToast.setDuration(Toast.LENGTH_SHORT);        
		msgToast.setView(msgLayout);
	}
	public void show(String msg){
		// Null or empty messages are ignored, so no blank toast appears.
		if(msg!=null && !"".equals(msg)){
			msgText.setText(msg);
			msgToast.show();
		}
	}
}
