/*
 * Feedback form with a mobile number, a comment and up to three photos picked through CanmlTools.
 * On submit it validates the input and re-saves each picked photo as a JPEG. It then
 * Base64-encodes each file and posts the comment, phone and image list. path holds the picked
 * image URIs in slot order, and each of the three ImageViews accepts a pick only when path.size()
 * equals its slot index. This makes slots fill strictly left to right. camerPickphoto inserts the
 * URI, and changView draws the thumbnail and reveals the next slot. onActivityResult handles a
 * "deletData" result by removing that path and redrawing the slots from the remaining count. Any
 * other request code is forwarded to canmlTools.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlano.jct.normal.R;
import com.zenlano.jct.utils.Base64;
import com.zenlano.jct.utils.CanmlTools;
import com.zenlano.jct.utils.DateUtil;
import com.zenlano.jct.utils.DialogUtils;
import com.zenlano.jct.utils.FileUtil;
import com.zenlano.jct.utils.IDCard;
import com.zenlano.jct.utils.ImageTools;

import java.util.ArrayList;

import org.json.JSONArray;

import zenlano.kit.BaseActivity;
import zenlano.kit.progress.ProgressDialog;
import zenlano.kit.web.WebActivity;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;

/*
 * 意见反馈activity
 */
public class MenuFeedbackActivity extends BaseActivity implements View.OnClickListener, CanmlTools.CamerCallback {

	private TextView tv_exemption;
	private Context mContext = this;
	private EditText et_mobile;
	private Button btn_submit;
	private EditText et_feedback;
	private String userMobile;
	private String str_userMobile;
	private String str_feedback;
	/**
	 * Created in onCreate with this activity as both host and CamerCallback, so picks come back
	 * through camerPickphoto.
	 */
	private CanmlTools canmlTools = null;
	/**
	 * Index i corresponds to upload slot i + 1. The list never holds more than three entries,
	 * because each slot only opens the picker at its own size.
	 */
	private ArrayList<String> path = null;
	private ImageView upload_upimage1;// 图片第一张选择按钮
	private ImageView upload_upimage2;
	private ImageView upload_upimage3;
	/**
	 * onActivityResult compares against this code to recognise a result carrying a "deletData"
	 * path to remove.
	 */
	public static final int REQUEST_CODE = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = new ArrayList<String>();
		setContentView(R.layout.user_feedback);
		canmlTools = new CanmlTools(this, this);
		// 初始化控件
		initWidget();
		// 事件监听
		bindListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* 初始化控件 */
	private void initWidget() {
		tv_exemption = (TextView) findViewById(R.id.tv_exemption);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		userMobile = GlobalConfig.getInstance().userPhone;
		if (userMobile != null) {
			et_mobile.setText(userMobile);
		}
		upload_upimage1 = (ImageView) findViewById(R.id.upload_upimage1);
		upload_upimage2 = (ImageView) findViewById(R.id.upload_upimage2);
		upload_upimage3 = (ImageView) findViewById(R.id.upload_upimage3);
	}

	/* 绑定事件监听 */
	private void bindListener() {
		tv_exemption.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		upload_upimage1.setOnClickListener(this);
		upload_upimage2.setOnClickListener(this);
		upload_upimage3.setOnClickListener(this);
	}

	/*
	 * 手机号码，意见校验
	 * 
	 * @return
	 */
	private String checkUserInputValues() {
		// Returns "0" when the mobile number and comment are both valid, otherwise the first
		// failing message.
		String msg = "0";
		str_userMobile = et_mobile.getText().toString();
		if ((str_userMobile == null) || ("".equals(str_userMobile))) {
			msg = getString(R.string.menu_feedback_mobile_null);
		} else if (str_userMobile.length() != 11) {
			msg = getString(R.string.menu_login_activity_check_mobile_length);
		} else if (!IDCard.isMobileNO(str_userMobile)) {
			// Unlike the length check above, a bad format gets its own message.
			msg = getString(R.string.menu_login_activity_check_mobile_format);

		} else {

			str_feedback = et_feedback.getText().toString();
			if ((str_feedback == null) || ("".equals(str_feedback))) {
				msg = getString(R.string.menu_feedback_check_idea);
			}

		}
		return msg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String msg = checkUserInputValues();
			if (!"0".equals(msg)) {
				DialogUtils.showAlertMsg(mContext, msg);
			} else {
				JSONArray fileStrings= new JSONArray();
				// For each non-null path, the image is loaded, written under a timestamp-based
				// name, and read back as the ".jpg" file under CanmlTools.AppConfig.APPFILEPASS.
				// The bytes are then Base64-encoded. A path whose bitmap fails to load is skipped,
				// so the array can be shorter than path.
				for (int i = 0; i < path.size(); i++) {
					if (path.get(i) != null) {
					Bitmap temBitmap = ImageTools.getimage(path.get(i));
					if (temBitmap != null) {
						String tempFilePath = DateUtil.getStringNow();
						ImageTools.saveBitmap2file(temBitmap, tempFilePath);
						final String tempstringString = Base64.encodeBytes(FileUtil.readFileByBytes(CanmlTools.AppConfig.APPFILEPASS + tempFilePath + ".jpg"));
						fileStrings.put(tempstringString);
					}
				}}
				// str_feedback comes from validation, while the phone is read from the field
				// again. The two match because validation has just read that same field.
				idea( str_feedback,et_mobile.getText().toString(),fileStrings);
				// The keyboard is hidden only after the request has been started.
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				}
			}
			break;

		case R.id.upload_upimage1: {
			// Slot gating: with no photos only slot 1 opens the picker, with one photo only slot
			// 2, and with two only slot 3. Taps on other slots do nothing.
			if (path.size()==0) {
				canmlTools.showCanmel(v.getId(), 0);
			}
			
			break;
		}
		case R.id.upload_upimage2: {
			if (path.size()==1) {
				canmlTools.showCanmel(v.getId(), 0);
			}
			
			break;
		}
		case R.id.upload_upimage3: {
			if (path.size()==2) {
				canmlTools.showCanmel(v.getId(), 0);
			}
		
			break;
		}

		// Opens the in-app web page; WebActivity reads the "webID" and "webName" extras.
		case R.id.tv_exemption:
			Intent intent = new Intent();
			intent.setClass(mContext, WebActivity.class);

			/**
			 * 1：webID
			 * 2: webName
			 * 
			 */
			intent.putExtra("webID", "other_002");
			intent.putExtra("webName", mContext.getString(R.string.menu_activity_html_title));
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/*
	 * 网络请求
	 */
	private void idea(String idea,String phone,Object imgList) {
		// Parameter names and values are matched by position, and the JSONArray of Base64 strings
		// travels as the imgList value.
		ServerControl sc = new ServerControl("http://203.0.113.10:18090/JCTApi/idea", new String[] { "idea", "phone", "imgList"},
				new Object[] {idea,phone,imgList});
		// No serverListener is set here, so nothing in this class reacts to the server's response.
		new ProgressDialog(mContext).startControl(sc, "正在加载...");
	}

	/*
	 * 拍照或者选择照片
	 */
	@Override
	public void camerPickphoto(String imageUri, int id) {
		// The id echoes the view id that was passed to showCanmel, which selects the slot. A null
		// URI is ignored.
		switch (id) {
		case R.id.upload_upimage1: {
			if (imageUri != null) {
				// Because the slot only opens at the matching size, each insert index equals the
				// current size and acts as an append. For example, slot 2 inserts at index 1 when
				// size is 1.
				path.add(0, imageUri);
				changView(id);
			}
				
			break;
		}

		case R.id.upload_upimage2: {
			if (imageUri != null) {
				path.add(1, imageUri);
				changView(id);
			}
				
			break;
		}

		case R.id.upload_upimage3: {
			if (imageUri != null) {
				path.add(2, imageUri);
				changView(id);
			}
				
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 配置View
	 * 
	 * @param id
	 *            被点击的View的Id
	 */
	public void changView(int id) {
		switch (id) {
		case R.id.upload_upimage1: {
			// The thumbnail is sized at 65 density-scaled pixels per side, so at density 2.0 it is
			// 130 by 130.
			Bitmap tempbBitmap = ImageTools.bitmapFromPath(path.get(0), (int) (ImageTools.getDensity() * 65), (int) (ImageTools.getDensity() * 65));
			upload_upimage1.setImageDrawable(new BitmapDrawable(getResources(), tempbBitmap));
			// Reveals the next slot now that this one is filled.
			upload_upimage2.setVisibility(View.VISIBLE);
			if (upload_upimage3.getVisibility() == View.GONE) {
				upload_upimage3.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.upload_upimage2: {
			Bitmap tempbBitmap = ImageTools.bitmapFromPath(path.get(1), (int) (ImageTools.getDensity() * 65), (int) (ImageTools.getDensity() * 65));
			upload_upimage2.setImageDrawable(new BitmapDrawable(getResources(), tempbBitmap));
			// Filling slot 2 reveals slot 3, the last one.
			upload_upimage3.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.upload_upimage3: {
			Bitmap tempbBitmap = ImageTools.bitmapFromPath(path.get(2), (int) (ImageTools.getDensity() * 65), (int) (ImageTools.getDensity() * 65));
			upload_upimage3.setImageDrawable(new BitmapDrawable(getResources(), tempbBitmap));
			break;
		}
		default:
			break;
		}

	}

	/*
	 * 接受onActivityResult传来的信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				// The extra holds one of the stored path strings, and an empty or missing value
				// leaves everything unchanged.
				String tempString = data.getStringExtra("deletData");
				if (tempString == null || tempString.equals("")){
					
				}else {
					// Removes by value (the first equal entry), so later entries shift down. The
					// switch below therefore redraws every slot from the new size instead of the
					// removed index.
					path.remove(tempString);
					switch (path.size()) {
					// With no photos left, slot 1 shows the placeholder and slots 2 and 3 are
					// hidden.
					case 0: {
						upload_upimage1.setImageResource(R.drawable.icon_upload_default);
						upload_upimage2.setVisibility(View.GONE);
						upload_upimage3.setVisibility(View.GONE);
						break;
					}
					// With one photo left, it moves to slot 1, slot 2 becomes the empty
					// placeholder and slot 3 is hidden.
					case 1: {
						Bitmap tempbBitmap = ImageTools.bitmapFromPath(path.get(0), (int) ImageTools.getDensity() * 65, (int) ImageTools.getDensity() * 65);
						upload_upimage1.setImageDrawable(new BitmapDrawable(getResources(), tempbBitmap));
						upload_upimage2.setImageResource(R.drawable.icon_upload_default);
						upload_upimage3.setVisibility(View.GONE);
						break;
					}
					// With two photos left, they fill slots 1 and 2, and slot 3 becomes the empty
					// placeholder.
					case 2: {
						Bitmap tempbBitmap = ImageTools.bitmapFromPath(path.get(0), (int) ImageTools.getDensity() * 65, (int) ImageTools.getDensity() * 65);
						upload_upimage1.setImageDrawable(new BitmapDrawable(getResources(), tempbBitmap));
						tempbBitmap = ImageTools.bitmapFromPath(path.get(1), (int) ImageTools.getDensity() * 65, (int) ImageTools.getDensity() * 65);
						upload_upimage2.setImageDrawable(new BitmapDrawable(getResources(), tempbBitmap));
						upload_upimage3.setImageResource(R.drawable.icon_upload_default);
						break;
					}
						
					default:
						break;
					}
				}
				
			}else {
				// Any other successful request code is passed to canmlTools.onresult, the path by
				// which picked photos reach camerPickphoto.
				canmlTools.onresult(requestCode, data);

			}
			
		}
		
	}

}
