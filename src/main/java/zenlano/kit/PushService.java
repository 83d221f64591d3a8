/*
 * Background service that polls the server every 30 seconds for push messages. Each reply with no
 * error and isContinue set is shown as an in-app dialog when the app is in the foreground, or as a
 * system notification otherwise. A message of type "1" is a flight reminder that can open
 * FlightDetailActivity with its FFID; type "0" is plain text. onDestroy removes queued messages,
 * which ends the loop.
 */
package zenlano.kit;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenlano.jct.flight.FlightDetailActivity;
import com.zenlano.jct.normal.R;

import zenlano.sdk.init.ActivityManager;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 推送消息服务
 * 
 */

public class PushService extends Service {
    private int pushWhat = 0;
    public static boolean isActive = false;
    private String udp_ip;
    private String udp_port;

    // 开始循环
    private Handler pushHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each handled message fetches once and then queues the next one 30 seconds later.
            // Every start command that carries an intent queues one more message.
            if (msg.what == pushWhat) {
                startPushMsg();
                sendEmptyMessageDelayed(pushWhat, 30 * 1000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart may deliver a null intent; then nothing is queued and isActive is left
        // as it was.
        if (intent != null) {
            udp_ip = intent.getStringExtra("udp_ip");
            udp_port = intent.getStringExtra("udp_port");
            isActive = true;
            pushHandler.sendEmptyMessage(pushWhat);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pushHandler.removeMessages(pushWhat);
        isActive = false;
    }

    /**
     * 和服务器请求数据
     */
    private void startPushMsg() {
        ServerControl sc = new ServerControl("msg_getMsg");
        sc.serverListener = new ServerControl.ServerListener() {

            @Override
            public void serverFinish(ServerResult sr) {

                // Replies with an exception, or with isContinue false, are dropped without any
                // message shown.
                if (sr.exception == null && sr.isContinue) {
                    String type = sr.bodyData.optString("type");
                    String msg = sr.bodyData.optString("msg");
                    String FFID = sr.bodyData.optString("FFID");
                    // 判断程序是否在前台运行
                    if (ActivityManager.getInstance().isAppActive()) {
                        dialog(type, msg, FFID);
                    } else {
                        notification(type, msg, FFID);
                    }
                }
            }
        };
        sc.startHttpControl();
    }

    /**
     * 通知
     * 
     * @param type
     * @param msg
     * @param FFID
     */
    private void notification(String type, String msg, String FFID) {
        Notification notification = new Notification(R.drawable.ic_launcher, "",
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The sound is addressed as an app raw resource through an android.resource URI.
        notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.push_sound);
        // Only type "1" gets a target screen; types "0" and any other type use a bare intent.
        Intent intent = new Intent(); // another type opens nothing
        if ("0".equals(type)) {// 消息
            intent = new Intent();
        } else if ("1".equals(type)) {// 航班提醒
            intent = new Intent();
            intent.setClass(this, FlightDetailActivity.class);
            intent.putExtra("flightID", FFID);
        }
        // The current time cast to int is used as both the request code and the notification ID,
        // so a new push gets its own entry instead of replacing an earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, getString(R.string.app_name), msg, contentIntent);
        NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        nm.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * 程序在active的时候，弹出对话框
     * 
     * @param type
     * @param msg
     * @param FFID
     */
    private void dialog(String type, String msg, final String FFID) {
        // The builder takes the current activity because a dialog needs an activity window. Types
        // other than "0" and "1" show nothing.
        if ("0".equals(type)) {// 消息
            // 对话框需要依附于 Activity 窗口
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityManager.getInstance()
                    .getCurrentActivity());
            builder.setMessage(msg);
            builder.setPositiveButton("知道了", null).create().show();
        } else if ("1".equals(type)) {// 航班提醒
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityManager.getInstance()
                    .getCurrentActivity());
            builder.setMessage(msg);
            builder.setPositiveButton("知道了", null)
                    .setNegativeButton("查看详情", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(PushService.this, FlightDetailActivity.class);
                            // NEW_TASK is set because the activity is started from the service
                            // context, not from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("flightID", FFID);
                            startActivity(intent);
                        }
                    }).create().show();
        }
    }
}
