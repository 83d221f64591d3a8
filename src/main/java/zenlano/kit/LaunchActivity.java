/*
 * Splash screen: it shows a full-screen image, runs system setup with the "zenlano.kit.project"
 * manifest value, copies the saved user ID and phone into the global config, and after one second
 * opens the guide screen with isStart=true and closes itself.
 */
package zenlano.kit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.zenlano.jct.GuideActivity;
import com.zenlano.jct.normal.R;

import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.init.SystemInit;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置启动画面
        ImageView bg = new ImageView(this);
        bg.setImageResource(R.drawable.launch_jct);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        // This uses the View overload, which BaseActivity does not override, so mTitleBar stays
        // null here.
        setContentView(bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume, so setup, the delayed jump and autoLogin run again on each resume
        // while the splash is showing.
        SystemInit.systemInit(getMetaData("zenlano.kit.project"), R.drawable.kit_default_img);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(LaunchActivity.this, GuideActivity.class);
                intent.putExtra("isStart", true);
                startActivity(intent);
                finish();
            }
        }, 1000);
        autoLogin();
    }

    /**
     * 启动时读取本地保存的用户ID和手机号
     */
    private void autoLogin() {
        GlobalConfig.getInstance().userID = SetData.getUserID();
        GlobalConfig.getInstance().userPhone = SetData.getUserPhone();
    }

    /**
     * 通过key取得对应数据
     * 
     * @param key
     *            : String
     * @return result : String
     */
    private String getMetaData(String key) {
        String result = null;
        try {
            // Any failure in this chain, including a missing meta-data bundle, is caught and gives
            // null.
            result = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
