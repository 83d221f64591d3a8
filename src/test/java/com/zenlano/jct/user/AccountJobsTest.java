/*
 * Drives the account screens through their UI and checks the outcome in three places: the device
 * login state in GlobalConfig and SetData, the accounts and online flags kept by UserApi, and the
 * server's recorded requests, including whether they used TLS. One HomeActivity controller is
 * built lazily by my() and reused within a test; backHome() sends it through pause and resume so
 * it shows again after the screens above it close. Verification codes are read from SmsOutbox.
 * Pictures are generated solid-colour JPEGs returned through camera or gallery results.
 */
package com.zenlano.jct.user;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenlano.jct.GuideActivity;
import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;

import stub.SmsOutbox;
import stub.StubServer;
import stub.UserApi;
import zenlano.kit.SetData;
import zenlano.kit.web.WebActivity;
import zenlano.sdk.config.GlobalConfig;
import zenlano.sdk.init.ActivityManager;

/** The account jobs of the "My" tab, driven from HomeActivity against the stand-in server (seed: 13800000001 / 123456, "旅客"). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The seeded account; openInfo expects it masked as 138****0001.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * Null until my() first runs; openLogin and openInfo reach it through my(), so callers never
	 * see it null.
	 */
	private ActivityController<HomeActivity> home;
	private StubServer server;

	@Before
	public void setUp() {
		server = server();
		// The ActivityManager singleton's stack is emptied before each test, so each test starts
		// without activities left from an earlier one.
		ActivityManager.getInstance().activityStack.clear();
	}

	/** Home on the My tab. */
	private PersonCenterActivityView my() {
		if (home == null) {
			home = Robolectric.buildActivity(HomeActivity.class).setup();
			home.get().findViewById(R.id.home_my).performClick(); // a tab: checked, no click listener
			// The tab switch is only checked by the click; idling lets it take effect before
			// home_person_view is looked up.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		return home.get().findViewById(R.id.home_person_view);
	}

	/** The screens above Home closed: Home shows again. */
	private void backHome() {
		// A pause/resume cycle puts Home through onResume, as a return to it would; idling then
		// runs what that posted.
		home.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private String myName() {
		return text(my(), R.id.perceter_name);
	}

	/** a returning user: LaunchActivity restores the saved login */
	private static void savedLogin() {
		// Both the stored values in SetData and the in-memory GlobalConfig are set, so screens
		// reading either one see user 10001 without a login round trip.
		SetData.setUserID("10001");
		SetData.setUserPhone(PHONE);
		GlobalConfig.getInstance().userID = "10001";
		GlobalConfig.getInstance().userPhone = PHONE;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// The Activity overload searches the window's decor view.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** the text of the newest MsgAlert toast */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// With no toast yet it returns "", so waitFor predicates can compare strings without a
		// null check. The text is read from the message view inside the toast's custom layout.
		return t == null ? "" : text(t.getView(), R.id.message);
	}

	private static String alert() {
		// Field validation errors arrive as alert dialogs rather than toasts; this reads the
		// newest dialog's message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private static String code(Activity a, String phone) {
		click(a.findViewById(R.id.tv_identifyingCode));
		// The code is delivered to SmsOutbox asynchronously after the server answers, so this
		// waits until one exists for that phone.
		waitFor(() -> SmsOutbox.lastCode(phone) != null);
		return SmsOutbox.lastCode(phone);
	}

	private LoginActivity openLogin() {
		click(my().findViewById(R.id.view_login_no));
		return next(home.get(), LoginActivity.class);
	}

	private static void login(LoginActivity login, String phone, String pwd) {
		type(login, R.id.et_mobile, phone);
		type(login, R.id.et_password, pwd);
		click(login.findViewById(R.id.btn_login));
	}

	private User_Info_Activity openInfo() {
		// Sets the saved login before tapping, then waits for the masked number, which shows that
		// the profile answer has arrived.
		savedLogin();
		click(my().findViewById(R.id.user_click_layout1));
		User_Info_Activity info = next(home.get(), User_Info_Activity.class);
		waitFor(() -> text(info, R.id.tv_mobile).equals("138****0001"));
		return info;
	}

	private static File picture(String name, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// A solid 160x120 colour survives JPEG compression closely enough that pixel checks can
		// test one channel against a threshold.
		Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** taps the picture control, picks camera (0) or gallery (1), and the host answers with the picture */
	private static void pick(Activity a, int viewId, int which, File pic) throws Exception {
		// Tapping the control opens a chooser dialog; clickOnItem(0) takes the camera route and
		// clickOnItem(1) the gallery route.
		click(a.findViewById(viewId));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		Intent data = null;
		if (which == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
			Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// For the camera the picture is copied to the activity's EXTRA_OUTPUT path and the
			// result carries no data.
			Files.copy(pic.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
			// For the gallery the picture is returned as the data uri of the result Intent.
			data = new Intent().setData(Uri.fromFile(pic));
		}
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Bitmap shown(Activity a, int viewId) {
		// Assumes the ImageView holds a BitmapDrawable; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) a.findViewById(viewId)).getDrawable()).getBitmap();
	}

	@Test
	public void registerWithCodeFromOutboxThenLoggedIn() {
		LoginActivity login = openLogin();
		click(login.findViewById(R.id.btn_register));
		RegisterActivity reg = next(login, RegisterActivity.class);
		String phone = "13900000002";
		type(reg, R.id.et_mobile, phone);
		String code = code(reg, phone);
		waitFor(() -> toast().equals("验证码已发送，请注意查收"));
		// Picks a wrong code that is certain to differ from the real one: 222222 when the real
		// code is 111111, otherwise 111111.
		type(reg, R.id.et_identifyingCode, code.equals("111111") ? "222222" : "111111");
		type(reg, R.id.et_password, "abc123");
		click(reg.findViewById(R.id.btn_register));
		waitFor(() -> toast().equals("验证码错误"));
		// A rejected code must not create the account.
		assertNull(UserApi.account(phone));

		type(reg, R.id.et_identifyingCode, code);
		click(reg.findViewById(R.id.btn_register));
		waitFor(reg::isFinishing);
		// A successful registration closes both the register screen and the login screen beneath
		// it, and logs the new user in.
		assertTrue(login.isFinishing());
		JSONObject account = UserApi.account(phone);
		assertEquals("abc123", account.getString("password"));
		assertEquals(account.getString("userID"), GlobalConfig.getInstance().userID);
		assertEquals(account.getString("userID"), SetData.getUserID());
		assertTrue(server.last("JCTApi/Register").tls);
		// Neither register nor login may store the password in the user_info preferences.
		assertFalse(reg.getSharedPreferences("user_info", 0).contains("userPassword"));
		backHome();
		// The new account's name appears on Home as its masked number.
		waitFor(() -> myName().equals("139****0002"));
		assertEquals(View.VISIBLE, my().findViewById(R.id.view_login_yes).getVisibility());
	}

	@Test
	public void registeredPhoneGetsNoCode() {
		LoginActivity login = openLogin();
		// tv_right is a second way into RegisterActivity besides btn_register.
		click(login.findViewById(R.id.tv_right));
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.et_mobile, PHONE);
		click(reg.findViewById(R.id.tv_identifyingCode));
		waitFor(() -> toast().equals("该手机号已注册"));
		// A number that is already registered gets an error toast and no code.
		assertNull(SmsOutbox.lastCode(PHONE));
	}

	@Test
	public void loginChecksFieldsThenLogsInAndOutFromSettings() {
		LoginActivity login = openLogin();
		// Each row holds a phone, a password and the string resource expected in the alert.
		// "1380000" is too short, "12800000001" has 11 digits but gets the same message, "12345"
		// is one character short, and a Chinese password fails the pattern.
		Object[][] checks = { { "", "123456", R.string.menu_login_activity_check_mobile_null1 },
				{ "1380000", "123456", R.string.menu_login_activity_check_mobile_length1 },
				{ "12800000001", "123456", R.string.menu_login_activity_check_mobile_length1 },
				{ PHONE, "", R.string.menu_login_activity_check_password1 },
				{ PHONE, "12345", R.string.menu_register_activity_check_password_length_min },
				{ PHONE, "密码密码密码", R.string.menu_register_activity_check_password_regex } };
		for (Object[] c : checks) {
			login(login, (String) c[0], (String) c[1]);
			assertEquals(login.getString((Integer) c[2]), alert());
		}
		login(login, PHONE, "654321");
		waitFor(() -> toast().equals("密码错误"));
		// A wrong password shows a toast and leaves the login screen open.
		assertFalse(login.isFinishing());
		login(login, PHONE, "123456");
		waitFor(login::isFinishing);
		assertEquals("10001", GlobalConfig.getInstance().userID);
		// The server also marks the user online, which logging out must undo.
		assertTrue(UserApi.online("10001"));
		// the password went over TLS and is not kept on the phone
		assertTrue(server.last("JCTApi/Login").tls);
		assertFalse(login.getSharedPreferences("user_info", 0).contains("userPassword"));
		backHome();
		waitFor(() -> myName().equals("旅客"));

		click(my().findViewById(R.id.user_set));
		User_set_Activity set = next(home.get(), User_set_Activity.class);
		click(set.findViewById(R.id.btn_out_login));
		confirm();
		assertTrue(set.isFinishing());
		waitFor(() -> !UserApi.online("10001"));
		// After logging out, SetData holds an empty string rather than null.
		assertEquals("", SetData.getUserID());
		backHome();
		assertEquals("登陆注册", myName());
		assertEquals(View.VISIBLE, my().findViewById(R.id.view_login_no).getVisibility());
	}

	@Test
	public void personalCentreLogsOut() {
		LoginActivity login = openLogin();
		login(login, PHONE, "123456");
		waitFor(login::isFinishing);
		backHome();
		// Home's own UserCenter answer has come before logging out
		waitFor(() -> myName().equals("旅客"));
		click(my().findViewById(R.id.user_outlog));
		confirm();
		waitFor(() -> myName().equals("登陆注册"));
		assertFalse(UserApi.online("10001"));
		assertEquals("", SetData.getUserID());
	}

	@Test
	public void forgottenPasswordThenNewOneLogsIn() {
		LoginActivity login = openLogin();
		click(login.findViewById(R.id.tv_forgetPassword));
		FindPasswdActivity find = next(login, FindPasswdActivity.class);
		type(find, R.id.et_mobile, PHONE);
		type(find, R.id.et_identifyingCode, code(find, PHONE));
		View button = find.findViewById(R.id.btn_register);
		// The button stays gray until every field is filled; typing the password turns it blue.
		assertEquals(R.drawable.roll_gray1, shadowOf(button.getBackground()).getCreatedFromResId());
		type(find, R.id.et_password, "abc789");
		assertEquals(R.drawable.roll_blue, shadowOf(button.getBackground()).getCreatedFromResId());
		click(button);
		// The next screen starts only after the server answers, so the test waits for the Intent
		// before reading it.
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		SetPasswordActivity set = next(find, SetPasswordActivity.class);
		type(set, R.id.et_newPassword, "abc789");
		type(set, R.id.et_confirmPassword, "abc789");
		click(set.findViewById(R.id.tv_right));
		waitFor(set::isFinishing);
		// Setting the password closes the find screen and SetPasswordActivity but leaves
		// LoginActivity open for the new password.
		assertTrue(find.isFinishing());
		assertFalse(login.isFinishing());
		assertTrue(server.last("JCTApi/ForgetPwd").tls && server.last("JCTApi/SetPwd").tls);

		// The old password must now fail.
		login(login, PHONE, "123456");
		waitFor(() -> toast().equals("密码错误"));
		login(login, PHONE, "abc789");
		waitFor(login::isFinishing);
		assertEquals("10001", GlobalConfig.getInstance().userID);
	}

	@Test
	@Config(shadows = KeyboardUp.class)
	public void userInfoNicknameInlineAndAvatarFromCamera() throws Exception {
		User_Info_Activity info = openInfo();
		assertEquals("旅客", text(info, R.id.perceter_name));
		EditText name = info.findViewById(R.id.perceter_name);
		name.requestFocus();
		name.setText("小张");
		// The nickname is committed by the Enter key on the inline field, not by a separate save
		// button.
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> "小张".equals(UserApi.account(PHONE).getString("nickname")));

		pick(info, R.id.info_icon_img, 0, picture("face.jpg", Color.RED));
		// Pixel (5, 5) must stay strongly red after JPEG round trips; the thresholds leave room
		// for compression error.
		int p = shown(info, R.id.info_icon_img).getPixel(5, 5);
		assertTrue(Color.red(p) > 200 && Color.green(p) < 60);
		info.finish();
		// Home's name shows the new nickname once it has been refreshed from the server.
		backHome();
		waitFor(() -> myName().equals("小张"));
	}

	@Test
	public void changePasswordRefusesWrongOldThenNewOneLogsIn() {
		User_Info_Activity info = openInfo();
		click(info.findViewById(R.id.info_chang_pswd));
		UserPasswordActivity pwd = next(info, UserPasswordActivity.class);
		type(pwd, R.id.et_originalPassword, "000000");
		type(pwd, R.id.et_newPassword, "abc999");
		type(pwd, R.id.et_confirmPassword, "abc999");
		click(pwd.findViewById(R.id.tv_right));
		waitFor(() -> toast().equals("原密码错误"));
		// A wrong old password leaves the screen open and the user logged in.
		assertFalse(pwd.isFinishing());
		assertEquals("10001", GlobalConfig.getInstance().userID);

		type(pwd, R.id.et_originalPassword, "123456");
		click(pwd.findViewById(R.id.tv_right));
		waitFor(pwd::isFinishing);
		assertTrue(info.isFinishing());
		// A successful change closes both screens and logs the user out (GlobalConfig.userID
		// becomes null), then opens LoginActivity for the new password.
		assertTrue(GlobalConfig.getInstance().userID == null);
		assertTrue(server.last("JCTApi/UpdatePwd").tls);
		LoginActivity login = next(pwd, LoginActivity.class);
		login(login, PHONE, "abc999");
		waitFor(login::isFinishing);
		assertEquals("10001", GlobalConfig.getInstance().userID);
	}

	@Test
	public void changePhoneAfterPasswordCheckThenNewNumberLogsIn() {
		User_Info_Activity info = openInfo();
		click(info.findViewById(R.id.info_phone));
		UserPhoneActivity1 check = next(info, UserPhoneActivity1.class);
		type(check, R.id.user_curent_pass, "000000");
		click(check.findViewById(R.id.tv_right));
		waitFor(() -> toast().equals("密码错误"));
		type(check, R.id.user_curent_pass, "123456");
		click(check.findViewById(R.id.tv_right));
		// The phone screen opens only after CheckPwd succeeds on the server.
		waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
		UserPhoneActivity phone = next(check, UserPhoneActivity.class);
		assertTrue(server.last("JCTApi/CheckPwd").tls);
		assertEquals("138****0001", text(phone, R.id.user_curent_phone));
		String newPhone = "13700000007";
		type(phone, R.id.et_mobile, newPhone);
		type(phone, R.id.et_identifyingCode, code(phone, newPhone));
		click(phone.findViewById(R.id.tv_right));
		waitFor(phone::isFinishing);
		// Changing the number closes the whole chain and logs out; the server moves user 10001 to
		// the new number and drops the old one.
		assertTrue(info.isFinishing() && check.isFinishing());
		assertNull(GlobalConfig.getInstance().userID);
		assertEquals("10001", UserApi.account(newPhone).getString("userID"));
		assertNull(UserApi.account(PHONE));

		backHome();
		LoginActivity login = openLogin();
		login(login, newPhone, "123456");
		waitFor(login::isFinishing);
		assertEquals("10001", GlobalConfig.getInstance().userID);
	}

	@Test
	public void settingsAboutGuideAndFeedbackWithThreePhotos() throws Exception {
		click(my().findViewById(R.id.user_set));
		User_set_Activity set = next(home.get(), User_set_Activity.class);
		click(set.findViewById(R.id.user_set3));
		// user_set3 opens a WebActivity whose webID extra selects the page.
		Intent page = shadowOf(set).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("versionsWebId", page.getStringExtra("webID"));
		click(set.findViewById(R.id.user_about));
		User_about_Activity about = next(set, User_about_Activity.class);
		click(about.findViewById(R.id.taffic_content_1));
		GuideActivity guide = next(about, GuideActivity.class);
		assertFalse(guide.isFinishing());
		assertEquals(4, ((android.support.v4.view.ViewPager) guide.findViewById(R.id.myViewPager)).getAdapter().getCount());

		click(about.findViewById(R.id.user_set5));
		MenuFeedbackActivity fb = next(about, MenuFeedbackActivity.class);
		// Picture slots appear one at a time: slot 2 is hidden until slot 1 is filled, and slot 3
		// appears after slot 2.
		assertEquals(View.GONE, fb.findViewById(R.id.upload_upimage2).getVisibility());
		pick(fb, R.id.upload_upimage1, 0, picture("a.jpg", Color.RED));
		pick(fb, R.id.upload_upimage2, 1, picture("b.jpg", Color.GREEN));
		assertEquals(View.VISIBLE, fb.findViewById(R.id.upload_upimage3).getVisibility());
		pick(fb, R.id.upload_upimage3, 1, picture("c.jpg", Color.BLUE));
		assertNotNull(shown(fb, R.id.upload_upimage3));
		type(fb, R.id.et_feedback, "登机口指示不清楚");
		type(fb, R.id.et_mobile, "13900000009");
		click(fb.findViewById(R.id.btn_submit));
		// The feedback reaches UserApi asynchronously; exactly one entry is expected.
		waitFor(() -> UserApi.feedback().size() == 1);
		JSONObject got = UserApi.feedback().getJSONObject(0);
		assertEquals("登机口指示不清楚", got.getString("idea"));
		assertEquals("13900000009", got.getString("phone"));
		JSONArray imgs = got.getJSONArray("imgList");
		assertEquals(3, imgs.size());
		for (int i = 0; i < 3; i++) { // red, green, blue in the order picked
			byte[] jpeg = Base64.decode(imgs.getString(i), Base64.DEFAULT);
			Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			int[] rgb = { Color.red(p), Color.green(p), Color.blue(p) };
			for (int c = 0; c < 3; c++) {
				// For picture i only channel i is above 200. For example, the green picture (i =
				// 1) must have green above 200 and red and blue at or below it.
				assertEquals("picture " + i + " channel " + c, c == i, rgb[c] > 200);
			}
		}
	}
}
