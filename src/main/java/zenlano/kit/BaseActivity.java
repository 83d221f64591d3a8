/*
 * Base activity for the kit screens: it fixes portrait orientation, wires a title bar found in the
 * layout so its left button closes the screen, hides the soft keyboard on touches that reach the
 * activity, and offers a progress dialog pair and a clear-top intent to the home screen.
 */
package zenlano.kit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.base.BaseOnclikListener;
import com.base.URLInterface;
import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;
import com.zenlano.jct.title.TitleBarLayout;

import zenlano.sdk.init.HBActivity;

/**
 * 基类
 * 
 */
public class BaseActivity extends HBActivity implements BaseOnclikListener,
		View.OnClickListener, URLInterface {

	protected Context mContext;
    
	/** 标题栏 */
	public TitleBarLayout mTitleBar;

	protected ProgressDialog pdDialog = null;

 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is requested for every subclass, since each one passes through this onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Only the layout-ID overload does this lookup; layouts without R.id.titlebar, or views
		// set through other overloads, leave mTitleBar null.
		mTitleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		if (mTitleBar != null) {
			mTitleBar.setBaseOnclikListener(this);
		}
	}

	/**
	 * 创建回到首页的Intent
	 * 
	 */
	public Intent createIntent(Context context) {
		Intent i = new Intent(context, HomeActivity.class);
		// 设置Flag
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}





	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches no child view consumed; HIDE_NOT_ALWAYS leaves a keyboard open if
		// the user forced it open.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View curentView = getCurrentFocus();
		if (im != null && curentView != null)
			im.hideSoftInputFromWindow(curentView
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}

	@Override
	public void onBaseClick(int type) {
		switch (type) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
	
	}

	/**
	 * 开启progress dialog
	 */
	protected void showProgressDlg() {
		pdDialog = ProgressDialog.show(this, "", "正在加载...", true);
	}

	/**
	 * 关闭progress dialog
	 */
	protected void dismissProgressDlg() {
		if (pdDialog != null) {
			pdDialog.dismiss();
			// Clearing the reference makes a second call do nothing.
			pdDialog = null;
		}
	}

     
  
}
