/*
 * Screen that starts payments. Each of three buttons spawns a worker thread that posts a JSON
 * order to a server, parses the JSON reply and hands a payment object to mainThreadHandler in a
 * Message. The handler runs on the main thread and passes that object to PayService's alipayPay
 * when what is 0 or wechatPay when what is 1. Both calls get a listener that only logs the
 * outcome. Network work stays off the main thread, and the PayService call happens back on the
 * thread that created the handler.
 */
package zenlano.kit.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zenlano.jct.normal.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import zenlano.kit.BaseActivity;
import zenlano.sdk.serverApi.ServerControl;

public class PayActivity extends BaseActivity {
	
	/**
	 * Created in a field initializer while the activity is built, so it binds to that thread's
	 * looper. The workers set what to 0 for the Alipay route and 1 for WeChat. obj must be a
	 * JSONObject, because both branches cast it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mainThreadHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The result is only logged, and nothing on screen changes after a payment.
				PayService.getInstance().alipayPay((JSONObject) msg.obj, new PayService.PayResultListener() {
					
					@Override
					public void payResult(boolean isSuccess) {
						Log.d("lz", "支付宝支付完成:" + isSuccess);
					}
				}, PayActivity.this);
				
			} else if (msg.what == 1) {
				
				PayService.getInstance().wechatPay((JSONObject) msg.obj, new PayService.PayResultListener() {
					
					@Override
					public void payResult(boolean isSuccess) {
						Log.d("lz", "微信支付完成:" + isSuccess);
					}
				}, PayActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kit_pay_activity);

		// Each tap starts its own thread, so repeated taps send repeated requests.
		findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alipay();
			}
		});
		
		findViewById(R.id.alipayCao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alipayCaoluyu();
			}
		});
		
		findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wechat();
			}
		});
	}

	/**
	 * Posts a flat order object with orderID, subject, totalFee and notifyUrl, then forwards the
	 * whole parsed reply as the Alipay payment object.
	 */
	public void alipay() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject json = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost request = new HttpPost(ServerControl.serverUrl("http://192.168.1.105:8080/XPlatform/AlipayRequest"));
					JSONObject jsonEntity = new JSONObject();
					jsonEntity.put("orderID", "P15901222696100002081lcaqlhl3");    //订单号
					jsonEntity.put("subject", "巧克力"); 						//产品名称
					jsonEntity.put("totalFee", "0.01"); 						//产品价格
					jsonEntity.put("notifyUrl", "http://127.0.0.1:8080/PayPlatform/TestController"); 					//支付宝回调地址
					// The body is encoded as UTF-8, so the Chinese product name reaches the server
					// intact.
					StringEntity entity = new StringEntity(jsonEntity.toString(), "utf-8");
					request.setEntity(entity);
					HttpResponse response = client.execute(request);
					// Any status other than 200 leaves json null, so nothing is sent to the
					// handler. A reply that is not valid JSON throws in the constructor and
					// likewise leaves json null.
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream is = response.getEntity().getContent();
						String result = inStream2String(is);
						json = new JSONObject(result);
					}
					
					// Returning here still runs the finally block, which then does nothing because
					// json is null.
					if (json == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					// The message is sent from finally, so it goes out only when a parsed reply
					// exists.
					if (json != null) {
						Log.d("lz", json.toString());
						Message msg = new Message();
						msg.what = 0;
						msg.obj = json;
						mainThreadHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Same flow, but the order is wrapped in head and body objects with different field names and
	 * payWay set to al. Only the reply's payObj member is forwarded, still with what 0.
	 */
	public void alipayCaoluyu() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject json = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost request = new HttpPost(ServerControl.serverUrl("http://203.0.113.10:18080/jct_appClient/ConfirmOrder"));
					JSONObject head = new JSONObject();
					head.put("userId", "001");
					head.put("appId", "000");
					JSONObject body = new JSONObject();
					body.put("orderId", "P15901222696100002081lcaqlhl3");    			//订单号
					body.put("name", "巧克力"); 						//产品名称
					body.put("totalPrice", "0.01"); 					//产品价格
					body.put("payWay", "al"); 							//支付宝
					JSONObject jsonEntity = new JSONObject();
					jsonEntity.put("head", head);
					jsonEntity.put("body", body);
					StringEntity entity = new StringEntity(jsonEntity.toString(), "utf-8");
					request.setEntity(entity);
					HttpResponse response = client.execute(request);
					Log.d("lz", "" + response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream is = response.getEntity().getContent();
						String result = inStream2String(is);
						json = new JSONObject(result);
					}
					
					if (json == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					if (json != null) {
						Log.d("lz", json.toString());
						Message msg = new Message();
						msg.what = 0;
						// optJSONObject yields null when payObj is absent or is not an object.
						msg.obj = json.optJSONObject("payObj");
						mainThreadHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
	
	/**
	 * WeChat variant: adds appIP to the flat order, forwards the reply's payObj member with what
	 * 1, and unlike the Alipay paths does not log the reply.
	 */
	public void wechat() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject json = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost request = new HttpPost(ServerControl.serverUrl("http://203.0.113.11:2028/PayPlatform/WeChatPayStrOfApp/"));
					JSONObject jsonEntity = new JSONObject();
					jsonEntity.put("orderID", "214");    			//订单号
					jsonEntity.put("subject", "巧克力"); 						//产品名称
					jsonEntity.put("totalFee", "0.01"); 						//产品价格
					jsonEntity.put("appIP", "203.0.113.12");		
					jsonEntity.put("notifyUrl", "http://127.0.0.1:8080/PayPlatform/TestController"); 					//回调地址
					StringEntity entity = new StringEntity(jsonEntity.toString(), "utf-8");
					request.setEntity(entity);
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream is = response.getEntity().getContent();
						String result = inStream2String(is);
						json = new JSONObject(result);
					}
					
					if (json == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					if (json != null) {
						Message msg = new Message();
						msg.what = 1;
						// opt returns the raw member, and the handler then casts it to JSONObject.
						msg.obj = json.opt("payObj");
						mainThreadHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
	

	/**
	 * Drains the stream 1024 bytes at a time into memory and decodes the whole body with the
	 * platform default charset. For example, a 3000-byte body takes reads of 1024, 1024 and 952
	 * bytes, and then read returns -1.
	 */
	private String inStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = is.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		byte[] result = baos.toByteArray();
		return new String(result);
	}

}
