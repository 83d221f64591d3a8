/*
 * Shows the personal-centre screen as a view that switches between a logged-in panel and a
 * logged-out panel, based on GlobalConfig's userID. The constructor inflates the layout and wires
 * up click handling. The host must call onResume so that checkStat redraws the state each time the
 * screen returns. When the user is logged in, checkStat shows the stored phone first, and userInfo
 * then replaces it asynchronously with the server's nickname or a masked phone, plus the avatar.
 * Logging out goes through a confirmation dialog and a server call; on success it clears the
 * shared login fields and runs checkStat again.
 */
package com.zenlano.jct.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.BaseView;
import com.zenlano.jct.customview.CircleImageView;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.title.TitleBarLayout;
import com.zenlano.jct.user.model.UserMode;
import com.zenlano.jct.user.order.UserAllorder;
import com.zenlano.jct.utils.DialogUtils;

import zenlano.kit.SetData;
import zenlano.kit.progress.ProgressDialog;
import zenlano.sdk.cache.ImgCache;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
*
* 個人中心頁面佈局
*
*/
public class PersonCenterActivityView extends BaseView implements View.OnClickListener {
	private ImageView icon;
	private TextView perceter_name;
	private RelativeLayout user_click_layout1;

	private CircleImageView img_personal_center_head_point;
	private TextView tv_mobile;
	private Context mContext;
	private TextView tv_title;
	private View user_loggin_logflag;
	private View view_login_yes;
	private View view_login_no;
	public TitleBarLayout mTitleBar;
	private TextView allorder;
	private View logno_order;

	/**
	 * initWidget must run before any checkStat call, because checkStat and the server callbacks
	 * write to the views it looks up. The inflated tree is attached by addView only at the end.
	 */
	public PersonCenterActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View v = View.inflate(context, R.layout.user_percenter2, null);
		mTitleBar = (TitleBarLayout) v.findViewById(R.id.titlebar);
		mTitleBar.setLeftImageInVisable();
		initWidget(v);
		userMobile = GlobalConfig.getInstance().userPhone;
		addView(v);
	}

	public void onResume() {
		checkStat();
	}

	/**
	 * Any non-empty userID counts as logged in. RegisterActivity.saveRegisterInfo sets it and
	 * loginOut clears it, so this method is where the two panels are switched.
	 */
	public void checkStat() {
		if(!TextUtils.isEmpty(GlobalConfig.getInstance().userID)) {
			// The request is asynchronous, so the phone text set a few lines below shows until the
			// server answers and may be overwritten then.
			userInfo();
			view_login_yes.setVisibility(View.VISIBLE);
			view_login_no.setVisibility(View.GONE);
			perceter_name.setText(GlobalConfig.getInstance().userPhone);
		} else {
			view_login_yes.setVisibility(View.GONE);
			user_loggin_logflag.setVisibility(View.GONE);
			view_login_no.setVisibility(View.VISIBLE);
			// Resets the avatar to the default image so that a picture loaded by userInfo for the
			// previous user does not remain after logout.
			img_personal_center_head_point.setImageResource(R.drawable.user_defalt_icon_v2);
			perceter_name.setText("登陆注册");
		}
	}

	private void initWidget(View v) {
		view_login_yes = v.findViewById(R.id.view_login_yes);
		view_login_no =v. findViewById(R.id.view_login_no);
		user_loggin_logflag = v.findViewById(R.id.user_loggin_logflag);
		perceter_name = (TextView) v.findViewById(R.id.perceter_name);
		icon = (ImageView) v.findViewById(R.id.info_icon_img);
		user_click_layout1 = (RelativeLayout) v.findViewById(R.id.user_click_layout1);
		img_personal_center_head_point = (CircleImageView) v.findViewById(R.id.img_personal_center_head_point);
		allorder = (TextView) v.findViewById(R.id.user_percenter_allorder);
		allorder.setOnClickListener(this);
		user_click_layout1.setOnClickListener(this);
		v.findViewById(R.id.rl_payment_order).setOnClickListener(this);
		v.findViewById(R.id.rl_myorder).setOnClickListener(this);
		v.findViewById(R.id.to_pick_up_goods).setOnClickListener(this);
		v.findViewById(R.id.user_set).setOnClickListener(this);
		v.findViewById(R.id.user_outlog).setOnClickListener(this);
		v.findViewById(R.id.view_login_no).setOnClickListener(this);
	}
	String userMobile;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_set: // 跳转设置
			mContext.startActivity(new Intent(mContext, User_set_Activity.class));
			break;
		case R.id.user_outlog: // 登出
			DialogUtils.showAlertMsg(mContext, mContext.getString(R.string.common_prompt_title),
					mContext.getString(R.string.common_confirm_quitLogin), mContext.getString(R.string.common_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginOut(GlobalConfig.getInstance().userID);
						}
					}, mContext.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
						// Cancel only dismisses the dialog and keeps the current login state.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			break;

		case R.id.user_click_layout1: // 未登录跳转登陆界面，已登录跳转个人信息界面
			// The same header row leads to the login screen or to the user info screen, depending
			// on whether a userID is stored at the moment of the tap.
			if (TextUtils.isEmpty(GlobalConfig.getInstance().userID)) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				mContext.startActivity(new Intent(mContext, User_Info_Activity.class));
			}
			break;
		case R.id.view_login_no: // 跳转登陆界面
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			break;
		case R.id.user_percenter_allorder:
			// 全部订单
			mContext.startActivity(new Intent(mContext, UserAllorder.class));
			break;
		default:
			break;
		}
	}

	private void userInfo() {
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/UserCenter");
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// Nothing on screen changes unless isContinue is set, so the phone text written by
				// checkStat stays when the request fails.
				if (sr.isContinue) {
					UserMode m = JSON.parseObject(sr.bodyData.toString(), UserMode.class);
					// A nickname takes priority; the phone is shown only when the nickname is
					// empty.
					if (!TextUtils.isEmpty(m.nickname)) {
						perceter_name.setVisibility(View.VISIBLE);
						perceter_name.setText(m.nickname);
					} else if (!TextUtils.isEmpty(m.userPhone)) {
						// Keeps the first three characters and everything from index 7 on. An
						// 11-digit phone therefore shows its first three and last four digits,
						// with the middle four replaced by four asterisks.
						String userMobileHead = m.userPhone.substring(0, 3);
						String userMobileEnd = m.userPhone.substring(7, m.userPhone.length());
						perceter_name.setText(userMobileHead + "****" + userMobileEnd);
					}
					if (!TextUtils.isEmpty(m.userFace)) {
						ImgCache.cache(m.userFace, img_personal_center_head_point,R.drawable.user_defalt_icon).joinCacheList();
					}
				}
			}
		};
		sc.startHttpControl();
	}

	private void loginOut(String userID) {
		ServerControl sc = new ServerControl("http://203.0.113.14:18090/JCTApi/loginOut", "userID", userID);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// Local state is cleared only after the server reports success, so a failed
				// request leaves the user logged in.
				if (sr.isContinue) {
					GlobalConfig.getInstance().userID = null;
					GlobalConfig.getInstance().userPhone = null;
					// Clears the persisted ID as well as the in-memory one; checkStat then draws
					// the logged-out panel.
					SetData.setUserID("");
					checkStat();
				}
			}
		};
		new ProgressDialog(mContext).startControl(sc, "正在加载...");
	}

}
